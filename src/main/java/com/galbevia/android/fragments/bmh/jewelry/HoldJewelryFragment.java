/*
 * Builds the hold-jewelry request screen. onCreateView inflates and binds the layout, reads the
 * item and any earlier request values from the fragment arguments, and prefills the hold-hours
 * button and the comments field. Clicks on the place-request, hours and submit buttons are handed
 * to the hosting HoldDiamondActivity through a weak reference. getStockItemRequest reads the
 * comments and hours straight from the bound views, so it must run after onCreateView and needs
 * the item to have arrived.
 */
package com.galbevia.android.fragments.bmh.jewelry;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.fragments.bmh.BMHBaseFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Hold jewelry request fragment.
 */
public class HoldJewelryFragment extends BMHBaseFragment {

    @BindView(R.id.hold_date_picker) public VdbButtonWidget mHoldHoursButton;
    @BindView(R.id.place_request) public View mPlaceRequest;
    @BindView(R.id.modify_buttons_container) public View mModifyButtonsContainer;
    @BindView(R.id.submit_offer) public View mSubmit;
    @BindView(R.id.jewelery_header_layout) public View holdJewelryHeader;
    @BindView(R.id.input_field_comments) public VdbInputField inputFieldComments;

    /**
     * Hours passed in the arguments. Null means there is no earlier value, which makes
     * onCreateView fall back to a default taken from the user's hold-hours list.
     */
    private String mHoursStr;
    private String mRequestComments;
    private boolean mRequestModify;
    /**
     * Held weakly so the fragment does not keep the activity alive. Each click lambda reads it at
     * click time.
     */
    private WeakReference<HoldDiamondActivity> mActivityRef;


    private Diamond mDiamond;

    public HoldJewelryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_hold_jewelry, container, false);

        ButterKnife.bind(this, view);

        // The cast throws ClassCastException if any activity other than HoldDiamondActivity hosts
        // this fragment.
        mActivityRef = new WeakReference<HoldDiamondActivity>((HoldDiamondActivity) getActivity());
        setHasOptionsMenu(true);

        mDiamond = getArguments().getParcelable("diamond");

        mRequestModify = getArguments().getBoolean("com.galbevia.android.REQUEST_MODIFY", false);
        mHoursStr = getArguments().getString("com.galbevia.android.REQUEST_HOURS");
        mRequestComments = getArguments().getString("com.galbevia.android.REQUEST_COMMENTS");

        // Earlier hours are shown only in modify mode. Outside that mode, a non-null hours value
        // is neither displayed nor replaced by the default below, so the button keeps its layout
        // text.
        if (mRequestModify) {
            if (mHoursStr != null) {
                mHoldHoursButton.setBtnText(mHoursStr);
            }
        }

        if (mRequestComments != null) {
            inputFieldComments.setText(mRequestComments);
        }

        // Picks the default hours: "12" if the user's list contains it, otherwise the first entry.
        // For example, a list of ["6","24"] gives "6". A null or empty list leaves the button text
        // untouched.
        if (mHoursStr == null) {
            List<String> holdHoursArrayList = SignedUser.getMaxHoldHoursList();
            if(holdHoursArrayList != null && holdHoursArrayList.size() > 0){
                if(holdHoursArrayList.contains("12")){
                    mHoldHoursButton.setBtnText("12");
                }else {
                    mHoldHoursButton.setBtnText(holdHoursArrayList.get(0));
                }
            }
        }
        // The header and the place-request and hours listeners are set only when an item arrived
        // in the arguments.
        if (mDiamond != null) {

            ViewUtils.setJeweleryHeaderDetails(searchPreferences,holdJewelryHeader, mDiamond, null, getActivity(),mIsJew,mColors,mProductTypeString,mPriceMode);
            mPlaceRequest.setOnClickListener(v -> mActivityRef.get().placeRequest());


            mHoldHoursButton.setOnClickListener(v -> mActivityRef.get().showDatePicker());

        }

        setupButtons();

        // Adds 40 padding to the comments field while the keyboard is shown and the field has
        // focus, and resets it to 0 when the keyboard hides.
        KeyboardVisibilityEvent.setEventListener(getActivity(), isVisible -> {
            if (isVisible) {
                if (inputFieldComments.hasFocus()) {
                    inputFieldComments.addEditFieldPadding(40);
                }
            } else {
                inputFieldComments.addEditFieldPadding(0);
            }
        });

        setCustomSettings(view);
        return view;
    }

    /**
     * In modify mode, the submit button opens a confirmation dialog and calls placeOrder on the
     * host only on the positive choice. Outside modify mode, nothing here changes the layout's
     * default visibility.
     */
    private void setupButtons() {
        if (mRequestModify) {
            mModifyButtonsContainer.setVisibility(View.VISIBLE);
            mPlaceRequest.setVisibility(View.GONE);

            mSubmit.setOnClickListener(view ->
                new MaterialDialog.Builder(mActivityRef.get())
                        .content(R.string.confirm_modify_request)
                        .positiveText(R.string.modify)
                        .negativeText(R.string.dismiss)
                        .contentColorRes(R.color.dialog_text_color_jewelry)
                        .positiveColorRes(R.color.dialog_text_color_jewelry)
                        .negativeColorRes(R.color.dialog_text_color_jewelry)
                        .onPositive((dialog, which) -> {
                            mActivityRef.get().placeOrder();
                            dialog.dismiss();
                        })
                        .show()
            );
        }
    }

    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        stockItemRequest.request_type = "hold_jewelry";
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.stock_item_id = mDiamond.id;
        stockItemRequest.price_mode = mPriceMode;
        // Sends the button text followed by " hours", so "12" becomes "12 hours".
        stockItemRequest.hold_hours = mHoldHoursButton.getText().toString() + " hours";
        stockItemRequest.location_id = mDiamond.getNewLocation().getId();
        return stockItemRequest;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_request_buy, menu);

        // mutate() gives this icon its own drawable state, so the color filter does not tint other
        // users of the same drawable resource.
        final Drawable drawable = menu.findItem(R.id.action_hold).getIcon().mutate();
        drawable.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.action_hold).setIcon(drawable);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Runs after the base class prepares the menu, so the hold action ends up visible whatever
        // the base does.
        menu.findItem(R.id.action_hold).setVisible(true);

    }

    /**
     * Stores the chosen value in the hours button, which getStockItemRequest later reads.
     */
    @Override
    protected void onTimeSelected(String time) {
        mHoldHoursButton.setBtnText(time);
    }


    /**
     * Marks the hours button selected whenever a view is passed. onCreateView always passes its
     * inflated view.
     */
    public void setCustomSettings(View view)
    {
        if(view !=null)
        {
            mHoldHoursButton.setSelected(true);
        }
    }

}
