/*
 * onCreate reads the diamonds, the mode, the hours and the comments from the fragment's arguments.
 * onCreateView fills the list, the summed total and the hold-hours button, and wires the buttons
 * to the host activity through a weak reference. The activity later calls getBulkStockItemRequest
 * for a new request or getBulkStockModifyItemRequest for a modified one; both read the current
 * hours button text, the comments field and mDiamonds. Picker results and item edits come back
 * through onTimeSelected and onItemModified, which update the button text and the list entries
 * that those builders read.
 */
package com.galbevia.android.fragments.bmh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.GsonBuilder;
import com.galbevia.android.HoldDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.BulkListBMHInitiationAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.BulkStockItemModifyRequest;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

/**
 * Fragment for a bulk hold request: lists the diamonds passed in its arguments with their summed
 * price, lets the user pick the hold hours and builds the request (new or modified) that the
 * hosting HoldDiamondActivity sends.
 */
public class BulkRequestHoldFragment extends BMHBaseFragment implements BulkListBMHInitiationAdapter.OnItemEditClickListener {

    private static final String TAG = "Bulk List Hold Fragment";

    /**
     * Null when the arguments carry no list, in which case onCreateView closes the screen;
     * onItemModified replaces entries one by one.
     */
    private ArrayList<Diamond> mDiamonds;
    /**
     * Set in onCreateView; the click handlers and the modify builder reach the activity only
     * through it, so none of them may run before the view exists.
     */
    private WeakReference<HoldDiamondActivity> mActivityRef;
    private BulkListBMHInitiationAdapter mBulkListBMHInitiationAdapter;
    private VdbInputField inputFieldComments;
    private VdbButtonWidget mHoldHoursButton;
    private boolean mRequestModify;
    /**
     * Hours and comments passed in for a modify; when they are null the defaults below apply and
     * the comment field keeps its layout text.
     */
    private String mHoursStr;
    private String mRequestComments;

    public BulkRequestHoldFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mDiamonds = args.getParcelableArrayList("diamond_list");
            mRequestModify = args.getBoolean("com.galbevia.android.REQUEST_MODIFY", false);
            mHoursStr = args.getString("com.galbevia.android.REQUEST_HOURS");
            mRequestComments = args.getString("com.galbevia.android.REQUEST_COMMENTS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulk_request_initiation_hold, container, false);

        // The cast throws ClassCastException when the host is not a HoldDiamondActivity, so this
        // fragment works only inside that activity.
        mActivityRef = new WeakReference<>((HoldDiamondActivity) getActivity());
        InfoWidget totalPrice = view.findViewById(R.id.total_price);
        VdbButtonWidget placeRequest = view.findViewById(R.id.place_request);
        View modifyButtonsContainer = view.findViewById(R.id.modify_buttons_container);
        View submit = view.findViewById(R.id.submit_offer);
        mHoldHoursButton = view.findViewById(R.id.hold_date_picker);
        inputFieldComments = view.findViewById(R.id.input_field_comments);
        RecyclerView listRecycler = view.findViewById(R.id.recycler_bulk_items);
        VdbCollapseMenu collapseMenu = view.findViewById(R.id.bulk_request_list_menu);
        listRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only the diamond fields marked @Expose are serialised into the crash log, since the
        // builder excludes all others.
        if (mDiamonds != null) {
            Crashlytics.log(1, TAG, new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(mDiamonds));
        } else {
            // Without items the screen cannot be filled: a toast, a Crashlytics report and
            // finish() close it, and the inflated view is returned unfilled.
            if (getActivity() != null) {
                Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                Crashlytics.log(TAG);
                Crashlytics.logException(new Exception("Items null"));
                getActivity().finish();
            }
            return view;
        }

        if (mRequestComments != null) {
            inputFieldComments.setText(mRequestComments);
        }
        // Hours passed in (modify) win; otherwise "12" when the user's list has it, else its
        // first entry, as on the single-item hold screen.
        if (mHoursStr != null) {
            mHoldHoursButton.setBtnText(mHoursStr);
        } else {
            List<String> maxHoldHours = SignedUser.getMaxHoldHoursList();
            // For example a list of 6 and 24 gives "6", while 6, 12 and 24 gives "12"; a null or
            // empty list leaves the button's layout text.
            if (maxHoldHours != null && maxHoldHours.size() > 0) {
                mHoldHoursButton.setBtnText(maxHoldHours.contains("12") ? "12" : maxHoldHours.get(0));
            }
        }
        mHoldHoursButton.setSelected(true);
        // The activity shows the hours picker; the chosen value comes back through onTimeSelected.
        mHoldHoursButton.setOnClickListener(v -> mActivityRef.get().showDatePicker());

        collapseMenu.setCollapsableView(listRecycler);
        collapseMenu.setEnabled(true);
        // Three diamonds give the title "List (3 Items)".
        collapseMenu.setmMenuTitle("List (" + mDiamonds.size() + " Items)");

        // In modify mode the place button gives way to submit, which confirms and sends the
        // modified request through the activity.
        if (mRequestModify) {
            modifyButtonsContainer.setVisibility(View.VISIBLE);
            placeRequest.setVisibility(View.GONE);
            submit.setOnClickListener(v -> mActivityRef.get().modifyRequest());
        } else {
            placeRequest.setOnClickListener(v -> mActivityRef.get().placeRequest());
        }

        // Passing this fragment as listener routes the list's edit taps to onItemClicked.
        mBulkListBMHInitiationAdapter = new BulkListBMHInitiationAdapter(searchPreferences, mDiamonds, this, mProductTypeString, mColors, mPriceMode);
        listRecycler.setAdapter(mBulkListBMHInitiationAdapter);
        // The total is the sum from getTotalPrice, formatted for the user's currency and price
        // mode.
        totalPrice.setValueText(ViewUtils.getCurrencyFormattedValue(searchPreferences, getTotalPrice(), mPriceMode));

        // Padding of 40 is added to the comment field only when the keyboard opens while that
        // field has focus, and is reset to 0 whenever the keyboard closes.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                isOpen -> {
                    if (isOpen) {
                        if (inputFieldComments.hasFocus()) {
                            inputFieldComments.addEditFieldPadding(40);
                        }
                    } else {
                        inputFieldComments.addEditFieldPadding(0);
                    }
                });

        return view;
    }

    /**
     * Item price as on the memo screen: total_sales_price, or total_price when the sales price
     * is zero, rounded when below 1.
     */
    private float getItemPrice(Diamond diamond) {
        float salesPrice = diamond.total_sales_price;
        // For example a sales price of 0 with a total price of 1500 gives 1500; when both are 0
        // the result stays 0.
        if (diamond.total_sales_price == 0 && diamond.total_price != 0) {
            salesPrice = diamond.total_price;
        }
        // Math.round gives a whole number here, so 0.4 becomes 0 and 0.6 becomes 1; prices of 1 or
        // more keep their fractions.
        if (salesPrice < 1) {
            salesPrice = Math.round(salesPrice);
        }
        return salesPrice;
    }

    /**
     * Float sum of the item prices; an empty list gives 0.
     */
    private float getTotalPrice() {
        float totalPrice = 0.0f;
        for (Diamond diamond : mDiamonds) {
            totalPrice += getItemPrice(diamond);
        }
        return totalPrice;
    }

    private String getHoldHours() {
        // Button text "24" becomes "24 hours", the form that both request bodies send.
        return mHoldHoursButton.getText().toString() + " hours";
    }

    @Override
    public HashMap<String, BulkStockItemRequest> getBulkStockItemRequest() {
        // The request body is wrapped as a single entry under "bulk_request".
        HashMap<String, BulkStockItemRequest> requestHold = new LinkedHashMap<>();
        BulkStockItemRequest requestData = new BulkStockItemRequest();

        // mIsDiamond picks the diamond or lab-grown variant of both the request type and the stock
        // item type.
        requestData.request_type = mIsDiamond ? "bulk_hold_diamond" : "bulk_hold_lab_grown_diamond";
        requestData.price_mode = mPriceMode;
        requestData.hold_hours = getHoldHours();
        requestData.comments = inputFieldComments.getText().toString();
        requestData.stock_item_type = mIsDiamond ? "Diamond" : "LabGrownDiamond";
        // Locale.US fixes the dot as decimal separator whatever the device locale, with two
        // decimals: 1234.5 gives "1234.50".
        requestData.offer_total_sales_price = String.format(Locale.US, "%.02f", getTotalPrice());

        List<BulkStockItemRequest.BulkItem> items = new ArrayList<>();
        for (Diamond diamond : mDiamonds) {
            BulkStockItemRequest.BulkItem item = new BulkStockItemRequest.BulkItem();
            // New requests point at the stock item by the diamond's id; the modify body below uses
            // the request item id instead.
            item.stock_item_id = diamond.id;
            item.comments = diamond.user_comments;
            item.offer_price_per_carat = diamond.getUnformattedDiamondPricePerCarat();
            // String.valueOf gives the float's own form, so 1500.0 becomes "1500.0", not the
            // two-decimal form of the total.
            item.offer_total_sales_price = String.valueOf(getItemPrice(diamond));
            items.add(item);
        }
        requestData.stock_item_request = items;
        requestHold.put("bulk_request", requestData);
        return requestHold;
    }

    @Override
    public HashMap<String, BulkStockItemModifyRequest> getBulkStockModifyItemRequest() {
        HashMap<String, BulkStockItemModifyRequest> requestHold = new LinkedHashMap<>();
        BulkStockItemModifyRequest requestData = new BulkStockItemModifyRequest();
        // Request id, type and view type come from the activity, so the activity must have them
        // set before it asks for this body.
        requestData.stock_item_request_id = mActivityRef.get().mRequestId;
        requestData.request_type = mActivityRef.get().mRequestType;
        requestData.view_type = mActivityRef.get().mViewType;
        requestData.hold_hours = getHoldHours();
        requestData.comments = inputFieldComments.getText().toString();
        requestData.offer_total_sales_price = String.format(Locale.US, "%.02f", getTotalPrice());

        List<BulkStockItemModifyRequest.BulkItem> items = new ArrayList<>();
        for (Diamond diamond : mDiamonds) {
            BulkStockItemModifyRequest.BulkItem item = new BulkStockItemModifyRequest.BulkItem();
            // Each item is named by the diamond's stock_item_request_id, which getStockItems in
            // RequestBaseFragment fills in.
            item.stock_item_request_id = diamond.stock_item_request_id;
            item.comments = diamond.user_comments;
            item.offer_price_per_carat = diamond.getUnformattedDiamondPricePerCarat();
            item.offer_total_sales_price = String.valueOf(getItemPrice(diamond));
            items.add(item);
        }
        requestData.stock_item_request = items;
        requestHold.put("bulk_request", requestData);
        return requestHold;
    }

    @Override
    protected void onTimeSelected(String hours) {
        // The picker result replaces the button text, which getHoldHours reads when a request is
        // built.
        mHoldHoursButton.setBtnText(hours);
    }

    @Override
    public void onItemClicked(int position) {
        // Positions outside the list, such as -1, are ignored.
        if (position >= 0 && position < mDiamonds.size()) {
            mActivityRef.get().editBulkRequestItem(mDiamonds.get(position), position);
        }
    }

    @Override
    protected void onItemModified(Diamond updatedDiamond, int position) {
        super.onItemModified(updatedDiamond, position);
        // position must be a valid index, or set throws IndexOutOfBoundsException; the adapter is
        // then told to redraw only that row.
        mDiamonds.set(position, updatedDiamond);
        mBulkListBMHInitiationAdapter.notifyItemChanged(position);
    }
}
