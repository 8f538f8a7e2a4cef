/*
 * Binds a details fragment to the views under a root view, and later releases them. The
 * constructor looks up each view by resource id and writes it straight into the fragment's fields,
 * so the fragment can use them once construction returns. It also attaches the file's only click
 * handler, to the shopping cart button. Most lookups are optional and leave a field null when the
 * layout lacks that id; only the shopping cart button and the button container are required.
 * unbind() nulls every field, detaches the click listener and may be called once per instance.
 */
package com.galbevia.android.fragments.details.gemstone;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbTextWidget;

public class DetailsInfoGemFragment_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind(), where the null also marks the binding as
     * already released.
     */
    private DetailsInfoGemFragment target;

    /**
     * Kept apart from the fragment's field because unbind() nulls target.mShoppingCartButton
     * before it needs this view to remove the click listener.
     */
    private View shoppingCartButtonView;

    /**
     * Assigns the fragment's fields directly, so each of those fields must be accessible from this
     * class; source is the root that every id is searched under.
     */
    public DetailsInfoGemFragment_ViewBinding(final DetailsInfoGemFragment target,
                                              View source) {
        this.target = target;

        // Optional typed lookup: a missing id leaves the field null, while a view of another class
        // under that id makes the lookup fail instead of assigning it.
        target.mCustomDetailsInfoLayout = Utils.findOptionalViewAsType(source, R.id.custom_info_layout, "field 'mCustomDetailsInfoLayout'", VdbCustomInfoLayout.class);
        target.mCustomDetailsHeaderLayout = Utils.findOptionalViewAsType(source, R.id.custom_header_layout, "field 'mCustomDetailsHeaderLayout'", VdbCustomInfoLayout.class);
        target.mDetailScrollView = Utils.findOptionalViewAsType(source, R.id.scrollview, "field 'mDetailScrollView'", ScrollView.class);
        target.mGroupButton = Utils.findOptionalViewAsType(source, R.id.group_button, "field 'mGroupButton'", ImageView.class);
        // Plain findViewById also gives null for a missing id; its return type is inferred from
        // the field, so a view of another class fails with a ClassCastException here.
        target.mGroupDescription = source.findViewById(R.id.group_description);
        target.mProgress = source.findViewById(R.id.progress_bar);
        target.mGroupLayout = source.findViewById(R.id.group_layout);
        target.mVendorInfoContainer = source.findViewById(R.id.vendor_info_container);
        target.mVendorInfoHeader = Utils.findOptionalViewAsType(source, R.id.vendorMenu, "field 'mVendorInfoHeader'", VdbCollapseMenu.class);
        target.mDetailContainer = source.findViewById(R.id.gemstone_detail_container);
        target.mCommentContainer = source.findViewById(R.id.comment_container);
        target.mCommentMenu = Utils.findOptionalViewAsType(source, R.id.commentMenu, "field 'mCommentMenu'", VdbCollapseMenu.class);
        target.mDetailHeader = Utils.findOptionalViewAsType(source, R.id.detailsMenu, "field 'mDetailHeader'", VdbCollapseMenu.class);
        target.mBuyButton = source.findViewById(R.id.buy_action_button);
        target.mHoldButton = source.findViewById(R.id.hold_action_button);
        target.mMemoButton = Utils.findOptionalViewAsType(source, R.id.memo_action_button, "field 'mMemoButton'", VdbButtonWidget.class);
        target.mTreatmentNotes = Utils.findOptionalViewAsType(source, R.id.treatment_notes, "field 'mTreatmentNotes'", InfoWidget.class);
        target.mDiamondInfoLayout = source.findViewById(R.id.diamond_info_layout);
        target.mAvailabilityDot = Utils.findOptionalViewAsType(source, R.id.availability_dot, "field 'mAvailabilityDot'", ImageView.class);
        target.vendor = Utils.findOptionalViewAsType(source, R.id.vendor, "field 'vendor'", InfoWidget.class);
        target.mVendorContainer = source.findViewById(R.id.vendor_main_container);
        target.mCommentMainContainer = source.findViewById(R.id.comment_main_container);
        target.mCommentWidget = Utils.findOptionalViewAsType(source, R.id.diamond_comment_value, "field 'mCommentWidget'", VdbTextWidget.class);
        target.mVendorName = Utils.findOptionalViewAsType(source, R.id.vendor_name, "field 'mVendorName'", InfoWidget.class);
        target.mVendorEmail = Utils.findOptionalViewAsType(source, R.id.vendor_email, "field 'mVendorEmail'", InfoWidget.class);
        target.mVendorPhone = Utils.findOptionalViewAsType(source, R.id.vendor_phone, "field 'mVendorPhone'", InfoWidget.class);
        target.mVendorMobile = Utils.findOptionalViewAsType(source, R.id.vendor_mobile_phone, "field 'mVendorMobile'", InfoWidget.class);
        target.mChangeLocation = Utils.findOptionalViewAsType(source, R.id.button_change_location, "field 'mChangeLocation'", VdbButtonWidget.class);
        target.mVendorLocation = Utils.findOptionalViewAsType(source, R.id.vendor_location, "field 'mVendorLocation'", InfoWidget.class);
        target.mVendorLocationLayout = source.findViewById(R.id.vendor_location_layout);
        target.mVendorAddress = Utils.findOptionalViewAsType(source, R.id.vendor_address, "field 'mVendorAddress'", InfoWidget.class);
        target.mVendorCity = Utils.findOptionalViewAsType(source, R.id.vendor_city, "field 'mVendorCity'", InfoWidget.class);
        target.mVendorState = Utils.findOptionalViewAsType(source, R.id.vendor_state, "field 'mVendorState'", InfoWidget.class);
        target.mVendorZip = Utils.findOptionalViewAsType(source, R.id.vendor_zip, "field 'mVendorZip'", InfoWidget.class);
        target.mVendorCountry = Utils.findOptionalViewAsType(source, R.id.vendor_country, "field 'mVendorCountry'", InfoWidget.class);
        target.mDescriptionWidget = Utils.findOptionalViewAsType(source, R.id.description, "field 'mDescriptionWidget'", VdbTextWidget.class);
        // One local serves as field value, listener host and the handle that unbind() later uses.
        View view;
        // Required lookup: a missing shopping_cart_button throws and ends construction with the
        // fields above already set and the rest unset. The message names both the field and the
        // click method that depend on this view.
        view = Utils.findRequiredView(source, R.id.shopping_cart_button, "field 'mShoppingCartButton' and method 'onShoppingCartButtonClicked'");
        // Casting after the required lookup makes a view that is not a VdbButtonWidget fail here
        // rather than later.
        target.mShoppingCartButton = Utils.castView(view, R.id.shopping_cart_button, "field 'mShoppingCartButton'", VdbButtonWidget.class);
        shoppingCartButtonView = view;
        // The debouncing listener drops a click that arrives while an earlier debounced click is
        // still pending, so a fast double tap reaches the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // Uses the captured constructor parameter, not this.target, so the listener keeps
                // reaching the fragment after unbind() unless it is removed there.
                target.onShoppingCartButtonClicked();
            }
        });
        // Required but untyped: the field gets a plain View, and a missing id throws.
        target.buttonContainer = Utils.findRequiredView(source, R.id.info_buttons_container, "field 'buttonContainer'");
    }

    @Override
    public void unbind() {
        // Copied to a local so the check and every clear below use the same reference after the
        // field is nulled.
        DetailsInfoGemFragment target = this.target;
        // A second unbind() finds null here and throws, so releasing is one-shot.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the fragment's references into the view hierarchy, so the views
        // can be collected even while the fragment object stays alive.
        target.mCustomDetailsInfoLayout = null;
        target.mCustomDetailsHeaderLayout = null;
        target.mDetailScrollView = null;
        target.mGroupButton = null;
        target.mGroupDescription = null;
        target.mProgress = null;
        target.mGroupLayout = null;
        target.mVendorInfoContainer = null;
        target.mVendorInfoHeader = null;
        target.mDetailContainer = null;
        target.mCommentContainer = null;
        target.mCommentMenu = null;
        target.mDetailHeader = null;
        target.mBuyButton = null;
        target.mHoldButton = null;
        target.mMemoButton = null;
        target.mTreatmentNotes = null;
        target.mDiamondInfoLayout = null;
        target.mAvailabilityDot = null;
        target.vendor = null;
        target.mVendorContainer = null;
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
        target.mDescriptionWidget = null;
        target.mShoppingCartButton = null;
        target.buttonContainer = null;

        // Removing the listener also drops the anonymous class's captured reference to the
        // fragment; the stored view is used because the fragment field was already nulled.
        shoppingCartButtonView.setOnClickListener(null);
        shoppingCartButtonView = null;
    }
}
