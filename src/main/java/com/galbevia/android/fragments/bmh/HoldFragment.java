/*
 * Builds the screen for requesting a hold on one stone and turns the user's choices into a request
 * object. onCreateView inflates and binds the layout, reads the stone and any existing request
 * values from the fragment arguments, fills the info widgets, then runs setupButtons,
 * setCustomMenu and setCustomSettings in that order. Button clicks are forwarded to the hosting
 * HoldDiamondActivity. getStockItemRequest later reads the chosen hold hours and comments back out
 * of the widgets. When the custom menu applies, setCustomMenu swaps the default info row for a
 * table built from holdMap and filtered by the current price mode.
 */
package com.galbevia.android.fragments.bmh;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleClippedDrawable;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class HoldFragment extends BMHBaseFragment {

    private View rootView;
    private Diamond mDiamond;

    /**
     * Held weakly so the view listeners do not keep the activity alive; every click handler
     * reaches the activity through get().
     */
    private WeakReference<HoldDiamondActivity> mActivityRef;

    @BindView(R.id.hold_date_picker)
    VdbButtonWidget mHoldHoursButton;

    @BindView(R.id.place_request)
    VdbButtonWidget mPlaceRequest;

    @BindView(R.id.modify_buttons_container)
    View mModifyButtonsContainer;

    @BindView(R.id.submit_offer)
    VdbButtonWidget mSubmit;

    @BindView(R.id.hold_hours_title)
    VdbTextWidget mHoldHoursTitle;

    @BindView(R.id.input_field_comments)
    VdbInputField inputFieldComments;
    @BindView(R.id.stock_number)
    InfoWidget stockNumber;
    @BindView(R.id.gem_info_one_line)
    View gemView;
    @BindView(R.id.diamond_info_one_line)
    View diamondView;
    @BindView(R.id.hold_diamond)
    ImageView holdImage;
    @BindView(R.id.diamond_data)
    View diamondInfoBackground;

    /**
     * Keyed by the custom-menu item names and filled by setHoldMap only when the custom table is
     * built; an item whose name is not one of these keys gets a null value in the table data.
     */
    HashMap<String, String> holdMap = new HashMap<>();
    @BindView(R.id.default_request_view)
    View defaultRequestView;
    @BindView(R.id.custom_request_view)
    VdbCustomInfoLayout customInfoLayout;

    private EditText mComments;
    /**
     * Set from the arguments in onCreateView; true means an existing request is being edited,
     * which changes the buttons in setupButtons.
     */
    private boolean mRequestModify;
    private String mHoursStr;
    private String mRequestComments;
    /**
     * Cell layout for each column of the custom table; the four paddings below are applied only
     * when it has three or fewer columns.
     */
    public static final int LAYOUT = R.layout.diamond_info_vertical_item;
    public static final int LEFT_PADDING = 20;
    public static final int RIGHT_PADDING = 20;
    public static final int TOP_PADDING = 0;
    public static final int BOTTOM_PADDING = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hold_diamond, container, false);
        ButterKnife.bind(this, rootView);
        // The cast throws if the host is not a HoldDiamondActivity.
        mActivityRef = new WeakReference<>((HoldDiamondActivity) getActivity());
        // Starts as the diamond row and switches to the gem row for gems, so the findViewById
        // calls below fill whichever row is visible.
        View diamondDataView = diamondView;

        if (mIsGem){
            gemView.setVisibility(View.VISIBLE);
            diamondView.setVisibility(View.GONE);
            diamondDataView = gemView;
            mHoldHoursTitle.setText(R.string.pick_a_date_to_hold_gem);
        }
        // mDiamond may be null, in which case the info fields and both click listeners are
        // skipped.
        mDiamond = getArguments().getParcelable("diamond");
        mRequestModify = getArguments().getBoolean("com.galbevia.android.REQUEST_MODIFY", false);
        mHoursStr = getArguments().getString("com.galbevia.android.REQUEST_HOURS");
        mRequestComments = getArguments().getString("com.galbevia.android.REQUEST_COMMENTS");

        // Saved hours are shown only in modify mode, but any non-null mHoursStr also skips the
        // default choice below, even when not modifying.
        if (mRequestModify){
            if (mHoursStr != null){
                mHoldHoursButton.setBtnText(mHoursStr);
            }
        }
        if (mRequestComments != null){
            inputFieldComments.setText(mRequestComments);
        }
        if (mHoursStr == null){
            // The default prefers "12" when the user's list allows it and otherwise takes the
            // first entry, e.g. ["24","48"] gives "24"; a null or empty list leaves the layout's
            // own text.
            List<String> maxHoldHours = SignedUser.getMaxHoldHoursList();
            if (maxHoldHours != null && maxHoldHours.size() > 0){
                if (maxHoldHours.contains("12")){
                    mHoldHoursButton.setBtnText("12");
                }else{
                    mHoldHoursButton.setBtnText(maxHoldHours.get(0));
                }
            }
        }
        if (mDiamond != null) {

            DecimalFormat df = new DecimalFormat("#.##");
            stockNumber.setValueText(mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));

            // Each id is looked up and null-checked because the gem row and the diamond row need
            // not contain the same widgets; absent ones are skipped.
            InfoWidget widget = diamondDataView.findViewById(R.id.carat);

            if (widget != null) {
                widget.setValueText(mDiamond.getCaratFormatted());
            }

            widget = diamondDataView.findViewById(R.id.shape);

            if (widget != null) {
                widget.setValueText(mDiamond.shape_short);
            }

            widget = diamondDataView.findViewById(R.id.color);

            if (widget != null) {
                widget.setValueText(mDiamond.getColor());
            }

            widget = diamondDataView.findViewById(R.id.clarity);

            if (widget != null) {
                widget.setValueText(mDiamond.getClarity());
            }

            widget = diamondDataView.findViewById(R.id.type);
            if (widget != null){
                widget.setValueText(mDiamond.gem_type);
            }
            widget = diamondDataView.findViewById(R.id.discount);
            if (widget != null && mDiamond.discount_percent != null){
                widget.setValueText(mDiamond.getDiscountPercent());
            }
            widget = diamondDataView.findViewById(R.id.status);
            if (widget != null){
                int onHand = mDiamond.onHand();
                // Gems are keyed by isAvailable() and diamonds by onHand(); either value goes
                // through String.valueOf before the status lookup.
                widget.setValueText(SignedUser.getStoneStatus(String.valueOf(mIsGem ? mDiamond.isAvailable() : onHand)));
            }
            widget = diamondDataView.findViewById(R.id.certificate);
            if (widget != null){
                widget.setValueText(mDiamond.getLab());
            }
            widget = diamondDataView.findViewById(R.id.price_per_carat);
            // Both price fields stay unfilled in price mode 0, the mode getPriceMode maps to
            // "green".
            if (widget != null && mPriceMode != 0){
                widget.setValueText(mDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
            }
            widget = diamondDataView.findViewById(R.id.total_price);
            if (widget != null && mPriceMode != 0){
                widget.setValueText(mDiamond.getDiamondTotalPrice(searchPreferences, 0,  mIsJew, mPriceMode));
            }

            mPlaceRequest.setOnClickListener(v -> mActivityRef.get().placeRequest());

            mHoldHoursButton.setOnClickListener(v -> mActivityRef.get().showDatePicker());
        }

        setupButtons();
        setCustomMenu();
        setCustomSettings(rootView);
        // Shift the layout up while the keyboard covers the comments field
        KeyboardVisibilityEvent.setEventListener(getActivity(), isOpen -> {
            if (isOpen) {
                if (inputFieldComments.hasFocus()) {
                    // The shift is applied only while the comments field has focus; closing the
                    // keyboard resets the shift and padding whatever had focus.
                    rootView.setTranslationY(-550);
                    inputFieldComments.addEditFieldPadding(40);
                }
            } else {
                rootView.setTranslationY(0);
                inputFieldComments.addEditFieldPadding(0);
            }
        });

        return rootView;
    }


    /**
     * Draws the hold icon as a 64dp tinted circle and gives the info panel a background cut by a
     * circle sized from that icon.
     */
    private void setCustomSettings(View rootView){
        mHoldHoursButton.setSelected(true);

        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.OVAL);
        shapeDrawable.setColor(mColors.main_bg_highlight);

        holdImage.setBackground(shapeDrawable);
        holdImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_hold_icon));
        // mutate() keeps the tint on this view's drawable instead of the state shared with other
        // users of the same resource.
        holdImage.getDrawable().mutate().setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);

        int HOLD_IMAGE_SIZE = ViewUtils.parseDpValues(64);
        ViewGroup.LayoutParams params = holdImage.getLayoutParams();
        params.width = HOLD_IMAGE_SIZE;
        params.height = HOLD_IMAGE_SIZE;
        holdImage.setLayoutParams(params);
        Drawable bg = getResources().getDrawable(R.drawable.white_thin_rect_transparent_background);
        bg = bg.mutate();
        bg.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);
        int padding = 5;
        // Radius is half of icon size plus padding with integer division, e.g. if the conversions
        // give 128 and 10 the radius is 69.
        CircleClippedDrawable clippedBg = new CircleClippedDrawable((HOLD_IMAGE_SIZE+ViewUtils.parseDpValues(padding))/2, mColors);
        diamondInfoBackground.setBackground(clippedBg);

    }

    /**
     * Does nothing outside modify mode; in modify mode it swaps the place button for the modify
     * container and makes submit ask for confirmation before placeOrder runs.
     */
    private void setupButtons() {
        if (mRequestModify){
            mModifyButtonsContainer.setVisibility(View.VISIBLE);
            mPlaceRequest.setVisibility(View.GONE);

            mSubmit.setOnClickListener(v -> {
                new MaterialDialog.Builder(mActivityRef.get())
                        .content(R.string.confirm_modify_request)
                        .positiveText(R.string.modify)
                        .negativeText(R.string.dismiss)
                        .positiveColorRes(R.color.default_purple_color)
                        .negativeColorRes(R.color.default_purple_color)
                        .onPositive((dialog, which) -> {
                            mActivityRef.get().placeOrder();
                            dialog.dismiss();
                        })
                        .show();
            });
        }
    }

    /**
     * Needs mDiamond to be non-null; the later type assignments win, so a lab-grown flag overrides
     * the gem type.
     */
    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        stockItemRequest.request_type = "hold_diamond";
        if (mIsGem) stockItemRequest.request_type = "hold_gemstone";
        if (mIsLabGrown) stockItemRequest.request_type = "hold_lab_grown_diamond";
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.stock_item_id = mDiamond.id;
        stockItemRequest.price_mode = mPriceMode;
        // Whatever the button shows gets " hours" appended, including a value set through
        // onTimeSelected, e.g. "12" becomes "12 hours".
        stockItemRequest.hold_hours = mHoldHoursButton.getText().toString()+" hours";
        stockItemRequest.location_id = mDiamond.getNewLocation().getId();

        return stockItemRequest;
    }

    @Override
    protected void onTimeSelected(String datetime) {
        mHoldHoursButton.setBtnText(datetime);
    }

    /**
     * Gems return at once, so neither the custom table nor the stock-number visibility rule below
     * applies to them.
     */
    private void setCustomMenu() {
        if (mIsGem) return;

        VdbCustomLinearLayout linearLayout = rootView.findViewById(R.id.default_request_view);
        VdbCustomInfoLayout infoLayout = rootView.findViewById(R.id.custom_request_view);
        ArrayList<CustomMenu.MenuItem> items = new ArrayList<>();
        if (mCustomMenu.hold != null) {
            items.addAll(mCustomMenu.hold.getMenuItems());
        }
        // The custom table replaces the default row only for one to six menu items and only when a
        // stone is present; otherwise the default row stays.
        if (infoLayout != null && items.size() > 0 && items.size() <= 6 && linearLayout != null && mDiamond != null) {
            linearLayout.setVisibility(View.GONE);
            setHoldMap(mDiamond);

            ArrayList<CustomMenu.MenuItem> itemsLocal = filterItemsOnPriceMode(items, getPriceMode(mPriceMode));
            LinkedHashMap<String,String> data = new LinkedHashMap<>();
            for (CustomMenu.MenuItem item : itemsLocal) {
                // Values are looked up by full name but keyed by short name; the LinkedHashMap
                // keeps the sorted order, and a repeated short name keeps its first position with
                // the later value.
                data.put(item.getShortName(), holdMap.get(item.getName()));
            }

            if (itemsLocal.size() > 0) {
                // More than three columns are stretched to fit; up to three get fixed padding, and
                // the flag passed to populateHorizontally differs between the two cases.
                if (itemsLocal.size() > 3) {
                    infoLayout.setStretchAllColumns(true);
                    infoLayout.setTableMatrix(1, itemsLocal.size(), LAYOUT);
                    infoLayout.populateHorizontally(data, false);
                } else {
                    infoLayout.setCellPadding(LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING);
                    infoLayout.setTableMatrix(1, itemsLocal.size(), LAYOUT);
                    infoLayout.populateHorizontally(data, true);
                }
            }
        }
        // The stock number is shown only when showStockOnRequest lists the current mode's color; a
        // null setting leaves the list empty and hides it.
        List<String> pricemodes = new ArrayList<>();
        if (mCustomMenu.showStockOnRequest != null) {
            pricemodes.addAll(Arrays.asList(mCustomMenu.showStockOnRequest.getPricemodes()));
        }
        if (!pricemodes.contains(getPriceMode(mPriceMode))) {
            stockNumber.setVisibility(View.GONE);
        } else {
            stockNumber.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Fills the values the custom table can show, using the same price calls as the default row.
     */
    private void setHoldMap(Diamond diamond) {
        holdMap.put("TotalPrice H", diamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        holdMap.put("PC H", diamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        holdMap.put("Shape H", diamond.getShapeLong());
        holdMap.put("Carat H", diamond.getCaratFormatted());
        holdMap.put("Color H", diamond.getColor());
        holdMap.put("Clarity H", diamond.getClarity());
    }

    /**
     * Returns a new list of the items whose price modes include the given color, sorted by
     * BY_ORDER; the input list is left as is.
     */
    private ArrayList<CustomMenu.MenuItem> filterItemsOnPriceMode(ArrayList<CustomMenu.MenuItem> items, String pricemode) {
        ArrayList<CustomMenu.MenuItem> outputList = new ArrayList<>();
        for (CustomMenu.MenuItem item : items) {
            List<String> pricemodeList = Arrays.asList(item.getPricemodes());
            if (pricemodeList.contains(pricemode)) {
                outputList.add(item);
            }
        }
        Collections.sort(outputList, CustomMenu.BY_ORDER);
        return outputList;
    }

    /**
     * Maps the numeric mode to its color name: 0 is "green", 2 is "orange" and every other value,
     * including 1, is "white".
     */
    private String getPriceMode(int priceMode) {
        switch (priceMode) {
            case 0:
                return "green";
            case 2:
                return "orange";
            default:
                return "white";
        }
    }
}
