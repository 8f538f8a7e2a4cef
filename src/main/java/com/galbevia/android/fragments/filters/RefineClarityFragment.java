/*
 * Shows one bar of clarity buttons built from a string array. It restores the clarities already
 * stored in ResultFragment's search parameters and writes each new selection back there.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevia.android.R;
import com.galbevia.android.controllers.SelectableButtonsBar;
import com.galbevia.android.fragments.ResultFragment;

import java.util.List;

/**
 * Fragment pour les filtres de clarité
 */
public class RefineClarityFragment extends RefineFragmentBase{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refine_single_bar_layout, container, false);
        SelectableButtonsBar buttonsBar = (SelectableButtonsBar) view.findViewById(R.id.colors_buttons_bar);

        String[] choices = getResources().getStringArray(R.array.clarities);
        buttonsBar.addButtons(choices);
        buttonsBar.setContainerBackgroundTransparent();

        List<String> previouslySetClarities = ResultFragment.mSearchParams.clarities;
        // A null list means nothing was chosen yet, so all buttons start unselected.
        if(previouslySetClarities != null){
            buttonsBar.setSelectedButtons(previouslySetClarities);
        }
        buttonsBar.setListener(new SelectableButtonsBar.OnButtonsSelected() {
            @Override
            public void buttonSelected(List<String> choices) {
                // A single choice is stored as two equal entries, so [X] becomes [X, X]. Empty and
                // longer selections are stored as given. The bar's list is modified in place.
                if(choices.size() == 1){
                    choices.add(choices.get(0));
                }
                ResultFragment.mSearchParams.clarities = choices;
            }
        });
        return view;
    }


}
