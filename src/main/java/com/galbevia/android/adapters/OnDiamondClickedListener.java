/*
 * Declares a callback for a diamond tap, with its list position.
 */
package com.galbevia.android.adapters;

import com.galbevia.android.models.Diamond;

public interface OnDiamondClickedListener {

    void onDiamondClicked(Diamond diamond, int position);
}
