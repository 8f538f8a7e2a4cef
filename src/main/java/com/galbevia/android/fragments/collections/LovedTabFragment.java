/*
 * Lists the user's loved items (diamonds, gemstones or jewelry, chosen by inherited flags) in a
 * paged list and lets the user remove selected items or add them to a collection. onCreateView
 * builds the list, the adapter and an infinite-scroll listener. onResume calls reloadFavorites,
 * which resets paging and fetches page 1 through getFavorites, and reaching the end of the list
 * fetches the next page. A generation counter, bumped on each reset, makes the callbacks drop
 * pages from earlier loads. Removal and add-to-collection send the selected ids to the service,
 * broadcast COLLECTION_MODIFIED and refetch the list.
 */
package com.galbevia.android.fragments.collections;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources.Theme;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.CustomSettings;
import com.galbevia.android.DiamondDetailsActivity;
import com.galbevia.android.IlluminexApplication;
import com.galbevia.android.R;
import com.galbevia.android.adapters.CollectionsLovedAdapter;
import com.galbevia.android.adapters.OnDiamondClickedListener;
import com.galbevia.android.adapters.PriceModeListener;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.controllers.InfiniteScrollListener;
import com.galbevia.android.models.Collection;
import com.galbevia.android.models.Collections;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.Favorite;
import com.galbevia.android.models.Favorites;
import com.galbevia.android.models.SimpleMessage;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.ErrorUtils;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the adapter's click and image-URL callback and receives price-mode changes: update
 * refetches the list, while onPriceModeChanged only passes the new mode to the adapter.
 */
public class LovedTabFragment extends ExamineRequestFragment implements OnDiamondClickedListener, SearchResultAdapter.OnImageURLRetrievedListener, Updateable, PriceModeListener {
    /**
     * Tags the details activity launch so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 3;

    private CollectionsLovedAdapter mAdapter;
    /**
     * Backing list shared with the adapter, which is given this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<Favorite> mFavorites;
    private InfiniteScrollListener mScrollListener;
    /**
     * One-based number of the last page requested; hitEnd increments it and a reset sets it back
     * to 1.
     */
    private int mCurrentPage;
    /**
     * Incremented by every reset; getFavorites captures the value, and onResponse ignores a
     * response whose captured value no longer matches. Example: a load captures 1 and is still in
     * flight, then reloadFavorites makes it 2, so the late page-1 response is dropped and not
     * appended to the new list.
     */
    private int mLoadGeneration;
    private View mCollectionsDialog;
    private View mButtonsContainer;
    private View mProgress;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    /**
     * Broadcast action sent after a removal is confirmed and after each add-to-collection
     * response, with the product values attached.
     */
    public static final String COLLECTION_MODIFIED = "com.galbevia.android.collectionmodified";

    @Override
    public void onImageURLRetrieved(int position, String url) {
        // A position outside the current list, for example after a reload cleared it, throws and
        // is ignored.
        try {
            mFavorites.get(position).diamond.image_url = url;
        } catch (IndexOutOfBoundsException ignored) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_love_tab, container, false);
        RecyclerView mRecyclerView = rootView.findViewById(R.id.loved_recycler_view);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        mButtonsContainer = rootView.findViewById(R.id.collection_button_bar);
        mCollectionsDialog = rootView.findViewById(R.id.collections_dialog);
        // mColors is inherited theme data; the panel takes the menu background colour.
        mCollectionsDialog.setBackgroundColor(mColors.menu_bg_color);

        rootView.findViewById(R.id.loved_collection_clear_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing unless at least one item is selected, so a null or empty selection
                // never opens the dialog.
                List<Diamond> diamonds = mAdapter.getSelectedDiamonds();
                if(diamonds != null && !diamonds.isEmpty()) {
                    showClearDialog(diamonds);
                }
            }
        });

        rootView.findViewById(R.id.loved_collection_add_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Diamond> diamonds = mAdapter.getSelectedDiamonds();
                if(diamonds != null && !diamonds.isEmpty()) {
                    List<Collection> localList = Collections.getCollections();
                    // Sorts the returned list in place by name; removeDuplicates then keeps this
                    // order.
                    java.util.Collections.sort(localList, new Comparator<Collection>() {
                        @Override
                        public int compare(Collection collection1, Collection collection2) {
                            return collection1.name.compareTo(collection2.name);
                        }
                    });

                    // Duplicates are removed after sorting so each collection appears once in the
                    // picker.
                    localList = removeDuplicates(localList);

                    showCollectionSelection(localList, diamonds);
                }
            }
        });

        mCurrentPage = 1;

        mProgress = rootView.findViewById(R.id.loved_result_progress);

        // The indicator stays up until the first page is answered.
        showProgress();

        mFavorites = new ArrayList<>();

        // mFavorites must exist before this line because the adapter keeps the same list.
        mAdapter = new CollectionsLovedAdapter(searchPreferences, mFavorites, getActivity(), this, this, mIsGem, mIsJew, mColors, mProductTypeString, mPriceMode);
        mRecyclerView.setAdapter(mAdapter);

        // The cast holds because the manager was created as a LinearLayoutManager above.
        mScrollListener = new InfiniteScrollListener((LinearLayoutManager) layoutManager);
        mScrollListener.setListener(new InfiniteScrollListener.OnScrollHitEnd() {
            @Override
            public void hitEnd() {
                // Advances the page before fetching; getFavorites calls reset on the listener
                // after each successful page.
                mCurrentPage++;
                getFavorites(mCurrentPage);
            }
        });

        mRecyclerView.addOnScrollListener(mScrollListener);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        setCustomSettings();
    }

    private void setCustomSettings() {
        // Runs in onStart, after onCreateView has produced the root view, so getView has a view to
        // search.
        View separator = getView().findViewById(R.id.separator);
        separator.setBackgroundColor(mColors.main_bg_highlight);
    }

    /**
     * Keeps the first of each group of equal collections, as judged by equals, and preserves the
     * order. Example: [A, A, B] gives [A, B].
     */
    private List<Collection> removeDuplicates(List<Collection> localList) {
        List<Collection> newList = new ArrayList<>();
        for(Collection collection: localList) {
            if(!newList.contains(collection)) {
                newList.add(collection);
            }
        }
        return newList;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches every time the fragment resumes, so changes made on other screens are picked
        // up.
        reloadFavorites();
    }

    public void reloadFavorites() {
        // The generation is bumped before clearing, so any response still in flight cannot refill
        // the list after the clear.
        mLoadGeneration++;
        mFavorites.clear();
        mCurrentPage = 1;
        mAdapter.notifyDataSetChanged();
        showProgress();
        getFavorites(mCurrentPage);
    }

    /**
     * The collections panel and the button bar take turns: one of them is shown while the other is
     * hidden.
     */
    private void showCollectionsDialog() {
        mCollectionsDialog.setVisibility(View.VISIBLE);
        mButtonsContainer.setVisibility(View.GONE);
    }

    private void hideCollectionsDialog() {
        LinearLayout linearLayout = mCollectionsDialog.findViewById(R.id.collections_dialog_container);
        // Drops the rows built by showCollectionSelection so they do not pile up the next time the
        // panel opens.
        linearLayout.removeAllViewsInLayout();
        mCollectionsDialog.setVisibility(View.GONE);
        mButtonsContainer.setVisibility(View.VISIBLE);
    }

    @Override
    void showProgress() {
        // Null check allows calls made before onCreateView assigns mProgress.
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

    /**
     * Requests one page of 36 favorites. Gemstones and jewelry use typed service methods, while
     * diamonds send a map of favorite[...] keys, with lab_grown added only when that flag is set.
     * The response is appended only if no reset happened while it was in flight.
     */
    private void getFavorites(int page) {
        Map<String, Object> params = new HashMap<>();
        final int per_page = 36;
        final int generation = mLoadGeneration;
        showProgress();

        // With no live activity no request is made, and the indicator shown just above stays
        // visible.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        Call<Favorites> call;

        if (mIsGem) {
            call = Api.getService().getGemstoneFavorites(page, per_page, mPriceMode);
        } else if (mIsJew) {
            call = Api.getService().getJewelryFavorites(page, per_page, mPriceMode);
        } else {
            params.put("favorite[page]", page);
            params.put("favorite[per_page]", per_page);
            params.put("priceMode", mPriceMode);

            if (mIsLabGrown) {
                params.put("favorite[lab_grown]", true);
            }
            call = Api.getService().getFavorites(params);
        }

        call.enqueue(new VDBCallback<Favorites>(getActivity()) {
            @Override
            public void onResponse(Call<Favorites> call, Response<Favorites> response) {
                // The response belongs to a load that was superseded by a reset; it is dropped
                // before the base handling runs.
                if (generation != mLoadGeneration) {
                    return;
                }
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    List<Favorite> favorites;
                    // On success the body is read without a null check, and its favorites are
                    // appended after the pages already shown.
                    favorites = response.body().favorites;
                    mFavorites.addAll(favorites);
                    mAdapter.notifyDataSetChanged();
                    hideProgress();
                    mScrollListener.reset();
                } else {
                    // On an error response the page counter stays advanced, so the next hitEnd
                    // asks for the page after it.
                    hideProgress();
                }
            }

            @Override
            public void onFailure(Call<Favorites> call, Throwable t) {
                // Failures are not filtered by generation; any failure hides the indicator.
                super.onFailure(call, t);
                hideProgress();
            }
        });
        Api.addCall(call);
    }

    private void deleteDiamondsFromDB() {
        // Runs only after the server confirms a removal.
        IlluminexApplication.getAppDatabase().diamondDao().delete();
    }

    private void clearData() {
        // Resets the same state as reloadFavorites and refetches page 1; getFavorites shows the
        // progress indicator itself.
        mLoadGeneration++;
        mCurrentPage = 1;
        mFavorites.clear();
        mAdapter.notifyDataSetChanged();
        getFavorites(mCurrentPage);
    }

    private void showClearDialog(final List<Diamond> selected) {
        // A dialog needs a live activity, so the request is ignored once the activity is gone or
        // finishing.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        new MaterialDialog.Builder(getActivity()).title(R.string.remove_favorites)
                .content(R.string.are_you_sure)
                .positiveText(android.R.string.yes)
                .negativeText(android.R.string.cancel)
                .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Starts the removal request, then clears the selection and broadcasts the
                        // change immediately, without waiting for the server to answer.
                        clearDiamonds(selected);
                        if(mAdapter != null) {
                            mAdapter.clearSelection();
                            if (getActivity() != null) {
                                Intent intent = new Intent(COLLECTION_MODIFIED);
                                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                                getActivity().sendBroadcast(intent);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Finds the favorite record id for a diamond by comparing each diamond_id string with the
     * decimal form of stoneId, and returns 0 when nothing matches. Example: stoneId 512 matches
     * diamond_id "512".
     */
    private int getFavoriteId(int stoneId) {
        for (int i = 0; i < mFavorites.size(); i++) {
            String diamond_id = mFavorites.get(i).diamond_id;
            if (diamond_id.equals(String.valueOf(stoneId))) {
                return mFavorites.get(i).id;
            }
        }

        return 0;
    }

    /**
     * Same lookup as getFavoriteId, matching on gemstone_id.
     */
    private int getFavoriteGemsId(int stoneId) {
        for (int i = 0; i < mFavorites.size(); i++) {
            String gemstone_id = mFavorites.get(i).gemstone_id;
            if (gemstone_id.equals(String.valueOf(stoneId))) {
                return mFavorites.get(i).id;
            }
        }

        return 0;
    }

    /**
     * Same lookup as getFavoriteId, matching on jewelry_id.
     */
    private int getFavoriteJewId(int stoneId) {
        for (int i = 0; i < mFavorites.size(); i++) {
            String gemstone_id = mFavorites.get(i).jewelry_id;
            if (gemstone_id.equals(String.valueOf(stoneId))) {
                return mFavorites.get(i).id;
            }
        }

        return 0;
    }


    /**
     * Converts each selected item to its favorite record id using the lookup for the current
     * product type, so an item with no match contributes 0. It then sends the ids to the matching
     * remove endpoint. The only caller passes a non-empty selection.
     */
    private void clearDiamonds(List<Diamond> selected) {
        final List<Integer> ids = new ArrayList<>();
        Call<SimpleMessage> call;
        if (selected.size() > 0) {
            for (int i = 0; i < selected.size(); i++) {
                if (mIsGem) {
                    ids.add(getFavoriteGemsId(selected.get(i).id));
                } else if (mIsJew) {
                    ids.add(getFavoriteJewId(selected.get(i).id));
                } else {
                    ids.add(getFavoriteId(selected.get(i).id));
                }
            }
        }

        if (mIsGem) call = Api.getService().removeGemstonesFavorites(ids);
        else if (mIsJew) call = Api.getService().removeJewelryFavorites(ids);
        else call = Api.getService().removeFavorites(ids);

        call.enqueue(new VDBCallback<SimpleMessage>(getActivity()) {
            @Override
            public void onResponse(Call<SimpleMessage> call, Response<SimpleMessage> response) {
                // Stops before any handling when the activity is gone, since the dialogs below
                // need it.
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                super.onResponse(call, response);
                // An unsuccessful response gets only the base handling: no refetch and no dialog.
                if (!response.isSuccessful()) {
                    return;
                }
                // The analytics count is the number of ids sent, including any 0 entries.
                fireBaseAnalyticsUtil.setAction("collections", ids.size(), "collection_item_remove");
                // Only after a confirmed removal are the local stored rows deleted and the list
                // refetched from page 1.
                deleteDiamondsFromDB();
                clearData();

                new MaterialDialog.Builder(getActivity()).title(R.string.collections_title)
                        .content(response.body().message)
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .show();

            }

            @Override
            public void onFailure(Call<SimpleMessage> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                super.onFailure(call, t);
                // A network failure shows a fixed message and leaves the list as it was.
                new MaterialDialog.Builder(getActivity()).title(R.string.collections_title)
                        .content(R.string.problem_delete_favorites)
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .show();
            }
        });

        Api.addCall(call);
    }

    /**
     * Fills the collections panel with one row per collection. Each row hides the panel and sends
     * the selected ids to that collection. The last row, "no collection", has id 0 and no
     * listener, so tapping it does nothing.
     */
    private void showCollectionSelection(List<Collection> collections, final List<Diamond> diamonds) {
        showCollectionsDialog();

        LinearLayout container = mCollectionsDialog.findViewById(R.id.collections_dialog_container);
        // Clears rows left from an earlier opening before the new rows are added.
        container.removeAllViews();
        mCollectionsDialog.findViewById(R.id.dismiss_collection_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCollectionsDialog();
            }
        });
        for (int i = 0; i < collections.size(); i++) {
            container.addView(getSelectionElement(collections.get(i).name, collections.get(i).id, new OnCollectionSelected() {
                @Override
                public void collectionSelected(int id) {
                    hideCollectionsDialog();
                    List<Integer> ids = new ArrayList<>();

                    for (Diamond diamond : diamonds) {
                        // The items' own ids are sent here, unlike removal, which sends favorite
                        // record ids.
                        ids.add(diamond.id);
                    }

                    // An empty selection sends no request.
                    if (ids.size() > 0) {
                        addToCollection(id, ids);
                    }
                }
            }));
        }

        container.addView(getLastSelectionElement(getString(R.string.no_collection), 0, null));
    }

    /**
     * Sends item ids to a collection through the endpoint for the current product type. The
     * diamond call also passes a map that holds collection[lab_grown] only when the lab-grown flag
     * is set.
     */
    private void addToCollection(int collection_id, final List<Integer> diamond_ids) {
        Call<Collections> call;
        if (mIsGem) {
            call = Api.getService().addGemToCollection(collection_id, diamond_ids);
        } else if (mIsJew) {
            call = Api.getService().addJewToCollection(collection_id, diamond_ids);
        } else {
            Map<String, Object> params = new HashMap<>();

            if (mIsLabGrown) {
                params.put("collection[lab_grown]", true);
            }

            call = Api.getService().addDiamondToCollection(collection_id, diamond_ids, params);
        }
        call.enqueue(new VDBCallback<Collections>(getActivity()) {

            @Override
            public void onResponse(Call<Collections> call, Response<Collections> response) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // For status 422 the base callback's handling is skipped; the error parsed by
                // ErrorUtils below is shown instead.
                if (response.code() != 422) {
                    super.onResponse(call, response);
                }
                // The broadcast goes out for every response that reaches this point, success or
                // error.
                Intent intent = new Intent(COLLECTION_MODIFIED);
                ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
                getActivity().sendBroadcast(intent);
                if (response.isSuccessful()) {
                    if (mAdapter != null) {
                        mAdapter.clearSelection();
                    }
                    fireBaseAnalyticsUtil.setAction("collections", diamond_ids.size(), "collection_item_add");
                    new MaterialDialog.Builder(getActivity()).title(R.string.collections_title)
                            .content(response.body().message)
                            .positiveText(R.string.ok)
                            .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                            .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                            .show();

                    // A successful add refetches the list from page 1.
                    reloadFavorites();
                } else {
                    // An error response shows the message that ErrorUtils extracts from the body.
                    ErrorUtils errorUtils = new ErrorUtils();
                    errorUtils.parseMessageError(response);
                    new MaterialDialog.Builder(getActivity()).title(R.string.collections_title)
                            .content(errorUtils.getMessageError())
                            .positiveText(R.string.ok)
                            .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                            .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<Collections> call, Throwable t) {
                if(getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                super.onFailure(call, t);
                // Jewelry failures also get the diamond wording, because only mIsGem is checked.
                new MaterialDialog.Builder(getActivity()).title(R.string.collections_title)
                        .content(mIsGem ? "Error adding gemstones to collection" : "Error adding diamonds to collection")
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .show();
            }
        });

        Api.addCall(call);
    }

    /**
     * Builds a row like getSelectionElement. Its final background is the flat menu button colour,
     * which replaces the state drawable, and its text uses the plain menu button font colour.
     */
    private LinearLayout getLastSelectionElement(String display_name, int id, OnCollectionSelected listener) {
        LinearLayout result = getSelectionElement(display_name, id, listener);
        TextView collectionItem = result.findViewById(R.id.collection_item);
        TypedValue tv = new TypedValue();
        Theme theme = getContext().getTheme();
        theme.resolveAttribute(android.R.attr.colorForeground, tv, true);
        collectionItem.setBackgroundColor(tv.data);
        collectionItem.setBackgroundColor(mColors.menu_btn_color);
        collectionItem.setTextColor(mColors.menu_btn_font_color);
        return result;
    }

    /**
     * Inflates one collection row without a parent and keeps the collection id in the row's tag. A
     * tap passes that id to the listener, and a null listener leaves the row inert.
     */
    private LinearLayout getSelectionElement(String display_name, int id, final OnCollectionSelected listener) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout result = (LinearLayout) inflater.inflate(R.layout.collection_selection_item, null);

        TextView collectionItem = result.findViewById(R.id.collection_item);
        collectionItem.setText(display_name);

        // The drawable switches between the normal and active menu colours depending on the row's
        // state, and the text colour on the next step does the same.
        collectionItem.setBackground(CustomSettings.getDrawable(collectionItem.getBackground(), mColors.menu_btn_color, mColors.menu_btn_active_color, PorterDuff.Mode.SRC_OVER));

        collectionItem.setTextColor(CustomSettings.getColorStates(mColors.menu_btn_font_color, mColors.menu_btn_active_font_color));

        collectionItem.setTag(id);
        collectionItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The tag holds the id as an Integer, which is unboxed here for the callback.
                    listener.collectionSelected(((Integer) v.getTag()));
                }
            }
        });

        return result;
    }

    @Override
    public void onDiamondClicked(Diamond diamond, int position) {
        Intent intent = new Intent(getContext(), DiamondDetailsActivity.class);
        ViewUtils.setProductValues(intent, mProductTypeString, mPriceMode);
        // Every item in this list is loved, so the flag is set before the diamond is passed to the
        // details screen.
        diamond.is_favorite = true;
        intent.putExtra("diamond", diamond);
        intent.putExtra("sameLaunch", true);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches only when the details screen returned OK with is_diamond_favorite set to
        // false; if the extra is absent, nothing happens.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("is_diamond_favorite")) {
                if(!data.getBooleanExtra("is_diamond_favorite", true)) {
                    reloadFavorites();
                }
            }
        }
    }

    @Override
    public void update(int priceMode) {
        // Unlike onPriceModeChanged, this also refetches, because the price mode is part of every
        // favorites request.
        mPriceMode = priceMode;
        mAdapter.onPriceModeChanged(mPriceMode);
        reloadFavorites();
    }

    /**
     * Callback from a collection row, carrying the id stored in that row's tag.
     */
    interface OnCollectionSelected {
        void collectionSelected(int id);
    }

    @Override
    public void onPriceModeChanged(int priceMode) {
        mPriceMode = priceMode;
        // Only the adapter is told; the favorites already loaded stay in the list.
        mAdapter.onPriceModeChanged(mPriceMode);
    }
}
