/*
 * Shows a memo request for a bulk list of diamonds and builds the payload that is sent for it. The
 * list comes from the fragment arguments in onCreate and is held in mDiamonds. The adapter, the
 * price totals and the request builder all read that same list, and onItemModified writes to it.
 * onCreateView must run before getBulkStockItemRequest, because the comments are read from the
 * view it binds. Row taps and the place-request button go to the host MemoDiamondActivity, which
 * handles editing and sending.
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.BulkListBMHInitiationAdapter;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.BulkStockItemRequest;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class BulkRequestMemoFragment extends BMHBaseFragment implements BulkListBMHInitiationAdapter.OnItemEditClickListener {

    private static final String TAG = "Bulk List Memo Fragment";

    private ArrayList<Diamond> mDiamonds;
    /**
     * Weak reference to the host screen; the cast in onCreateView throws ClassCastException if the
     * fragment is hosted by any other activity.
     */
    private WeakReference<MemoDiamondActivity> mActivityRef;
    private BulkListBMHInitiationAdapter mBulkListBMHInitiationAdapter;
    private VdbInputField inputFieldComments;
    private String mRequestComments;

    public BulkRequestMemoFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // With no arguments both fields stay null, and onCreateView then closes the screen.
            mDiamonds = args.getParcelableArrayList("diamond_list");
            mRequestComments = args.getString("com.galbevia.android.REQUEST_COMMENTS");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bulk_request_initiation_memo, container, false);

        LinearLayoutManager linearLayoutManager;
        mActivityRef = new WeakReference<>((MemoDiamondActivity) getActivity());
        InfoWidget totalPrice = view.findViewById(R.id.total_price);
        VdbButtonWidget placeRequest = view.findViewById(R.id.place_request);
        inputFieldComments = view.findViewById(R.id.input_field_comments);
        RecyclerView listRecycler = view.findViewById(R.id.recycler_bulk_items);
        VdbCollapseMenu collapseMenu = view.findViewById(R.id.bulk_request_list_menu);
        linearLayoutManager = new LinearLayoutManager(getContext());
        listRecycler.setLayoutManager(linearLayoutManager);
        // A null list shows a toast, logs the failure, finishes the activity and returns the view
        // unpopulated, so none of the setup below runs.
        if (mDiamonds != null) {
            // Only fields marked with Gson's @Expose annotation are serialized into the crash log
            // breadcrumb.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            String diamond = gson.toJson(mDiamonds);
            Crashlytics.log(1, TAG, diamond);
        } else {
            if (getActivity() != null) {
                Toast.makeText(getContext(), R.string.item_not_found, Toast.LENGTH_SHORT).show();
                Crashlytics.log(TAG);
                Crashlytics.logException(new Exception("Items null"));
                getActivity().finish();
            }
            return view;
        }

        // Restores comments passed in the arguments; with none, the field keeps its layout
        // default.
        if (mRequestComments != null) {
            inputFieldComments.setText(mRequestComments);
        }

        collapseMenu.setCollapsableView(listRecycler);
        collapseMenu.setEnabled(true);
        // The title count follows the list size at creation and is not updated here when items
        // change.
        collapseMenu.setmMenuTitle("List (" + mDiamonds.size() + " Items)");
        placeRequest.setOnClickListener(view1 -> mActivityRef.get().placeRequest());

        // Apart from the list and this listener, the adapter's inputs are inherited from
        // BMHBaseFragment.
        mBulkListBMHInitiationAdapter = new BulkListBMHInitiationAdapter(searchPreferences, mDiamonds, this, mProductTypeString, mColors, mPriceMode);

        listRecycler.setAdapter(mBulkListBMHInitiationAdapter);
        totalPrice.setValueText(getTotalItemPrice());

        // Adds 40 of padding to the comment field while the keyboard is open and the field has
        // focus, and resets it to 0 when the keyboard closes.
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
     * Sums each item's price with the fallback and rounding rules shown, then formats the total
     * for display by price mode; e.g. prices 2500 and 0.4 give 2500 + 0 = 2500.
     */
    private String getTotalItemPrice() {
        float totalPrice = 0.0f;

        for (Diamond diamond : mDiamonds) {
            // Falls back to total_price when no sales price is set
            float sales_price = diamond.total_sales_price;
            // Example: total_sales_price 0 with total_price 1800 uses 1800; if both are 0 the item
            // adds 0.
            if (diamond.total_sales_price == 0 && diamond.total_price != 0) {
                sales_price = diamond.total_price;
            }
            // Prices below 1 are rounded to a whole number with Math.round, so 0.4 becomes 0 and
            // 0.6 becomes 1.
            if (sales_price < 1) {
                sales_price = Math.round(sales_price);
            }
            totalPrice += sales_price;
        }

        return ViewUtils.getCurrencyFormattedValue(searchPreferences, totalPrice, mPriceMode);
    }

    /**
     * Same sum as getTotalItemPrice, but as a plain two-decimal string for the request; Locale.US
     * keeps a dot separator, e.g. 1234.5 gives "1234.50".
     */
    private String getItemsPrice() {
        float totalPrice = 0.0f;
        for (Diamond diamond : mDiamonds) {
            float sales_price = diamond.total_sales_price;
            if (diamond.total_sales_price == 0 && diamond.total_price != 0) {
                sales_price = diamond.total_price;
            }
            if (sales_price < 1) {
                sales_price = Math.round(sales_price);
            }
            totalPrice += sales_price;
        }
        return String.format(Locale.US, "%.02f", totalPrice);
    }

    @Override
    public HashMap<String, BulkStockItemRequest> getBulkStockItemRequest() {
        // Wraps the single request object under the key "bulk_request".
        HashMap<String, BulkStockItemRequest> requestRate = new LinkedHashMap<>();
        BulkStockItemRequest requestData = new BulkStockItemRequest();

        // mIsDiamond selects natural over lab-grown for both the request type and the stock item
        // type.
        requestData.request_type = mIsDiamond ? "bulk_diamond_memo" : "bulk_lab_grown_diamond_memo";
        requestData.price_mode = mPriceMode;
        // Reads whatever is typed in the comment field at call time, not the value passed in the
        // arguments.
        requestData.comments = inputFieldComments.getText().toString();
        requestData.stock_item_type = mIsDiamond ? "Diamond" : "LabGrownDiamond";
        requestData.offer_total_sales_price = getItemsPrice();

        requestData.stock_item_request = getStockItemList();
        requestRate.put("bulk_request", requestData);
        return requestRate;
    }


    /**
     * Builds one entry per diamond in list order, using the same price rule as the totals.
     */
    private List<BulkStockItemRequest.BulkItem> getStockItemList() {
        List<BulkStockItemRequest.BulkItem> bulkItemRequestList = new ArrayList<>();
        for (int i = 0; i < mDiamonds.size(); i++) {
            BulkStockItemRequest.BulkItem bulkItemRequest = new BulkStockItemRequest.BulkItem();
            Diamond diamond = mDiamonds.get(i);
            bulkItemRequest.stock_item_id = diamond.id;
            bulkItemRequest.comments = diamond.user_comments;
            bulkItemRequest.offer_price_per_carat = diamond.getUnformattedDiamondPricePerCarat();
            float sales_price = diamond.total_sales_price;
            if (diamond.total_sales_price == 0 && diamond.total_price != 0) {
                sales_price = diamond.total_price;
            }
            if (sales_price < 1) {
                sales_price = Math.round(sales_price);
            }
            // String.valueOf on a float always shows a decimal part, e.g. 1500 gives "1500.0" and
            // a rounded 0.6 gives "1.0".
            bulkItemRequest.offer_total_sales_price = String.valueOf(sales_price);
            bulkItemRequestList.add(bulkItemRequest);
        }
        return bulkItemRequestList;
    }

    @Override
    public void onItemClicked(int position) {
        // Positions outside the list are ignored, so a tap on a stale position does nothing.
        if (position >= 0 && position < mDiamonds.size()) {
            mActivityRef.get().editBulkRequestItem(mDiamonds.get(position), position);
        }
    }

    @Override
    protected void onItemModified(Diamond updatedDiamond, int position) {
        super.onItemModified(updatedDiamond, position);
        // Replaces the entry in the list the adapter shares, then redraws only that row; the
        // request built later picks up the new values.
        mDiamonds.set(position, updatedDiamond);
        mBulkListBMHInitiationAdapter.notifyItemChanged(position);
    }
}
