/*
 * Shows three switches for treatment types and keeps a list of the names of the switches that are
 * on, written into a SearchParams object. It uses ResultFragment.mSearchParams, or the main
 * search's params when that is null. The switches start from whatever that object's enhancements
 * list holds, and each toggle adds or removes one fixed name and stores the list back.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevia.android.R;
import com.galbevia.android.controllers.BigSwitch;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.SearchParams;

import java.util.ArrayList;
import java.util.List;

public class RefineEnhancementsFragment extends RefineFragmentBase {
	private BigSwitch mClaritySwitch;
	private BigSwitch mDrillSwitch;
    private BigSwitch mHphtSwitch;
    /**
     * When the params already hold a list, this field points at that same list, so toggles change
     * it in place.
     */
    private List<String> mSelectedEnhancements;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.refine_enhacements_layout, container,false);
        mSelectedEnhancements = new ArrayList<>();

		mHphtSwitch = (BigSwitch) view.findViewById(R.id.hpht_switch);
		mDrillSwitch = (BigSwitch) view.findViewById(R.id.drill_switch);
		mClaritySwitch = (BigSwitch) view.findViewById(R.id.clarity_switch);

        SearchParams params = ResultFragment.mSearchParams;
        // Falls back to the main search's parameters when no result search exists yet; the
        // listeners below write to whichever parameters were chosen here.
        if(params == null){
            params = SearchMainFragment.getSearchParams();
        }
        final SearchParams targetParams = params;
        List<String> currentParams = params.enhancements;

        // All switches are cleared first so a null enhancements list shows everything off.
        mHphtSwitch.setActivated(false);
        mDrillSwitch.setActivated(false);
        mClaritySwitch.setActivated(false);

        if(currentParams != null){
            mSelectedEnhancements = currentParams;
            // Matching is by exact string, so the names here must equal those added by the
            // listeners below, e.g. "HPHT".
            mHphtSwitch.setActivated(mSelectedEnhancements.contains("HPHT"));
            mDrillSwitch.setActivated(mSelectedEnhancements.contains("Drill"));
            mClaritySwitch.setActivated(mSelectedEnhancements.contains("Clarity Enhancement"));
        }

        mHphtSwitch.setOnCheckListener(new BigSwitch.OnCheckListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if(isChecked){
                    mSelectedEnhancements.add("HPHT");
                } else {
                    // remove(Object) drops only the first matching entry; with no match the list
                    // is left unchanged.
                    mSelectedEnhancements.remove("HPHT");
                }
                // Assigning back matters when the params started with a null list and
                // mSelectedEnhancements is the fresh one made in onCreateView.
                targetParams.enhancements = mSelectedEnhancements;
            }
        });

        mDrillSwitch.setOnCheckListener(new BigSwitch.OnCheckListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if(isChecked){
                    mSelectedEnhancements.add("Drill");
                } else {
                    mSelectedEnhancements.remove("Drill");
                }
                targetParams.enhancements = mSelectedEnhancements;
            }
        });

        mClaritySwitch.setOnCheckListener(new BigSwitch.OnCheckListener() {
            @Override
            public void onChecked(boolean isChecked) {
                if(isChecked){
                    mSelectedEnhancements.add("Clarity Enhancement");
                }else {
                    mSelectedEnhancements.remove("Clarity Enhancement");
                }
                targetParams.enhancements = mSelectedEnhancements;
            }
        });
		return view;
	}
}
