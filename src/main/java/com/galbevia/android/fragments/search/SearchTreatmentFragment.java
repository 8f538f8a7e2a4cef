/*
 * Shows a multi-way switch for treatment and stores the chosen button's label, upper-cased, in the
 * shared SearchParams before calling updateParent.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galbevia.android.R;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.SearchParams;

public class SearchTreatmentFragment extends SearchFragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_treatment, null);
		MultiSwitch multiSwitch = v.findViewById(R.id.tri_state_button);
		multiSwitch.setListener(view -> {
			SearchParams params = SearchMainFragment.mSearchParams;

			if (params == null) {
				params = SearchMainFragment.getSearchParams();
			}

			params.treatment = ((VdbButtonWidget) view).getText().toString().toUpperCase();

			updateParent();
		});

		// Only when the shared params already exist is the stored treatment preselected and the
		// parent updated; otherwise nothing starts selected.
		SearchParams params = SearchMainFragment.mSearchParams;
		if (params != null) {
			multiSwitch.selectButtonByName(params.treatment);
			updateParent();
		}


		return v;
	}

}
