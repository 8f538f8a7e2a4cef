/*
 * Shows one multi-select bar of fluorescence values from the fluorescences string array and stores
 * the selected labels in ResultFragment.mSearchParams.fluorescences on each change. initValues
 * restores the stored list after the listener is attached.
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

public class RefineFlourescenceFragment extends RefineFragmentBase {
	private SelectableButtonsBar mButtonBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.refine_single_bar_layout, container,false);
		mButtonBar = (SelectableButtonsBar) view.findViewById(R.id.colors_buttons_bar);
		mButtonBar.setContainerBackgroundTransparent();
		String[] fluorescences = getResources().getStringArray(R.array.fluorescences);
		mButtonBar.addButtons(fluorescences);
		mButtonBar.setListener(new SelectableButtonsBar.OnButtonsSelected() {
			@Override
			public void buttonSelected(List<String> selectedButtons) {
				ResultFragment.mSearchParams.fluorescences = selectedButtons;
			}
		});
		initValues();

		return view;
	}

	/**
	 * A null list leaves no button selected; the list is handed to the bar as is.
	 */
	private void initValues(){
		List<String> fluorescences = ResultFragment.mSearchParams.fluorescences;
		if(fluorescences != null )
			mButtonBar.setSelectedButtons(fluorescences);
	}
}
