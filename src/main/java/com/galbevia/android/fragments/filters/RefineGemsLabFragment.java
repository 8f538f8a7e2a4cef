/*
 * Lab filter panel: seven toggle buttons whose text labels are kept in a list that is stored as
 * ResultFragment.mSearchParams.labs. onCreateView picks up the existing list or makes an empty
 * one, initButtons marks buttons whose label is in it, and onClick flips a button and adds or
 * removes its label.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.galbevia.android.R;
import com.galbevia.android.fragments.ResultFragment;

import java.util.ArrayList;
import java.util.List;

public class RefineGemsLabFragment extends RefineFragmentBase implements OnClickListener {
	/**
	 * When the params already hold a labs list, this is that same list, so clicks change it in
	 * place.
	 */
	private List<String> mLabsSelected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.refine_lab_gem_inline_layout, container,false);
		int[] ids = {
				R.id.gia_lab_button,
				R.id.agl_lab_button,
				R.id.grs_lab_button,
				R.id.gubelin_lab_button,
				R.id.cdc_lab_button,
				R.id.none_button,
				R.id.other_lab_button
				};
		if(ResultFragment.mSearchParams != null)
			mLabsSelected = ResultFragment.mSearchParams.labs;
		if(mLabsSelected == null)
			mLabsSelected = new ArrayList<>();
		initButtons(view,ids);
		return view;
	}
	
	private void initButtons(View view, int[] buttonsIds){
		for (int id : buttonsIds) {
			Button button = (Button) view.findViewById(id);
			button.setOnClickListener(this);
			// Line breaks are stripped from the button text, so a label shown as "A\nB" is stored
			// and matched as "AB".
			String label = button.getText().toString().replace("\n", "");
			if(mLabsSelected != null){
				if(mLabsSelected.contains(label)){
					button.setActivated(true);
				}
			}
		}
	}


	@Override
	public void onClick(View v) {
		Button button = (Button) v;
        // The new state is read back on the next line to decide between add and remove.
        button.setActivated(!v.isActivated());
		String label = button.getText().toString().replace("\n", "");
		if(v.isActivated()){
			mLabsSelected.add(label);
		} else {
			mLabsSelected.remove(label);
		}
		// Assigning back matters when the list began as the fresh ArrayList made in onCreateView.
		ResultFragment.mSearchParams.labs = mLabsSelected;
	}

}
