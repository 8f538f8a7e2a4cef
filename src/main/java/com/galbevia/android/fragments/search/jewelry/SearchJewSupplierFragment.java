/*
 * Lets the user pick suppliers (companies) for a jewelry search, kept in the shared SearchParams
 * suppliers list. filterItems fetches the full company list while mSuppliers is empty.
 * fetchSuppliers calls filterItems again once a non-empty response arrives, and that call builds
 * or refreshes the SupplierAdapter and filters locally. Selections go back to the shared params
 * through updateParams. resetResults empties the cached list, so the next filter fetches again.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.adapters.SupplierAdapter;
import com.galbevia.android.fragments.search.SearchByNameFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.Company;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.SearchPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SearchJewSupplierFragment extends SearchByNameFragment {


    /**
     * Created in onCreateView and afterwards only cleared and refilled. An empty list tells
     * filterItems the data is not loaded.
     */
    private List<Company> mSuppliers;
    /**
     * Kept apart from the base-class adapter. It is built once over mSuppliers and mSelectedItems.
     */
    private SupplierAdapter mSupplierAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_brands, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchJewSupplierFragment");
        mSuppliers = new ArrayList<>();
        return rootView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        SearchParams sp = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        // When sp.suppliers is non-null, mSelectedItems is that same list object, so selection
        // changes reach the shared params directly.
        mSelectedItems = sp.suppliers;
        if (mSelectedItems == null) {
            mSelectedItems = new ArrayList<>();
        }

        super.onViewCreated(view, savedInstanceState);

        TextView tv = (TextView)view.findViewById(R.id.header_name);
        tv.setText(R.string.my_suppliers);

        mContainer.setVisibility(View.GONE);

        if (mSelectedItems.isEmpty()) {
            mSelectedItemsView.setVisibility(View.GONE);
        }

        editText.addDisplayIcon(R.drawable.ic_supplier);
        editText.setHint("Type to search by supplier name");
    }

    private void fetchSuppliers(final String filterName) {

        // With no activity, a detached fragment or a finishing activity, no request is made and
        // the progress bar is left untouched.
        if (getActivity() != null && isAdded() && !getActivity().isFinishing()) {

            mProgressBar.setVisibility(View.VISIBLE);
            // The typed text is not part of the request, so the full list is loaded and the
            // adapter filter narrows it locally.
            Map<String, Object> options = new HashMap<>();
            options.put("fetch_type", "Jewelry");
            List<Integer> pgi = SearchPreferences.getPreferredGroupsIds(getActivity());
            // Group id 0 is sent as the vdb_setting flag rather than as a group id
            boolean VDBSettings = pgi.contains(0);
            if (VDBSettings) {
                // Integer.valueOf makes this remove the value 0 rather than the element at index
                // 0. For example [0,4,9] sends vdb_setting true with ids [4,9].
                pgi.remove(Integer.valueOf(0));
            }
            options.put("vdb_setting", VDBSettings);
            options.put("term", "all4vdb");

            Api.getService().getCompanies(options, pgi).enqueue(new VDBCallback<ArrayList<Company>>(getActivity()) {
                @Override
                public void onResponse(Call<ArrayList<Company>> call, Response<ArrayList<Company>> response) {
                    super.onResponse(call, response);
                    mProgressBar.setVisibility(View.GONE);

                    if (response.isSuccessful()) {
                        mSuppliers.clear();
                        mSuppliers.addAll(response.body());
                        // Calls filterItems again only with a non-empty list, where it builds or
                        // refreshes the adapter. An empty response leaves the list empty, so the
                        // next filter fetches again.
                        if (!mSuppliers.isEmpty()) {
                            filterItems(filterName);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<Company>> call, Throwable t) {
                    super.onFailure(call, t);
                    mProgressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    protected void filterItems(String name) {
        mSelectedItemsView.setVisibility(View.VISIBLE);

        mContainer.setVisibility(View.VISIBLE);
        // Fetches only while nothing is cached. After the first load, typing filters the cached
        // list without network calls.
        if (mSuppliers.isEmpty()) {
            fetchSuppliers(name);
        } else {
            if (mSupplierAdapter == null) {
                mSupplierAdapter = new SupplierAdapter(mSuppliers, mSelectedItems, this, mColors);
                mItemsRecyclerView.setAdapter(mSupplierAdapter);
            } else {
                // An existing adapter is notified because mSuppliers may have been refilled since
                // it was built.
                mSupplierAdapter.notifyDataSetChanged();
            }
            mSupplierAdapter.getFilter().filter(name);
        }
    }

    private void updateParams(List<String> suppliers) {
        SearchParams sp = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        sp.suppliers = suppliers;
        updateParent();
    }

    @Override
    public void onDeleteItem(int position, String name) {
        super.onDeleteItem(position, name);
        // Refreshes the rows so the removed selection no longer shows as chosen.
        if (mSupplierAdapter != null) {
            mSupplierAdapter.notifyDataSetChanged();
        }
        updateParams(mSelectedItems);
    }

    @Override
    public void onItemSelected(String name) {
        super.onItemSelected(name);
        updateParams(mSelectedItems);
    }

    public void resetResults() {
        // Clears focus and empties the cache before clearing the text, so a later filterItems call
        // fetches fresh data instead of filtering stale results.
        editText.clearFocus();
        mSuppliers.clear();
        if (mSupplierAdapter != null) {
            mSupplierAdapter.refresh();
        }
        editText.setText("");
    }
}
