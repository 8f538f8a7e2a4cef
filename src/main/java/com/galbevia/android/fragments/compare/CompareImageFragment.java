/*
 * Shows a list of diamonds for comparison in a RecyclerView backed by SearchResultAdapter, built
 * from the diamond list and collection id that newInstance puts into the arguments. onCreateView
 * creates the adapter over mSearchResult, and reloadDiamonds and removeDiamond edit that same list
 * in place before notifying the adapter, so the fragment and adapter share one list. Tapping a row
 * opens the details screen for that result, and a RESULT_OK return tells the hosting
 * CompareDiamondsActivity to mark itself as already splashed. Image URLs that the adapter reports
 * back are written onto the matching list entry.
 */
package com.galbevia.android.fragments.compare;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.CompareDiamondsActivity;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.R;
import com.galbevia.android.adapters.OnDiamondClickedListener;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment to display images in a SearchResultAdapter
 */

public class CompareImageFragment extends CompareBaseFragment implements OnDiamondClickedListener, SearchResultAdapter.OnImageURLRetrievedListener {

    /**
     * Request code matched in onActivityResult to recognise the return from the details screen
     * started in onDiamondClicked.
     */
    private static final int REQUEST_CODE = 7;

    /**
     * Set only through newInstance and handed to the adapter in onCreateView; it is a plain field,
     * not part of the arguments bundle.
     */
    private SearchResultAdapter.OnDiamondRemovedFromCollectionListener mListener;
    private List<Diamond> mSearchResult;
    private RecyclerView.Adapter mAdapter;
    public static SearchParams mSearchParams;

    public static CompareImageFragment newInstance(List<Diamond> diamonds, int collectionId, SearchResultAdapter.OnDiamondRemovedFromCollectionListener listener){
        // Create an instance of CompareImageFragment
        CompareImageFragment fragment = new CompareImageFragment();

        // Set the passed objects into a bundle
        Bundle bundle = new Bundle();
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        bundle.putParcelableArrayList("diamonds", (ArrayList<? extends Parcelable>) diamonds);
        bundle.putInt("collection_id", collectionId);

        fragment.setArguments(bundle);

        fragment.setOnDiamondsRemovedListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compare_images, container, false);

        RecyclerView recyclerView = view.findViewById(R.id.compare_recycler_view);

        List<Diamond> objects = new ArrayList<>();

        Bundle bundle = getArguments();
        int collectionId = 0;
        if (bundle != null) {
            // Replaces the empty default; with no arguments the fragment shows an empty list and
            // uses collection id 0.
            objects = bundle.getParcelableArrayList("diamonds");
            collectionId = bundle.getInt("collection_id");
        }

        // Improve performance
        recyclerView.setHasFixedSize(true);

        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        // Created empty and filled by reloadDiamonds below; the adapter holds this instance, so
        // later reloads and removals must edit it rather than replace it.
        mSearchResult = new ArrayList<>();

        // Specify an adapter
        mAdapter = new SearchResultAdapter(searchPreferences, mSearchResult, getActivity(), true, collectionId, this, this, mListener, mProductTypeString, mColors, mPriceMode);
        recyclerView.setAdapter(mAdapter);

        // Must run after mAdapter is assigned, because reloadDiamonds notifies the adapter.
        reloadDiamonds(objects);
        setRetainInstance(true);

        return view;
    }

    private void setOnDiamondsRemovedListener(SearchResultAdapter.OnDiamondRemovedFromCollectionListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the contents rather than the list object so the adapter keeps seeing its own
     * reference; only valid after onCreateView has created mSearchResult and mAdapter.
     */
    public void reloadDiamonds(List<Diamond> objects) {
        mSearchResult.clear();
        mSearchResult.addAll(objects);

        mAdapter.notifyDataSetChanged();
    }

    public void removeDiamond(int diamondId) {
        if (mSearchResult != null) {
            // Iterates a copy so removing from mSearchResult inside the loop does not break the
            // iteration; every entry with a matching id is removed, so two entries with id 42 both
            // go.
            List<Diamond> accumulator = new ArrayList<>(mSearchResult);
            for (Diamond diamond : accumulator) {
                if (diamond.id == diamondId) {
                    mSearchResult.remove(diamond);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDiamondClicked(Diamond diamond, int position) {
        Intent intent = new Intent(getContext(), DiamondDetailsActivity.class);

        ViewUtils.setProductValues(intent, this.mProductTypeString, this.mPriceMode);
        intent.putExtra("diamond", diamond);
        intent.putExtra("sameLaunch", true);

        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            ((CompareDiamondsActivity) getActivity()).setAlreadySplashed();
        }
    }

    @Override
    public void onImageURLRetrieved(int position, String image_url) {
        try {
            // A position that is no longer in the list, for example after a removal shrank it, is
            // ignored.
            mSearchResult.get(position).image_url = image_url;
        } catch (IndexOutOfBoundsException exception) { }
    }
}
