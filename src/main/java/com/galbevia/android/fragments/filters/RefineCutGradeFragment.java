/*
 * Links a bar of cut grades to a 3X switch in ResultFragment's search parameters. Turning the
 * switch on sets polish, cut grade and symmetry to the single value "Excellent". Turning it off
 * clears all three, but only when 3X was on. When the bar is left with only "Excellent" and polish
 * and symmetry already match, the switch turns on. Any other number of choices turns it off.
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

public class RefineCutGradeFragment extends RefineFragmentBase{
    private SelectableButtonsBar mButtonBar;
    private Switch mThreeXSwitch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.refine_single_bar_layout, container, false);
        mButtonBar = (SelectableButtonsBar) view.findViewById(R.id.colors_buttons_bar);
        mButtonBar.setContainerBackgroundTransparent();
        View switchContainer = view.findViewById(R.id.switch1);
        switchContainer.setVisibility(View.VISIBLE);
        mThreeXSwitch = (Switch) view.findViewById(R.id.three_x_switch);

        // Gem mode uses a different thumb drawable for the switch.
        if(mIsGem){
            mThreeXSwitch.setThumbResource(R.drawable.blue_dot);
        }

        // The listener is set before the state is restored, so the setChecked call below runs it
        // and resets the three lists.
        mThreeXSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final SearchParams sp = ResultFragment.getSearchParams();

                // polishes, cutGrades and symmetries all get this same list instance, so changing
                // one changes all three.
                final List<String> l = new ArrayList<String>(){};
                l.add("Excellent");

                if (isChecked) {
                    mButtonBar.cleanSelectedButtons();
                    sp.polishes = l;
                    sp.cutGrades = l;
                    sp.symmetries = l;
                    mButtonBar.setSelectedButtons(l);
                } else {
                    // The threeX flag still holds the previous state here. Clearing happens only
                    // on a real on-to-off change, and the bar keeps "Excellent" selected.
                    if (sp.threeX) {
                        sp.polishes = null;
                        sp.cutGrades = null;
                        sp.symmetries = null;
                        mButtonBar.setSelectedButtons(l);
                    }
                }
                // Written last so the branch above can still read the old value.
                sp.threeX = isChecked;
            }
        });

        String[] choices = getResources().getStringArray(R.array.grades);
        mButtonBar.addButtons(choices);
        final SearchParams params = ResultFragment.getSearchParams();
        // When 3X was on, checking the switch restores the Excellent state. Otherwise the stored
        // cut grades are reselected.
        if(params.threeX){
            mThreeXSwitch.setChecked(params.threeX);
        }else {
            List<String> previouslySetGrades = params.cutGrades;
            if(previouslySetGrades != null){
                mButtonBar.setSelectedButtons(previouslySetGrades);
            }
        }

        mButtonBar.setListener(new SelectableButtonsBar.OnButtonsSelected() {
            @Override
            public void buttonSelected(List<String> choices) {
                final SearchParams sp = ResultFragment.getSearchParams();
                if(choices.size() == 1){
                    // Any other single choice just stores it. "Excellent" turns the switch on only
                    // when polish and symmetry are already exactly Excellent.
                    if(choices.get(0).equals("Excellent") && checkAllAttributes()){
                        mThreeXSwitch.setChecked(true);
                    }
                }else{
                    // threeX is cleared before unchecking, so the switch listener's off branch
                    // does not null the polish and symmetry lists.
                    sp.threeX = false;
                    mThreeXSwitch.setChecked(false);
                }
                // Stored last, so it replaces any list the switch listener has just set.
                sp.cutGrades = choices;
            }
        });
        return view;
    }

    /**
     * True only when polishes and symmetries each hold exactly one entry and that entry is
     * "Excellent".
     */
    private boolean checkAllAttributes(){
        final SearchParams sp = ResultFragment.getSearchParams();
        return  sp.polishes != null &&
                sp.polishes.size() == 1 &&
                sp.polishes.get(0).equals("Excellent") &&
                sp.symmetries != null &&
                sp.symmetries.size() == 1 &&
                sp.symmetries.get(0).equals("Excellent");
    }

}
