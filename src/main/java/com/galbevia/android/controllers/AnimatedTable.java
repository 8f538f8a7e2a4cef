/*
 * Builds a grid of selectable items in a scrollable table: shape buttons, jewelry icons or metal
 * tiles, chosen by the item type. Data, column count, selected color and drawable prefix come from
 * XML attributes or setters. initialize() posts a task that, after layout, sizes items from the
 * scroll view's measured size, fills each row through setLineItemsValue and createTableRow, and
 * pads the last row with hidden placeholders. Clicks change an item's selected state and reach the
 * item listener. selectItem and selectItems mark items by tag, and selections requested early are
 * stored and applied once the rows exist.
 */
package com.galbevia.android.controllers;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.core.content.ContextCompat;

import com.galbevia.android.R;
import com.galbevia.android.models.JewelryIconClass;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimatedTable extends RelativeLayout implements View.OnClickListener {

    public static final int SHAPE_ITEM_TYPE = 0;
    public static final int JEWELRY_ITEM_TYPE = 1;
    public static final int METAL_ITEM_TYPE = 2;

    /**
     * Margin in dp put on every side of each row.
     */
    private static final int DEFAULT_MARGIN = 8;
    public Context mContext;
    private boolean isJewelry = false;

    private ScrollView mScroll;
    private OnScrollListener mScrollListener;
    private OnItemListener mItemListener;

    private TableLayoutPopulatedListener tablePopulatedListener;
    /**
     * Stored as a float so the sizing divisions in initialize() are not whole-number; zero leaves
     * the table without rows.
     */
    private float mNumberOfColumns = 0;
    private int mSelectedColor = -1;
    private String mDrawablePrefix = "";
    private int mItemType = SHAPE_ITEM_TYPE;
    private String[] mContentData = new String[]{};
    private ArrayList<JewelryIconClass> mContentDataList = new ArrayList<>();
    private boolean mHasScroll = false;
    public TableLayout mTable;
    private boolean mSingleChoiceMode = false;
    private boolean mDisableToggle = false;
    private boolean mHideOtherText = false;
    /**
     * Set once a row has been added. Until then selectItems only stores the items it is given.
     */
    public boolean ismTablePopulated = false;
    /**
     * True once selectItems has received a non-empty list, so initialize() reapplies mItems after
     * rebuilding the rows.
     */
    public boolean isPreviouslySelected = false;
    private boolean isWatchType = false;
    /**
     * Last non-empty list passed to selectItems.
     */
    List<String> mItems;

    public AnimatedTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AnimatedTable, 0, 0);
        // Attribute indices: 0 data, 1 selected color, 2 type, 3 columns number, 4 drawable prefix
        setNumberOfColumns(a.getFloat(3, 0));
        // The selected color falls back to the default white color resource when the attribute is
        // absent.
        setSelectedColor(ContextCompat.getColor(getContext(),
                a.getResourceId(1, R.color.default_white_color)));
        setDrawablePrefix(a.getString(4));
        int contentId = a.getResourceId(0, 0);
        setItemType(a.getInt(2, SHAPE_ITEM_TYPE));
        // Without a data attribute the table gets an empty array, and initialize() then builds no
        // rows.
        setContentData(contentId != 0 ? getResources().getStringArray(contentId) : new String[]{});
        a.recycle();

        ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.table, this, true);

        // The first child of the inflated layout is taken as the scroll view that holds the table.
        mScroll = (ScrollView) getChildAt(0);
        setScrollTouchListener();
        mTable = mScroll.findViewById(R.id.data_table);
        mContext = context;
        // Because initialize() only posts its work, setters called right after construction still
        // take effect when the rows are built.
        initialize();
    }

    /**
     * Leaves initialize() to the caller, which must set columns and data first. This is the only
     * constructor that sets the jewelry flag read by setLineItemsValue, createIconItem and
     * selectItems.
     */
    public AnimatedTable(Context context, boolean isJewelry) {
        super(context);
        this.isJewelry = isJewelry;

        ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.table, this, true);

        mScroll = (ScrollView) getChildAt(0);
        setScrollTouchListener();
        mTable = mScroll.findViewById(R.id.data_table);
        mContext = context;
    }

    public AnimatedTable(Context context) {
        super(context);

        ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.table, this, true);

        mScroll = (ScrollView) getChildAt(0);
        setScrollTouchListener();
        mTable = mScroll.findViewById(R.id.data_table);
        mContext = context;
        initialize();
    }

    public void enableSingleChoiceMode() {
        mSingleChoiceMode = true;
    }

    public void disableSingleChoiceMode() {
        mSingleChoiceMode = false;
    }

    // Clicking an item always selects it instead of toggling its state
    public void disableToggle() {
        mDisableToggle = true;
    }

    public void hideOtherText() {
        mHideOtherText = true;
    }

    public void showOtherText() {
        mHideOtherText = false;
    }

    // Marks the item whose tag matches as selected, deselecting all others,
    // once the pending layout pass has run
    public void selectItem(final String item) {
        // An empty item name does nothing.
        if (!item.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (int j = 0; j < mTable.getChildCount(); ++j) {
                        TableRow nextChild = (TableRow) mTable.getChildAt(j);
                        for (int k = 0; k < nextChild.getChildCount(); ++k) {
                            View nextInnerChild = nextChild.getChildAt(k);
                            // Only the part of a tag before the first comma is compared, so a tag
                            // "Round,Brilliant" matches "Round".
                            String tag = (String) nextInnerChild.getTag();
                            if (tag.contains(",")) {
                                tag = tag.split(",")[0];
                            }

                            // Items are marked only when an item listener is set; without one,
                            // every item ends up deselected.
                            if (item.equals(tag) && mItemListener != null) {
                                nextInnerChild.setSelected(true);
                            } else {
                                nextInnerChild.setSelected(false);
                            }
                        }
                    }
                }
            });
        }
    }

    public void initialize() {
        // Posting to the table defers the build until after layout, when the scroll view's width
        // and height are known.
        mTable.post(() -> {
            if (mNumberOfColumns > 0) {
                // Padding in dp subtracted from each cell: 46 for shape items and 40 for the
                // others.
                float padding = getValueInPx(mItemType == SHAPE_ITEM_TYPE ? 46 : 40);
                // Example: a 1080 px scroll view with 3 columns and 40 dp at density 3 (120 px)
                // gives 360 - 120 = 240 px per item.
                float itemWidth = (mScroll.getWidth() / mNumberOfColumns) - padding;
                int itemSize = Math.round(itemWidth);
                // With 7 strings and 3 columns this is 2.33, so the ceiling below gives 3 rows and
                // 9 cells, the last 2 of them placeholders.
                float itemsCount = mContentData.length / mNumberOfColumns;

                //For Jewelry items the rows are counted from the list data,
                //otherwise from the string array data
                int linesCount = (int) Math.ceil(mItemType == JEWELRY_ITEM_TYPE ? mContentDataList.size() / mNumberOfColumns : itemsCount);

                // Without scrolling, the items also have to fit the available height
                if (!mHasScroll && linesCount != 0) {
                    float padding_height = getValueInPx(32);
                    int bottomMargin = ((LayoutParams) mScroll.getLayoutParams()).bottomMargin;
                    // Rows share the height left after the scroll view's bottom margin, each minus
                    // 32 dp. The smaller of the width fit and the height fit is used, so items
                    // stay square.
                    float itemHeight = ((mScroll.getHeight() - bottomMargin) / linesCount) - padding_height;
                    itemSize = Math.min(Math.round(itemWidth), Math.round(itemHeight));
                }

                // Create as many rows as needed
                mTable.removeAllViews();
                // Running index into the data, carried from row to row; setLineItemsValue returns
                // it advanced by one per column.
                int count = 0;
                for (int i = 0; i < linesCount; i++) {
                    TableRow innerRow = new TableRow(mContext);
                    innerRow.setLayoutParams(new TableLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    ((TableLayout.LayoutParams) innerRow.getLayoutParams()).setMargins(
                            (int) getValueInPx(DEFAULT_MARGIN),
                            (int) getValueInPx(DEFAULT_MARGIN),
                            (int) getValueInPx(DEFAULT_MARGIN),
                            (int) getValueInPx(DEFAULT_MARGIN));
                    innerRow.setGravity(Gravity.CENTER);

                    //Insert the data in the cells
                    if (mItemType == JEWELRY_ITEM_TYPE)
                        count = setLineItemsValue(innerRow, null, count, itemSize, mContentDataList);
                    else
                        count = setLineItemsValue(innerRow, mContentData, count, itemSize, null);

                    // Add the row
                    mTable.addView(innerRow);
                    // The flag is set and the listener notified inside the row loop, so the
                    // listener is called once per row.
                    ismTablePopulated = true;
                    if (tablePopulatedListener != null)
                        tablePopulatedListener.isTableLayoutPopulated();
                }

                // Reapplies selections stored before the build. selectItems now sees the populated
                // flag and walks the new rows in a posted task.
                if (isPreviouslySelected) {
                    ismTablePopulated = true;
                    selectItems(mItems);
                }
            }
        });
    }

    public void setItemType(int itemType) {
        mItemType = itemType;
    }

    public void setSelectedColor(int color) {
        mSelectedColor = color;
    }

    public void setDrawablePrefix(String prefix) {
        mDrawablePrefix = prefix;
    }

    public void setContentData(String[] contentData) {
        // A null array is ignored and the previous data kept.
        if (contentData != null)
            mContentData = contentData;
    }

    public void setContentDataList(ArrayList<JewelryIconClass> contentDataList) {
        if (contentDataList != null)
            mContentDataList = contentDataList;
    }

    public void setNumberOfColumns(float columns) {
        mNumberOfColumns = columns;
    }

    public void setHasScrollListener(OnScrollListener hasScrollListener) {
        // Attaching a scroll listener also turns on scroll mode, which skips the height fit in
        // initialize() and allows showScrollAnimation to run.
        setHasScroll(true);
        mScrollListener = hasScrollListener;
    }

    public void setHasScroll(boolean hasScroll) {
        mHasScroll = hasScroll;
    }

    public void setItemListener(OnItemListener listener) {
        mItemListener = listener;
    }

    // A way to show previously selected items
    public void selectItems(List<String> items) {
        // When the table is not built yet, the items are only stored, and initialize() applies
        // them later. An empty list clears the selections once the table has been populated;
        // otherwise the posted task returns at once.
        if (!items.isEmpty()) {
            mItems = items;
            isPreviouslySelected = true;
            if (ismTablePopulated) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (int j = 0; j < mTable.getChildCount(); ++j) {
                            TableRow nextChild = (TableRow) mTable.getChildAt(j);
                            for (int k = 0; k < nextChild.getChildCount(); ++k) {
                                View nextInnerChild = nextChild.getChildAt(k);
                                // Every item is cleared first, so only items whose tag is in
                                // mItems stay selected.
                                nextInnerChild.setSelected(false);
                                String parameter_name;
                                // Jewelry tables tag items with JewelryIconClass objects and
                                // compare their parameter name; other tables tag items with
                                // strings.
                                if (isJewelry) {
                                    JewelryIconClass tag = (JewelryIconClass) nextInnerChild.getTag();
                                    parameter_name = (tag != null && tag.getParameter_name() != null) ? tag.getParameter_name():"";

                                } else {
                                     parameter_name = (String) nextInnerChild.getTag();
                                }
                                if(parameter_name.contains(",")){
                                    parameter_name = parameter_name.split(",")[0];
                                }
                                if (mItems.contains(parameter_name)) {
                                    if (mItemListener != null) {
                                        nextInnerChild.setSelected(true);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!ismTablePopulated) {
                        return;
                    }
                    // Clear
                    for (int j = 0; j < mTable.getChildCount(); ++j) {
                        TableRow nextChild = (TableRow) mTable.getChildAt(j);
                        for (int k = 0; k < nextChild.getChildCount(); ++k) {
                            View nextInnerChild = nextChild.getChildAt(k);
                            nextInnerChild.setSelected(false);
                        }
                    }
                }
            });
        }
    }

    private void setScrollTouchListener() {
        mScroll.setOnTouchListener(new OnTouchListener() {

            // Y position of the last ACTION_DOWN, kept across events by this listener instance.
            float mStartHeight = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int eventType = event.getAction();
                float eventHeight = event.getY();

                switch (eventType) {
                    case MotionEvent.ACTION_DOWN:
                        mStartHeight = eventHeight;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Any vertical difference between press and release counts as a scroll.
                        if (mStartHeight != eventHeight && mScrollListener != null) {
                            mScrollListener.hasScrolled();
                        }
                        break;
                }
                // Returning false leaves the event to the ScrollView, so it still scrolls.
                return false;
            }
        });
    }

    private MetalTableRowItemWidget createMetalItem(int itemSize, boolean hasMargin, int margin, String text) {
        MetalTableRowItemWidget metalTRIW = new MetalTableRowItemWidget(getContext());

        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasMargin)
            params.setMargins(0, 0, (int) getValueInPx(margin), 0);
        metalTRIW.setLayoutParams(params);
        metalTRIW.setItemLayoutParams(itemSize, itemSize);
        metalTRIW.setSelectedStyle(mSelectedColor);

        // The text is split on the divider string resource into four parts: icon name, carat icon
        // name, title string resource name and value, used in that order below.
        String[] contentData = text.split(getResources().getString(R.string.metals_patterns_divider));
        metalTRIW.setTitle(getResources()
                .getIdentifier(contentData[2]
                        , "string", getContext().getPackageName()));
        metalTRIW.setIcon(getResources()
                .getIdentifier(mDrawablePrefix + contentData[0].toLowerCase()
                        , "drawable", getContext().getPackageName()));
        metalTRIW.setCaratIcon(getResources().getIdentifier(mDrawablePrefix + contentData[1].toLowerCase(),
                "drawable", getContext().getPackageName()));
        metalTRIW.setOnClickListener(this);
        // The fourth part serves as both tag and value, and selectItems compares against this tag.
        metalTRIW.setTag(contentData[3]);
        metalTRIW.setValue(contentData[3]);
        return metalTRIW;
    }

    private IconTableRowItemWidget createIconItem(int itemSize, boolean hasMargin, int margin, JewelryIconClass text) {
        IconTableRowItemWidget iconTRIW = new IconTableRowItemWidget(getContext());

        TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (hasMargin)
            params.setMargins(0, 0, (int) getValueInPx(margin), 0);
        iconTRIW.setLayoutParams(params);
        // With exactly two columns the size excludes the label; otherwise the item is sized as a
        // square.
        if (mNumberOfColumns == 2)
            iconTRIW.setVdbButtonWidgetParamsExcludeLabelSize(itemSize);
        else
            iconTRIW.setVdbButtonWidgetParams(itemSize, itemSize);
        iconTRIW.setWatchType(isWatchType);

        // Set the title
        String textLabel = text != null ? text.getLabel_name() : "";
        // The whole object is the tag, so in jewelry tables selectItems reads its parameter name.
        iconTRIW.setTag(text);

        if (isJewelry && text != null)
            iconTRIW.setTitle(text.getLabel_name());

        // These checks run last, so they override the jewelry title set above. "other" is blanked
        // only when hiding is on, and "mens" becomes "Men's".
        if (mHideOtherText && textLabel.toLowerCase().trim().equals("other"))
            iconTRIW.setTitle("");
        else if (textLabel.toLowerCase().trim().equals("mens"))
            iconTRIW.setTitle("Men's");
        else
            iconTRIW.setTitle(textLabel);

        // Set the icon
        String labelResourceName;// We just need the first phrase without comma
        if (textLabel.contains(","))
            labelResourceName = textLabel.split(",")[0];
        else
            labelResourceName = textLabel;

        // Jewelry items take the icon name from the parameter name instead of the label.
        if (isJewelry && text != null)
            labelResourceName = text.getParameter_name();

        // The character class covers space through slash, pipe, CR and LF, each turned into an
        // underscore: "Princess Cut" becomes "princess_cut".
        labelResourceName = labelResourceName.toLowerCase()
                .replaceAll("[ -/|\r|\n]", "_");
        // getIdentifier returns 0 when no drawable of that name exists.
        iconTRIW.setIcon(getResources().getIdentifier(mDrawablePrefix + labelResourceName, "drawable", getContext().getPackageName()));
        iconTRIW.setOnClickListener(this);
        return iconTRIW;
    }

    private View createTableRow(int itemSize, boolean hasMargin, String text, JewelryIconClass iconClass) {
        // Right margin in dp given to each cell that is not the last in its row.
        int margin = 20;

        // Create the item view: a shape item, an icon item or a metal item
        switch (mItemType) {
            case SHAPE_ITEM_TYPE:
                return createItemShape(itemSize, hasMargin, margin, text);
            case JEWELRY_ITEM_TYPE:
                return createIconItem(itemSize, hasMargin, margin, iconClass);
            case METAL_ITEM_TYPE:
                return createMetalItem(itemSize, hasMargin, margin, text);
        }
        return null;
    }

    private int setLineItemsValue(TableRow innerRow, String[] txt, int count, int itemSize, ArrayList<JewelryIconClass> txtlist) {
        for (int j = 0; j < mNumberOfColumns; ++j, ++count) {
            String text = "";
            View innerChild = null;
            // Only the final column is left without a right margin.
            boolean hasMargin = j != (mNumberOfColumns - 1);
            // Running past the data throws an IndexOutOfBoundsException, from the array or from
            // the list, and the catch turns that cell into a placeholder.
            try {
                JewelryIconClass iconClass = null;
                if (isJewelry) {
                    if (txtlist != null)
                        iconClass = txtlist.get(count);
                } else {
                    if (txt != null)
                        text = txt[count];
                }

                // Add the item to the inner row
                innerChild = createTableRow(itemSize, hasMargin, text, iconClass);
                // If we've added an item, and it isn't empty, un-hide it
                if (innerChild != null) {
                    innerChild.setVisibility(View.VISIBLE);
                    innerChild.setClickable(true);
                }
            } catch (IndexOutOfBoundsException e) {
                // No data left for this cell, so add a hidden placeholder
                if (mItemType == METAL_ITEM_TYPE && txt != null && txt.length > 0)
                    text = txt[0];
                innerChild = createTableRow(itemSize, hasMargin, text, null);
                if (innerChild != null) {
                    // Invisible rather than gone, so the placeholder still takes its cell's width
                    // and keeps the last row aligned.
                    innerChild.setVisibility(View.INVISIBLE);
                    innerChild.setClickable(false);
                    if (mItemType == METAL_ITEM_TYPE)
                        innerChild.setTag("");
                }
            }
            innerRow.addView(innerChild);
        }
        //Return still the last count value
        return count;
    }

    public void showScrollAnimation() {
        // If we can't show a scroll, we can't animate one
        if (!mHasScroll || mTable.getChildAt(0) == null) {
            return;
        }
        mTable.post(new Runnable() {
            @Override
            public void run() {
                final float rowSize = mTable.getChildAt(0).getHeight();
                // Scrolls down by one row height plus 8 dp, then, with one reverse repeat, back to
                // the top: 600 ms each way.
                ValueAnimator scrollAnimation = ValueAnimator.ofInt(0, Math.round(rowSize + getValueInPx(8)));
                scrollAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
                scrollAnimation.setDuration(600);
                scrollAnimation.setRepeatCount(1);
                scrollAnimation.setRepeatMode(ValueAnimator.REVERSE);
                scrollAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int animProgress = (Integer) animation.getAnimatedValue();
                        mScroll.scrollTo(0, animProgress);
                    }
                });
                scrollAnimation.start();
            }
        });

    }

    private float getValueInPx(int dp) {
        // Returns 0 while the view is not shown, so dp values converted before the view appears
        // collapse to nothing; in initialize() this removes the padding and the margins.
        if (this.isShown()) {
            Resources r = getResources();
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View view) {
        // With toggling disabled a click only ever selects; clearing is then left to selectItem or
        // selectItems.
        if (mDisableToggle)
            view.setSelected(true);
        else
            view.setSelected(!view.isSelected());

        if (mItemListener != null)
            mItemListener.onClick(view);
    }

    public TableLayout getTableLayout() {
        return mTable;
    }

    public interface OnScrollListener {
        void hasScrolled();
    }

    public interface OnItemListener {
        void onClick(View view);
    }

    public interface TableLayoutPopulatedListener {
        void isTableLayoutPopulated();
    }

    public void setTablePopulatedListener(TableLayoutPopulatedListener tablePopulatedListener) {
        this.tablePopulatedListener = tablePopulatedListener;
    }

    private VdbButtonWidget createItemShape(int buttonSize, boolean hasMargin, int margin, String contentData) {
        // Stretching all columns spreads the shape buttons across the table's width.
        mTable.setStretchAllColumns(true);

        // We just need the first phrase without comma
        if (contentData.contains(","))
            contentData = contentData.split(",")[0];
        String labelResourceName = contentData.toLowerCase()
                .replaceAll("[ -/|\r|\n]", "_");
        int resourceId = getResources().getIdentifier(mDrawablePrefix + labelResourceName, "drawable", getContext().getPackageName());

        VdbButtonWidget buttonWidget = new VdbButtonWidget(getContext());
        buttonWidget.setButtonSize(buttonSize, buttonSize);
        buttonWidget.setButtonTextSize(11);
        buttonWidget.setButtonTag(contentData);
        buttonWidget.setImageResource(resourceId);
        buttonWidget.setButtonType(1);
        buttonWidget.setButtonShape(1).showShadow(true).showHalo(true).showGradientBackground(true);
        buttonWidget = buttonWidget.setClickListener(this).create();
        buttonWidget.setTag(contentData);
        //Show the label only if is different from "Other"
        if (!contentData.equals("Other"))
            buttonWidget.setButtonText(contentData);
        else {
            buttonWidget.hideButtonText();
            buttonWidget.setImagePadding(ViewUtils.parseDpValues(10));
        }
        return buttonWidget;
    }

    public void setWatchType(boolean watchType) {
        isWatchType = watchType;
    }

    public void setScrollViewMargin(int left, int top, int right, int bottom) {
        // The margins apply to the scroll view inside this layout, and its bottom margin feeds the
        // height fit in initialize().
        LayoutParams lp = (LayoutParams) mScroll.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        mScroll.setLayoutParams(lp);
    }
}
