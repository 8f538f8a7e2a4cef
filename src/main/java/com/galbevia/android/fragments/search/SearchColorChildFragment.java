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

/**
 * The search color fragment can display a lot of objects (colors)
 * This means that we need to scroll through them.
 * Scrolling can be done using arrow buttons, which are placed over the first and
 * the last button of the table. These buttons can change the displayed objects on the buttons
 */
public class SearchColorChildFragment extends SearchFragmentBase {

  @BindView(R.id.colors_buttons_bar) public TableLayout mButtonBar;
  private VdbButtonWidget mFirstButton;
  private VdbButtonWidget mLastButton;
  private List<String> mSelectedColors;
  private int mPageIndex;
  private View rootView;

  private Context mContext;
  private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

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
    mPageIndex = 0;

    fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchColorFragment");

    String[] names = new String[0];
    if (mCustomMenu.Color != null) {
      ArrayList<CustomMenu.MenuItem> colorList = mCustomMenu.Color.getMenuItems();

      Collections.sort(colorList, CustomMenu.BY_ORDER);

      names = new String[colorList.size()];

      for (int i = 0; i < colorList.size(); i++) {
        names[i] = colorList.get(i).getName();
      }
    }

    initValues();

    int startPos = 0;

    // The rows and buttons come from the layout; each row continues where the previous one stopped
    // in names.
    for (int i = 0; i < mButtonBar.getChildCount(); i++) {
      TableRow tableRow = (TableRow) mButtonBar.getChildAt(i);
      startPos = setLineItemsValue(tableRow, names, startPos);
    }

    final String[] finalButtons = names;
    //The draw of the buttons on the screen is an async process. We wait until it is done so that we
    //get the proper dimensions of the buttons and add the chevrons accordingly
    rootView.post(new Runnable() {
      @Override
      public void run() {
        // No chevrons are added when there are no colors or the fragment is no longer attached.
        if (getContext() == null || finalButtons.length == 0) {
          return;
        }

        TableRow tr = (TableRow) mButtonBar.getChildAt(0);
        VdbButtonWidget vw = (VdbButtonWidget) tr.getChildAt(0);

        //Create the up arrow based on the first button size and position
        initChevronUp((RelativeLayout) rootView, vw.getWidth(), vw.getHeight(), vw.getLeft(), tr.getTop(), finalButtons);

        //Get position of last button to create the down arrow
        tr = (TableRow) mButtonBar.getChildAt(mButtonBar.getChildCount() - 1);
        // The down chevron covers the last button of the last row, which setDownArrow hides.
        int index = tr.getChildCount() - 1;
        vw = (VdbButtonWidget) tr.getChildAt(index);
        //Create the down arrow based on the last button size and position
        initChevronDown((RelativeLayout) rootView, vw.getWidth(), vw.getHeight(), vw.getLeft(), tr.getTop(), finalButtons);

        //Will show the down arrow if there are more color objects
        //than can fit the view
        setDownArrow(tr);
      }
    });
    return rootView;
  }

  /**
   * Initializes the down arrow
   *
   * @param rL        The layout that contains the arrow
   * @param width     The width of the arrow
   * @param height    The height of the arrow
   * @param leftMargin     The left position of the arrow
   * @param topMargin      The top position of the arrow
   * @param buttonNames All the button names (colors)
   */
  private void initChevronDown(final RelativeLayout rL,  final int width, final int height,
                               final int leftMargin, final int topMargin, final String[] buttonNames) {

    mLastButton = createChevron(width, height, leftMargin, topMargin, 0);
    rL.addView(mLastButton);

    mLastButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TableRow tR = (TableRow) mButtonBar.getChildAt(0);
        int count = tR.getChildCount();
        // One page advances by the number of buttons in the first row, not by the whole table, so
        // pages overlap by all but one row.
        mPageIndex += count;

        int startPos = mPageIndex;
        for (int j = 0; j < mButtonBar.getChildCount(); j++) {
          tR = (TableRow) mButtonBar.getChildAt(j);
          startPos = setLineItemsValue(tR, buttonNames, startPos);
        }

        // If there are more buttons to be displayed make the arrow visible
        setDownArrow(tR);
        setUpArrow((TableRow) mButtonBar.getChildAt(0));
      }
    });

  }

  /**
   * Initializes the up arrow
   * See the description from the method above
   *
   */
  private void initChevronUp(final RelativeLayout rL, final int width, final int height, final int leftMargin,
                             final int topMargin, final String[] buttonNames) {
    mFirstButton = createChevron(width, height, leftMargin, topMargin, 180);
    rL.addView(mFirstButton);
    mFirstButton.setVisibility(View.GONE);

    mFirstButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        TableRow tR = (TableRow) mButtonBar.getChildAt(0);
        int count = tR.getChildCount();
        // Mirrors the down arrow step; mPageIndex stays non-negative because the up arrow is only
        // visible when it is above zero.
        mPageIndex -= count;
        int startPos = mPageIndex;
        for (int j = 0; j < mButtonBar.getChildCount(); j++) {
          tR = (TableRow) mButtonBar.getChildAt(j);
          startPos = setLineItemsValue(tR, buttonNames, startPos);
        }

        setDownArrow(tR);
        setUpArrow((TableRow) mButtonBar.getChildAt(0));
      }
    });
  }

  private VdbButtonWidget createChevron(int width, int height, int leftMargin, int topMargin,
                                        float rotatePivot) {
    VdbButtonWidget vdb = new VdbButtonWidget(getContext())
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
    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
    rp.setMargins(leftMargin, topMargin, 0, 0);
    vdb.setLayoutParams(rp);
    // The up chevron reuses the down icon turned 180 degrees; a zero rotation is left as is.
    if (rotatePivot != 0) vdb.setImageViewRotation(rotatePivot);
    return vdb;
  }

  /**
   * Shows or hides the down arrow depending on whether there are is pagination available
   *
   * @param tR - Table row
   */
  private void setDownArrow(TableRow tR) {
    VdbButtonWidget vb = (VdbButtonWidget) tR.getChildAt(tR.getChildCount() - 1);
    // The last cell is always hidden under the down chevron; the chevron is shown only when that
    // cell has a name, which setLineItemsValue signals by enabling it.
    vb.setVisibility(View.INVISIBLE);

    mLastButton.setVisibility(View.VISIBLE);
    if (!vb.isEnabled())
      mLastButton.setVisibility(View.GONE);
  }

  private void setUpArrow(TableRow tR) {
    VdbButtonWidget vb = (VdbButtonWidget) tR.getChildAt(0);

    mFirstButton.setVisibility(View.GONE);
    // On the first page the first cell stays visible and no up chevron is shown.
    if (mPageIndex > 0) {
      vb.setVisibility(View.INVISIBLE);
      mFirstButton.setVisibility(View.VISIBLE);
    }

  }

  private void initValues(){

    SearchParams sp = SearchMainFragment.mSearchParams;
    if (sp == null) {
      sp = SearchMainFragment.getSearchParams();
    }

    mSelectedColors = sp.simpleColors;
    if (mSelectedColors == null) mSelectedColors = new ArrayList<>();
  }

  /**
   * Sets names of the color objects on the buttons of a line (table row)
   *
   * @param line      The row
   * @param names     The names of the objects
   * @param startPos  The start index from which we display objects
   * @return The next position from which the objects need to be displayed
   */
  private int setLineItemsValue(TableRow line, final String[] names, int startPos) {

    int i = 0;
    for ( ; i < line.getChildCount(); i++) {
      VdbButtonWidget vw = (VdbButtonWidget) line.getChildAt(i);
      int position = startPos + i;

      // Running past the end of names throws, and the catch hides and disables the cell, which
      // marks it as empty for setDownArrow.
      try {
        final String name = names[position];

        vw.setEnabled(true);
        vw.setVisibility(View.VISIBLE);
        vw.setBtnText(name);
        vw.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            view.setActivated(!view.isActivated());

            String name = ((VdbButtonWidget) view).getText().toString();
            mSelectedColors.remove(name);
            if (view.isActivated())
              mSelectedColors.add(name);

            SearchParams sp = SearchMainFragment.mSearchParams;
            if (sp == null) {
              sp = SearchMainFragment.getSearchParams();
            }

            // Choosing a simple color clears every fancy color choice so the two kinds are not
            // combined.
            sp.fancyColorsOvertones.clear();
            sp.fancyColors1.clear();
            sp.fancyColors2.clear();
            // Sorted alphabetically, unlike the clarity fragments which keep menu order.
            Collections.sort(mSelectedColors);
            sp.simpleColors = mSelectedColors;
            updateParent();
          }
        });

        vw.setActivated(false);
        if (mSelectedColors.contains(name)) vw.setActivated(true);

      } catch (IndexOutOfBoundsException e) {
        vw.setVisibility(View.INVISIBLE);
        vw.setEnabled(false);
      }
    }

    // Returns the index after this row, e.g. start 6 with 3 buttons gives 9.
    return startPos + i;
  }

  @Override
  public void onFragmentSelected() {
    super.onFragmentSelected();
    initValues();
    clearAllSelections();
  }

  /**
   * Clears all button selections (turns them inactive)
   */
  private void clearAllSelections() {
    // Only clears highlights when nothing is selected; with selections present the buttons are
    // left as they are.
    if (mSelectedColors.size() != 0 || mButtonBar == null) return;

    for (int j = 0;  j < mButtonBar.getChildCount(); j++) {
      TableRow tr = (TableRow) mButtonBar.getChildAt(j);
      if (tr == null) continue;
      for (int k = 0; k < tr.getChildCount();  k++) {
        VdbButtonWidget tv = (VdbButtonWidget) tr.getChildAt(k);
        if (tv == null) continue;
        tv.setActivated(false);
      }
    }
  }

}
