/*
 * Lets the user narrow a search by vendor location or by supplier, two exclusive modes chosen with
 * a pair of toggle buttons. The selections start as copies of the lists in
 * ResultFragment.mSearchParams. Picking items in a LocationListFragment dialog or deleting one
 * from the list updates them and writes the params back, including to the app database. The
 * recycler view shows at most four entries of the active list, with a more label counting the
 * rest, and type 0 means locations while type 1 means suppliers.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.adapters.LocationAdapter;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.fragments.LocationListFragment;
import com.galbevia.android.fragments.ResultFragment;
import com.galbevia.android.fragments.filters.RefineFragmentBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchLocationFragment extends RefineFragmentBase implements LocationAdapter.OnDeleteLocationListener, LocationListFragment.OnLocationsSelectedListener {

    /**
     * Format string for the more label, given the number of hidden entries and a list key.
     */
    private String MORE_TEXT;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private VdbButtonWidget mLocationButton;
    private VdbButtonWidget mSupplierButton;
    private ArrayList<String> mSelectedLocations;
    private ArrayList<String> mSelectedSuppliers;
    private LocationAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.search_supplier_item, container, false);
        // Copies are taken, so the params change only when saveData assigns these lists back.
        mSelectedSuppliers = new ArrayList<>(ResultFragment.mSearchParams.getSuppliers());
        mSelectedLocations =  new ArrayList<>(ResultFragment.mSearchParams.getVendorLocations());
        MORE_TEXT = getString(R.string.more_locations);
        mRecyclerView = mRootView.findViewById(R.id.locations_recycler_view);
        initSupplierContainer();
        return mRootView;
    }

    /**
     * Writes the active mode's list into the shared params and an empty list for the other,
     * records the mode in locationFor, then inserts the params into the database. The lists are
     * stored by reference, so later edits here also reach the params.
     */
    private void saveData() {
        if (ResultFragment.mSearchParams != null) {
            ResultFragment.mSearchParams.suppliers = mSupplierButton.isActivated() ? mSelectedSuppliers : new ArrayList<>();
            ResultFragment.mSearchParams.vendorLocations = mLocationButton.isActivated() ? mSelectedLocations : new ArrayList<>();
            ResultFragment.mSearchParams.locationFor = mLocationButton.isActivated() ? "location" : "supplier";
            if (ResultFragment.mSearchParams != null) {
                IlluminexApplication.getAppDatabase().searchParamsDao().insert(ResultFragment.mSearchParams);
            }
        }
    }

    private void initSupplierContainer() {
        mLocationButton = mRootView.findViewById(R.id.location_select_button);
        // Turning the button on switches supplier mode off, shows the locations and opens the
        // picker; turning it off hides the list with INVISIBLE, which keeps its space in the
        // layout. The supplier button below is the mirror image.
        mLocationButton.setOnClickListener(view -> {
            view.setActivated(!view.isActivated());
            if (view.isActivated()) {
                mSupplierButton.setActivated(false);
                showSelectedLocations();
                openLocationDialog();
            } else {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        });

        mSupplierButton = mRootView.findViewById(R.id.supplier_select_button);
        mSupplierButton.setOnClickListener(view -> {
            view.setActivated(!view.isActivated());
            if (view.isActivated()) {
                mLocationButton.setActivated(false);
                showSelectedSuppliers();
                openSuppliersDialog();
            } else {
                mRecyclerView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void openLocationDialog() {
        // Type 0 makes the dialog list locations; the same code comes back in onLocationsSelected
        // and onTypeChanged.
        LocationListFragment locationListFragment = LocationListFragment.getInstance(0, mSelectedLocations);
        locationListFragment.setListener(this);
        locationListFragment.show(getFragmentManager(), "dialog");
    }

    private void openSuppliersDialog() {
        LocationListFragment locationListFragment = LocationListFragment.getInstance(1, mSelectedSuppliers);
        locationListFragment.setListener(this);
        locationListFragment.show(getFragmentManager(), "dialog");
    }

    private void showSelectedLocations() {
        List<String> locations = getSelectedLocations();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // A new adapter is built on each mode change; onDeleteLocation updates whichever one is
        // current.
        mAdapter = new LocationAdapter(locations, this, mColors);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void showSelectedSuppliers() {
        List<String> suppliers = getSelectedSuppliers();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LocationAdapter(suppliers, this, mColors);
        mRecyclerView.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns at most the first four locations and sets the more label: with seven locations the
     * label is formatted with 3, and with four or fewer the whole list is returned and the label
     * is removed from the layout.
     */
    private List<String> getSelectedLocations() {
        List<String> locations;
        TextView moreText = mRootView.findViewById(R.id.more_text);

        if (mSelectedLocations.size() > 4) {
            // subList is a view backed by mSelectedLocations and becomes unusable after a
            // structural change to it, so a new one is taken after each removal.
            locations = mSelectedLocations.subList(0, 4);
            moreText.setText(String.format(Locale.US, MORE_TEXT, (mSelectedLocations.size() - 4), "vendorLocations"));
            moreText.setVisibility(View.VISIBLE);
        } else {
            locations = mSelectedLocations.subList(0, mSelectedLocations.size());
            moreText.setVisibility(View.GONE);
        }
        return locations;
    }

    private List<String> getSelectedSuppliers() {
        List<String> suppliers;
        TextView moreText = mRootView.findViewById(R.id.more_text);
        if (mSelectedSuppliers.size() > 4) {
            suppliers = mSelectedSuppliers.subList(0, 4);
            moreText.setText(String.format(Locale.US, MORE_TEXT, (mSelectedSuppliers.size() - 4), "suppliers"));
            moreText.setVisibility(View.VISIBLE);
        } else {
            suppliers = mSelectedSuppliers.subList(0, mSelectedSuppliers.size());
            moreText.setVisibility(View.GONE);
        }
        return suppliers;
    }

    /**
     * Removes the item from the active mode's list and takes a fresh slice, since the old subList
     * view is invalid after the removal. With neither button active nothing is removed, but the
     * params are still saved, with both lists empty.
     */
    @Override
    public void onDeleteLocation(String location) {
        if (mLocationButton.isActivated()) {
            mSelectedLocations.remove(location);
            List<String> locations = getSelectedLocations();
            mAdapter.setList(locations);
        } else if (mSupplierButton.isActivated()){
            mSelectedSuppliers.remove(location);
            List<String> suppliers = getSelectedSuppliers();
            mAdapter.setList(suppliers);
        }
        mAdapter.notifyDataSetChanged();
        saveData();
    }

    /**
     * The dialog's list replaces the working list rather than being copied; any type other than 1
     * counts as locations.
     */
    @Override
    public void onLocationsSelected(int type, ArrayList<String> items) {
        // Both branches save the new selection right away.
        if (type == 1){
            mSelectedSuppliers = items;
            showSelectedSuppliers();
            saveData();
        } else{
            mSelectedLocations = items;
            showSelectedLocations();
            saveData();
        }
    }

    /**
     * 0 reopens the location picker and every other value the supplier picker; the toggle buttons
     * are left as they are.
     */
    @Override
    public void onTypeChanged(int newType) {
        if (newType == 0) {
            openLocationDialog();
        } else {
            openSuppliersDialog();
        }
    }
}
