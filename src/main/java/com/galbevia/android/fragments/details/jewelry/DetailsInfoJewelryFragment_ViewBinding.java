/*
 * Binds a jewelry details fragment to the views under a root view and releases them again, with no
 * click handlers involved. The constructor resolves each resource id once and assigns the result
 * directly to a fragment field. Only the info button container and the shopping cart are required,
 * and either one missing throws during construction. Every other lookup is optional and may leave
 * its field null. unbind() nulls the same fields and may be called once per instance.
 */
package com.galbevia.android.fragments.details.jewelry;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbTextWidget;

public class DetailsInfoJewelryFragment_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind(), which sets it to null to mark the binding
     * released.
     */
    private DetailsInfoJewelryFragment target;

    /**
     * Every id is searched under source, and the fragment's fields must be accessible from this
     * class because they are assigned directly.
     */
    public DetailsInfoJewelryFragment_ViewBinding(DetailsInfoJewelryFragment target, View source) {
        this.target = target;

        // Required and first: if info_buttons_container is missing, the exception comes before any
        // other field of the fragment is set.
        target.mInfoButtonContainer = Utils.findRequiredView(source, R.id.info_buttons_container,
                "field 'mInfoButtonContainer'");
        // Required and typed: throws when shopping_cart is absent or is not a VdbButtonWidget; no
        // listener is attached, so the fragment has to wire any click handling itself.
        target.mShoppingCart = Utils.findRequiredViewAsType(source, R.id.shopping_cart, "field 'mShoppingCart'",
                VdbButtonWidget.class);
        // Optional typed lookup: an absent id yields null, and a view of another class makes the
        // lookup fail.
        target.mGroupButton = Utils.findOptionalViewAsType(source, R.id.group_button, "field 'mGroupButton'",
                ImageView.class);
        // findViewById infers its type from the field, so a view of a different class fails with a
        // ClassCastException at this assignment; an absent id gives null.
        target.mGroupDescription = source.findViewById(R.id.group_description);
        target.mDetailScrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'mDetailScrollView'",
                ScrollView.class);
        target.detailHeader = Utils.findOptionalViewAsType(source, R.id.detailsMenu, "field 'detailHeader'",
                VdbCollapseMenu.class);
        // The fragment should check for null before using the progress view, because an absent id
        // leaves it null.
        target.mProgress = source.findViewById(R.id.progress);
        target.mGroupLayout = source.findViewById(R.id.group_layout);
        target.mVendorInfoContainer = source.findViewById(R.id.vendor_info_container);
        target.mVendorInfoHeader = Utils.findOptionalViewAsType(source, R.id.vendorMenu, "field 'mVendorInfoHeader'",
                VdbCollapseMenu.class);
        // Typed to the jewelry-specific layout: a view under this id that is not a
        // JewelryDetailsCustomLayout fails here instead of binding.
        target.mDetailContainer = Utils.findOptionalViewAsType(source, R.id.jewelry_detail_container,
                "field 'mDetailContainer'", JewelryDetailsCustomLayout.class);
        target.mCommentContainer = source.findViewById(R.id.comment_container);
        target.mBuyButton = source.findViewById(R.id.buy_action_button);
        target.mMemoButton = Utils.findOptionalViewAsType(source, R.id.memo_action_button, "field 'mMemoButton'",
                VdbButtonWidget.class);
        target.mHoldButton = source.findViewById(R.id.hold_action_button);
        target.commentMenu = Utils.findOptionalViewAsType(source, R.id.commentMenu, "field 'commentMenu'",
                VdbCollapseMenu.class);
        target.mVendorMainContainer = source.findViewById(R.id.vendor_main_container);
        target.mCommentMainContainer = source.findViewById(R.id.comment_main_container);
        target.mCommentWidget = Utils.findOptionalViewAsType(source, R.id.diamond_comment_value, "field 'mCommentWidget'",
                VdbTextWidget.class);
        target.mVendorName = Utils.findOptionalViewAsType(source, R.id.vendor_name, "field 'mVendorName'",
                InfoWidget.class);
        target.mVendorEmail = Utils.findOptionalViewAsType(source, R.id.vendor_email, "field 'mVendorEmail'",
                InfoWidget.class);
        target.mVendorPhone = Utils.findOptionalViewAsType(source, R.id.vendor_phone, "field 'mVendorPhone'",
                InfoWidget.class);
        target.mVendorMobile = Utils.findOptionalViewAsType(source, R.id.vendor_mobile_phone, "field 'mVendorMobile'",
                InfoWidget.class);
        target.mChangeLocation = Utils.findOptionalViewAsType(source, R.id.button_change_location,
                "field 'mChangeLocation'", VdbButtonWidget.class);
        target.mVendorLocation = Utils.findOptionalViewAsType(source, R.id.vendor_location, "field 'mVendorLocation'",
                InfoWidget.class);
        target.mVendorLocationLayout = source.findViewById(R.id.vendor_location_layout);
        target.mVendorAddress = Utils.findOptionalViewAsType(source, R.id.vendor_address, "field 'mVendorAddress'",
                InfoWidget.class);
        target.mVendorCity = Utils.findOptionalViewAsType(source, R.id.vendor_city, "field 'mVendorCity'",
                InfoWidget.class);
        target.mVendorState = Utils.findOptionalViewAsType(source, R.id.vendor_state, "field 'mVendorState'",
                InfoWidget.class);
        target.mVendorZip = Utils.findOptionalViewAsType(source, R.id.vendor_zip, "field 'mVendorZip'",
                InfoWidget.class);
        target.mVendorCountry = Utils.findOptionalViewAsType(source, R.id.vendor_country, "field 'mVendorCountry'",
                InfoWidget.class);
        target.mDiamondInfoLayout = source.findViewById(R.id.diamond_info_layout);
        // Optional like the other findViewById lookups; a layout without this header leaves the
        // field null.
        target.bmhHeaderView = source.findViewById(R.id.jewelery_header_layout);
    }

    @Override
    public void unbind() {
        // Read into a local first so the null check and the clears below act on one reference.
        DetailsInfoJewelryFragment target = this.target;
        // Calling unbind() twice reaches this throw, because the first call left target null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binding counts as released from this point on.
        this.target = null;

        // Releasing each view reference lets the views be collected while the fragment object
        // itself may live on.
        target.mInfoButtonContainer = null;
        target.mShoppingCart = null;
        target.mGroupButton = null;
        target.mGroupDescription = null;
        target.mDetailScrollView = null;
        target.detailHeader = null;
        target.mProgress = null;
        target.mGroupLayout = null;
        target.mVendorInfoContainer = null;
        target.mVendorInfoHeader = null;
        target.mDetailContainer = null;
        target.mCommentContainer = null;
        target.mBuyButton = null;
        target.mMemoButton = null;
        target.mHoldButton = null;
        target.commentMenu = null;
        target.mVendorMainContainer = null;
        target.mCommentMainContainer = null;
        target.mCommentWidget = null;
        target.mVendorName = null;
        target.mVendorEmail = null;
        target.mVendorPhone = null;
        target.mVendorMobile = null;
        target.mChangeLocation = null;
        target.mVendorLocation = null;
        target.mVendorLocationLayout = null;
        target.mVendorAddress = null;
        target.mVendorCity = null;
        target.mVendorState = null;
        target.mVendorZip = null;
        target.mVendorCountry = null;
        target.mDiamondInfoLayout = null;
        // With no listeners attached by the constructor, clearing the fields is all that unbind()
        // has to release.
        target.bmhHeaderView = null;
    }
}
