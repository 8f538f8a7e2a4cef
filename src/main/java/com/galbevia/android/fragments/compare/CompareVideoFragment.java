/*
 * Shows one card per diamond for comparison, each holding a child VideoFragment, a description
 * line, an availability dot and a delete button. newInstance stores the diamonds and collection id
 * as arguments. onCreateView reads them, keeps the inflater for building cards and copies
 * mPriceMode into mSearchMode, then reloadDiamonds rebuilds the cards through showVideos. Each
 * rebuild clears the container and synchronously removes the existing child VideoFragments before
 * populateVideoCards adds new ones. The delete button calls the removal endpoint chosen by mIsGem
 * and mIsJew, and on success drops the card and reports the collection's remaining entries to
 * mListener.
 */
package com.galbevia.android.fragments.compare;

import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.R;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.fragments.details.VideoFragment;
import com.galbevia.android.models.Collections;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.galbevia.android.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Fragment to display videos in a SearchResultAdapter
 */

public class CompareVideoFragment extends CompareBaseFragment {

    /**
     * Key under which each child VideoFragment receives its diamond.
     */
    private static final String DIAMOND_BUNDLE = "diamond";

    private SearchResultAdapter.OnDiamondRemovedFromCollectionListener mListener;
    private List<Diamond> mSearchResult;
    private LinearLayout mVideoCardContainer;
    public static SearchParams mSearchParams;

    /**
     * Shared by all instances; it holds the next value generateViewId hands out, starting at 1.
     */
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * Snapshot of mPriceMode taken in onCreateView; setupVideoCard uses it to pick the gem title
     * variant, while other calls read mPriceMode directly.
     */
    private int mSearchMode;
    private int mCollectionId;

    /**
     * Kept from onCreateView so cards can be inflated later, for example when removeDiamond
     * rebuilds them; populateVideoCards does nothing while it is null.
     */
    private LayoutInflater mInflater;

    public static CompareVideoFragment newInstance(List<Diamond> diamonds, int collectionId, SearchResultAdapter.OnDiamondRemovedFromCollectionListener listener) {
        // Create an instance of CompareVideoFragment
        CompareVideoFragment fragment = new CompareVideoFragment();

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
        View view = inflater.inflate(R.layout.fragment_compare_videos, container, false);

        mVideoCardContainer = view.findViewById(R.id.video_card_container);

        mInflater = inflater;

        mSearchMode = mPriceMode;

        List<Diamond> objects = new ArrayList<>();

        Bundle bundle = getArguments();
        mCollectionId = 0;
        if (bundle != null) {
            objects = bundle.getParcelableArrayList("diamonds");
            mCollectionId = bundle.getInt("collection_id");
        }

        mSearchResult = new ArrayList<>();

        // mVideoCardContainer and mInflater are set above because showVideos and
        // populateVideoCards need both.
        reloadDiamonds(objects);
        setRetainInstance(true);

        return view;
    }

    private void setOnDiamondsRemovedListener(SearchResultAdapter.OnDiamondRemovedFromCollectionListener listener) {
        mListener = listener;
    }

    /**
     * Only valid after onCreateView has created mSearchResult and found the container.
     */
    public void reloadDiamonds(List<Diamond> objects) {
        mSearchResult.clear();
        mSearchResult.addAll(objects);
        showVideos();
    }

    public void removeDiamond(int diamondId) {
        if (mSearchResult != null) {
            // Iterates a copy so mSearchResult can shrink inside the loop. Each match rebuilds
            // every card from the remaining list, so two entries with the same id cause two full
            // rebuilds.
            List<Diamond> accumulator = new ArrayList<>(mSearchResult);
            for (Diamond diamond : accumulator) {
                if (diamond.id == diamondId) {
                    mSearchResult.remove(diamond);

                    if (mSearchResult != null && mVideoCardContainer != null) {
                        mVideoCardContainer.removeAllViews();
                        // Child fragments are removed as well as views, since removeAllViews
                        // leaves the old VideoFragments registered with the child fragment
                        // manager.
                        removeVideoFragments();
                        for (Diamond diam : mSearchResult) {
                            populateVideoCards(diam);
                        }
                    }
                }
            }
        }
    }

    private void showVideos() {
        mVideoCardContainer.removeAllViews();
        removeVideoFragments();

        for (final Diamond diamond : mSearchResult) {
            populateVideoCards(diamond);
        }
    }

    private void removeVideoFragments() {
        if (getActivity() == null) return;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment child : fragmentManager.getFragments()) {
            if (child instanceof VideoFragment) {
                transaction.remove(child);
            }
        }
        // Runs synchronously, so the old fragments are gone before populateVideoCards queues new
        // ones with an asynchronous commit, and it does not throw if state has already been saved.
        transaction.commitNowAllowingStateLoss();
    }

    private void populateVideoCards(final Diamond diamond) {
        // Bails out when no inflater was kept or the host activity is gone or finishing, so no
        // card or child fragment is created.
        if (mInflater == null || getActivity() == null || getActivity().isFinishing()) return;

        // Inflated with no parent; it is attached to mVideoCardContainer only after setup.
        final RelativeLayout cardLayout = (RelativeLayout) mInflater.inflate(R.layout.video_card_layout, null, false);
        final RelativeLayout videoView = cardLayout.findViewById(R.id.search_result_video);

        // Every card inflates the same layout, so all video containers start with one shared
        // resource id; a fresh id per card lets the add below target this card's container.
        // View.generateViewId exists from API 17, and older devices use the local counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            videoView.setId(View.generateViewId());
        } else {
            videoView.setId(generateViewId());
        }

        FragmentManager fragmentManager = getChildFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putParcelable(DIAMOND_BUNDLE, diamond);
        bundle.putBoolean("from_compare", true);

        final VideoFragment fragment = new VideoFragment();
        fragment.setArguments(bundle);
        // This commit is asynchronous, so the fragment has not created its view when this returns.
        fragmentManager.beginTransaction()
                .add(videoView.getId(), fragment)
                .commit();

        setupVideoCard(diamond, cardLayout);

        mVideoCardContainer.addView(cardLayout);

        // initVideo is deferred to a posted Runnable so it runs after this method returns and
        // after work queued before it, such as the transaction above.
        mVideoCardContainer.post(new Runnable() {
            @Override
            public void run() {
                fragment.initVideo();
            }
        });
    }

    private void setupVideoCard(final Diamond diamond, final RelativeLayout cardLayout) {
        final View deleteFromCollectionButton = cardLayout.findViewById(R.id.delete_from_collection_button);
        TextView textDescription = cardLayout.findViewById(R.id.search_result_description);
        ImageView availabilityDot = cardLayout.findViewById(R.id.availability_dot);

        // The lambda captures this card so a successful delete removes exactly this view;
        // mCollectionId is read at click time.
        deleteFromCollectionButton.setOnClickListener(v -> removeDiamondFromCollection(mCollectionId, diamond.id, cardLayout));
        // Flags are checked in this order: mIsJew, then mIsGem, then diamond or lab-grown; if none
        // is set the description keeps its inflated text.
        if (mIsJew) {
            textDescription.setText(diamond.makeInfoCardDescriptionText());
        } else if (mIsGem) {
            // The two gem title calls differ only in the fifth argument, which is true when
            // mSearchMode is non-zero.
            if (mSearchMode == 0) {
                textDescription.setText(diamond.getTitle(this.searchPreferences, true, false, false, false, mPriceMode));
            } else {
                textDescription.setText(diamond.getTitle(this.searchPreferences, true, false, false, true, mPriceMode));
            }
        } else if (mIsDiamond || mIsLabGrown) {
            textDescription.setText(diamond.getLongShapeTitle(this.searchPreferences, showPrice(), mIsJew, mPriceMode));
        }

        // Gems take their status from isAvailable instead of onHand. Codes map 0 to red, 1 to
        // green and 2 to yellow; any other value keeps the layout's default dot.
        int onHand = diamond.onHand();
        if (mIsGem) {
            onHand = diamond.isAvailable();
        }
        if (onHand == 0) {
            availabilityDot.setImageResource(R.drawable.red_dot);
        } else if (onHand == 1) {
            availabilityDot.setImageResource(R.drawable.green_dot);
        } else if (onHand == 2) {
            availabilityDot.setImageResource(R.drawable.yellow_dot);
        }
    }

    /**
     * Sends the single id as a one-element list to the endpoint chosen by product flags, checking
     * gem first, then jew, then diamond.
     */
    private void removeDiamondFromCollection(int collectionId, final int diamondId, final RelativeLayout cardLayout) {
        List<Integer> diamondIds = new ArrayList<>();
        diamondIds.add(diamondId);

        Call<Collections> call;
        if (mIsGem) {
            call = Api.getService().removeGemsFromCollection(collectionId, diamondIds);
        } else if (mIsJew) {
            call = Api.getService().removeJewsFromCollection(collectionId, diamondIds);
        } else {
            call = Api.getService().removeDiamondFromCollection(collectionId, diamondIds);
        }
        call.enqueue(new VDBCallback<Collections>(getActivity()) {

            @Override
            public void onResponse(Call<Collections> call, Response<Collections> response) {
                // The response can arrive after the fragment has detached; returning here skips
                // the base handling and the dialogs, which need an activity.
                if (getActivity() == null) return;
                super.onResponse(call, response);
                if (response.isSuccessful()) {
                    mVideoCardContainer.removeView(cardLayout);

                    // Gem and jew responses carry the remaining entries in items, others in
                    // diamonds; with no listener only the card and the dialog are handled.
                    if (mListener != null && (mIsGem || mIsJew)) {
                        mListener.onDiamondRemovedFromCollection(response.body().collection.id,
                                response.body().items, diamondId);
                    } else if (mListener != null) {
                        mListener.onDiamondRemovedFromCollection(response.body().collection.id,
                                response.body().diamonds, diamondId);
                    }


                    // The success dialog shows the server's message text.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.collections_title)
                            .content(response.body().message)
                            .positiveText(R.string.ok)
                            .positiveColorRes(R.color.default_purple_color)
                            .show();

                } else {
                    // An unsuccessful HTTP response gets the same generic error dialog as a
                    // network failure below.
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.collections_title)
                            .content(R.string.problem_delete_diamond)
                            .positiveText(R.string.ok)
                            .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                            .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                            .show();
                }
            }

            @Override
            public void onFailure(Call<Collections> call, Throwable t) {
                if (getActivity() == null) return;
                super.onFailure(call, t);
                new MaterialDialog.Builder(getActivity())
                        .title(R.string.collections_title)
                        .content(R.string.problem_delete_diamond)
                        .positiveText(R.string.ok)
                        .positiveColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .negativeColor(ViewUtils.getButtonForegroundColor(getContext()))
                        .show();
            }
        });
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     * This method is for APIs < 17
     *
     * @return a generated ID value
     */
    private static int generateViewId() {
        // Compare-and-set loop: if another thread changed the counter between get and
        // compareAndSet, it retries with the fresh value, so no two callers receive the same id.
        for (;;) {
            final int result = sNextGeneratedId.get();
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            int newValue = result + 1;
            // When the counter holds 0x00FFFFFF, that value is returned and the counter wraps to
            // 1.
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * Returns true only when the detail-header menu, filtered by price mode, has an item named
     * TotalPrice DHV whose price modes include the string for mPriceMode. A menu is looked up only
     * for diamond and lab-grown; for other products, or when the header view is null, the list
     * stays empty and the result is false.
     */
    public boolean showPrice() {
        boolean show = false;
        ArrayList<CustomMenu.MenuItem> menuItems = new ArrayList<>();

        if (mIsDiamond) {
            if (CustomMenu.getInstance().getDiamond().detailsHeaderView != null) {
                menuItems = CustomMenu.getInstance().getDiamond().detailsHeaderView.getMenuItems();
            }
        } else if (mIsLabGrown) {
            if (CustomMenu.getInstance().getLabgrown().detailsHeaderView != null) {
                menuItems = CustomMenu.getInstance().getLabgrown().detailsHeaderView.getMenuItems();
            }
        }

        for (CustomMenu.MenuItem item : ViewUtils.filterItemsOnPriceMode(this.searchPreferences, menuItems, mPriceMode)) {
            if (TextUtils.equals(item.getName(), "TotalPrice DHV")) {
                for (String priceMode : item.getPricemodes()) {
                    if (TextUtils.equals(ViewUtils.getPriceModeString(mPriceMode), priceMode)) {
                        show = true;
                    }
                }
            }
        }

        return show;
    }
}
