/*
 * Shows a header of up to four label/value rows, and only the rows whose names appear in a given
 * list of menu items. Construction inflates buy_request_header_layout into this FrameLayout, finds
 * the row widgets and their containers under the payment_data view, hides every row, and maps each
 * name constant to the view whose visibility it controls. setData first reveals the matching rows
 * through that map, then gives each matching widget the item's short name as its label and, as its
 * value, the entry the checkout map holds under the item's full name.
 */
package com.galbevia.android.controllers;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galbevia.android.R;
import com.galbevia.android.models.CustomMenu;

import java.util.ArrayList;
import java.util.HashMap;

public class VdbBuyRequestHeaderController extends FrameLayout {

    View rootView;

    /**
     * These four strings are matched exactly against MenuItem.getName(), serve as the keys of
     * viewVisibleMap and are the keys looked up in the checkout map, so an item whose name differs
     * in any character is ignored.
     */
    public static final String TYPE_BRH = "Type BRH";
    public static final String PayWithin_BRH = "PayWithin BRH";
    public static final String OfferPrice_BRH = "OfferPrice BRH";
    public static final String TotalOfferPrice_BRH = "TotalOfferPrice BRH";

    InfoWidget type;
    InfoWidget mPayWithinWidget;
    InfoWidget mBuyPricePerCarat;
    InfoWidget mTotal;

    /**
     * Containers whose visibility is toggled for the pay-within, offer price and total rows; the
     * type row has no container here, so its widget itself is shown or hidden.
     */
    VdbCustomLinearLayout mParentPayWithin;
    VdbCustomLinearLayout mParentOfferPrice;
    VdbCustomLinearLayout mParentTotalOfferPrice;

    HashMap<String, View> viewVisibleMap;


    public VdbBuyRequestHeaderController(Context context) {
        super(context);
        initview(context);
    }

    public VdbBuyRequestHeaderController(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The styled attributes are recycled without any value being read, so XML attributes on
        // this view change nothing.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VdbBuyRequestHeaderController, 0, 0);
        typedArray.recycle();
        initview(context);
    }

    public VdbBuyRequestHeaderController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VdbBuyRequestHeaderController, 0, 0);
        typedArray.recycle();

        initview(context);
    }

    private void initview(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.buy_request_header_layout, this, true);
        }
        rootView = findViewById(R.id.payment_data);
        mParentPayWithin = rootView.findViewById(R.id.pay_within_container);
        mParentOfferPrice = rootView.findViewById(R.id.price_per_carat_area);
        mParentTotalOfferPrice = rootView.findViewById(R.id.total_area);

        type = (InfoWidget) rootView.findViewById(R.id.type);
        mPayWithinWidget = rootView.findViewById(R.id.pay_within);
        mBuyPricePerCarat = rootView.findViewById(R.id.buy_price_per_carat);
        mTotal = rootView.findViewById(R.id.total);

        // hideAllViews must run after all four row views are assigned, since it calls
        // setVisibility on each of them.
        viewVisibleMap = new HashMap<>();
        hideAllViews();
        populateViewVisibilityMap();


    }

    /**
     * Expects a non-null list. For a list [PayWithin BRH, X], only the pay-within container
     * becomes visible, its label gets that item's short name and its value gets
     * checkoutWidgetshash.get("PayWithin BRH"), while X matches no branch and is skipped. A name
     * listed twice is written twice, so the later item's texts win.
     */
    public void setData(ArrayList<CustomMenu.MenuItem> menuItems, HashMap<String, String> checkoutWidgetshash) {
        showViews(menuItems);
        for (CustomMenu.MenuItem item : menuItems) {
            if (TextUtils.equals(item.getName(), TYPE_BRH)) {
                type.setKeyText(item.getShortName());
                type.setValueText(checkoutWidgetshash.get(item.getName()));
            } else if (TextUtils.equals(item.getName(), PayWithin_BRH)) {
                mPayWithinWidget.setKeyText(item.getShortName());
                mPayWithinWidget.setValueText(checkoutWidgetshash.get(item.getName()));
            } else if (TextUtils.equals(item.getName(), OfferPrice_BRH)) {
                mBuyPricePerCarat.setKeyText(item.getShortName());
                mBuyPricePerCarat.setValueText(checkoutWidgetshash.get(item.getName()));
            } else if (TextUtils.equals(item.getName(), TotalOfferPrice_BRH)) {
                mTotal.setKeyText(item.getShortName());
                mTotal.setValueText(checkoutWidgetshash.get(item.getName()));
            }
        }
    }

    private void populateViewVisibilityMap() {
        viewVisibleMap.put(TYPE_BRH, type);
        viewVisibleMap.put(PayWithin_BRH, mParentPayWithin);
        viewVisibleMap.put(OfferPrice_BRH, mParentOfferPrice);
        viewVisibleMap.put(TotalOfferPrice_BRH, mParentTotalOfferPrice);
    }

    private void showViews(ArrayList<CustomMenu.MenuItem> menuItems) {

        // Hiding first clears rows that an earlier setData call made visible but the new list no
        // longer names.
        hideAllViews();

        // only the views named by the menu items become visible
        for (CustomMenu.MenuItem item : menuItems) {
            View view = viewVisibleMap.get(item.getName());
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * GONE rather than INVISIBLE, so hidden rows take no space in the layout.
     */
    private void hideAllViews() {
        type.setVisibility(GONE);
        mParentPayWithin.setVisibility(GONE);
        mParentOfferPrice.setVisibility(GONE);
        mParentTotalOfferPrice.setVisibility(GONE);
    }

}
