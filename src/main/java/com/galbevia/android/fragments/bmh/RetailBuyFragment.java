/*
 * Shows the request screen for a retail buy and builds the request it sends. onCreateView picks
 * one of three paths from the host activity's flags: jewelry, gem, or the rest. Each path fills
 * the header through ViewUtils and sets which container the collapse menu controls. The gem and
 * other paths then build a two-column detail grid from the configured detail menu items, filtered
 * by price mode. "Stock D" is always dropped from the grid, and for gems "TreatmentNotes D" is
 * moved into its own widget. Only onCreateView fills mDiamond and inputFieldComments, and
 * getStockItemRequest needs both.
 */
package com.galbevia.android.fragments.bmh;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevia.android.MemoDiamondActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.controllers.InfoWidget;
import com.galbevia.android.controllers.JewelryDetailsCustomLayout;
import com.galbevia.android.controllers.VdbCollapseMenu;
import com.galbevia.android.controllers.VdbCustomInfoLayout;
import com.galbevia.android.controllers.VdbCustomLinearLayout;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.StockItemRequest;
import com.galbevia.android.utils.RetailBuyRequestUtils;
import com.galbevia.android.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class RetailBuyFragment extends BMHBaseFragment {

    View rootView;
    private Diamond mDiamond;
    private WeakReference<MemoDiamondActivity> mActivityRef;
    private VdbCustomLinearLayout parentDetailContainer;
    private JewelryDetailsCustomLayout mDetailContainer;
    private VdbCustomInfoLayout mCommonDetailContainer;
    /**
     * Filled by the gemstone or lab-grown data methods with values keyed by menu item name; the
     * grid reads from it by item name.
     */
    public HashMap<String, String> detailViewMap;
    private VdbInputField inputFieldComments;
    private View heartAndArrowContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.retail_buy_fragment, container, false);
        View detailHeaderView = (View) rootView.findViewById(R.id.jewelery_header_layout);

        mDetailContainer = (JewelryDetailsCustomLayout) rootView.findViewById(R.id.jewelry_detail_container);

        mCommonDetailContainer = (VdbCustomInfoLayout) rootView.findViewById(R.id.common_detail_container); // This layout can be reused for any product as per the necessity.

        parentDetailContainer = (VdbCustomLinearLayout) rootView.findViewById(R.id.parentDetailContainer);

        heartAndArrowContainer = (View) rootView.findViewById(R.id.heart_and_arrow_container);

        CustomMenu.SearchItem detailsHeaderInfo;

        // Weak so the fragment does not keep the activity alive; get() is null once the activity
        // has been collected.
        mActivityRef = new WeakReference<MemoDiamondActivity>((MemoDiamondActivity) getActivity());

        VdbCollapseMenu collapseMenu = (VdbCollapseMenu) rootView.findViewById(R.id.detailsMenu);

        setHasOptionsMenu(true);
        // Always true here; passed to the header helpers to select their retail layout.
        boolean isRetail = true;
        mDiamond = (Diamond) getArguments().getParcelable("diamond");
        inputFieldComments = (VdbInputField) rootView.findViewById(R.id.input_field_comments);


        setTitle(getString(R.string.request));

        // With no activity attached, the header, details and collapse menu are all skipped, but
        // the button and keyboard listeners are still set.
        if (getActivity() != null) {
            // The host must be a VdbBaseActivity, since the cast fails otherwise; its mIsJew flag
            // is checked before mIsGem.
            if (((VdbBaseActivity) getActivity()).mIsJew) {
                detailsHeaderInfo = mCustomMenu.jewelryDetailHeader;
                // For jewelry the collapse menu controls the jewelry container; the other two
                // paths use parentDetailContainer.
                collapseMenu.setCollapsableView(mDetailContainer);
                if (mDiamond != null)  {
                    ViewUtils.setJeweleryHeaderDetailsForRetail(searchPreferences, detailHeaderView, mDiamond, null, getActivity(), null, isRetail, mProductTypeString, mColors, mPriceMode);
                    ViewUtils.setJewelryDetails(mDetailContainer, mDiamond);
                }
            } else if (((VdbBaseActivity) getActivity()).mIsGem) {
                detailsHeaderInfo = mCustomMenu.detailHeader;
                collapseMenu.setCollapsableView(parentDetailContainer);
                if (mDiamond != null) {
                    ViewUtils.setHeaderDetailsForRetail(searchPreferences, detailHeaderView, true, mDiamond, null, getActivity(), null, isRetail, mProductTypeString, mColors, mPriceMode);
                    setGemstoneData();
                }
            } else {
                detailsHeaderInfo = mCustomMenu.detailHeader;
                collapseMenu.setCollapsableView(parentDetailContainer);
                if (mDiamond != null) {
                    ViewUtils.setHeaderDetailsForRetail(searchPreferences, detailHeaderView, false, mDiamond, null, getActivity(), null, isRetail, mProductTypeString, mColors, mPriceMode);
                    setLabgrownData();
                }
                ((VdbBaseActivity) getActivity()).setToolbarIconsVisibility(false, false);
            }
            // The collapse menu is disabled, and its title is built from the header config, the
            // bare stock number and the price mode.
            collapseMenu.setEnabled(false);
            if (mDiamond != null)
                collapseMenu.setmMenuTitle(RetailBuyRequestUtils.getCollapseMenuTitle(searchPreferences, detailsHeaderInfo, mDiamond.getOnlyStockNumber(), mPriceMode));
        }

        // The request itself is placed by the hosting activity.
        rootView.findViewById(R.id.place_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivityRef.get().placeRequest();
            }
        });

        // When the keyboard opens while the comment field has focus, 40 is added as edit-field
        // padding; any close resets it to 0.
        KeyboardVisibilityEvent.setEventListener(
                getActivity(),
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        if(isOpen){
                            if(inputFieldComments.hasFocus()) {
                                inputFieldComments.addEditFieldPadding(40);
                            }
                        }else{
                            inputFieldComments.addEditFieldPadding(0);
                        }

                    }
                });

        return rootView;
    }

    /**
     * Builds the detail grid for the non-jewelry, non-gem path; unlike setGemstoneData it runs
     * even when no menu items are configured.
     */
    private void setLabgrownData() {
        ArrayList<CustomMenu.MenuItem> detailsViewMenuItems = new ArrayList<CustomMenu.MenuItem>();

        if (mCustomMenu.detailsInfoView != null) detailsViewMenuItems.addAll(mCustomMenu.detailsInfoView.getMenuItems());

        detailViewMap = ViewUtils.getLabgrownDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);

        ArrayList<CustomMenu.MenuItem> itemAfterPriceModeElimination = ViewUtils.filterItemsOnPriceMode(searchPreferences,detailsViewMenuItems, mPriceMode);
        // The iterator's remove is used so items can be dropped while iterating without a
        // ConcurrentModificationException.
        Iterator iterator = itemAfterPriceModeElimination.iterator();
        while (iterator.hasNext()) {
            CustomMenu.MenuItem item = (CustomMenu.MenuItem) iterator.next();
            if(item.getName().equals("Stock D")){
                iterator.remove();
            }
        }
        // LinkedHashMap keeps menu order; keys are short names, values are looked up in
        // detailViewMap by full name and are null for names it lacks.
        LinkedHashMap<String, String> detailsViewMap = new LinkedHashMap<>();
        for (CustomMenu.MenuItem item : itemAfterPriceModeElimination) {
            detailsViewMap.put(item.getShortName(), this.detailViewMap.get(item.getName()));
        }
        populateDataForDetailView(itemAfterPriceModeElimination, detailsViewMap);
    }

    /**
     * Lays the items out in two columns, with the row count taken from the item list, and fills
     * them top to bottom; then updates the hearts-and-arrows badge.
     */
    private void populateDataForDetailView(ArrayList<CustomMenu.MenuItem> itemAfterPriceModeElimination, LinkedHashMap<String, String> detailsViewMap) {
        mCommonDetailContainer.setKeyWidth(ViewUtils.parseDpValues(22));
        mCommonDetailContainer.setStretchAllColumns(true);
        mCommonDetailContainer.setTableMatrix(ViewUtils.getRows(itemAfterPriceModeElimination), 2, 0);
        mCommonDetailContainer.setCellPadding(ViewUtils.parseDpValues(5), ViewUtils.parseDpValues(5), 0, 0);
        mCommonDetailContainer.populateVertically(detailsViewMap);
        setHeartAndArrowFeatureVisibility();
    }

    /**
     * Reached only through populateDataForDetailView, so on the jewelry path the container keeps
     * its layout visibility.
     */
    private void setHeartAndArrowFeatureVisibility(){
        if(heartAndArrowContainer==null){
            return;
        }
        // Shown only for diamonds or lab-grown stones whose mHeartAndArrow is exactly "Hearts and
        // Arrows"; a null value compares unequal and hides it.
        if(mIsDiamond || mIsLabGrown){
            if(TextUtils.equals(mDiamond.mHeartAndArrow, "Hearts and Arrows")) {
                heartAndArrowContainer.setVisibility(View.VISIBLE);
            }else {
                heartAndArrowContainer.setVisibility(View.GONE);
            }
        }else{
            heartAndArrowContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the gem detail grid only when at least one detail menu item is configured.
     */
    private void setGemstoneData() {
        ArrayList<CustomMenu.MenuItem> detailsViewMenuItems = new ArrayList<CustomMenu.MenuItem>();

        if (mCustomMenu.detailsInfoView != null) detailsViewMenuItems.addAll(mCustomMenu.detailsInfoView.getMenuItems());

        if (detailsViewMenuItems.size() > 0) {
            detailViewMap = ViewUtils.getGemstoneDetailsInfoMap(searchPreferences, mDiamond, mPriceMode);
            ArrayList<CustomMenu.MenuItem> itemAfterPriceModeElimination = ViewUtils.filterItemsOnPriceMode(searchPreferences,detailsViewMenuItems, mPriceMode);
            LinkedHashMap<String, String> detailsViewMap = new LinkedHashMap<>();
            Iterator iterator = itemAfterPriceModeElimination.iterator();
            while (iterator.hasNext()) {
                CustomMenu.MenuItem item = (CustomMenu.MenuItem) iterator.next();
                // Treatment notes are taken out of the grid and shown in their own widget instead.
                if(item.getName().equals("TreatmentNotes D")){
                    iterator.remove();
                    setTreatmentNotesVisibility(rootView);
                }else if(item.getName().equals("Stock D")){
                    iterator.remove();
                }
            }
            for (CustomMenu.MenuItem item : itemAfterPriceModeElimination) {
                detailsViewMap.put(item.getShortName(), this.detailViewMap.get(item.getName()));
            }
            populateDataForDetailView(itemAfterPriceModeElimination, detailsViewMap);
        }
    }

    /**
     * Does nothing unless the host is a VdbBaseActivity, which owns the toolbar.
     */
    @Override
    protected void setTitle(String title) {
        if (getActivity() != null && getActivity() instanceof VdbBaseActivity)
            ((VdbBaseActivity) getActivity()).setupToolbar(title);
    }

    /**
     * Marquee is turned off so the notes are not scrolled; the treatment_notes widget must exist
     * in the layout once rootView is set.
     */
    private void setTreatmentNotesVisibility(View rootView) {
        if (rootView != null) {
            InfoWidget treatmentNotes = (InfoWidget) rootView.findViewById(R.id.treatment_notes);
            treatmentNotes.disableMarquee(true);
            treatmentNotes.setValueText(mDiamond.treatment_notes);
            treatmentNotes.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public StockItemRequest getStockItemRequest() {
        StockItemRequest stockItemRequest = new StockItemRequest();
        // The type is "jewelry_memo" for every product shown here, including gems and lab-grown
        // stones.
        stockItemRequest.request_type = "jewelry_memo";
        stockItemRequest.stock_item_id = mDiamond.id;
        stockItemRequest.comments = inputFieldComments.getText().toString();
        stockItemRequest.price_mode = mPriceMode;
        // Location comes from getNewLocation(), which must return a non-null location.
        stockItemRequest.location_id = mDiamond.getNewLocation().getId();
        return stockItemRequest;
    }
}
