package com.galbevia.android.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galbevia.android.R;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Wraps the jewelry detail screen: a header table, left and right key/value tables with their
 * titles and separators, and an optional description. Every table hides itself when its data is
 * empty after filtering.
 */
public class JewelryDetailsCustomLayout extends FrameLayout {


    private RelativeLayout rootview;
    private VdbCustomInfoLayout leftLayout;
    private VdbCustomInfoLayout rightLayout;
    private VdbCustomInfoLayout headerLayout;
    private VdbTextWidget mLeftTextWidget;
    private VdbTextWidget mRightTextWidget;
    private VdbTextWidget mJewelryDescription;
    private View mTitleSeparator;
    private View mDataSeparator;

    // Key column width of the header, in dp
    public static final int WIDTH_HEADER = 30;

    // Key column width of the left and right views, in dp
    public static final int KEY_WIDTH = 25;

    public JewelryDetailsCustomLayout(Context context) {
        super(context);
        init(context);
    }

    public JewelryDetailsCustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.vdb_custom_detail_jewelry_layout, this, true);
        }
        // The layout is inflated into this view with attachToRoot true, so its views are looked up
        // here. If the inflater is null, nothing is inflated and rootview is null, which makes the
        // next lookups throw.
        rootview = (RelativeLayout) findViewById(R.id.parent_layout);
        leftLayout = (VdbCustomInfoLayout) rootview.findViewById(R.id.leftCustomLayout);
        rightLayout = (VdbCustomInfoLayout) rootview.findViewById(R.id.rightCustomLayout);
        headerLayout = (VdbCustomInfoLayout) rootview.findViewById(R.id.headerCustomLayout);
        mJewelryDescription = (VdbTextWidget) rootview.findViewById(R.id.jewelry_description);
        mLeftTextWidget = (VdbTextWidget) rootview.findViewById(R.id.leftTextWidget);
        mRightTextWidget = (VdbTextWidget) rootview.findViewById(R.id.rightTextWidget);
        mTitleSeparator = rootview.findViewById(R.id.title_separator);
        mDataSeparator = rootview.findViewById(R.id.data_separator);

    }

    /**
     * Set jewelry description
     *
     * @param diamond diamond
     */
    public void setJewelryDescription(Diamond diamond) {
        // An empty or null description hides the widget, so no blank row is left in the layout.
        if (!TextUtils.isEmpty(diamond.jewelry_description)) {
            mJewelryDescription.setText(diamond.jewelry_description);
            mJewelryDescription.setVisibility(VISIBLE);
        } else {
            mJewelryDescription.setVisibility(GONE);
        }
    }

    /**
     * Set Data for Header View
     *
     * @param headerData header data
     */
    public void setDataForHeaderView(LinkedHashMap<String, String> headerData) {
        // Made visible first so the view shows again after an earlier empty call hid it; it is
        // hidden again below if nothing remains.
        headerLayout.setVisibility(VISIBLE);

        // Remove items we don't want to display
        Iterator iterator = headerData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator.next();
            if (ViewUtils.removeItemFromMap(pair.getValue())) {
                iterator.remove();
            }
        }
        int bodySize = headerData.size();
        if (bodySize == 0) {
            headerLayout.setVisibility(GONE);
        } else {
            headerLayout.setKeyWidth(ViewUtils.parseDpValues(WIDTH_HEADER));
            // One row per remaining entry in a single column. The key width is set before the rows
            // are filled so that they use it.
            headerLayout.setTableMatrix(bodySize, 1, 0);
            headerLayout.setStretchAllColumns(true);
            headerLayout.populateVertically(headerData);
        }
    }

    /**
     * Listing Left side View
     *
     */
    public void setDataForLeftView(LinkedHashMap<String, String> leftData) {

        // Remove items we don't want to display
        Iterator iterator = leftData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator.next();
            if (ViewUtils.removeItemFromMap(pair.getValue())) {
                iterator.remove();
            }
        }
        int bodySize = leftData.size();
        // With no rows, the left title and both separators are hidden along with the table.
        // A later non-empty call shows the table and separators again; setLeftViewTitle shows the title.
        if (bodySize == 0) {
            leftLayout.setVisibility(GONE);
            mLeftTextWidget.setVisibility(GONE);
            mTitleSeparator.setVisibility(GONE);
            mDataSeparator.setVisibility(GONE);
        } else {
            leftLayout.setVisibility(VISIBLE);
            mTitleSeparator.setVisibility(VISIBLE);
            mDataSeparator.setVisibility(VISIBLE);

            leftLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
            leftLayout.setStretchAllColumns(true);
            leftLayout.setTableMatrix(bodySize, 1, 0);
            leftLayout.populateVertically(leftData);

        }
    }

    /**
     * Listing right side view
     *
     */
    public void setDataForRightView(LinkedHashMap<String, String> rightData) {

        // Remove items we don't want to display
        Iterator iterator = rightData.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> pair = (Map.Entry<String, String>) iterator.next();
            if (ViewUtils.removeItemFromMap(pair.getValue())) {
                iterator.remove();
            }
        }
        int bodySize = rightData.size();
        if (bodySize == 0) {
            // Only the right title is hidden here; the separators belong to the left side.
            rightLayout.setVisibility(GONE);
            mRightTextWidget.setVisibility(GONE);
        } else {
            rightLayout.setVisibility(VISIBLE);

            rightLayout.setKeyWidth(ViewUtils.parseDpValues(KEY_WIDTH));
            rightLayout.setStretchAllColumns(true);
            rightLayout.setTableMatrix(bodySize, 1, 0);
            rightLayout.populateVertically(rightData);

        }
    }

    /**
     * Set the title for left View.
     */
    public void setLeftViewTitle(String title) {
        // Setting a title also makes it visible again, which undoes hideBothTitles or an earlier
        // empty data set.
        mLeftTextWidget.setVisibility(VISIBLE);
        mLeftTextWidget.setText(title);
    }

    /**
     * Set the title for right View.
     */
    public void setRightViewTitle(String title) {
        mRightTextWidget.setVisibility(VISIBLE);
        mRightTextWidget.setText(title);
    }

    /**
     * Hide both views for Right and Left
     */
    public void hideBothViews() {
        leftLayout.setVisibility(GONE);
        rightLayout.setVisibility(GONE);
    }


    /**
     * Hide both titles for Right and Left views
     */
    public void hideBothTitles() {
        mLeftTextWidget.setVisibility(GONE);
        mRightTextWidget.setVisibility(GONE);
    }

    /**
     * Setting up Settings information to Custom Layout Left Side
     *
     * @param settingsMenuList - Menu list
     * @param customFields     - Custom field values
     */
    public void setSettingsData(ArrayList<CustomMenu.MenuItem> settingsMenuList, HashMap<String, String> customFields) {
        // Rows are keyed by short name and keep the menu order. Two items with the same short name
        // collapse into one row.
        LinkedHashMap<String, String> settingsData = new LinkedHashMap<String, String>();
        if (settingsMenuList != null && settingsMenuList.size() > 0) {

            // Remove items we don't want to display
            Iterator<CustomMenu.MenuItem> iterator = settingsMenuList.iterator();
            while (iterator.hasNext()) {
                if (ViewUtils.removeItemFromMap(customFields.get(iterator.next().getName()))) {
                    iterator.remove();
                }
            }

            for (CustomMenu.MenuItem item : settingsMenuList) {
                settingsData.put(item.getShortName(), customFields.get(item.getName()));
            }

            // The row count comes from the filtered list size. That can be larger than
            // settingsData if short names collide.
            leftLayout.setTableMatrix(settingsMenuList.size(), 1, R.layout.jew_info_item);
            leftLayout.setStretchAllColumns(true);
            leftLayout.populateVertically(settingsData);
        }
    }


    /**
     * Setting up main stone information to Custom Layout Right Side
     *
     * @param detailRightList - Menu list
     * @param customFields    - Custom field values
     */
    public void setMainStoneData(ArrayList<CustomMenu.MenuItem> detailRightList, HashMap<String, String> customFields) {
        LinkedHashMap<String, String> detailsData = new LinkedHashMap<String, String>();
        if (detailRightList != null && detailRightList.size() > 0) {

            // Remove items we don't want to display
            Iterator<CustomMenu.MenuItem> iterator = detailRightList.iterator();
            // Same in-place filtering as setSettingsData, but applied to the right-hand list.
            while (iterator.hasNext()) {
                if (ViewUtils.removeItemFromMap(customFields.get(iterator.next().getName()))) {
                    iterator.remove();
                }
            }


            for (CustomMenu.MenuItem item : detailRightList) {
                detailsData.put(item.getShortName(), customFields.get(item.getName()));
            }

            rightLayout.setTableMatrix(detailRightList.size(), 1, R.layout.jew_info_item);
            rightLayout.setStretchAllColumns(true);
            rightLayout.populateVertically(detailsData);
        }
    }


}
