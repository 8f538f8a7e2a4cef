/*
 * Lets the user pick vendor locations for a jewelry search, kept in the shared SearchParams
 * vendorLocations list. Unlike a fetch-once list, every filterItems call goes to the server with
 * the typed text as the q query. Each request also carries either the vdb_setting flag or the
 * preferred group ids. A successful response replaces the contents of mLocations in place, so the
 * adapter built on the first response keeps reading current data, then notifies and filters it.
 * Selecting or deleting writes the selection back to the shared params and calls updateParent.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galbevia.android.R;
import com.galbevia.android.adapters.StringFilterAdapter;
import com.galbevia.android.fragments.search.SearchByNameFragment;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.Locations;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.SearchPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

public class SearchJewLocationFragment extends SearchByNameFragment {

    /**
     * The list the adapter is built on. It is created in onViewCreated and refilled with clear and
     * addAll, so the adapter keeps seeing the same object.
     */
    private List<String> mLocations;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_search_brands, container, false);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchJewLocationFragment");
        return rootView;
    }

    @Override
    public void onViewCreated (View view, Bundle savedInstanceState) {
        SearchParams sp = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        mLocations = new ArrayList<>();
        // When sp.vendorLocations is non-null, mSelectedItems is that same list object, so
        // selection changes land in the shared params directly.
        mSelectedItems = sp.vendorLocations;
        if (mSelectedItems == null) {
            mSelectedItems = new ArrayList<>();
        }

        super.onViewCreated(view, savedInstanceState);

        TextView tv = (TextView)view.findViewById(R.id.header_name);
        tv.setText(R.string.my_locations);

        mContainer.setVisibility(View.GONE);

        if (mSelectedItems.isEmpty()) {
            mSelectedItemsView.setVisibility(View.GONE);
        }
        editText.addDisplayIcon(R.drawable.ic_location);
        editText.setHint("Type to search by location name");
    }

    private void fetchLocations(final String filterName) {
        mProgressBar.setVisibility(View.VISIBLE);

        List<Integer> pgi = SearchPreferences.getPreferredGroupsIds(getActivity());
        Map<String, Object> args = new HashMap<>();
        // The q argument is sent only for non-empty text, so null or an empty string requests
        // locations without a query.
        if (filterName != null && !filterName.isEmpty()) {
            args.put("q", filterName);
        }

        // No groups, or only group 0: use the VDB setting instead of explicit group ids
        if (pgi.size() == 0 || (pgi.size() == 1 && pgi.contains(0))) {
            args.put("vdb_setting", true);
        } else {

            // This branch runs only with at least one id, so the trailing comma always exists to
            // delete. For example [0,5] gives "0,5," and then "0,5", because 0 is dropped into
            // vdb_setting only when it is the sole id.
            StringBuilder stringBuilder = new StringBuilder();
            for (Integer groupId : pgi) {
                stringBuilder.append(groupId.intValue());
                stringBuilder.append(",");
            }

            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            args.put("group_ids[]", stringBuilder.toString());
        }

        Api.getService().getJewelryLocations(args).enqueue(new VDBCallback<Locations>(getActivity()) {
            @Override
            public void onResponse(Call<Locations> call, Response<Locations> response) {
                super.onResponse(call, response);
                mProgressBar.setVisibility(View.GONE);

                if (response.isSuccessful()) {
                    // Clearing and refilling keeps the list object the adapter already holds,
                    // instead of swapping in a new list.
                    mLocations.clear();
                    mLocations.addAll(response.body().data);
                    Collections.sort(mLocations);
                    if (mAdapter == null) {
                        mAdapter = new StringFilterAdapter(mLocations, mSelectedItems, SearchJewLocationFragment.this, mColors);
                        mItemsRecyclerView.setAdapter(mAdapter);
                    }
                    // Notifies first so the adapter sees the new rows, then applies the same text
                    // that was sent as q.
                    mAdapter.notifyDataSetChanged();
                    mAdapter.getFilter().filter(filterName);
                }
            }

            @Override
            public void onFailure(Call<Locations> call, Throwable t) {
                super.onFailure(call, t);
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void filterItems(String name) {
        // No cache is kept here, so every call, even with unchanged text, starts a new request.
        mSelectedItemsView.setVisibility(View.VISIBLE);

        mContainer.setVisibility(View.VISIBLE);
        fetchLocations(name);
    }

    private void updateParams(List<String> locations) {
        SearchParams sp = (SearchMainFragment.mSearchParams == null) ? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        // Stores the live selection list in the shared params and lets the parent react.
        sp.vendorLocations = locations;
        updateParent();
    }

    @Override
    public void onDeleteItem(int position, String name) {
        // The base class changes mSelectedItems before the list is written back.
        super.onDeleteItem(position, name);
        updateParams(mSelectedItems);
    }

    @Override
    public void onItemSelected(String name) {
        super.onItemSelected(name);
        updateParams(mSelectedItems);
    }

}
