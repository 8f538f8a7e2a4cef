/*
 * Shows a jewelry hold request for the StockItem passed in the arguments. onCreateView takes the
 * diamond's location, logs the item, fills the jewelry header when a diamond is present, and wires
 * a collapsible details section and a comment section that scrolls into view when opened.
 * updateDiamondInfo fills the from/to label, vendor details, jewelry details and the comment.
 * updateLayout copies the seller location onto the diamond and, for a pending request, shows the
 * pending text and hold hours before the base class redraws.
 */
package com.galbevia.android.fragments.notification.jewelry;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.R;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.notification.HoldRequestFragment;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.ViewUtils;

/*
    Hold Jewelry Screen Fragment
 */
public class HoldJewelryRequestFragment extends HoldRequestFragment {

    private View holdRequestHeader;
    private View mCommentContainer;
    private JewelryDetailsCustomLayout mDetailContainer;
    private ScrollView mDetailScrollView;

    /**
     * The item is stored under the key that onCreateView reads back, so getArguments is only
     * non-null when the fragment is created here.
     */
    public static HoldJewelryRequestFragment newInstance(StockRequest.StockItem item) {

        HoldJewelryRequestFragment fragment = new HoldJewelryRequestFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set the layout for the header and detail

        View returnView = inflater.inflate(R.layout.fragment_hold_jewelry_request, container, false);
        holdRequestHeader = returnView.findViewById(R.id.jewelery_header_layout);

        Log.d("onCreateView", "HoldJewelryRequestFragment");
        StockRequest.StockItem requestStockItem = getArguments().getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        // Without an item, the header and location are skipped and mItem becomes null.
        if (requestStockItem != null) {
            // The location is read only when the item has a diamond.
            if (requestStockItem.diamond != null)
                mCurrentLocation = requestStockItem.diamond.getNewLocation();
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Crashlytics.log(1, "Hold Jewelry Request Fragment(StockItem)", gson.toJson(requestStockItem));
            mDiamond = requestStockItem.diamond;
            if (mDiamond != null) {

                Crashlytics.log(1, "Hold Jewelry Request Fragment", gson.toJson(mDiamond));
                // The header is filled only when the item carries a diamond; otherwise the header
                // view is left as inflated.
                ViewUtils.setJeweleryHeaderDetails(searchPreferences, holdRequestHeader, mDiamond, null, getActivity(), mIsJew,
                        mColors, mProductTypeString, mPriceMode);

            }
        }

        mItem = requestStockItem;
        initAttributes();

        // set the actual content(component)
        mDetailScrollView = (ScrollView) returnView.findViewById(R.id.scrollview);
        mDetailContainer = (JewelryDetailsCustomLayout) returnView.findViewById(R.id.detail_container);
        VdbCollapseMenu vbc = (VdbCollapseMenu) returnView.findViewById(R.id.detailsMenu);
        vbc.setCollapsableView(mDetailContainer);

        mCommentContainer = returnView.findViewById(R.id.comment_container);
        VdbCollapseMenu vbcc = (VdbCollapseMenu) returnView.findViewById(R.id.commentMenu);
        vbcc.setCollapsableView(mCommentContainer);
        // The scroll is posted so it runs after the layout pass that shows the expanded comments;
        // done at once, it would scroll using the old content height.
        vbcc.setExpandListener(new VdbCollapseMenu.expandListener() {
            @Override
            public void onExpand(boolean isExpand) {
                if (isExpand && mDetailScrollView != null) {
                    mDetailScrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            mDetailScrollView.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                }
            }
        });

        return returnView;
    }

    @Override
    public void setStatus() {
        super.setStatus();
    }

    @Override
    protected void updateDiamondInfo(View view) {

        if (mDiamond == null)
            return;
        if (view == null)
            return;

        // mViewType must be non-null. "seller_view" gives the "from" label, and every other value
        // gives "to".
        boolean isSellerView = mViewType.equals("seller_view");

        VdbTextWidget fromText = (VdbTextWidget) view.findViewById(R.id.from_to_title);
        fromText.setText(isSellerView ? getString(R.string.from) : getString(R.string.to));

        if (mItem.vendor_info != null) {
            setVendorDetailsForJewelry(mItem.vendor_info, view);
        }

        // Details and comment are only filled after both early returns pass, i.e. with a diamond
        // and a view.
        ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
        // Set Comment Value
        initializeCommentForJewelry(view, mItem);
    }

    public void initializeCommentForJewelry(View returnView, StockRequest.StockItem item) {
        VdbTextWidget diamond_comment_value = (VdbTextWidget) returnView.findViewById(R.id.diamond_comment_value);
        if (diamond_comment_value != null) {
            // A null or empty comment is shown as the default hyphen string.
            if (!TextUtils.isEmpty(item.comments))
                diamond_comment_value.setText(item.comments);
            else
                diamond_comment_value.setText(returnView.getResources().getString(R.string.default_hyphen_value));
        }
    }

    @Override
    protected void updateLayout(StockRequest.StockItem item) {
        mItem = item;
        // The location is copied only when both the seller location and the diamond exist.
        if (mItem.getSellerLocation()!= null && mItem.diamond != null) {
                mItem.diamond.setNewLocation(mItem.getSellerLocation());
        }
        String str_time_left = null;
        // The pending text and hours are shown only when status equals the pending string and the
        // description view exists. status must be non-null for the equals call.
        if (mItem != null && mItem.status.equals(getString(R.string.pending)) && mRequestStatusDescription != null) {
            str_time_left = mItem.hold_hours;
            String str_request_pending = getString(R.string.request_pendig);
            // getDimensionPixelSize already returns pixels, so the size is set in px units to
            // avoid scaling it a second time.
            mRequestStatusDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                    .getDimensionPixelSize(R.dimen.normal_text_size));

            mRequestStatusDescription.setText(str_request_pending);

            // hold_hours is shown as received, with no unit added.
            if (mRequestHours != null)
                mRequestHours.setText(str_time_left);
        }
        super.updateLayout(mItem);
    }
}
