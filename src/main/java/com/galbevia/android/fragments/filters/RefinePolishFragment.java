/*
 * Shows the polish grades as a selectable button bar next to a 3X switch that ties polish, cut
 * grade and symmetry to a single "Excellent" choice. The switch listener writes all three lists in
 * ResultFragment's search parameters. The bar listener writes only polishes, and turns the switch
 * on or off depending on whether the selection forms a 3X set.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.galbevia.android.R;
import com.galbevia.android.controllers.SelectableButtonsBar;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.models.SearchParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Class extended from RefineFragmentBase
 * to bind with its data
 */
public class RefinePolishFragment extends RefineFragmentBase  {

    private SelectableButtonsBar mButtonBar;
    private Switch mThreeXSwitch;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.refine_single_bar_layout,container, false);

        mButtonBar = view.findViewById(R.id.colors_buttons_bar);
        mButtonBar.setContainerBackgroundTransparent();

        view.findViewById(R.id.switch1).setVisibility(View.VISIBLE);

        mThreeXSwitch = view.findViewById(R.id.three_x_switch);

        if(mIsGem) {

            mThreeXSwitch.setThumbResource(R.drawable.blue_dot);
        }


        // Turning the switch on clears the bar and points polishes, cutGrades and symmetries at
        // one shared list holding "Excellent", so changing that list object changes all three.
        // Turning it off nulls the three lists only while threeX is still true, because threeX is
        // written last. A caller that sets threeX false first can therefore uncheck the switch
        // without losing the lists.
        mThreeXSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 boolean isChecked) {

                        SearchParams searchParams = ResultFragment.getSearchParams();

                        List<String> searchStrings = new ArrayList<String>() {
                            {
                                add("Excellent");
                            }
                        };

                        if(isChecked) {

                            mButtonBar.cleanSelectedButtons();
                            searchParams.polishes = searchStrings;
                            searchParams.cutGrades = searchStrings;
                            searchParams.symmetries = searchStrings;

                            mButtonBar.setSelectedButtons(searchStrings);

                        } else if(searchParams.threeX){

                            searchParams.polishes = null;
                            searchParams.cutGrades = null;
                            searchParams.symmetries = null;

                            mButtonBar.setSelectedButtons(searchStrings);
                        }


                        searchParams.threeX = isChecked;
                    }
                });

        final String[] colorsList = getResources().getStringArray(R.array.polishes);

        mButtonBar.addButtons(colorsList);
        final SearchParams searchParams = ResultFragment.getSearchParams();


        // Set Initial state
        if(searchParams.threeX) {

            mThreeXSwitch.setChecked(searchParams.threeX);

        } else if(searchParams.polishes != null) {

            mButtonBar.setSelectedButtons(searchParams.polishes);
        }

        mButtonBar.setListener(new SelectableButtonsBar.OnButtonsSelected() {

            @Override
            public void buttonSelected(final List<String> selectedButtons) {

                SearchParams searchParams = ResultFragment.getSearchParams();

                // A lone "Excellent" turns the switch on only if cut grade and symmetry are also
                // solely "Excellent", and a lone other grade leaves the switch alone. Any other
                // count, including zero, sets threeX false first, so unchecking keeps the listener
                // from nulling cut grades and symmetries.
                if(selectedButtons.size() == 1) {

                    String selectedColor = selectedButtons.get(0);

                    if(selectedColor.equals("Excellent") && checkAllAttributes()) {

                        mThreeXSwitch.setChecked(true);
                    }

                } else {

                    searchParams.threeX = false;
                    mThreeXSwitch.setChecked(false);
                }

                // Polishes are stored after any switch change, so the bar's selection is what
                // remains.
                searchParams.polishes = selectedButtons;
            }

        });

        return view;
    }

    /**
     * True only when cutGrades and symmetries each hold exactly one entry equal to "Excellent"; a
     * null list, or ["Excellent", X], gives false.
     */
    private boolean checkAllAttributes() {

        final SearchParams searchParams = ResultFragment.getSearchParams();

        boolean correctCutGrades = searchParams.cutGrades != null
                && searchParams.cutGrades.size() == 1
                    && searchParams.cutGrades.get(0).equals("Excellent");

        boolean correctSymmetries = searchParams.symmetries != null
                && searchParams.symmetries.size() == 1
                && searchParams.symmetries.get(0).equals("Excellent");


        return correctCutGrades && correctSymmetries;
    }
}
