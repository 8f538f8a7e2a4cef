/*
 * Loads the user's collections from the server in pages of 36, for a category chosen from mIsGem,
 * mIsJew and mIsLabGrown (diamond otherwise), and keeps them sorted by name in mCollections, which
 * the adapter displays. Loading starts at page 1 in onCreateView and continues from an
 * infinite-scroll callback. Each non-empty page is stored in the app database, advances
 * mCurrentPage and re-sorts the list. refreshCollections calls Collections.deleteCollections,
 * clears the list, restarts at page 1 and runs after renames, creation, price-mode updates and
 * broadcasts received between onStart and onStop. Tapping a collection opens a comparison
 * activity, whose result replaces that collection's diamond ids in memory.
 */
package com.galbevia.android.fragments.collections;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.CompareDiamondsActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.adapters.CollectionsAdapter;
import com.galbevia.android.adapters.PriceModeListener;
import com.galbevia.android.controllers.InfiniteScrollListener;
import com.galbevia.android.models.Collection;
import com.galbevia.android.models.Collections;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectionsTabFragment extends ExamineRequestFragment  implements CollectionsAdapter.OnCollectionClickedListener, Updateable, PriceModeListener {

    /**
     * Request code for the comparison activity. onActivityResult acts only on results carrying it.
     */
    private static final int REQUEST_CODE = 5;
    private CollectionsAdapter mAdapter;
    private List<Collection> mCollections;
    private InfiniteScrollListener mScrollListener;
    /**
     * Next page to request, starting at 1. It goes up only after a non-empty page arrives.
     */
    private int mCurrentPage;
    /**
     * Set by refreshCollections to block another refresh until the current load ends.
     */
    private boolean mIsRefreshing;
    private OnUpdateTabsListener mUpdateListener;
    private View mProgress;

    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    private CollectionModifiedReceiver mReceiver;

    /**
     * Factory used by CollectionsFragment, which passes itself as the listener that is called
     * after a delete.
     */
    public static CollectionsTabFragment newInstance(OnUpdateTabsListener listener) {
        CollectionsTabFragment fragment = new CollectionsTabFragment();
        fragment.setUpdateListener(listener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_collections_tab, container, false);
        final RecyclerView mRecyclerView = rootView.findViewById(R.id.collections_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
        // Resetting the paging state here makes each new view load from page 1.
        mCurrentPage = 1;
        mIsRefreshing = false;
        mProgress = rootView.findViewById(R.id.collections_result_progress);
        showProgress();
        mCollections = new ArrayList<>();
        // mColors comes from the base class and supplies the adapter's colors.
        mAdapter = new CollectionsAdapter(mCollections, getActivity(), this,mColors);
        mRecyclerView.setAdapter(mAdapter);
        // hitEnd requests mCurrentPage, the page after the last non-empty one that loaded.
        mScrollListener = new InfiniteScrollListener((LinearLayoutManager)layoutManager);
        mScrollListener.setListener(new InfiniteScrollListener.OnScrollHitEnd() {
            @Override
            public void hitEnd() {
                getCollections(mCurrentPage);
            }
        });
        mAdapter.setListener(new CollectionsAdapter.OnCollectionModified() {
            @Override
            public void collectionDeleted() {
                if (mUpdateListener != null) {
                    // A delete refreshes every tab through the parent, which calls update here and
                    // so refreshCollections.
                    mUpdateListener.updateTabs(mPriceMode);
                }
                fireBaseAnalyticsUtil.setAction("collections", "collection_delete");
            }

            @Override
            public void collectionNameChanging() {
                showProgress();
            }

            @Override
            public void collectionNameChangingFinish() {
                hideProgress();
                refreshCollections();
                fireBaseAnalyticsUtil.setAction("collections", "collection_edit");
            }
        });
        mRecyclerView.addOnScrollListener(mScrollListener);
        // Cleared before the first fetch. Loaded pages are then inserted into the app database one
        // by one.
        Collections.deleteCollections();
        getCollections(mCurrentPage);
        mReceiver = new CollectionModifiedReceiver();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so refresh broadcasts are handled only
        // while the fragment is started.
        getContext().registerReceiver(mReceiver, new IntentFilter("com.galbevia.android.collectionmodified"));
    }

    @Override
    public void onStop() {
        if (mReceiver != null) {
            getContext().unregisterReceiver(mReceiver);
        }
        super.onStop();
    }

    public void setUpdateListener(OnUpdateTabsListener updateListener) {
        mUpdateListener = updateListener;
    }

    @Override
    void showProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void hideProgress() {
        if (mProgress != null) {
            mProgress.setVisibility(View.GONE);
        }
    }

    private void getCollections(int page) {
        showProgress();
        final String restCall;
        // The flag order sets the priority: gem beats jewelry, and jewelry beats lab grown. For
        // example, mIsGem and mIsJew both true gives "gemstone".
        if (mIsGem) {
            restCall = "gemstone";
        } else if (mIsJew) {
            restCall = "jewelry";
        } else if (mIsLabGrown) {
            restCall = "lab_grown_diamond";
        } else {
            restCall = "diamond";
        }
        // 36 is the page size sent with each request.
        Call<Collections> call = Api.getService().getCollections(page, 36, restCall);
        call.enqueue(new VDBCallback<Collections>(getActivity()) {
            @Override
            public void onResponse(Call<Collections> call, Response<Collections> response) {
                super.onResponse(call, response);
                if (response.body() != null) {
                    List<Collection> collectionsLoaded = response.body().collections;
                    int size = collectionsLoaded.size();
                    // Added before the size check. An empty page adds nothing.
                    mCollections.addAll(collectionsLoaded);
                    // An empty page ends a refresh and leaves mCurrentPage unchanged, so a later
                    // scroll-end asks for the same page again.
                    if (size == 0) {
                        hideProgress();
                        mIsRefreshing = false;
                    } else {
                        for (int i = 0; i < collectionsLoaded.size(); i++) {
                            Collection collection = collectionsLoaded.get(i);
                            IlluminexApplication.getAppDatabase().collectionDao().insertCollection(collection);
                        }
                        // For example, page 1 returning 36 items makes the next request ask for
                        // page 2.
                        mCurrentPage++;
                        verifyGetCollectionFinished();
                        hideProgress();
                    }
                } else {
                    hideProgress();
                    mIsRefreshing = false;
                }
            }

            @Override
            public void onFailure(Call<Collections> call, Throwable t) {
                super.onFailure(call, t);
                hideProgress();
                mIsRefreshing = false;
            }
        });
        Api.addCall(call);
    }

    private void verifyGetCollectionFinished() {
        // Re-sorting the whole list after each page keeps it alphabetical across pages.
        // String.compareTo is case-sensitive, so "Zebra" sorts before "apple".
        java.util.Collections.sort(mCollections, new Comparator<Collection>() {
            public int compare(Collection m1, Collection m2) {
                return m1.name.compareTo(m2.name);
            }
        });
        hideProgress();
        mIsRefreshing = false;
        // Resets the scroll listener so it can fire hitEnd again for the next page.
        mScrollListener.reset();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * While a refresh is in progress, further calls are ignored. The flag is cleared only when an
     * empty page arrives, a sorted page finishes, or the request fails or returns no body.
     */
    public void refreshCollections() {
        if (!mIsRefreshing) {
            mIsRefreshing = true;
            // Clears the list and notifies the adapter before the request, so the old rows
            // disappear immediately.
            mCollections.clear();
            mCurrentPage = 1;
            mAdapter.notifyDataSetChanged();
            Collections.deleteCollections();
            getCollections(mCurrentPage);
        }
    }

    private void createNewCollection(String name) {
        // The type ids follow the same flag priority as getCollections: gem 2, jewelry 3, lab
        // grown 4, otherwise 1.
        int collectionTypeId;
        if (mIsGem) {
            collectionTypeId = 2;
        } else if (mIsJew) {
            collectionTypeId = 3;
        } else if (mIsLabGrown) {
            collectionTypeId = 4;
        } else {
            collectionTypeId = 1;
        }
        Call<Collection> call = Api.getService().addCollection(name, collectionTypeId);
        call.enqueue(new VDBCallback<Collection>(getActivity()) {
            @Override
            public void onResponse(Call<Collection> call, Response<Collection> response) {
                super.onResponse(call, response);
                // Reloads from page 1 for any response, so the new collection appears in its
                // sorted place.
                refreshCollections();
                fireBaseAnalyticsUtil.setAction("collections", name, "collection_create");
            }

            @Override
            public void onFailure(Call<Collection> call, Throwable t) {
                super.onFailure(call, t);
                // On failure, shows the throwable's message in a dialog titled like the create
                // dialog.
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.create_new_collection)
                        .content(t.getMessage())
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .show();
            }
        });
        Api.addCall(call);
    }

    public void showAddCollectionDialog() {
        // Inflated without a parent because only the EditText is handed to the dialog as its
        // custom view.
        final View currentView = LayoutInflater.from(getContext()).inflate(R.layout.edit_text_dialog, null);
        final EditText edit = currentView.findViewById(R.id.custom_edit_text);
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity())
                .title(R.string.create_new_collection)
                .customView(edit, false)
                .positiveText(R.string.ok)
                .negativeText(android.R.string.cancel)
                .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        String name = edit.getText().toString();
                        // An empty name is ignored and no request is made.
                        if (name != null && !name.isEmpty()) {
                            createNewCollection(edit.getText().toString());
                        }
                    }
                });
        // Set after the builder chain, so these theme colors replace the positive and negative
        // colors chosen above.
        dialogBuilder.positiveColor(mColors.action_btn_static_color);
        dialogBuilder.negativeColor(mColors.action_btn_static_color);
        dialogBuilder.dividerColor(mColors.main_bg_highlight);
        dialogBuilder.widgetColor(mColors.main_bg_highlight);
        dialogBuilder.show();
    }

    @Override
    public void onCollectionClicked(int position, String name, Collection collection) {
        Intent intent = new Intent(getContext(), CompareDiamondsActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        // Copied into a new ArrayList because putIntegerArrayListExtra takes an ArrayList.
        intent.putIntegerArrayListExtra("diamonds", new ArrayList<>(collection.diamonds));
        intent.putExtra("name", name);
        intent.putExtra("collection_id", collection.id);
        intent.putExtra("sameLaunch", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results for this request code are applied, and data must then be non-null.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // If the extra is missing, -1 is used, and only a collection whose id is -1 would
            // change.
            int currentCollectionId = data.getIntExtra("currentCollectionId", -1);
            List<Integer> currentListOfDiamonds = data.getIntegerArrayListExtra("currentListOfDiamonds");
            changeCollectionDiamonds(currentCollectionId, currentListOfDiamonds);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the diamonds list on every collection whose id matches. Only the in-memory list
     * changes, and the caller notifies the adapter.
     */
    private void changeCollectionDiamonds(int collectionId, List<Integer> newList) {
        for (int i=0; i<mCollections.size();i++) {
            Collection collection = mCollections.get(i);
            if (collectionId == collection.id) {
                collection.diamonds = newList;
            }
        }
    }

    /**
     * Reached from the parent's updateTabs. It stores the mode and reloads the list from page 1.
     */
    @Override
    public void update(int priceMode) {
        mPriceMode = priceMode;
        refreshCollections();
    }

    /**
     * Only stores the mode. Unlike update, it does not reload.
     */
    @Override
    public void onPriceModeChanged(int priceMode) {
        mPriceMode = priceMode;
    }

    /**
     * Any broadcast with the registered action triggers a full refresh, which is ignored while a
     * refresh is running.
     */
    private class CollectionModifiedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCollections();
        }
    }
}
