/*
 * Lets the user pick countries of origin as a search filter, on top of the name search in
 * SearchByNameFragment. The selected items are read from and written back to countriesOfOrigin in
 * the shared search params of SearchMainFragment. The first time filterItems runs, it fetches the
 * country list from the API, which is then deduplicated and sorted. After that the same list feeds
 * a single StringFilterAdapter that is only re-filtered. Each selection or deletion pushes the
 * current list into the params and calls updateParent.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.galbevia.android.R;
import com.galbevia.android.adapters.StringFilterAdapter;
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

public class SearchOriginFragment extends SearchByNameFragment {

    private List<String> mCountries;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_search_origin, container, false);
        view.findViewById(R.id.origin_title_button).setSelected(true);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchOriginFragment");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Falls back to getSearchParams when the static field is unset. The list assigned below is
        // the params' own list, not a copy, so changes to mSelectedItems change the params
        // directly.
        SearchParams searchParams = SearchMainFragment.mSearchParams;
        if (searchParams == null) {
            searchParams = SearchMainFragment.getSearchParams();
        }
        mSelectedItems = searchParams.countriesOfOrigin;

        if (mSelectedItems == null) {
            mSelectedItems = new ArrayList<>();
        }
        super.onViewCreated(view, savedInstanceState);
        editText.setHint("Type to search by country of origin");

        RecyclerView selectedRecyclerView = view.findViewById(R.id.selected_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        selectedRecyclerView.setLayoutManager(layoutManager);
        // The result list stays hidden until filterItems first runs.
        mContainer.setVisibility(View.GONE);

        if (mSelectedItems.isEmpty()) {
            mSelectedItemsView.setVisibility(View.GONE);
        }

    }

    /**
     * Chooses the product type from the flags, with mIsGem taking precedence over mIsLabGrown, and
     * requests that type's countries. On success the data.list array goes through a HashSet to
     * drop duplicates and is sorted, so Canada, Botswana, Canada becomes Botswana, Canada.
     * filterItems is then called again with the same filter string, and because mCountries is now
     * set, it builds the adapter instead of fetching. On failure or an unsuccessful response only
     * the spinner is hidden, so mCountries stays null and the next filterItems call fetches again.
     */
    private void fetchSuppliers(String filterString) {
        mProgressBar.setVisibility(View.VISIBLE);
        String type ;
        if (mIsGem) {
            type = "gemstone";
        } else if (mIsLabGrown) {
            type = "lab_grown_diamond";
        } else {
            type = "diamond";
        }
        Api.getService().getCountriesOfOrigins(type).enqueue(new VDBCallback<JsonElement>(getActivity()) {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                super.onResponse(call, response);
                mProgressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    JsonArray jsonArray = response.body().getAsJsonObject().get("data").getAsJsonObject().get("list").getAsJsonArray();

                    if (jsonArray != null) {
                        Set<String> tempSet = new HashSet<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            tempSet.add(jsonArray.get(i).getAsString());
                        }
                        mCountries = new ArrayList<>(tempSet);
                        Collections.sort(mCountries);
                    }
                    filterItems(filterString);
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
    protected void filterItems(String filterString) {
        mSelectedItemsView.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.VISIBLE);
        if (mCountries == null) {
            fetchSuppliers(filterString);
        } else {
            // The adapter is created once from mCountries and reused; later calls only change the
            // filter.
            if (mAdapter == null) {
                mAdapter = new StringFilterAdapter(mCountries, mSelectedItems, this, mColors);
                mItemsRecyclerView.setAdapter(mAdapter);
            }
            mAdapter.getFilter().filter(filterString);
        }
    }

    /**
     * Uses the same fallback as onViewCreated before storing the list.
     */
    private void updateParams(List<String> list) {
        SearchParams searchParams = SearchMainFragment.mSearchParams;
        if (searchParams == null) {
            searchParams = SearchMainFragment.getSearchParams();
        }
        searchParams.countriesOfOrigin = list;
        updateParent();
    }

    @Override
    public void onDeleteItem(int position, String item) {
        super.onDeleteItem(position, item);
        updateParams(mSelectedItems);
    }

    @Override
    public void onItemSelected(String item) {
        super.onItemSelected(item);
        updateParams(mSelectedItems);
    }
}
