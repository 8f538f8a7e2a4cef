/*
 * Lets the user pick brands for a jewelry search by typing into a filter box, keeping the picks in
 * the shared SearchParams brands list. onViewCreated takes the current selection from the shared
 * params before the base class sets up the view. filterItems asks the server for brands through
 * fetchBrands while mBrands is null, and fetchBrands calls filterItems again once a successful
 * response arrives. When mBrands is set, filterItems builds the adapter lazily and filters it with
 * the typed text. Every select or delete writes mSelectedItems back to the shared params and calls
 * updateParent.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galbevia.android.R;
import com.galbevia.android.adapters.StringFilterAdapter;
import com.galbevia.android.fragments.search.SearchByNameFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class SearchBrandsFragment extends SearchByNameFragment {

    /**
     * Sorted, de-duplicated brand names from the server. It stays null until a successful response
     * carries a data array, and filterItems treats null as the signal to fetch.
     */
    private List<String> mBrands;


    @Override
    public View onCreateView(LayoutInflater inflater,
                                       ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_brands, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchBrandsFragment");
        return rootView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        // Uses the static mSearchParams when set, otherwise getSearchParams. When sp.brands is
        // non-null, mSelectedItems is that same list object, so changes made through
        // mSelectedItems show in the shared params at once.
        SearchParams sp = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        mSelectedItems = sp.brands;
        // A null brands list is replaced by a fresh empty list, which reaches the shared params
        // only when updateParams runs.
        if (mSelectedItems == null) {
            mSelectedItems = new ArrayList<>();
        }

        super.onViewCreated(view, savedInstanceState);

        TextView tv = (TextView)view.findViewById(R.id.header_name);
        tv.setText(R.string.my_brands);

        // The results area starts hidden until filterItems shows it, and the chosen-items strip
        // stays hidden while nothing is chosen.
        mContainer.setVisibility(View.GONE);

        if (mSelectedItems.isEmpty()) {
            mSelectedItemsView.setVisibility(View.GONE);
        }
        editText.addDisplayIcon(R.drawable.ic_brand);
        editText.setHint("Type to search by brand name");
    }

    private void fetchBrands(final String filterName) {
        mProgressBar.setVisibility(View.VISIBLE);
        Api.getService().getBrands().enqueue(new VDBCallback<JsonElement>(getActivity()) {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                super.onResponse(call, response);
                mProgressBar.setVisibility(View.GONE);
                if (response.isSuccessful()) {
                    JsonObject body = response.body().getAsJsonObject();
                    JsonArray data = body.get("data").getAsJsonArray();
                    if (data != null) {
                        // The HashSet drops repeats and JSON nulls are skipped, so for example
                        // ["Bb","Aa","Bb",null] becomes ["Aa","Bb"] after sorting.
                        Set<String> allBrands = new HashSet<>();
                        for (int i = 0; i < data.size(); i++) {
                            JsonElement jsonBrand = data.get(i);
                            if (!jsonBrand.isJsonNull()) {
                                allBrands.add(jsonBrand.getAsString());
                            }
                        }
                        mBrands = new ArrayList<>(allBrands);
                        Collections.sort(mBrands);
                    }
                    // Repeats the filter with the original text. With mBrands now set, this call
                    // takes the adapter branch instead of fetching again.
                    filterItems(filterName);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                super.onFailure(call, t);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void filterItems(String name) {
        // Both views are shown on every filter call, including the first one that only starts a
        // fetch.
        mSelectedItemsView.setVisibility(View.VISIBLE);

        mContainer.setVisibility(View.VISIBLE);
        if (mBrands == null) {
            fetchBrands(name);
        } else {
            // The adapter is created once over mBrands and mSelectedItems, with this fragment as
            // its listener, and is reused for later filters.
            if (mAdapter == null) {
                mAdapter = new StringFilterAdapter(mBrands, mSelectedItems, this, mColors);
                mItemsRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.getFilter().filter(name);
        }
    }

    private void updateParams(List<String> brands) {
        SearchParams sp = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        // Assigns the list itself rather than a copy, then lets the parent react to the changed
        // params.
        sp.brands = brands;
        updateParent();
    }

    @Override
    public void onDeleteItem(int position, String name) {
        // The base class updates mSelectedItems first, so the list written back already reflects
        // the removal.
        super.onDeleteItem(position, name);
        updateParams(mSelectedItems);
    }

    @Override
    public void onItemSelected(String name) {
        super.onItemSelected(name);
        updateParams(mSelectedItems);
    }

}
