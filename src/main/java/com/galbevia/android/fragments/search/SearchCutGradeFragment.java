/*
 * Lets the user pick cut grades on a button bar and keeps a 3x switch in step with the shared
 * search params. Those params come from SearchMainFragment.mSearchParams or, when that is null,
 * from getSearchParams(). onCreateView wires the views and two listeners, then posts
 * setCustomizedView and initValues so the buttons are built first and restored second. Turning the
 * switch on writes the 3x grade list from getList into the polish, symmetry, cut grade and 3x
 * option fields. Picking buttons rewrites cutGrades and recomputes the 3x flag through is3x and
 * checkRemainingAttributes, and every selection change ends in updateParent.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.galbevia.android.R;
import com.galbevia.android.controllers.CpsSwitch;
import com.galbevia.android.controllers.SelectableButtonsBar;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for picking cut grades, with the 3x switch shared with polish and symmetry.
 */
public class SearchCutGradeFragment extends SearchFragmentBase {


    /**
     * From and to labels show the first and last selected grade, or empty text when nothing is
     * selected.
     */
    private TextView mFromEditText;
    private TextView mToEditText;
    private CpsSwitch mThreeXSwitch;
    private SelectableButtonsBar mCutGradeButtonBar;
    private View mSelectableButtonBarContainer;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made here so it already exists when onCreateView reports the screen name.
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflate, @Nullable ViewGroup container, @Nullable Bundle savedInstance) {
        View view = inflate.inflate(R.layout.fragment_search_cps, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchCutGradeFragment");
        mFromEditText = (TextView) view.findViewById(R.id.interval_from_tv);
        mToEditText = (TextView) view.findViewById(R.id.interval_to_tv);
        // The title lives in the host activity's toolbar, so this needs an attached activity whose
        // layout has a toolbar with a toolbar_title view.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(R.string.cut_grade);
        mSelectableButtonBarContainer = view.findViewById(R.id.selection_bar_container);
        mThreeXSwitch = view.findViewById(R.id.cps_switch);
        mCutGradeButtonBar = view.findViewById(R.id.buttons_bar);

        // Posted so it runs after layout: before that the container height is 0 and the button
        // height limit would be 0.
        view.post(() -> {
            // The measured pixel height is turned into dp before it becomes the bar height and the
            // base for the button height limit.
            setCustomizedView(ViewUtils.parsePxToDp(mSelectableButtonBarContainer.getHeight()));
            initValues();
        });

        // Turning the switch on writes the same list object into all four fields, so a later
        // change to one list changes the others.
        mThreeXSwitch.setOnCheckListener(checked -> {
            // The same fallback from the static params to getSearchParams() is used wherever
            // params are read, so every handler works on one shared object.
            SearchParams searchParams = SearchMainFragment.mSearchParams == null? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
            // A new list is built on each toggle from the visible cut menu items, so it follows
            // the current price mode.
            ArrayList<String> list = getList();
            if(checked){
                // Clearing first means the bar ends up holding exactly the 3x list, not the 3x
                // list added to the old picks.
                mCutGradeButtonBar.cleanSelectedButtons();
                searchParams.polishes = list;
                searchParams.cutGrades = list;
                searchParams.symmetries = list;
                searchParams.cps_three_x_options = list;
                mCutGradeButtonBar.setSelectedButtons(list);
            } else {
                // Clears the fields only when 3x was on, so a plain off-state keeps the user's own
                // selections.
                if(searchParams.threeX){
                    searchParams.polishes = null;
                    searchParams.cutGrades = null;
                    searchParams.symmetries = null;
                    searchParams.cps_three_x_options = null;
                    mCutGradeButtonBar.setSelectedButtons(new ArrayList<>());
                }
            }
            // The flag is written after the branch, so the off branch above still sees the value
            // from before the toggle.
            searchParams.threeX = checked;
        });

        // Runs on every change to the selected buttons and keeps the 3x flag, the range labels and
        // the search params in step.
        mCutGradeButtonBar.setListener(selectedValues -> {
            // An empty selection also switches 3x off, because no 3x list can match zero grades.
            SearchParams searchParams = SearchMainFragment.mSearchParams == null? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
            if(selectedValues.size() == 0){
                searchParams.threeX = false;
                mThreeXSwitch.setActivated(false, false);
                mFromEditText.setText("");
                mToEditText.setText("");
            } else{
                // True only if the selection equals the 3x grade list and cut grades and
                // symmetries already match it too.
                searchParams.threeX = is3x(selectedValues); // checking if 3x is fully matched.
                mThreeXSwitch.setActivated(searchParams.threeX, false);
                // The labels show the first and last selected values, so the order of the list
                // sets the shown range.
                mFromEditText.setText(selectedValues.get(0));
                mToEditText.setText(selectedValues.get(selectedValues.size()-1));
            }
            // Reset on every change so 3x options stay set only while the flag is true.
            searchParams.cps_three_x_options = null;
            if(searchParams.threeX){
                searchParams.cps_three_x_options = getList();
            }
            // The bar's own list object is stored, not a copy.
            searchParams.cutGrades = selectedValues;
            // Called after all fields are written, so the parent gets threeX, cutGrades and
            // cps_three_x_options together.
            updateParent();
        });
        return view;
    }

    /**
     * Buttons are restored only when 3x is off; with 3x on, the switch alone shows the state.
     */
    private void initValues() {
        SearchParams searchParams = SearchMainFragment.mSearchParams == null? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        // The switch is restored every time, even when no cut grades were saved.
        mThreeXSwitch.setActivated(searchParams.threeX);
        if(!searchParams.threeX && searchParams.cutGrades!=null){
            mCutGradeButtonBar.setSelectedButtons(searchParams.cutGrades);
        }
    }

    private void setCustomizedView(int buttonBarHeight) {
        // Both menu entries may be null; each null hides or skips its own control.
        CustomMenu.SearchItem cutSearchItem = mCustomMenu.cut;
        CustomMenu.SearchItem threeXSearchItem = mCustomMenu.cps3x;

        if(cutSearchItem != null) {
            // Button labels are only the cut items allowed in the current price mode.
            String[] labelButtons = ViewUtils.filterItemsOnPriceMode(searchPreferences, cutSearchItem, mPriceMode);
            // One sixth of the bar height, so about six buttons fit; for a 300 dp bar each button
            // is at most 50 dp.
            float maxButtonHeight = ViewUtils.parseDpValues(buttonBarHeight) / 6.0F;
            mCutGradeButtonBar.setMaxButtonHeight(maxButtonHeight);
            mCutGradeButtonBar.setmBarHeight(buttonBarHeight);
            mCutGradeButtonBar.addButtons(labelButtons);
        } else {
            // INVISIBLE keeps the bar's space in the layout, unlike GONE used for the switch
            // below.
            mCutGradeButtonBar.setVisibility(View.INVISIBLE);
        }

        if(threeXSearchItem != null) {
            boolean isThreeXItemVisible = ViewUtils.getItemVisibility(searchPreferences, threeXSearchItem, mPriceMode);
            mThreeXSwitch.setVisibility(isThreeXItemVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds the 3x grade list from the visible cut items whose short name is "Excellent" or
     * "Ideal", in menu order. It is empty when cut has no menu.
     */
    private ArrayList<String> getList() {
        ArrayList<String> list = new ArrayList<>();
        CustomMenu.SearchItem cut = mCustomMenu.cut;
        if(cut != null) {
            // For example, visible short names "Ideal", "Excellent", "Very Good" give
            // ["Ideal","Excellent"], and "Very Good" is dropped.
            for (CustomMenu.MenuItem item : ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, cut.getMenuItems(), mPriceMode)) {
                if (item.getShortName().equals("Excellent")) {
                    list.add("Excellent");
                }
                if (item.getShortName().equals("Ideal")) {
                    list.add("Ideal");
                }
            }
        }
        return list;
    }

    /**
     * Size check plus containment means an equal set, as long as there are no duplicates; for
     * example ["Ideal","Excellent"] matches ["Excellent","Ideal"].
     */
    private boolean is3x(List<String> list) {
        // The list is rebuilt on each call, here and in the loop below, so both see the same price
        // mode filter.
        if(getList().size() != list.size()) return false;
        for (String item : getList()) {
            if (!list.contains(item)) {
                return false;
            }
        }
        // Reached only when the cut selection matches, so cut grades are checked here and not
        // again below.
        return checkRemainingAttributes();
    }

    /**
     * Requires polishes to match, and then symmetries. A null polish or symmetry list, or an
     * empty one, gives false, because the flags are set only inside the loops.
     */
    private boolean checkRemainingAttributes() {

        ArrayList<String> list = getList();
        SearchParams searchParams = SearchMainFragment.mSearchParams == null? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        boolean result = false;
        boolean polishesContains3xList = false;
        boolean symmetriesContains3xList = false;

        if(searchParams.polishes != null) {
            // A size mismatch fails fast; for example two 3x grades against polishes ["Excellent"]
            // gives false without looping.
            if(list.size() != searchParams.polishes.size()) return false;
            for (String item : searchParams.polishes) {
                if (!list.contains(item)) {
                    return false;
                }
                // The flag becomes true once an item has passed, which a non-empty list does only
                // if every item passes.
                polishesContains3xList = true;
            }
        }
        // Symmetries are examined only after polishes matched, so a polish mismatch alone makes
        // the result false.
        if(polishesContains3xList && searchParams.symmetries != null) {
            if(list.size() != searchParams.symmetries.size()) return false;
            for (String item : searchParams.symmetries) {
                if (!list.contains(item)) {
                    return false;
                }
                symmetriesContains3xList = true;
            }
        }

        // For example, with a 3x list ["Excellent","Ideal"], polishes ["Ideal","Excellent"] and
        // symmetries ["Excellent","Ideal"] the result is true; with symmetries null it is false.
        if(symmetriesContains3xList){
            result = true;
        }
        return result;
    }


}
