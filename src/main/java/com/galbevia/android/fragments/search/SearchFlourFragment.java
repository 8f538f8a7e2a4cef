/*
 * Shows the fluorescence choices from the custom menu as a bar of selectable buttons and keeps the
 * shared search parameters in step with it. Labels are built while the view is created, but the
 * buttons are added only in a posted task that sizes them from the container height, and the saved
 * selection is restored right after. Each selection change writes the names into
 * SearchMainFragment.mSearchParams, shows the first and last names in the from and to fields, and
 * notifies the parent through updateParent.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.SelectableButtonsBar;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFlourFragment extends SearchFragmentBase {
    private String[] mFluorescenceButtons;
    private TextView mFromEditText;
    private TextView mToEditText;
    private SelectableButtonsBar mButtonBar;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    private View mSelectionBarContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_flour, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchFlourFragment");

        mSelectionBarContainer = view.findViewById(R.id.selection_bar_container);

        mFromEditText = (TextView) view.findViewById(R.id.interval_from_tv);
        mToEditText = (TextView) view.findViewById(R.id.interval_to_tv);
        mButtonBar = view.findViewById(R.id.flour_buttons_bar);

        if (mCustomMenu.Fluorescence != null) {
            ArrayList<CustomMenu.MenuItem> menuItems = mCustomMenu.Fluorescence.getMenuItems();
            // Sorts the list getMenuItems returns in place, so the labels array follows BY_ORDER.
            Collections.sort(menuItems, CustomMenu.BY_ORDER);
            mFluorescenceButtons = new String[menuItems.size()];
            for (int i = 0; i < menuItems.size(); i++) {
                mFluorescenceButtons[i] = menuItems.get(i).getName();
            }
        } else{
            mFluorescenceButtons =new String[0];
        }

        // Queued on the view so it runs after layout; before that the container height would still
        // be 0, and so would the button size taken from it.
        view.post(()-> {
            int barHeight = ViewUtils.parsePxToDp(mSelectionBarContainer.getHeight());
            // A button may be at most a fifth of the converted bar height; for example, a value of
            // 300 gives 60.
            float maxButtonHeight = (float) ViewUtils.parseDpValues(barHeight) / 5;

            mButtonBar.setMaxButtonHeight(maxButtonHeight);
            mButtonBar.setmBarHeight(barHeight);
            mButtonBar.addButtons(mFluorescenceButtons);
            // The selection is restored only after addButtons, because until then there are no
            // buttons to select.
            initValues();
        });

        mButtonBar.setListener(selectedNames -> {
            SearchMainFragment.mSearchParams.fluorescences = selectedNames;
            if (selectedNames.size() == 0) {
                mFromEditText.setText("");
                mToEditText.setText("");
            } else if (selectedNames.size() == 1) {
                mFromEditText.setText(selectedNames.get(0));
                mToEditText.setText(selectedNames.get(0));

            } else if (selectedNames.size() > 1) {
                // With several names, the range runs from the first to the last name in the order
                // the bar reports them.
                mFromEditText.setText(selectedNames.get(0));
                mToEditText.setText(selectedNames.get(selectedNames.size() - 1));
            }
            updateParent();
        });

        return view;
    }

    private void initValues() {
        SearchParams mSearchParams = SearchMainFragment.mSearchParams != null ? SearchMainFragment.mSearchParams : SearchMainFragment.getSearchParams();
        List<String> fluorescences = mSearchParams.fluorescences;
        if (fluorescences != null) {
            mButtonBar.setSelectedButtons(fluorescences);
        }
    }

}
