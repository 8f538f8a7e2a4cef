package com.galbevia.android.fragments.compare;

import com.galbevia.android.fragments.VdbBaseFragment;

/**
 * A fragment to be used as base fragment for compare activity classes
 */
public abstract class CompareBaseFragment extends VdbBaseFragment {

}
