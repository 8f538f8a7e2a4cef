/*
 * Shared base for the refine panels, holding the one listener they notify with a clicked view's
 * id.
 */
package com.galbevia.android.fragments.filters;

import com.galbevia.android.fragments.VdbBaseFragment;

public abstract class RefineFragmentBase extends VdbBaseFragment {
	/**
	 * May be null until setListener is called; subclasses check it before each call.
	 */
	OnButtonClicked mListener;

	public interface OnButtonClicked{
		void buttonClicked(int id);
	}

	public void setListener(OnButtonClicked listener){
		this.mListener = listener;
	}
}
