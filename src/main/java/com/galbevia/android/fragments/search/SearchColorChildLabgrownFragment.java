/*
 * Shows the lab-grown color choices from the custom menu as a paged grid of toggle buttons and
 * keeps the chosen names in the shared search params. onCreateView sorts the menu items into a
 * name array, loads the current selection with initValues, then fills the table rows in turn with
 * setLineItemsValue, each call returning where the next row starts. After layout, a posted
 * runnable lays up and down chevrons over the top-left and bottom-right cells; each chevron tap
 * moves mPageIndex by one row's button count and refills every row. Tapping a color toggles it,
 * rewrites simpleColors, clears the fancy-color lists and notifies the parent.
 */
package com.galbevia.android.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchColorChildLabgrownFragment extends SearchFragmentBase {

    View rootView;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @BindView(R.id.colors_buttons_bar)
    public TableLayout mButtonBar;

    /**
     * Up and down chevrons drawn over the grid. Both stay null until the posted layout runnable
     * creates them, and setUpArrow and setDownArrow dereference them, so those may only run after
     * that runnable.
     */
    private VdbButtonWidget mFirstButton;
    private VdbButtonWidget mLastButton;

    /**
     * Selected color names. After initValues this is the same list object as the params'
     * simpleColors whenever that list exists, so edits here change the params directly.
     */
    private List<String> mSelectedColors;
    private Context mContext;

    /**
     * Adding or subtracting one row's button count moves the visible page by exactly one row.
     */
    private int mPageIndex; // Current index in the buttons array.

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_color, container, false);
        ButterKnife.bind(this, rootView);

        mContext = getContext();

        // Each new view starts at the top of the color list, matching the first row fill below.
        mPageIndex = 0;

        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchColorFragment");

        // Getting custom menu.
        CustomMenu mMenu = CustomMenu.getInstance();

        // Get the root of the color menu.
        CustomMenu.SearchItem mColorMenu = mMenu.getLabgrown().Color;

        // Without a lab-grown color menu the grid keeps its layout defaults and no chevrons are
        // created.
        if (mColorMenu != null) {
            ArrayList<CustomMenu.MenuItem> mMenuItems = mColorMenu.getMenuItems();

            // Sort the colors by their menu order
            Collections.sort(mMenuItems, CustomMenu.BY_ORDER);

            // Names go into a plain array so paging can index them directly; any index past its
            // end marks an empty cell.
            String[] mColorsArray = new String[mMenuItems.size()];

            for (int i = 0; i < mMenuItems.size(); ++i) {
                mColorsArray[i] = mMenuItems.get(i).getName();
            }

            // The selection must be loaded before the rows are filled, because setLineItemsValue
            // activates the buttons whose color is already in mSelectedColors.
            initValues();

            // First page starts at 0.
            int pageStart = 0;

            // Binding button values
            for (int i = 0; i < mButtonBar.getChildCount(); ++i) {
                TableRow row = (TableRow)mButtonBar.getChildAt(i);
                // With four buttons per row, row 0 shows indexes 0 to 3 and returns 4, so row 1
                // starts at 4.
                pageStart = setLineItemsValue(row, mColorsArray, pageStart);
            }

            // This function will run AFTER the view is done initializing.
            // We need to do this in order to grab the dimensions from the top
            // and bottom buttons.
            final String[] finalColorsArray = mColorsArray;
            rootView.post(() -> {
                // getContext() is null if the fragment was detached before the runnable ran; an
                // empty color list gets no chevrons at all.
                if (getContext() != null && finalColorsArray.length != 0) {
                    final String[] colors = finalColorsArray;

                    // Finding top left button
                    TableRow firstRow = (TableRow) mButtonBar.getChildAt(0);
                    VdbButtonWidget anchorFirst = (VdbButtonWidget) firstRow.getChildAt(0);

                    // Creating the upwards arrow.
                    initChevronUp((RelativeLayout) rootView, anchorFirst.getWidth(), anchorFirst.getHeight(),
                            anchorFirst.getLeft(), firstRow.getTop(), colors);

                    // Finding bottom right button
                    TableRow lastRow = (TableRow) mButtonBar.getChildAt(mButtonBar.getChildCount() - 1);
                    VdbButtonWidget anchorLast = (VdbButtonWidget) lastRow.getChildAt(lastRow.getChildCount() - 1);

                    // Creating the downwards arrow
                    initChevronDown((RelativeLayout) rootView, anchorLast.getWidth(), anchorLast.getHeight(),
                            anchorLast.getLeft(), lastRow.getTop(), colors);

                    // Hides the bottom-right cell under the down chevron, or removes the chevron
                    // when that cell holds no color; the up chevron stays GONE on the first page.
                    setDownArrow(lastRow);
                }
            });
        }

        return rootView;
    }

    /**
     * Each down tap scrolls one row forward and refills all rows. With 14 colors in three rows of
     * four, mPageIndex goes from 0 to 4, the rows show indexes 4 to 15, cells 14 and 15 are
     * disabled, and setDownArrow removes the chevron.
     */
    private void initChevronDown(RelativeLayout layout, int width, int height, int posX, int posY, final String[] colors) {
        mLastButton = createChevron(width, height, posX, posY, 0);

        layout.addView(mLastButton);

        mLastButton.setOnClickListener((View v) -> {
            TableRow row = (TableRow)mButtonBar.getChildAt(0);
            mPageIndex += row.getChildCount();
            int pageStart = mPageIndex;

            for (int i = 0; i < mButtonBar.getChildCount(); ++i) {
                row = (TableRow) mButtonBar.getChildAt(i);
                pageStart = setLineItemsValue(row, colors, pageStart);
            }
            // row still holds the last row from the loop, so the arrow check looks at the
            // bottom-right cell.
            setDownArrow(row);
            setUpArrow((TableRow)mButtonBar.getChildAt(0));
        });
    }

    /**
     * Moves mPageIndex back by one row on each tap; it starts GONE because the first page has
     * nothing above it.
     */
    private void initChevronUp(RelativeLayout layout, int width, int height, int posX, int posY, final String[] colors) {
        mFirstButton = createChevron(width, height, posX, posY, 180);

        layout.addView(mFirstButton);

        mFirstButton.setVisibility(View.GONE);

        mFirstButton.setOnClickListener((View v) -> {
            TableRow row = (TableRow)mButtonBar.getChildAt(0);
            mPageIndex -= row.getChildCount();
            int pageStart = mPageIndex;

            for (int i = 0; i < mButtonBar.getChildCount(); ++i) {
                row = (TableRow)mButtonBar.getChildAt(i);
                pageStart = setLineItemsValue(row, colors, pageStart);
            }
            setDownArrow(row);
            setUpArrow((TableRow)mButtonBar.getChildAt(0));
        });
    }

    /**
     * Builds an image button the size of one grid cell, placed by left and top margins inside the
     * RelativeLayout. Both chevrons use the down-arrow icon, and the up one is rotated by 180
     * degrees.
     */
    private VdbButtonWidget createChevron(int width, int height, int posX, int posY, float anchorRotation) {
        VdbButtonWidget vdbButtonWidget = new VdbButtonWidget(getContext())
                .setButtonSize(width, height)
                .hideButtonText()
                .setButtonLayout(R.layout.vdb_image_btn_widget)
                .setImageResource(R.drawable.icon_arrow_down)
                .setButtonType(1)
                .setButtonShape(0)
                .showShadow(true)
                .showHalo(true)
                .showGradientBackground(true)
                .create();

        // Creating arrow
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(width, height);
        relativeParams.setMargins(posX, posY, 0, 0);

        vdbButtonWidget.setLayoutParams(relativeParams);

        // Rotating the image.
        if (anchorRotation != 0)
            vdbButtonWidget.setImageViewRotation(anchorRotation);

        return vdbButtonWidget;
    }

    /**
     * The bottom-right cell is always made invisible so the chevron can take its place. Cells past
     * the end of the list are disabled, so a disabled last cell means nothing follows and the
     * chevron is removed instead.
     */
    private void  setDownArrow(TableRow row) {
        VdbButtonWidget lastItemInRow = (VdbButtonWidget)row.getChildAt(row.getChildCount() - 1);

        lastItemInRow.setVisibility(View.INVISIBLE);
        mLastButton.setVisibility((View.VISIBLE));

        if (!lastItemInRow.isEnabled())
            mLastButton.setVisibility(View.GONE);
    }

    /**
     * The up chevron covers the top-left cell only while mPageIndex is above 0. At 0 that cell
     * stays visible, because the refill has just shown it.
     */
    private void setUpArrow(TableRow row) {
        VdbButtonWidget firstItemInRow = (VdbButtonWidget)row.getChildAt(0);
        mFirstButton.setVisibility(View.GONE);

        if (mPageIndex > 0) {
            firstItemInRow.setVisibility(View.INVISIBLE);
            mFirstButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prefers the static SearchMainFragment.mSearchParams and falls back to getSearchParams(). A
     * null simpleColors gets a fresh empty list, which is stored back only when a color is tapped.
     */
    private void initValues() {
        SearchParams mSearchParams;

        if (SearchMainFragment.mSearchParams != null)
            mSearchParams = SearchMainFragment.mSearchParams;
        else
            mSearchParams = SearchMainFragment.getSearchParams();

        mSelectedColors = mSearchParams.simpleColors;

        if (mSelectedColors == null) {
            mSelectedColors = new ArrayList<>();
        }
    }

    /**
     * Returns pageStart plus the row's cell count even when the row runs past the data. An index
     * past the array end throws, and the catch hides and disables that cell, which setDownArrow
     * relies on.
     */
    private int setLineItemsValue(TableRow row, String[] data, int pageStart) {
        int colIndex;

        for (colIndex = 0; colIndex < row.getChildCount(); colIndex++) {
            VdbButtonWidget currentChild = (VdbButtonWidget) row.getChildAt(colIndex);
            int index = pageStart + colIndex;
            try {
                String color = data[index];

                currentChild.setEnabled(true);
                currentChild.setVisibility(View.VISIBLE);

                currentChild.setBtnText(color);

                // The listener is replaced on every refill, so it reads the color name from the
                // button's current text.
                currentChild.setOnClickListener((View v) -> {
                    v.setActivated(!v.isActivated());

                    String colorName = ((VdbButtonWidget) v).getText().toString();

                    // Removing first and adding back only when activated keeps each name in the
                    // list at most once.
                    mSelectedColors.remove(colorName);
                    if (v.isActivated())
                        mSelectedColors.add(colorName);

                    SearchParams mSearchParams;

                    if (SearchMainFragment.mSearchParams != null)
                        mSearchParams = SearchMainFragment.mSearchParams;
                    else
                        mSearchParams = SearchMainFragment.getSearchParams();

                    // A plain-color choice replaces any fancy-color filter held in the same
                    // params.
                    mSearchParams.fancyColorsOvertones.clear();
                    mSearchParams.fancyColors1.clear();
                    mSearchParams.fancyColors2.clear();

                    // The list is sorted by name before it is stored back as simpleColors.
                    Collections.sort(mSelectedColors);
                    mSearchParams.simpleColors = mSelectedColors;

                    updateParent();
                });

                // Activation is reset first, because on the previous page the same button may have
                // shown a different color.
                currentChild.setActivated(false);

                if (mSelectedColors.contains(color))
                    currentChild.setActivated(true);

            } catch (IndexOutOfBoundsException e) {
                currentChild.setVisibility(View.INVISIBLE);
                currentChild.setEnabled(false);

            }
        }
        return pageStart + colIndex;
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();

        // Reloads the selection from the shared params each time this page is shown again, so a
        // selection cleared elsewhere shows up here.
        initValues();
        clearAllSelections();
    }

    /**
     * Only deactivates buttons, and only when the selection is empty; a non-empty selection leaves
     * the grid as it was filled. mButtonBar is null before binding.
     */
    private void clearAllSelections() {
        if (mSelectedColors.size() == 0 && mButtonBar != null) {
            for (int i = 0; i < mButtonBar.getChildCount(); i++) {
                TableRow tableRow = (TableRow)mButtonBar.getChildAt(i);
                if (tableRow != null) {
                    for (int j = 0; j < tableRow.getChildCount(); j++) {
                        VdbButtonWidget button = (VdbButtonWidget)tableRow.getChildAt(j);
                        if (button != null)
                            button.setActivated(false);
                    }
                }
            }
        }
    }
}
