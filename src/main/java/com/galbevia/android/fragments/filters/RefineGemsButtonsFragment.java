/*
 * Panel of buttons that only forward clicks: every direct child of the top and bottom containers
 * reports its view id to the RefineFragmentBase listener, and the fragment keeps no state of its
 * own.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galbevia.android.R;

public class RefineGemsButtonsFragment extends RefineFragmentBase {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.refine_gems_buttons_layout, container,false);
		setupButtons(view);
		return view;
	}
	
	private void setupButtons(View view){
		// One shared listener serves all children; the id tells the receiver which one was
		// clicked.
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.buttonClicked(v.getId());
				}
			}
		};
		// Only direct children get the listener, so a button nested deeper in either container
		// gets none.
		LinearLayout container = (LinearLayout) view.findViewById(R.id.refine_top_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			child.setOnClickListener(listener);
		}
		
		container = (LinearLayout) view.findViewById(R.id.refine_bottom_container);
		for (int i = 0; i < container.getChildCount(); i++) {
			View child = container.getChildAt(i);
			child.setOnClickListener(listener);
		}
	}

}
