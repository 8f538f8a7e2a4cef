/*
 * Shows a jewelry memo request for the StockItem passed in the arguments. onCreateView reads the
 * item before inflating and binds the withdraw and accept buttons to fields the base class holds.
 * It then logs the item, fills the header and location when a diamond is present, and wires the
 * collapsible details and comment sections. Finally it sets the memo status icon and toolbar
 * title; setTitle sets the toolbar only when the host is a VdbBaseActivity. updateDiamondInfo
 * fills the from/to label, vendor details, jewelry details and comment once a diamond and a view
 * are both present.
 */
package com.galbevia.android.fragments.notification.jewelry;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.notification.MemoRequestFragment;
import com.galbevia.android.models.StockRequest;
import com.galbevia.android.utils.ViewUtils;

/*
    Memo Jewelry Screen Fragment
 */
public class MemoJewelryRequestFragment extends MemoRequestFragment {

    private View memoRequestHeader;
    private View mCommentContainer;
    private LinearLayout mCommentMainContainer;
    private LinearLayout mDefaultLayout;
    private JewelryDetailsCustomLayout mDetailContainer;
    private ScrollView mDetailScrollView;
    private ImageView mRequestStatusIcon;

    /**
     * The item is stored under the key that onCreateView reads back, so getArguments is only
     * non-null when the fragment is created here.
     */
    public static MemoJewelryRequestFragment newInstance(StockRequest.StockItem item) {

        MemoJewelryRequestFragment fragment = new MemoJewelryRequestFragment();

        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", item);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // set the layout for the header and detail
        StockRequest.StockItem requestStockItem = getArguments().getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        View returnView = inflater.inflate(R.layout.fragment_memo_jewelry_request, container, false);

        memoRequestHeader = returnView.findViewById(R.id.jewelery_header_layout);
        // These buttons are assigned to fields that are not declared here, so this lookup must
        // happen before anything uses them.
        mWIthdrawOffer = (VdbButtonWidget) returnView.findViewById(R.id.withdraw_offer);
        mAcceptOffer = (VdbButtonWidget) returnView.findViewById(R.id.accept_offer);
        mDefaultLayout = (LinearLayout) returnView.findViewById(R.id.default_layout);
        mCommentMainContainer = (LinearLayout) returnView.findViewById(R.id.comment_main_container);

        // Without an item, no logging or header is done and mItem becomes null at the assignment
        // below.
        if (requestStockItem != null) {
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
            Crashlytics.log(1, "Memo Jewelry Request Fragment(StockItem)",  gson.toJson(requestStockItem));
            mDiamond = requestStockItem.diamond;
            if (mDiamond != null) {
                Crashlytics.log(1, "Memo Jewelry Request Fragment",  gson.toJson(mDiamond));
                // The header is filled only when the item carries a diamond.
                ViewUtils.setJeweleryHeaderDetails(searchPreferences, memoRequestHeader, mDiamond, null,
                        getActivity(), mIsJew,
                        mColors, mProductTypeString, mPriceMode);
            }
        }

        // The location is only read when the item has a diamond.
        if (mDiamond != null)
            mCurrentLocation = mDiamond.getNewLocation();
        // Both the item and the location are assigned before initAttributes runs.
        mItem = requestStockItem;
        initAttributes();

        mDetailScrollView = (ScrollView) returnView.findViewById(R.id.scrollview);
        mDetailContainer = (JewelryDetailsCustomLayout) returnView.findViewById(R.id.detail_container);
        VdbCollapseMenu vbc = (VdbCollapseMenu) returnView.findViewById(R.id.detailsMenu);
        vbc.setCollapsableView(mDetailContainer);

        mCommentContainer = returnView.findViewById(R.id.comment_container);

        VdbCollapseMenu vbcc = (VdbCollapseMenu) returnView.findViewById(R.id.commentMenu);
        vbcc.setCollapsableView(mCommentContainer);
        // The scroll is posted so it runs after the layout pass that shows the expanded comments;
        // done at once, it would use the old content height.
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

        // Set title with "Memo Request"
        mRequestStatusIcon = (ImageView) returnView.findViewById(R.id.request_status_icon);
        mRequestStatusIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_memo_icon));
        // Calls the override below, which needs the fragment attached to a VdbBaseActivity.
        setTitle(getString(R.string.memo_request));

        return returnView;

    }


    @Override
    protected void setTitle(String title) {
        // The title is skipped when the fragment is detached, since getActivity is then null, or
        // when the host is another activity type.
        if (getActivity() != null && getActivity() instanceof VdbBaseActivity) {
            ((VdbBaseActivity) getActivity()).setupToolbar(title);
        }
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
    public void setStatus() {
        super.setStatus();
    }

    @Override
    protected void updateDiamondInfo(View view) {

        if (mDiamond == null)
            return;
        if (view == null)
            return;

        // mViewType must be non-null. "seller_view" gives the "from" label, and any other value
        // gives "to".
        boolean isSellerView = mViewType.equals("seller_view");

        VdbTextWidget fromText = (VdbTextWidget) view.findViewById(R.id.from_to_title);
        fromText.setText(isSellerView ? getString(R.string.from) : getString(R.string.to));

        if (mItem.vendor_info != null) {
            setVendorDetailsForJewelry(mItem.vendor_info, view);
        }

        // Runs only after both early returns pass, so a missing diamond leaves details and comment
        // unfilled.
        ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
        // Set Comment Value

        initializeCommentForJewelry(view, mItem);

    }
}
