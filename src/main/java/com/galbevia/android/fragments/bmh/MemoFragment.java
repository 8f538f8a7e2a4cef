/*
 * Shows the memo-request screen for one stone and builds the memo request sent from it.
 * onCreateView inflates the layout, binds views, reads the Diamond from the "diamond" argument,
 * fills either the gem row or the diamond row, then calls setCustomMenu and setCustomSettings.
 * setCustomMenu can swap the default info row for a configurable grid built from memoMap, and
 * shows or hides the stock number by price mode. getStockItemRequest reads mDiamond and the
 * comment field, so it only works after onCreateView has run and a diamond was supplied.
 */
package com.galbevia.android.fragments.bmh;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.CircleClippedDrawable;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class MemoFragment extends BMHBaseFragment {

    public static final int LAYOUT = R.layout.diamond_info_vertical_item;
    public static final int TOP_PADDING = 0;
    public static final int BOTTOM_PADDING = 0;
    /**
     * Left and right padding for each cell, used only when the custom grid has three or fewer
     * columns; top and bottom stay zero.
     */
    public static final int LEFT_PADDING = 20;
    public static final int RIGHT_PADDING = 20;
    /**
     * Filled by setMemoMap with keys ending in " M"; setCustomMenu looks values up by menu item
     * name, so an item whose name is not one of those six keys maps to null.
     */
    HashMap<String, String> memoMap = new HashMap<String, String>();
    @BindView(R.id.input_field_comments)
    protected VdbInputField inputFieldComments;
    @BindView(R.id.stock_number)
    InfoWidget stockNumber;
    @BindView(R.id.gem_info_one_line)
    View gemView;
    @BindView(R.id.diamond_info_one_line)
    View diamondView;
    /**
     * The layout may not contain this widget; the binding then leaves the field null, which is why
     * onCreateView checks it before use.
     */
    @BindView(R.id.status)
    @Nullable
    InfoWidget status;
    @BindView(R.id.certificate)
    @Nullable
    InfoWidget certificate;
    @BindView(R.id.memo_diamond)
    ImageView memoImage;
    @BindView(R.id.default_request_view)
    VdbCustomLinearLayout defaultRequestView;
    @BindView(R.id.custom_request_view)
    VdbCustomInfoLayout customInfoLayout;
    @BindView(R.id.diamond_data)
    View diamondInfoBackground;
    private Diamond mDiamond;
    /**
     * Held weakly so the fragment does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<MemoDiamondActivity> mActivityRef;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_memo_diamond, container, false);
        // Must come before any @BindView field is read; required views missing from the layout
        // make this call throw.
        ButterKnife.bind(this, rootView);

        mActivityRef = new WeakReference<MemoDiamondActivity>((MemoDiamondActivity) getActivity());

        // Defaults to the diamond row; gems switch to the gem row and hide the diamond row, and
        // the value widgets below are looked up inside whichever row was chosen.
        View infoView = diamondView;
        if (mIsGem) {
            infoView = gemView;
            gemView.setVisibility(View.VISIBLE);
            diamondView.setVisibility(View.GONE);
        }

        // If the argument is missing, no values are filled and no place_request listener is set,
        // but the menu and styling below still run.
        mDiamond = getArguments().getParcelable("diamond");
        if (mDiamond != null) {

            // With excludeFieldsWithoutExposeAnnotation only fields marked @Expose are serialized
            // into the crash-report log.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Crashlytics.log(1,"Memo Fragment",gson.toJson(mDiamond));

            stockNumber.setValueText(mDiamond.getFullStockNumber(searchPreferences, getContext(), mPriceMode));

            // findViewById returns null when the chosen row lacks this widget, so each value is
            // set only if its widget exists.
            InfoWidget carat = (InfoWidget) infoView.findViewById(R.id.carat);
            if (carat != null)
                carat.setValueText(mDiamond.getCaratFormatted());

            InfoWidget shape = (InfoWidget) infoView.findViewById(R.id.shape);
            if (shape != null)
                shape.setValueText(mDiamond.shape_short);

            InfoWidget color = (InfoWidget) infoView.findViewById(R.id.color);
            if (color != null)
                color.setValueText(mDiamond.getColor());

            InfoWidget clarity = (InfoWidget) infoView.findViewById(R.id.clarity);
            if (clarity != null)
                clarity.setValueText(mDiamond.getClarity());

            InfoWidget type = (InfoWidget) infoView.findViewById(R.id.type);
            if (type != null)
                type.setValueText(mDiamond.gem_type);

            InfoWidget discount = (InfoWidget) infoView.findViewById(R.id.discount);
            if (discount != null)
                if (mDiamond != null && discount != null && mDiamond.discount_percent != null)
                    discount.setValueText(mDiamond.getDiscountPercent());

            if (status != null) {
                // Gems use isAvailable instead of onHand; the int is turned into a string to look
                // up the status label.
                int stoneStatus = mDiamond.onHand();
                if (mIsGem)
                    stoneStatus = mDiamond.isAvailable();

                status.setValueText(SignedUser.getStoneStatus(String.valueOf(stoneStatus)));
            }

            if (certificate != null) {
                certificate.setValueText(mDiamond.getLab());
            }

            InfoWidget total_price = (InfoWidget) infoView.findViewById(R.id.total_price);
            // When mPriceMode is 0 the total price widget is left with its layout text.
            if (total_price != null)
                if (mPriceMode != 0) {
                    total_price.setValueText(mDiamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
                }

            InfoWidget price_per_carat = (InfoWidget) infoView.findViewById(R.id.price_per_carat);
            if (price_per_carat != null)
                 price_per_carat.setValueText(mDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));

            // The request itself is placed by the hosting activity.
            rootView.findViewById(R.id.place_request).setOnClickListener(view -> mActivityRef.get().placeRequest());
        }

        // setCustomMenu reads rootView and mDiamond, so it must follow the inflation and argument
        // read above.
        setCustomMenu();
        setCustomSettings();

        // When the keyboard opens while the comment field has focus, 40 is added as edit-field
        // padding; any close resets it to 0.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                isOpen -> {
                    if(isOpen){
                        if(inputFieldComments.hasFocus()) {
                            inputFieldComments.addEditFieldPadding(40);
                        }
                    }else{
                        inputFieldComments.addEditFieldPadding(0);
                    }
                });
        return rootView;
    }

    /**
     * Styles the memo icon and the info background with the theme colours held in mColors.
     */
    private void setCustomSettings() {
        getResources().getDrawable(R.drawable.white_thin_rect_transparent_background).mutate().setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);

        // Plain oval filled with the highlight colour, used as the icon's background circle.
        GradientDrawable circleDrawable = new GradientDrawable();
        circleDrawable.setShape(GradientDrawable.OVAL);
        circleDrawable.setColor(mColors.main_bg_highlight);
        memoImage.setBackground(circleDrawable);

        if (mIsDiamond) {
            memoImage.setImageDrawable(ViewUtils.getMemoDrawable(searchPreferences, getContext(), mPriceMode));
        } else {
            Drawable gemMemo = getResources().getDrawable(R.drawable.ic_memo_icon);
            memoImage.setImageDrawable(gemMemo);

        }
        // Tints whichever drawable was just set; mutate() keeps the colour filter from spreading
        // to other users of the same resource.
        memoImage.getDrawable().mutate().setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.MULTIPLY);

        // The icon is forced to a square of 64 dp-values on each side.
        int imageWidth = ViewUtils.parseDpValues(64);
        ViewGroup.LayoutParams params = memoImage.getLayoutParams();
        params.width = imageWidth;
        params.height = imageWidth;
        memoImage.setLayoutParams(params);

        // Radius is (icon width + 5)/2 with integer division; for example widths of 128 and 10
        // give (128 + 10) / 2 = 69.
        diamondInfoBackground.setBackground(new CircleClippedDrawable((imageWidth + ViewUtils.parseDpValues(5)) / 2, mColors));
    }


    /**
     * Builds the memo request from the stone and the typed comment.
     */
    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        stockItemRequest.request_type = "diamond_memo";

        // Checks run in order, so lab-grown wins: a lab-grown stone gets "lab_grown_diamond_memo"
        // even if mIsGem is also set.
        if (mIsGem)
            stockItemRequest.request_type = "gemstone_memo";
        if(mIsLabGrown) {
            stockItemRequest.request_type = "lab_grown_diamond_memo";
        }
        stockItemRequest.stock_item_id =  mDiamond.id;
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.price_mode = mPriceMode;
        // Location comes from getNewLocation(), which must return a non-null location.
        stockItemRequest.location_id = mDiamond.getNewLocation().getId();
        return stockItemRequest;
    }

    /**
     * Replaces the default info row with a configured grid and sets stock-number visibility.
     */
    private void setCustomMenu() {

        // Gems return here, so for them neither the grid nor the stock-number visibility is
        // changed.
        if (mIsGem)
            return;

        VdbCustomLinearLayout basicLayout = (VdbCustomLinearLayout) rootView.findViewById(R.id.default_request_view);
        VdbCustomInfoLayout customLinearLayout = (VdbCustomInfoLayout) rootView.findViewById(R.id.custom_request_view);

        ArrayList<CustomMenu.MenuItem> memoViewMenuItems = new ArrayList<CustomMenu.MenuItem>();

        if (mCustomMenu.memo != null) {memoViewMenuItems.addAll(mCustomMenu.memo.getMenuItems());}

        // The grid is used only for 1 to 6 configured memo items; for example 7 items keep the
        // default row visible.
        if (customLinearLayout != null && memoViewMenuItems.size() > 0 && memoViewMenuItems.size() <= 6 ) {
            if (basicLayout != null && mDiamond != null) {
                basicLayout.setVisibility(View.GONE);

                setMemoMap(mDiamond);


                // The item count is checked again after price-mode filtering, so a list filtered
                // down to zero leaves the default row hidden and the grid empty.
                ArrayList<CustomMenu.MenuItem> itemAfterPriceModeElimination = ViewUtils.filterItemsOnPriceMode(searchPreferences, memoViewMenuItems,mPriceMode);
                LinkedHashMap<String, String> memoViewMap = new LinkedHashMap<>();
                // LinkedHashMap keeps menu order; keys are short names shown as labels, values
                // come from memoMap by full name.
                for (CustomMenu.MenuItem item : itemAfterPriceModeElimination) {
                    memoViewMap.put(item.getShortName(), memoMap.get(item.getName()));
                }

                if (itemAfterPriceModeElimination.size() > 0) {
                    // More than three items, for example 5, stretch the columns without extra
                    // padding; three or fewer get fixed 20-unit side padding instead of
                    // stretching.
                    if(itemAfterPriceModeElimination.size() > 3) {
                        customLinearLayout.setStretchAllColumns(true);
                        customLinearLayout.setTableMatrix(1, itemAfterPriceModeElimination.size(), R.layout.diamond_info_vertical_item);
                        customLinearLayout.populateHorizontally(memoViewMap, false);
                    } else {
                        customLinearLayout.setTableMatrix(1, itemAfterPriceModeElimination.size(), R.layout.diamond_info_vertical_item);
                        customLinearLayout.setCellPadding(LEFT_PADDING, RIGHT_PADDING, TOP_PADDING, BOTTOM_PADDING);
                        customLinearLayout.populateHorizontally(memoViewMap, true);
                    }
                }
            }
        }

        // With no showStockOnRequest config the list stays empty, so the stock number is hidden.
        List<String> priceModes = new ArrayList<String>();

        if (mCustomMenu.showStockOnRequest != null) {priceModes.addAll(Arrays.asList(mCustomMenu.showStockOnRequest.getPricemodes()));}


        // The stock number shows only if the current price mode's string is among the configured
        // modes.
        if(!priceModes.contains(ViewUtils.getPriceModeString(mPriceMode))) {
            stockNumber.setVisibility(View.GONE);
        }
        else {
            stockNumber.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Keys must match the menu item names used in setCustomMenu; prices use the current price
     * mode.
     */
    private void setMemoMap(Diamond mDiamond) {
        memoMap.put("TotalPrice M", mDiamond.getDiamondTotalPrice(searchPreferences, 0, mIsJew, mPriceMode));
        memoMap.put("PC M", mDiamond.getDiamondPricePerCarat(searchPreferences, 0, mPriceMode));
        memoMap.put("Shape M", mDiamond.getShapeLong());
        memoMap.put("Carat M", mDiamond.getCaratFormatted());
        memoMap.put("Color M", mDiamond.getColor());
        memoMap.put("Clarity M", mDiamond.getClarity());
    }
}
