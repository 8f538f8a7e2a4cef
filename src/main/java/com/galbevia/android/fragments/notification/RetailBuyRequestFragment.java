/*
 * Shows the details of a retail buy request for one stock item and picks a buyer or seller layout
 * from the item's view type. onCreateView reads the item from the fragment arguments and logs it
 * to Crashlytics as Gson JSON. It stores the item and its diamond in inherited fields, binds the
 * widgets, and then runs the item-dependent setup. initializeDetailContainer chooses jewelry,
 * gemstone or labgrown rendering from flags on the hosting VdbBaseActivity.
 * settingsForRetailsBuyRequest toggles the buyer and seller panels and fills their contact, date
 * and message widgets. The widget fields must be bound before that setup runs, because every
 * helper reads them.
 */
package com.galbevia.android.fragments.notification;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.models.Buyer;
import com.galbevia.android.models.CustomMenu.MenuItem;
import com.galbevia.android.models.CustomMenu.SearchItem;
import com.galbevia.android.models.NewLocation;
import com.galbevia.android.models.StockRequest.StockItem;
import com.galbevia.android.models.StockRequest.VendorInfo;
import com.galbevia.android.utils.DateUtils;
import com.galbevia.android.utils.RetailBuyRequestUtils;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Builds on MemoRequestFragment and reads state this class does not declare, such as mDiamond,
 * mItem, mCustomMenu, mColors, mPriceMode, mViewType, searchPreferences and the offer buttons.
 */
public class RetailBuyRequestFragment extends MemoRequestFragment {

    /**
     * Can be null when the layout lacks the view, in which case setHeartAndArrowFeatureVisibility
     * returns without doing anything.
     */
    private View heartAndArrowContainer;
    /**
     * Hidden in both the buyer and the seller branch of settingsForRetailsBuyRequest, and left as
     * the layout defines it for any other view type.
     */
    private LinearLayout mDefaultLayout;
    /**
     * Panels that settingsForRetailsBuyRequest shows or hides according to the item's view type.
     */
    private LinearLayout mCommentMainContainer, mRetailBuyerLayout, mRetailSellerLayout,
            mRetailMessageLayout, mSupplierMainContainer;
    /**
     * mSupplierInfo collapses the supplier container; detailHeader collapses whichever detail
     * container initializeDetailContainer assigns to it.
     */
    private VdbCollapseMenu mSupplierInfo, detailHeader;
    private View mSupplierContainer;
    /**
     * Two-column key/value table that populateDataForDetailView fills for gemstone and labgrown
     * items.
     */
    private VdbCustomInfoLayout mCommonDetailContainer;
    /**
     * Collapsible detail view used only on the jewelry path, filled by
     * ViewUtils.setJewelryDetails.
     */
    private JewelryDetailsCustomLayout mDetailContainer;
    private VdbCustomLinearLayout parentDetailContainer;
    /**
     * Scrolled to the bottom whenever the comment section is expanded, so the newly opened content
     * comes into view.
     */
    private ScrollView mDetailScrollView;
    /**
     * Most recent value map from ViewUtils, keyed by full menu item names and read with
     * item.getName() when the table rows are built.
     */
    private HashMap<String, String> detailViewMap;
    /**
     * Kept after onCreateView so that setGemstoneData can later reach the treatment notes widget.
     */
    private View rootView;

    /**
     * Puts the item into the arguments under the key that onCreateView reads back; the two key
     * strings must stay identical.
     */
    public static RetailBuyRequestFragment newInstance(StockItem item) {
        RetailBuyRequestFragment fragment = new RetailBuyRequestFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.galbevia.android.REQUEST_STOCK_ITEM", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects the fragment to come from newInstance so that the arguments bundle exists. The item
     * may still be null, in which case the header, detail and buyer/seller setup is skipped.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        final StockItem item = bundle.getParcelable("com.galbevia.android.REQUEST_STOCK_ITEM");
        rootView = inflater.inflate(R.layout.retail_request_fragment, container, false);

        View headerLayout = rootView.findViewById(R.id.jewelery_header_layout);
        //reg Buttons
        mWIthdrawOffer = (VdbButtonWidget) rootView.findViewById(R.id.withdraw_offer);
        mAcceptOffer = (VdbButtonWidget) rootView.findViewById(R.id.accept_offer);

        mDefaultLayout = (LinearLayout) rootView.findViewById(R.id.default_layout);
        mRetailSellerLayout = (LinearLayout) rootView.findViewById(R.id.retail_seller_layout);
        mRetailBuyerLayout = (LinearLayout) rootView.findViewById(R.id.retail_buyer_layout);
        mRetailMessageLayout = (LinearLayout) rootView.findViewById(R.id.retail_message);
        mSupplierMainContainer = (LinearLayout) rootView.findViewById(R.id.supplier_main_container);
        mSupplierInfo = (VdbCollapseMenu) rootView.findViewById(R.id.supplierMenu);
        mSupplierContainer = rootView.findViewById(R.id.supplier_info_container);
        mCommentMainContainer = (LinearLayout) rootView.findViewById(R.id.comment_main_container);
        mCommonDetailContainer = (VdbCustomInfoLayout) rootView.findViewById(R.id.common_detail_container);
        parentDetailContainer = (VdbCustomLinearLayout) rootView.findViewById(R.id.parentDetailContainer);

        //Get references
        VdbButtonWidget requestFromSupplierWidget = (VdbButtonWidget) rootView.findViewById(R.id.request_item_from_supplier);
        // Optional badge whose visibility depends on the item's heart-and-arrow value.
        heartAndArrowContainer = rootView.findViewById(R.id.heart_and_arrow_container);

        // Required so that onCreateOptionsMenu and onPrepareOptionsMenu below are called for this
        // fragment.
        setHasOptionsMenu(true);

        if (item != null) {
            // Only fields marked with Gson's @Expose annotation are serialized into the log
            // message.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation().create();
            // Records the whole item as JSON in the Crashlytics log, so a later crash report
            // carries the request data.
            Crashlytics.log(1, "Retail Buy Request Fragment(StockItem)", gson.toJson(item));
            mDiamond = item.diamond;

            if (mDiamond != null) {
                Crashlytics.log(1, "Memo Jewelry Request Fragment", gson.toJson(mDiamond));
                ViewUtils.setJeweleryHeaderDetailsForRetail(searchPreferences, headerLayout, mDiamond, item, getActivity(), item.view_type, false, mProductTypeString, mColors, mPriceMode);
                // The diamond's location is kept only when a diamond is present; otherwise
                // mCurrentLocation is left unchanged.
                mCurrentLocation = mDiamond.getNewLocation();
            }
            // mItem is set even when the item has no diamond; the setup below checks mItem, and
            // each helper checks mDiamond separately.
            mItem = item;

        }

        initAttributes();

        mDetailScrollView = (ScrollView) rootView.findViewById(R.id.scrollview);
        mDetailContainer = (JewelryDetailsCustomLayout) rootView.findViewById(R.id.detail_container);
        detailHeader = (VdbCollapseMenu) rootView.findViewById(R.id.detailsMenu);

        View commentContainer = rootView.findViewById(R.id.comment_container);
        VdbCollapseMenu commentMenu = (VdbCollapseMenu) rootView.findViewById(R.id.commentMenu);
        commentMenu.setCollapsableView(commentContainer);
        // The scroll is posted rather than run at once so that it happens after the expanded
        // comment container has been laid out; an immediate fullScroll would stop at the old
        // bottom.
        commentMenu.setExpandListener(aBoolean -> {
            if (aBoolean && mDetailScrollView != null) {
                mDetailScrollView.post(() -> mDetailScrollView.fullScroll(View.FOCUS_DOWN));
            }
        });
        setTitle(getString(R.string.request));
        ((ImageView) rootView.findViewById(R.id.request_status_icon)).setImageDrawable(getResources().getDrawable(R.drawable.ic_buy_icon));
        // set up the detail container and the buyer / seller specific layouts
        if (mItem != null) {
            // The header layout is passed as the helper's view argument; the header widgets are
            // filled from it.
            initializeDetailContainer(headerLayout);
            settingsForRetailsBuyRequest(rootView, mItem);
        }

        // The button is wired and shown only when the inherited displayRequestItemFromSupplier
        // check allows it; otherwise it is set to GONE.
        if(requestFromSupplierWidget!= null){
            requestFromSupplierWidget.setOnClickListener(requestItemFromSupplier);
            requestFromSupplierWidget.setVisibility(!displayRequestItemFromSupplier()? View.GONE :View.VISIBLE);
        }

        return rootView;

    }

    /**
     * Adds nothing beyond the superclass behaviour.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The title reaches the toolbar only when the host is a VdbBaseActivity; with no activity, or
     * a different one, the call does nothing.
     */
    @Override
    protected void setTitle(String title) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof VdbBaseActivity) {
            ((VdbBaseActivity) activity).setupToolbar(title);
        }
    }

    /**
     * Sets the labgrown detail fields.
     */

    private void setLabgrownData() {
        // With no detailsInfoView configured the list stays empty, so the table is built with no
        // data rows but heart-and-arrow visibility is still updated.
        ArrayList<MenuItem> mDetailFields = new ArrayList<>();
        if (mCustomMenu.detailsInfoView != null) {
            mDetailFields.addAll(mCustomMenu.detailsInfoView.getMenuItems());
        }

        // Values are taken from the diamond for the current price mode, keyed by the full item
        // names used in the loop below.
        detailViewMap = ViewUtils.getLabgrownDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);
        ArrayList<MenuItem> detailsViewFields = ViewUtils.filterItemsOnPriceMode(searchPreferences, mDetailFields, mPriceMode);

        //remove stock# "Stock D"
        Iterator<MenuItem> iterator = detailsViewFields.iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // inside a for-each loop would raise; every entry named "Stock D" is dropped, not just the
        // first.
        while(iterator.hasNext()){
            MenuItem item = iterator.next();
            if(item.getName().equals("Stock D"))
                iterator.remove();
        }

        // A LinkedHashMap keeps the menu order for the rows. Keys are short names, so two items
        // with the same short name share one entry: the later value wins but the first position is
        // kept. A name missing from detailViewMap yields a null value.
        LinkedHashMap<String, String> detailsViewData =new LinkedHashMap<>();

        for (MenuItem item: detailsViewFields) {
            detailsViewData.put(item.getShortName(), detailViewMap.get(item.getName()));
        }

        populateDataForDetailView(detailsViewFields,detailsViewData);


    }

    private void setGemstoneData(){
        ArrayList<MenuItem> mDetailFields = new ArrayList<>();
        if (mCustomMenu.detailsInfoView != null) {
            mDetailFields.addAll(mCustomMenu.detailsInfoView.getMenuItems());
            mDetailFields.remove("Stock D");
        }
        // Unlike the labgrown path, nothing is built when there are no detail fields, so the table
        // and the heart-and-arrow badge are left untouched.
        if(mDetailFields.size()>0) {
            detailViewMap = ViewUtils.getGemstoneDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);
            ArrayList<MenuItem> detailsViewFields = ViewUtils.filterItemsOnPriceMode(searchPreferences, mDetailFields, mPriceMode);

            LinkedHashMap<String, String> detailsViewData = new LinkedHashMap<>();

            //remove TreatmentNotesView & stock# from detialViewField
            Iterator<MenuItem> iterator = detailsViewFields.iterator();
            while (iterator.hasNext()) {
                MenuItem item = iterator.next();

                //set treatment Notes Value, if TreatmentNotes is among the detail fields
                if (item.getName().equals("TreatmentNotes D")) {
                    // Treatment notes are shown in their own widget rather than as a table row, so
                    // the entry is removed before the rows are built.
                    iterator.remove();
                    setTreatmentNotesVisibility(rootView);
                } else if (item.getName().equals("Stock D")) {
                    //Remove stock# "Stock D" field from details
                    iterator.remove();
                }
            }

            // Rows are built only after the removals above, so neither treatment notes nor the
            // stock number appears in the table.
            for (MenuItem item : detailsViewFields) {
                detailsViewData.put(item.getShortName(), detailViewMap.get(item.getName()));
            }

            populateDataForDetailView(detailsViewFields, detailsViewData);
        }
    }

    /**
     * Lays the values out in a two-column table. The row count comes from ViewUtils.getRows on the
     * filtered items, and the key width and cell padding are dp values converted with
     * ViewUtils.parseDpValues.
     */
    private void populateDataForDetailView(ArrayList<MenuItem> menuItems,LinkedHashMap<String, String> detailViewData){
        mCommonDetailContainer.setKeyWidth(ViewUtils.parseDpValues(22));
        mCommonDetailContainer.setStretchAllColumns(true);
        int rows = ViewUtils.getRows(menuItems);
        mCommonDetailContainer.setTableMatrix(rows,2,0);
        mCommonDetailContainer.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5),0,0);
        mCommonDetailContainer.populateVertically(detailViewData);

        // Refreshed after every table fill, so the badge matches the diamond shown.
        setHeartAndArrowFeatureVisibility();
    }

    /**
     * Shows the badge only for diamond or labgrown items whose mHeartAndArrow equals "Hearts and
     * Arrows" exactly. For example, a labgrown item with that value becomes VISIBLE, while a null
     * or differently cased value becomes GONE, since TextUtils.equals compares null-safely.
     */
    private void setHeartAndArrowFeatureVisibility(){
        if(heartAndArrowContainer==null) return;
        if(!mIsDiamond && !mIsLabGrown){
            heartAndArrowContainer.setVisibility(View.GONE);
        }
        else {
            if (TextUtils.equals(mDiamond.mHeartAndArrow, "Hearts and Arrows")) {
                heartAndArrowContainer.setVisibility(View.VISIBLE);
            } else {
                heartAndArrowContainer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null view makes this a no-op; otherwise the notes widget is shown with marquee scrolling
     * disabled, even when the note text is empty.
     */
    private void setTreatmentNotesVisibility(View v) {
        //sets treatment notes
        if (v != null) {
            InfoWidget treatment_notes = (InfoWidget) v.findViewById(R.id.treatment_notes);
            treatment_notes.disableMarquee(true);
            treatment_notes.setValueText(mDiamond.treatment_notes);
            treatment_notes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either case shows the default hyphen
     * string instead of a blank comment.
     */
    private void initializeCommentForJewelry(View retailContainerView, StockItem item) {
        VdbTextWidget viewId = (VdbTextWidget) retailContainerView.findViewById(R.id.diamond_comment_value);
        if (viewId != null) {
            String comment = item.comments;
            if (!TextUtils.isEmpty(comment)) {
                viewId.setText(comment);
            } else {
                viewId.setText(retailContainerView.getResources().getString(R.string.default_hyphen_value));
            }
        }
    }

    /**
     * Any view type other than "seller_view" gets the "to" title; vendor details are filled only
     * when vendor_info is present, while the comment is always set.
     */
    @Override
    protected void updateDiamondInfo(View retailContainerView) {
        if (mDiamond == null || retailContainerView == null) {
            return;
        }
        // mViewType must be non-null here because equals is called on it directly.
        boolean isSellerView = mViewType.equals("seller_view");
        VdbTextWidget tw = ((VdbTextWidget) retailContainerView.findViewById(R.id.from_to_title));
        tw.setText(getString(isSellerView ? R.string.from : R.string.to));
        VendorInfo vendorInfo = mItem.vendor_info;
        if (vendorInfo != null) {
            setVendorDetailsForJewelry(vendorInfo, retailContainerView);
        }

        initializeCommentForJewelry(retailContainerView, mItem);
    }

    /**
     * TextUtils.equals is null-safe, so a null or unknown view_type matches neither branch and
     * leaves every panel as the layout defines it.
     */
    private void settingsForRetailsBuyRequest(View v, StockItem item) {
        if (TextUtils.equals(item.view_type, "buyer_view")) {
            mDefaultLayout.setVisibility(View.GONE);
            mRetailSellerLayout.setVisibility(View.GONE);
            mRetailBuyerLayout.setVisibility(View.VISIBLE);
            mRetailMessageLayout.setVisibility(View.VISIBLE);
            mCommentMainContainer.setVisibility(View.GONE);
            if (mSupplierMainContainer != null) {
                mSupplierMainContainer.setVisibility(View.GONE);
            }
            // In the buyer view the details are forced open and the header is disabled, so the
            // section stays expanded.
            detailHeader.expandView(true);
            detailHeader.setEnabled(false);
            populateBuyerData(item);
        } else if (TextUtils.equals(item.view_type, "seller_view")) {
            mDefaultLayout.setVisibility(View.GONE);
            mRetailBuyerLayout.setVisibility(View.GONE);
            mRetailSellerLayout.setVisibility(View.VISIBLE);
            mRetailMessageLayout.setVisibility(View.VISIBLE);
            mCommentMainContainer.setVisibility(View.GONE);
            // The collapsible view must be assigned before expandView is called on the supplier
            // menu below.
            mSupplierInfo.setCollapsableView(mSupplierContainer);

            populateSellerData(mRetailSellerLayout, item);
            populateSupplierInfo(mSupplierInfo, v, item);
            // Decides from original_seller_location alone, even though populateSupplierInfo can
            // also fall back to the seller location.
            setSupplierContainerVisibility(item);
            mSupplierInfo.expandView(true);
            detailHeader.expandView(true);
        }
    }

    /**
     * The parameter shadows the rootView field; callers pass the header layout. mIsJew is checked
     * first, then mIsGem, and any other item takes the labgrown path. The cast assumes the host is
     * a VdbBaseActivity.
     */
    private void initializeDetailContainer(View rootView) {
        if (getActivity() != null) {
            SearchItem searchItem;
            if (((VdbBaseActivity) getActivity()).mIsJew) {
                searchItem = mCustomMenu.jewelryDetailHeader;
                detailHeader.setCollapsableView(mDetailContainer);
                if (mDiamond != null) {
                    ViewUtils.setJeweleryHeaderDetailsForRetail(searchPreferences, rootView, mDiamond, mItem, getActivity(), mItem.view_type, false, mProductTypeString, mColors, mPriceMode);
                    ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
                }
            } else {
                if (((VdbBaseActivity) getActivity()).mIsGem) {
                    searchItem = mCustomMenu.detailHeader;
                    detailHeader.setCollapsableView(parentDetailContainer);
                    if (mDiamond != null) {
                        ViewUtils.setHeaderDetailsForRetail(searchPreferences, rootView, true, mDiamond, mItem, getActivity(), mItem.view_type, false, mProductTypeString, mColors, mPriceMode);
                        setGemstoneData();
                    }
                } else {
                    searchItem = mCustomMenu.detailHeader;
                    detailHeader.setCollapsableView(parentDetailContainer);
                    if (mDiamond != null) {
                        ViewUtils.setHeaderDetailsForRetail(searchPreferences, rootView, false, mDiamond, mItem, getActivity(), mItem.view_type, false, mProductTypeString, mColors, mPriceMode);
                        setLabgrownData();
                    }
                    ((VdbBaseActivity) getActivity()).setToolbarIconsVisibility(false, false);
                }
            }
            if (mDiamond != null) {
                // The collapse title is derived from the chosen header item, the diamond's stock
                // number and the price mode.
                detailHeader.setmMenuTitle(RetailBuyRequestUtils.getCollapseMenuTitle(searchPreferences, searchItem, mDiamond.getOnlyStockNumber(), mPriceMode));
            }
        }
    }

    /**
     * With no original seller, the supplier section is hidden and the detail header is locked open
     * instead.
     */
    private void setSupplierContainerVisibility(StockItem item) {
        if (item.original_seller_location != null) {
            if (mSupplierMainContainer != null) {
                mSupplierMainContainer.setVisibility(View.VISIBLE);
            }
        } else {
            if (mSupplierMainContainer != null) {
                mSupplierMainContainer.setVisibility(View.GONE);
            }
            detailHeader.expandView(true);
            detailHeader.setEnabled(false);
        }
    }

    /**
     * Prefers original_seller_location and falls back to the seller location. When both are null
     * nothing changes. Otherwise each widget that exists shows its value when non-empty and is set
     * to GONE when it is empty.
     */
    private void populateSupplierInfo(VdbCollapseMenu mSupplierInfo, View v, StockItem item) {
        NewLocation supplierLocation;
        if (item.original_seller_location != null) {
            supplierLocation = item.original_seller_location;
        } else if (item.getSellerLocation() != null) {
            supplierLocation = item.getSellerLocation();
        } else {
            supplierLocation = null;
        }

        if (supplierLocation != null) {
            if (mSupplierInfo != null) {
                mSupplierInfo.setmMenuTitle(supplierLocation.getCompanyName());
            }

            VdbTextWidget supplierCompanyName = (VdbTextWidget) v.findViewById(R.id.supplier_company_name);
            if (supplierCompanyName != null) {
                if (!TextUtils.isEmpty(supplierLocation.getCompanyName())) {
                    supplierCompanyName.setText(supplierLocation.getCompanyName());
                    supplierCompanyName.setVisibility(View.VISIBLE);
                } else {
                    supplierCompanyName.setVisibility(View.GONE);
                }
            }

            InfoWidget supplierName = (InfoWidget) v.findViewById(R.id.supplier_name);
            if (supplierName != null) {
                if (!TextUtils.isEmpty(supplierLocation.getContactPerson())) {
                    supplierName.setValueText(supplierLocation.getContactPerson());
                    supplierName.setVisibility(View.VISIBLE);
                } else {
                    supplierName.setVisibility(View.GONE);
                }

            }

            InfoWidget supplierEmail = (InfoWidget) v.findViewById(R.id.supplier_email);
            if (supplierEmail != null) {
                String contactEmail = supplierLocation.getContactEmail();
                if (!TextUtils.isEmpty(contactEmail)) {
                    supplierEmail.setValueText(contactEmail);
                    supplierEmail.setVisibility(View.VISIBLE);
                    // ACTION_SENDTO with a "mailto:" URI limits the chooser to email apps, and the
                    // address travels in EXTRA_EMAIL as a one-element array.
                    supplierEmail.setOnClickListener(() -> {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{contactEmail});
                        v.getContext().startActivity(Intent.createChooser(intent, "Send mail..."));
                    });
                } else {
                    supplierEmail.setVisibility(View.GONE);
                }
            }

            InfoWidget supplieOfficePhone = (InfoWidget) v.findViewById(R.id.supplier_office_phone);
            if (supplieOfficePhone != null) {
                if (!TextUtils.isEmpty(supplierLocation.getofficePhone())) {
                    // With country code "1" and phone "5550100" the dial text is "+1 5550100";
                    // with an empty code the bare number is used.
                    String phone = TextUtils.isEmpty(supplierLocation.getContactPhoneCountryCode()) ?
                            supplierLocation.getofficePhone() : "+" + supplierLocation.getContactPhoneCountryCode() + " " + supplierLocation.getofficePhone();
                    supplieOfficePhone.setTextToDial(phone);
                    supplieOfficePhone.setVisibility(View.VISIBLE);
                } else {
                    supplieOfficePhone.setVisibility(View.GONE);
                }
            }

            InfoWidget supplierMobilePhone = (InfoWidget) v.findViewById(R.id.supplier_mobile_phone);
            if (supplierMobilePhone != null) {
                if (!TextUtils.isEmpty(supplierLocation.getMobilePhone())) {
                    // Uses the same format as the office phone, built from the mobile country code
                    // and number.
                    String phone = TextUtils.isEmpty(supplierLocation.getMobilePhoneCountryCode()) ?
                            supplierLocation.getMobilePhone() : "+" + supplierLocation.getMobilePhoneCountryCode() + " " + supplierLocation.getMobilePhone();
                    supplierMobilePhone.setTextToDial(phone);
                    supplierMobilePhone.setVisibility(View.VISIBLE);
                } else {
                    supplierMobilePhone.setVisibility(View.GONE);
                }
            }

            InfoWidget supplierAddress = (InfoWidget) v.findViewById(R.id.supplier_address);
            if (supplierAddress != null) {
                if (!TextUtils.isEmpty(supplierLocation.getStreetAddress())) {
                    supplierAddress.setValueText(supplierLocation.getStreetAddress());
                    supplierAddress.setVisibility(View.VISIBLE);
                } else {
                    supplierAddress.setVisibility(View.GONE);
                }
            }

            InfoWidget supplierCity = (InfoWidget) v.findViewById(R.id.supplier_city);
            if (supplierCity != null) {
                if (!TextUtils.isEmpty(supplierLocation.getCity())) {
                    supplierCity.setValueText(supplierLocation.getCity());
                    supplierCity.setVisibility(View.VISIBLE);
                } else {
                    supplierCity.setVisibility(View.GONE);
                }
            }

            InfoWidget supplierState = (InfoWidget) v.findViewById(R.id.supplier_state);
            if (supplierState != null) {
                if (!TextUtils.isEmpty(supplierLocation.getState())) {
                    supplierState.setValueText(supplierLocation.getState());
                    supplierState.setVisibility(View.VISIBLE);
                } else {
                    supplierState.setVisibility(View.GONE);
                }
            }

            InfoWidget supplierZip = (InfoWidget) v.findViewById(R.id.supplier_zip);
            if (supplierZip != null) {
                if (!TextUtils.isEmpty(supplierLocation.getZip())) {
                    supplierZip.setValueText(supplierLocation.getZip());
                    supplierZip.setVisibility(View.VISIBLE);
                } else {
                    supplierZip.setVisibility(View.GONE);
                }

            }

            InfoWidget supplierCountry = (InfoWidget) v.findViewById(R.id.supplier_country);
            if (supplierCountry != null) {
                if (!TextUtils.isEmpty(supplierLocation.getCountry())) {
                    supplierCountry.setValueText(supplierLocation.getCountry());
                    supplierCountry.setVisibility(View.VISIBLE);
                } else {
                    supplierCountry.setVisibility(View.GONE);
                }
            }


        }
    }

    /**
     * The buyer view shows only the message and the request date; its contact data comes from the
     * vendor path in updateDiamondInfo.
     */
    private void populateBuyerData(StockItem item) {
        setRetailMessage(item);
        View date = mRetailBuyerLayout.findViewById(R.id.buyer_request_date);
        setDate(date, item);
    }

    /**
     * Although the widget ids say seller, they are filled from the buyer location. Company name
     * comes from the location itself, and the name, email and phones come from its Buyer.
     */
    private void populateSellerData(View v, StockItem item) {
        setRetailMessage(item);
        InfoWidget date = (InfoWidget) v.findViewById(R.id.seller_request_date);
        setDate(date, item);

        NewLocation location = item.getBuyerLocation();
        if (location != null) {
            Buyer buyer = location.getBuyer();
            VdbTextWidget fromtoTitle = (VdbTextWidget) v.findViewById(R.id.seller_from_to_title);

            if (fromtoTitle != null) {
                fromtoTitle.setVisibility(View.VISIBLE);
            }
            VdbTextWidget buyerNameWidget = (VdbTextWidget) v.findViewById(R.id.seller_buyer_name);
            if (buyerNameWidget != null) {
                if (!TextUtils.isEmpty(buyer.getName())) {
                    buyerNameWidget.setText(buyer.getName());
                    buyerNameWidget.setVisibility(View.VISIBLE);
                } else {
                    buyerNameWidget.setVisibility(View.GONE);
                }

            }

            VdbTextWidget companyName = (VdbTextWidget) v.findViewById(R.id.seller_company_name);
            if (companyName != null) {
                if (!TextUtils.isEmpty(location.getCompanyName())) {
                    companyName.setText(location.getCompanyName());
                    companyName.setVisibility(View.VISIBLE);
                } else {
                    companyName.setVisibility(View.GONE);
                }
            }

            VdbTextWidget sellerEmail = (VdbTextWidget) v.findViewById(R.id.seller_email);
            if (sellerEmail != null) {
                if (!TextUtils.isEmpty(buyer.getEmail())) {
                    sellerEmail.setText(buyer.getEmail());
                    sellerEmail.setVisibility(View.VISIBLE);
                } else {
                    sellerEmail.setVisibility(View.GONE);
                }
            }

            InfoWidget sellerOfficeNumber = (InfoWidget) v.
                    findViewById(R.id.seller_office_number);
            if (sellerOfficeNumber != null) {
                if (!TextUtils.isEmpty(buyer.getPhoneNumber())) {
                    // With a country code the number becomes "+code number", otherwise the bare
                    // number is used, matching the supplier phone format.
                    String phone = TextUtils.isEmpty(buyer.getPhoneNumberCountryCode()) ?
                            buyer.getPhoneNumber() : "+" + buyer.getPhoneNumberCountryCode() + " " + buyer.getPhoneNumber();
                    sellerOfficeNumber.setTextToDial(phone);
                    sellerOfficeNumber.setVisibility(View.VISIBLE);

                } else {
                    sellerOfficeNumber.setVisibility(View.GONE);
                }
            }

            InfoWidget sellerMobileNumber = (InfoWidget) v.findViewById(R.id.seller_mobile_number);
            if (sellerMobileNumber != null) {
                // The check is inverted compared with the office number, but the outcome is the
                // same: an empty mobile number hides the widget.
                if (TextUtils.isEmpty(buyer.getMobilePhone())) {
                    sellerMobileNumber.setVisibility(View.GONE);
                } else {
                    String phone = TextUtils.isEmpty(buyer.getMobilePhoneCountryCode()) ?
                            buyer.getMobilePhone() : "+" + buyer.getMobilePhoneCountryCode() + " " + buyer.getMobilePhone();
                    sellerMobileNumber.setTextToDial(phone);
                    sellerMobileNumber.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * The date is formatted from created_at before the null check. A null view does nothing, an
     * empty formatted date hides the view, and a non-null view must be an InfoWidget for the cast
     * to succeed.
     */
    private void setDate(View v, StockItem item) {
        String date = DateUtils.getFormattedDate(item.created_at);
        if (v != null) {

            if (!TextUtils.isEmpty(date)) {
                InfoWidget requestDate = (InfoWidget) v;
                requestDate.setValueText(date);
                requestDate.setFontLightForValue();
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * With no comment the message widget is left untouched. Otherwise it reads as the label in the
     * label colour, a space, and then the comment in the main font colour.
     */
    private void setRetailMessage(StockItem item) {
        if (!TextUtils.isEmpty(item.comments)) {
            VdbTextWidget viewId = (VdbTextWidget) mRetailMessageLayout.findViewById(R.id.request_message);
            viewId.setVisibility(View.VISIBLE);

            SpannableString commentLabel = new SpannableString(getResources().getString(R.string.jew_message));
            commentLabel.setSpan(new ForegroundColorSpan(mColors.main_bg_font_label_color), 0, commentLabel.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewId.setText(commentLabel);

            Spannable commentText = new SpannableString(item.comments);
            commentText.setSpan(new ForegroundColorSpan(mColors.main_bg_font_color), 0, commentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // append adds to the existing spanned text, so the label's colour span is kept.
            viewId.append(" ");
            viewId.append(commentText);
        }
    }

    /**
     * mutate gives this drawable its own state, so the SRC_ATOP tint colours only this menu's buy
     * icon and not other users of the same resource.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_request_buy, menu);
        Drawable newMenu = menu.findItem(R.id.action_buy).getIcon().mutate();
        newMenu.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        menu.findItem(R.id.action_buy).setIcon(newMenu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Runs after super so these visibilities are the last set in this method, and it is skipped
     * when the fragment has no activity; the buy, memo and hold actions are all hidden.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // hide the buy, memo and hold actions
        if (getActivity() == null) {
            return;
        }
        menu.findItem(R.id.action_buy).setVisible(false);
        menu.findItem(R.id.action_memo).setVisible(false);
        menu.findItem(R.id.action_hold).setVisible(false);
    }
}
