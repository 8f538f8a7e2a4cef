/*
 * Lets a RecyclerView reorder items by vertical drag and forwards each move to an
 * ItemTouchListener, with swiping turned off.
 */
package com.galbevia.android.controllers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.adapters.ItemTouchListener;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener mListener;

    public ItemTouchCallback(ItemTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press does not start a drag, so drags start only through ItemTouchHelper.startDrag.
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // UP|DOWN enables vertical dragging, and 0 swipe flags turn swiping off, so onSwiped is
        // never reached.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {

        // The listener receives the adapter positions of the dragged item and the item it passed
        // over; returning true tells ItemTouchHelper the move happened.
        mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
    }
}
