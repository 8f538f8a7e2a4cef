package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search Clarity fragment shows rows of numOfColumns buttons (vdbWidgets), each showing a
 * clarity
 */
public class SearchClarityLabgrownFragment extends SearchFragmentBase {

  private TableLayout buttonBar;
  private int numOfRows = 4;
  private int numOfColumns = 3;
  private List<String> mSelectedClarities;
  private Map<String, Integer> mIndices;
  private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_search_clarity, container, false);
    fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchClarityFragment");

    buttonBar = (TableLayout) view.findViewById(R.id.clarity_buttons_bar);

    ArrayList<String>  objectNames = new ArrayList<>();

    if (mCustomMenu.Clarity != null) {
      ArrayList<CustomMenu.MenuItem> clarityList = mCustomMenu.Clarity.getMenuItems();
      Collections.sort(clarityList,CustomMenu.BY_ORDER);


      for (CustomMenu.MenuItem item : clarityList) {
        objectNames.add(item.getName());
      }
    }

    initValues();
    mIndices = new HashMap<>();
    for (int i = 0; i < objectNames.size(); i++){
      mIndices.put(objectNames.get(i), i);
    }

    String[] names = objectNames.toArray(new String[0]);
    // Always adds one row, so 9 names give 4 rows and 6 names give 3 rows where the last row is
    // left empty.
    numOfRows = names.length / numOfColumns + 1;
    initializeButtons(names);
    return view;
  }

  /**
   * For each button (number of rows x numOfColumns buttons) in the table, we display the name of the
   * object it represents and add it to our custom Vdb Widget button class.
   *
   * @param names of the objects
   */
  private void initializeButtons(final String[] names) {

    if (names.length == 0) {
      return;
    }

    // The bar has no width until it has been laid out, so sizing waits for a posted runnable; the
    // check skips building if the fragment is detached or its activity is finishing by then.
    buttonBar.post(() -> {
      if (!isAdded() || (getActivity() != null && getActivity().isFinishing())) {
        return;
      }

      int barWidth = buttonBar.getWidth();
      // Each button takes a third of the bar less 5dp of spacing, e.g. a 900px bar with 5dp of
      // 10px gives 290px buttons.
      int width = barWidth / numOfColumns - ViewUtils.parseDpValues(5);
      int height = (int) (width * 0.6f);

      for (int j = 0; j < numOfRows; j++) {

        TableRow row = new TableRow(getContext());
        TableLayout.LayoutParams rowLayoutParams =
                new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(0, 0, 0, ViewUtils.parseDpValues(5));
        row.setLayoutParams(rowLayoutParams);

        setLineItemsValue(row, names, j, width, height);

        buttonBar.addView(row);
      }
    });
  }

  private void initValues(){

    SearchParams sp = SearchMainFragment.mSearchParams;
    if (sp == null) {
      sp = SearchMainFragment.getSearchParams();
    }

    // Selections write back into the shared search params list when it exists; a new list is used
    // only if none was set.
    mSelectedClarities = sp.clarities;
    if (mSelectedClarities == null) mSelectedClarities = new ArrayList<>();
  }

  /**
   * Sets the objects names (clarity) on each button (inside a line).
   *
   * @param line The line, containing the buttons
   * @param row the index of the current row, used to calculate how to fetch button names from the names
   *            array
   *
   */
  private void setLineItemsValue(TableRow line, String[] names, int row, int width, int height) {
    for (int i = 0; i < numOfColumns; i++) {

      // Flat index into names, so row 1, column 2 with 3 columns reads names[5].
      int j = numOfColumns * row + i;

      VdbButtonWidget vdbBtn = new VdbButtonWidget(getContext())
              .setButtonLayout(R.layout.vdb_dial_button_widget)
              .setButtonSize(width, height)
              .setButtonTextSize(16f)
              .setButtonType(1)
              .setButtonShape(0)
              .showHalo(true)
              .showShadow(true)
              .showGradientBackground(true)
              .setClickListener(v -> {

                //Highlight the button
                v.setActivated(!v.isActivated());
                String name = ((VdbButtonWidget) v).getText().toString();
                // Removing first keeps the list free of duplicates whether the click selects or
                // deselects.
                mSelectedClarities.remove(name);
                if (v.isActivated()) {
                  mSelectedClarities.add(name);
                }

                SearchParams sp = SearchMainFragment.mSearchParams;
                if (sp == null) sp = SearchMainFragment.getSearchParams();

                // Keeps the selection in menu order; a name missing from mIndices sorts first with
                // index -1.
                Collections.sort(mSelectedClarities, (obj1, obj2) -> {
                  int indexObj1 = -1;
                  if (mIndices.containsKey(obj1)){
                    indexObj1 = mIndices.get(obj1);
                  }
                  int indexObj2 = -1;
                  if (mIndices.containsKey(obj2)){
                    indexObj2 = mIndices.get(obj2);
                  }

                  return indexObj1 - indexObj2;
                });

                // The search params then hold this same list object, so later clicks change them
                // directly.
                sp.clarities = mSelectedClarities;

                updateParent();
              })
              .create();

      // If there are not enough objects to be placed on the bar, leave those cells empty.
      if (j >= names.length || TextUtils.isEmpty(names[j])) {
        continue;
      }

      String displayName = names[j] ;
      //Only the part before the first comma is displayed.
      if (displayName.contains(",")) {
        // The button text, tag and selection check all use the shortened name, so a clicked name
        // may not match a full menu name in mIndices.
        displayName = displayName.split(",")[0];
      }

      vdbBtn.setBtnText(displayName);
      // tag the button with its displayed name
      vdbBtn.setTag(displayName);

      line.addView(vdbBtn);

      if (mSelectedClarities.contains(displayName)) {
        vdbBtn.setActivated(true);
      }

    }
  }
}
