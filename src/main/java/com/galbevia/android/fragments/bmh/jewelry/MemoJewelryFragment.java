/*
 * Builds the memo-jewelry request screen. onCreateView inflates and binds the layout, reads the
 * item from the arguments, fills the header when an item is present, and wires the place-request
 * button to the hosting MemoDiamondActivity, which is held through a weak reference.
 * getStockItemRequest then builds a jewelry_memo request from the comments field, the item and the
 * price mode. Unlike the hold screen, it carries no hours and has no modify mode.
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

import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.fragments.bmh.BMHBaseFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

/**
 * Memo jewelry request fragment.
 */
public class MemoJewelryFragment extends BMHBaseFragment {

    @BindView(R.id.jewelery_header_layout) public View jewelryMemoHeader;
    @BindView(R.id.input_field_comments) public VdbInputField inputFieldComments;
    @BindView(R.id.place_request) public VdbButtonWidget mPlaceRequest;

    private Diamond mDiamond;
    private WeakReference<MemoDiamondActivity> mActivityRef;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_memo_jewellery, container, false);

        ButterKnife.bind(this, view);

        // The cast requires the host to be a MemoDiamondActivity; any other activity throws
        // ClassCastException here.
        mActivityRef = new WeakReference<MemoDiamondActivity>((MemoDiamondActivity) getActivity());
        setHasOptionsMenu(true);

        mDiamond = getArguments().getParcelable("diamond");

        if (mDiamond != null) {

            ViewUtils.setJeweleryHeaderDetails(searchPreferences,jewelryMemoHeader, mDiamond, null, getActivity(),mIsJew,mColors,mProductTypeString,mPriceMode);
        }

        // This listener is set whether or not an item arrived in the arguments.
        mPlaceRequest.setOnClickListener(v -> mActivityRef.get().placeRequest());

        // Adds 40 padding to the comments field while the keyboard is open and the field has
        // focus, and resets it to 0 when the keyboard closes.
        KeyboardVisibilityEvent.setEventListener(getActivity(), new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    if (inputFieldComments.hasFocus()) {
                        inputFieldComments.addEditFieldPadding(40);
                    }
                } else {
                    inputFieldComments.addEditFieldPadding(0);
                }
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_request_buy, menu);

        // mutate() keeps the color filter from tinting other users of the same drawable resource.
        final Drawable drawable = menu.findItem(R.id.action_memo).getIcon().mutate();
        drawable.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.action_memo).setIcon(drawable);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Runs after the base class prepares the menu, so the memo action ends up visible.
        menu.findItem(R.id.action_memo).setVisible(true);
    }

    /**
     * Reads mDiamond and the bound comments field, so it needs the item from the arguments and a
     * completed onCreateView.
     */
    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        stockItemRequest.request_type = "jewelry_memo";
        stockItemRequest.stock_item_id = mDiamond.id;
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.price_mode = mPriceMode;
        stockItemRequest.location_id = mDiamond.getNewLocation().getId();
        return stockItemRequest;
    }
}
