/*
 * Hosts a filter-list child fragment and drives the header around it: the close and back buttons,
 * the title, and the "clear" and "select all" labels. The child reports back through
 * AuctionFiltersListListener. showFilterSubTypes switches the header into subtype mode, and
 * updateFilterSelection hands over the selection map, which this fragment keeps in
 * selectedFiltersMap and edits when the user clears. Back returns the header to top-level mode.
 * Close sends the selection and the child's filter list to the AuctionFiltersListener passed to
 * newInstance, which every button handler uses.
 */
package com.galbevia.android.fragments.filters;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbTextWidget;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.data.AuctionFilter;

import java.util.ArrayList;
import java.util.HashMap;

public class AuctionFiltersFragment extends VdbBaseFragment implements AuctionFiltersListFragment.AuctionFiltersListListener {

	private View mRootView;
	private AuctionFiltersListener auctionFiltersListener;

	@BindView(R.id.ib_close) VdbButtonWidget closeButton;
	@BindView(R.id.ib_back) VdbButtonWidget backButton;
	@BindView(R.id.button_view_results) VdbButtonWidget buttonViewResults;
	@BindView(R.id.filter_clear) VdbTextWidget clearTextWidget;
	@BindView(R.id.filter_select_all) VdbTextWidget selectAllWidget;
	@BindView(R.id.filter_title) VdbTextWidget filterTitleWidget;
	@BindView(R.id.fragment_container) FrameLayout fragmentContainer;

	/**
	 * Assigned from updateFilterSelection. Keys are parent filter keys, as used by containsKey and
	 * remove below, and values are lists of selected strings. Null or empty means nothing is
	 * selected.
	 */
	public HashMap selectedFiltersMap;
	/**
	 * Read from the "auction_id" argument in onCreateView; it stays 0 when there are no arguments.
	 */
	public int auctionId;

	private static final String sampleAuctionFilters = "{\"sampleFilters\":[" +
			"{\"name\":\"Sort\"," + "\"type\":\"radio\"," + "\"icon\":\"\"," + "\"subtypes\":[\"Recently Updated\",\"Highest Price\",\"Lowest Price\"]}," +
			"{\"name\":\"Category\"," + "\"type\":\"list\"," + "\"icon\":\"\"," + "\"subtypes\":[\"Jewelry\",\"Artwork\",\"Watches\",\"Collectables\",\"Signed Memoribalia\",\"Gift Cards\",\"Travel Packages\",\"Vacation Rentals\",\"Outdoor Activities\",\"Spa Packages\"]}," +
			"{\"name\":\"Brand\"," + "\"type\":\"list\"," + "\"icon\":\"\"," + "\"subtypes\":[\"VDB\",\"Sales\",\"WD\",\"Forever Diamonds\"]}," +
			"{\"name\":\"Price\"," + "\"type\":\"list\"," + "\"icon\":\"\"," + "\"subtypes\":[\"0-1000\",\"1001-5000\",\"5001-10000\",\"10001-20000\",\"20001-30000\",\"30001-40000\",\"40001-50000\",\"50001-60000\",\"60001-70000\",\"70001-80000\",\"80001-90000\",\"90001-100000\",\"100000+\"]}" +
			"]}";

    private AuctionFiltersListFragment auctionFiltersListFragment;

	private void setAuctionFiltersListener(AuctionFiltersListener auctionFiltersListener){
		this.auctionFiltersListener = auctionFiltersListener;
	}

	/**
	 * Only the listener is put into a field. The auction id travels in the arguments bundle and is
	 * read back in onCreateView.
	 */
	public static AuctionFiltersFragment newInstance(AuctionFiltersListener auctionFiltersListener, int auctionId){
		final Bundle args = new Bundle();
		final AuctionFiltersFragment auctionFiltersFragment = new AuctionFiltersFragment();
		auctionFiltersFragment.setAuctionFiltersListener(auctionFiltersListener);
		args.putInt("auction_id", auctionId);
		auctionFiltersFragment.setArguments(args);
		return auctionFiltersFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.auction_filters_layout, container, false);
		ButterKnife.bind(this, mRootView);
		if(getArguments() != null) {
			auctionId = getArguments().getInt("auction_id", 0);
		}
		// A new child list is built on each view creation with this fragment as its listener, so
		// its callbacks arrive in showFilterSubTypes and updateFilterSelection.
		auctionFiltersListFragment = AuctionFiltersListFragment.newInstance(AuctionFiltersFragment.this, auctionId);

		// Close tells the owner first and then sends the counter, passing nulls when nothing is
		// selected (for example, an empty map after clear-all). Last, it asks the owner to apply
		// the same map, which may itself be null.
		closeButton.setOnClickListener(view -> {
			auctionFiltersListener.onClose();
			if(selectedFiltersMap == null || selectedFiltersMap.size() == 0) {
				auctionFiltersListener.setFilterCounter(null, null);
			}
			else{
				auctionFiltersListener.setFilterCounter(selectedFiltersMap, auctionFiltersListFragment.filters);
			}
			auctionFiltersListener.applyFilters(selectedFiltersMap, auctionFiltersListFragment.filters);
		});

		// Back restores top-level mode: the clear_all and filters strings return, close replaces
		// back, and the child list is redrawn from the current selection.
		backButton.setOnClickListener(view -> {

			clearTextWidget.setText(R.string.clear_all);
			filterTitleWidget.setText(R.string.filters);

			closeButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.INVISIBLE);

			auctionFiltersListFragment.showFilters();
			auctionFiltersListFragment.refreshFilterSelection();
			selectAllWidget.setVisibility(View.INVISIBLE);

			// With no selection, clear's visibility is left as it was and the owner's counter is
			// not updated.
			if (selectedFiltersMap != null && selectedFiltersMap.size() != 0) {
				clearTextWidget.setVisibility(View.VISIBLE);
				auctionFiltersListener.setFilterCounter(selectedFiltersMap, auctionFiltersListFragment.filters);
			}
		});

		addFragment();
		return mRootView;
	}

	private void addFragment(){
		getChildFragmentManager().beginTransaction()
				.add(R.id.fragment_container, auctionFiltersListFragment)
				.addToBackStack(AuctionFiltersListFragment.class.getName())
				.commit();
	}

	@Override
	public void showFilterSubTypes(String parentKey, String selectionType, String subTypeTitle)
	{
		closeButton.setVisibility(View.INVISIBLE);
		backButton.setVisibility(View.VISIBLE);
		clearTextWidget.setText(R.string.clear);
		filterTitleWidget.setText(subTypeTitle);

		// A filter that already has a selection offers clear. Otherwise select-all appears only if
		// the child allows it for this selection type.
		if(selectedFiltersMap != null && selectedFiltersMap.containsKey(parentKey)){
			clearTextWidget.setVisibility(View.VISIBLE);
			selectAllWidget.setVisibility(View.INVISIBLE);
		}
		else{
			clearTextWidget.setVisibility(View.INVISIBLE);
			selectAllWidget.setVisibility(auctionFiltersListFragment.showSelectAllOption(selectionType) ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	public void updateFilterSelection(HashMap<String, ArrayList<String>> selectedFiltersMap, String selectionType) {

		this.selectedFiltersMap = selectedFiltersMap;

		// For the "radio" type both labels are hidden, whatever is selected.
		if(TextUtils.equals(selectionType, "radio")){
			clearTextWidget.setVisibility(View.INVISIBLE);
			selectAllWidget.setVisibility(View.INVISIBLE);
		}
		else{
			// For any other type exactly one label can show: clear when something is selected, or
			// select-all (if the child permits it) when nothing is.
			if(selectedFiltersMap == null || selectedFiltersMap.size() == 0){
				clearTextWidget.setVisibility(View.INVISIBLE);
				selectAllWidget.setVisibility( auctionFiltersListFragment.showSelectAllOption(selectionType)? View.VISIBLE : View.INVISIBLE);
			}
			else{
				clearTextWidget.setVisibility(View.VISIBLE);
				selectAllWidget.setVisibility(View.INVISIBLE);
			}
		}
	}

	@OnClick(R.id.button_view_results)
	void viewResults(){
		// Back runs first so the header and the child list return to top-level mode; then close
		// reports and applies the selection. performClick fires back's listener even while back is
		// invisible.
		backButton.performClick();
		closeButton.performClick();
	}

	public ArrayList<AuctionFilter> getFilters() {
		// Before onCreateView has built the child, callers get an empty list instead of null.
		if (auctionFiltersListFragment == null) {
			return new ArrayList<>();
		}
		return auctionFiltersListFragment.filters;
	}

	@OnClick(R.id.filter_clear)
	void clearFilterSelection(){

		// This stays null at the top-level list, so showSelectAllOption is asked with a null type
		// in that case.
		String selectionType = null;
		// In subtype mode only the open filter's key is removed from the map; at the top level
		// every selection is cleared.
		if (auctionFiltersListFragment.isSubTypeVisible()) {
			selectionType = auctionFiltersListFragment.getSelectionTypeFromSubType();
			String parentKey = auctionFiltersListFragment.getParentKeyFromSubType();
			selectedFiltersMap.remove(parentKey);
		} else {
			selectedFiltersMap.clear();
		}

		auctionFiltersListFragment.refreshFilterSelection();

		clearTextWidget.setVisibility(View.INVISIBLE);
		selectAllWidget.setVisibility(auctionFiltersListFragment.showSelectAllOption(selectionType) ? View.VISIBLE : View.INVISIBLE);

		// The owner's counter is refreshed right away here. updateFilterSelection and
		// selectAllSubtypes reach the counter only later, through back or close.
		auctionFiltersListener.setFilterCounter(selectedFiltersMap, auctionFiltersListFragment.filters);
	}

	@OnClick(R.id.filter_select_all)
	void selectAllSubtypes(){
		// Only the labels are swapped in this method; it does not touch selectedFiltersMap or the
		// owner's counter itself.
		auctionFiltersListFragment.selectAllSubtypes();

		selectAllWidget.setVisibility(View.INVISIBLE);
		clearTextWidget.setVisibility(View.VISIBLE);
	}

	// Callbacks to the owner of the filters screen
	public interface AuctionFiltersListener {
		void onClose();

		/**
		 * Called from close after onClose and setFilterCounter, with the same map and the child's
		 * filter list.
		 */
		void applyFilters(HashMap<String, ArrayList<String>> selectedFiltersMap, ArrayList<AuctionFilter> auctionFilters);

        /**
         * Gets nulls for both arguments when close finds nothing selected. Clear, back and close
         * otherwise pass the map, even if it has just been emptied.
         */
        void setFilterCounter(HashMap<String, ArrayList<String>> selectedFiltersMap, ArrayList<AuctionFilter> auctionFilters);
    }
}
