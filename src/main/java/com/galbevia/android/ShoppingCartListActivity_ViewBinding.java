/*
 * Finds the progress view and the toolbar in a ShoppingCartListActivity's views, stores them in
 * its fields, and clears them again on unbind.
 */
package com.galbevia.android;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShoppingCartListActivity_ViewBinding implements Unbinder {
    private ShoppingCartListActivity target;

    public ShoppingCartListActivity_ViewBinding(ShoppingCartListActivity target) {
        // Uses the decor view as the search root, so the content view must be set first.
        this(target, target.getWindow().getDecorView());
    }

    public ShoppingCartListActivity_ViewBinding(ShoppingCartListActivity target, View source) {
        this.target = target;

        target.mProgress = Utils.findRequiredView(source, R.id.progress, "field 'mProgress'");
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ShoppingCartListActivity target = this.target;
        // A repeated unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgress = null;
        target.mToolbar = null;
    }
}
