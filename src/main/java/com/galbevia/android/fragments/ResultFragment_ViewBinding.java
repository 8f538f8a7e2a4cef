/*
 * Attaches ResultFragment's view fields to child views of an inflated layout, and later detaches
 * them. The constructor looks up each resource id under the source view and writes the result
 * straight into the fragment's fields. unbind nulls those same fields, so the fragment stops
 * holding views once they are discarded. The binding must be built after the layout exists, and
 * unbind must be called at most once for each binding.
 */
package com.galbevia.android.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;

public class ResultFragment_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound/unbound flag: it is non-null from construction until the first unbind and
   * null afterward.
   */
  private ResultFragment target;

  public ResultFragment_ViewBinding(ResultFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // requested class. The quoted field name is used only to build that exception's message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.result_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // The untyped findRequiredView returns a plain View, so each field assigned this way must
    // accept a View.
    target.mMainTopMenu = Utils.findRequiredView(source, R.id.refine_main_menu, "field 'mMainTopMenu'");
    target.mInnerTopMenu = Utils.findRequiredView(source, R.id.refine_inner_menu, "field 'mInnerTopMenu'");
    target.mInnerTitle = Utils.findRequiredViewAsType(source, R.id.refine_inner_title, "field 'mInnerTitle'", TextView.class);
    target.mProgress = Utils.findRequiredView(source, R.id.search_result_progress, "field 'mProgress'");
    target.mFilter = Utils.findRequiredViewAsType(source, R.id.filter, "field 'mFilter'", ImageView.class);
    target.mMainModifyMenu = Utils.findRequiredView(source, R.id.modify_main_button, "field 'mMainModifyMenu'");
    target.mFilterHeader = Utils.findRequiredView(source, R.id.filter_header, "field 'mFilterHeader'");
    target.gridRefineButton = Utils.findRequiredViewAsType(source, R.id.grid_button, "field 'gridRefineButton'", ImageView.class);
    target.listRefineButton = Utils.findRequiredViewAsType(source, R.id.list_button, "field 'listRefineButton'", ImageView.class);
    target.mFilterBackground = Utils.findRequiredView(source, R.id.filter_background, "field 'mFilterBackground'");
    target.mToggleButtonContainer = Utils.findRequiredView(source, R.id.toggle_buttons, "field 'mToggleButtonContainer'");
    target.mItemSortMessageTextView = Utils.findRequiredViewAsType(source, R.id.item_sort_message_text_view, "field 'mItemSortMessageTextView'", TextView.class);
    // Both VdbButtonWidget fields rely on the layout declaring that exact widget type at these
    // ids, or the type check throws.
    target.mModifyActionButton = Utils.findRequiredViewAsType(source, R.id.modify_action_button, "field 'mModifyActionButton'", VdbButtonWidget.class);
    target.refineContainer = Utils.findRequiredView(source, R.id.refine_container, "field 'refineContainer'");
    target.refineMainButton = Utils.findRequiredView(source, R.id.refine_main_button, "field 'refineMainButton'");
    target.refineCloseButton = Utils.findRequiredView(source, R.id.refine_close_button, "field 'refineCloseButton'");
    target.refineDoneButton = Utils.findRequiredView(source, R.id.refine_done_button, "field 'refineDoneButton'");
    target.filterDoneButton = Utils.findRequiredView(source, R.id.filter_done_button, "field 'filterDoneButton'");
    target.backToRefineButton = Utils.findRequiredView(source, R.id.back_to_refine_button, "field 'backToRefineButton'");
    target.filterContainer = Utils.findRequiredView(source, R.id.filter_container, "field 'filterContainer'");
    target.mSaveSearchButton = Utils.findRequiredViewAsType(source, R.id.save_search_button, "field 'mSaveSearchButton'", VdbButtonWidget.class);
  }

  @Override
  public void unbind() {
    ResultFragment target = this.target;
    // A second unbind on the same binding fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer points at the fragment even though the local copy is
    // still used to null its fields.
    this.target = null;

    // Dropping these references keeps the fragment from holding a discarded view hierarchy while
    // the fragment itself stays alive.
    target.mRecyclerView = null;
    target.mMainTopMenu = null;
    target.mInnerTopMenu = null;
    target.mInnerTitle = null;
    target.mProgress = null;
    target.mFilter = null;
    target.mMainModifyMenu = null;
    target.mFilterHeader = null;
    target.gridRefineButton = null;
    target.listRefineButton = null;
    target.mFilterBackground = null;
    target.mToggleButtonContainer = null;
    target.mItemSortMessageTextView = null;
    target.mModifyActionButton = null;
    target.refineContainer = null;
    target.refineMainButton = null;
    target.refineCloseButton = null;
    target.refineDoneButton = null;
    target.filterDoneButton = null;
    target.backToRefineButton = null;
    target.filterContainer = null;
    // Every field assigned in the constructor is nulled here as well. A field added to one list
    // but not the other would keep a view reference after unbind.
    target.mSaveSearchButton = null;
  }
}
