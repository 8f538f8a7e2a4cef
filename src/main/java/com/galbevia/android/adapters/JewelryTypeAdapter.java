/*
 * Shows jewelry types as a grid of icon buttons whose selected state and icon come from each
 * JewelryType and, for watches, from the shared search parameters. onCreateViewHolder sizes each
 * IconTableRowItemWidget from the parent's measured width. onBindViewHolder sets the item as the
 * button's tag, then its title and selected state, and queues the icon load through a posted
 * runnable. Clicks go to the OnItemListener with the clicked view, so the listener can read the
 * bound JewelryType from that view's tag.
 */
package com.galbevia.android.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galbevia.android.controllers.IconTableRowItemWidget;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;

import java.util.ArrayList;

public class JewelryTypeAdapter extends RecyclerView.Adapter<JewelryTypeAdapter.JewelryTypeViewHolder> {

	ArrayList<JewelryType> mJewelryTypesList;
	ArrayList<String> mSelectedJewelryTypes;
	/**
	 * Shared by every icon load: fitCenter scaling with Glide's ALL disk cache strategy, built
	 * once in the constructor.
	 */
	RequestOptions requestOptions;
	private OnItemListener itemListener;

	public JewelryTypeAdapter(ArrayList<JewelryType> itemList, ArrayList<String> selectedJewelryBoxes,
	                          OnItemListener listener) {
		mJewelryTypesList = itemList;
		mSelectedJewelryTypes = selectedJewelryBoxes;
		requestOptions = new RequestOptions()
				.fitCenter()
				.diskCacheStrategy(DiskCacheStrategy.ALL);
		itemListener = listener;
	}

	@NonNull
	@Override
	public JewelryTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// Two thirds of a column, where a column is a third of the parent width, using integer
		// division; for a 1000 px parent that is 1000/3 = 333, 333/6 = 55, 55*4 = 220 px, and the
		// image below becomes 220 - 55 = 165 px.
		int itemWidth = (parent.getMeasuredWidth() / 3) / 6 * 4;
		IconTableRowItemWidget row = new IconTableRowItemWidget(parent.getContext());
		row.setVdbButtonWidgetParams(itemWidth, itemWidth);
		row.setImageSize(itemWidth - itemWidth / 4);
		return new JewelryTypeViewHolder(row);
	}


	@Override
	public void onBindViewHolder(@NonNull JewelryTypeViewHolder holder, final int position) {

		Log.d("bindViewHolder", String.valueOf(position));
		holder.jewelryTypeButton.setTag(mJewelryTypesList.get(position));
		holder.jewelryTypeButton.setTitle(mJewelryTypesList.get(position).name);
		// A row shows as selected if the item itself is selected or if it is the watch entry and
		// the current search has an active watch type.
		holder.jewelryTypeButton.setSelected(
				mJewelryTypesList.get(position).isSelected() || isWatchSelected(
						mJewelryTypesList.get(position)));
		// The image is set after the view has been posted. The lambda uses the item captured
		// at bind time, so a later change to the list does not affect which icon it loads.
		final JewelryType boundJewelryType = mJewelryTypesList.get(position);
		holder.jewelryTypeButton.post(
				() ->
						holder.jewelryTypeButton.setImage(boundJewelryType.icon.png,
						                                  requestOptions));
	}

	/**
	 * True only for the item with searchKey "watch" when the search's watch type is set and not
	 * "off"; a "mid" type counts only while mid-size watches are not hidden, so "mid" with hiding
	 * on gives false.
	 */
	private boolean isWatchSelected(JewelryType jewelryType) {
		boolean isWatchSelected;
		SearchParams searchParams = SearchMainFragment.getSearchParams();
		isWatchSelected =
				jewelryType.searchKey.equals("watch") && searchParams.mWatchType != null &&
						!searchParams.mWatchType.equals("off") &&
						(!SignedUser.hideMidSizeWatch() ||
								!searchParams.mWatchType.equals("mid"));
		return isWatchSelected;
	}

	@Override
	public int getItemCount() {
		return mJewelryTypesList.size();
	}

	public ArrayList<JewelryType> getJewelryTypes() {
		return mJewelryTypesList;
	}

	/**
	 * Swaps only the list reference; getItemCount and onBindViewHolder read the new list from then
	 * on.
	 */
	public void setJewelryTypes(ArrayList<JewelryType> jewelryTypes) {
		mJewelryTypesList = jewelryTypes;
	}

	public class JewelryTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		IconTableRowItemWidget jewelryTypeButton;

		public JewelryTypeViewHolder(View itemView) {
			super(itemView);
			jewelryTypeButton = (IconTableRowItemWidget) itemView;
			jewelryTypeButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// A null listener makes taps do nothing.
			if (itemListener != null) {
				itemListener.onClick(view);
			}
		}
	}

	public interface OnItemListener {

		void onClick(View view);
	}
}
