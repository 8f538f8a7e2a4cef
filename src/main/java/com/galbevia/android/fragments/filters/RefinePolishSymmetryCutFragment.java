/*
 * Shows polish, symmetry and cut grade buttons with a 3X switch. Each button click hands its view
 * id to the listener given through setOnFragmentSelectedListener. The switch sets or clears all
 * three grade lists in ResultFragment's search parameters.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.models.SearchParams;

import java.util.ArrayList;
import java.util.List;

public class RefinePolishSymmetryCutFragment extends RefineFragmentBase implements View.OnClickListener {

    public interface OnFragmentSelectedListener {

        public void onFragmentSelected(int buttonId);
    }

    /**
     * Receives button clicks; it must be set before any of the three buttons is clicked, because
     * onClick calls it without a null check.
     */
    private OnFragmentSelectedListener mListener;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.refine_polish_sym_cut_layout,container, false);

        Button pBtn = view.findViewById(R.id.selectable_polish_button);
        Button symBtn = view.findViewById(R.id.selectable_symmetry_button);
        Button gradeBtn = view.findViewById(R.id.selectable_cut_grade_button);

        pBtn.setOnClickListener(this);
        symBtn.setOnClickListener(this);
        gradeBtn.setOnClickListener(this);

        view.findViewById(R.id.switch1).setVisibility(View.VISIBLE);
        Switch myswitch = view.findViewById(R.id.three_x_switch);

        if(mIsGem) {

            myswitch.setThumbResource(R.drawable.blue_dot);
        }


        // On check, polishes, cutGrades and symmetries all point at one list holding "Excellent";
        // on uncheck they are nulled only if threeX was true. threeX is recorded last so that the
        // else branch still sees the previous value.
        myswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 boolean isChecked) {

                        SearchParams searchParams = ResultFragment.getSearchParams();

                        List<String> searchStrings = new ArrayList<String>() {
                            {
                                add("Excellent");
                            }
                        };

                        if(isChecked) {

                            searchParams.polishes = searchStrings;
                            searchParams.cutGrades = searchStrings;
                            searchParams.symmetries = searchStrings;

                        } else if(searchParams.threeX){

                            searchParams.polishes = null;
                            searchParams.cutGrades = null;
                            searchParams.symmetries = null;
                        }


                        searchParams.threeX = isChecked;
                    }


                });

        SearchParams searchParams = ResultFragment.getSearchParams();

        // With threeX saved, checking the switch runs the listener above when the state changes,
        // which rewrites the three lists to "Excellent".
        if(searchParams.threeX) {

            myswitch.setChecked(searchParams.threeX);
        }


        return view;
    }

    public void setOnFragmentSelectedListener(OnFragmentSelectedListener listener) {

        mListener = listener;
    }

    @Override
    public void onClick(final View v) {

        mListener.onFragmentSelected(v.getId());
    }

}
