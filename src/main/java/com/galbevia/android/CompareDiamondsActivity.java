/*
 * Reads the collection's name, id, item ids and launch flag from the starting intent. It fetches
 * those items by id through the endpoint for the product type, then builds an images page and a
 * videos page over the same list. Both pages report removals to this activity, which mirrors each
 * removal on both pages and writes the activity result. With no ids, no request is made and empty
 * pages are shown.
 */
package com.galbevia.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbevia.android.adapters.FragmentViewPagerAdapter;
import com.galbevia.android.adapters.SearchResultAdapter;
import com.galbevia.android.fragments.compare.CompareImageFragment;
import com.galbevia.android.fragments.compare.CompareVideoFragment;
import com.galbevia.android.models.Diamond;
import com.galbevia.android.models.RapaportSearchResult;
import com.galbevia.android.network.Api;
import com.galbevia.android.network.VDBCallback;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Opens one collection: its items are fetched by id and shown side by side as images and as
 * videos. Items removed here are reported back to the collections list as the activity result.
 */
public class CompareDiamondsActivity extends VdbBaseActivity implements SearchResultAdapter.OnDiamondRemovedFromCollectionListener {

    private View mProgress;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private CompareImageFragment mImageFragment;
    private CompareVideoFragment mVideoFragment;
    /**
     * 0 when the intent has no collection_id extra. Both pages receive it along with the items.
     */
    private int mCollectionId;
    /**
     * Starts from the sameLaunch extra, which is false when absent. setAlreadySplashed sets it
     * again, and every pause clears it.
     */
    private boolean mAlreadySplashed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_diamonds);
        mProgress = findViewById(R.id.progress);
        mTabLayout = findViewById(R.id.compare_tabs);
        mViewPager = findViewById(R.id.compare_view_pager);

        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        // Without a name extra, the generic collections title is used.
        setupToolbar(name == null ? getString(R.string.collections_title) : name);
        mCollectionId = intent.getIntExtra("collection_id", 0);
        mAlreadySplashed = intent.getBooleanExtra("sameLaunch", false);
        List<Integer> diamondIds = intent.getIntegerArrayListExtra("diamonds");

        // A missing id list is treated as empty, which shows empty pages without any network call.
        loadDiamonds(diamondIds == null ? new ArrayList<>() : diamondIds);
    }

    /**
     * Gemstones and jewelry have their own search endpoints; diamonds and lab-grown diamonds share
     * the diamond one, with the lab_grown flag for the latter.
     */
    private void loadDiamonds(List<Integer> diamondIds) {
        if (diamondIds.isEmpty()) {
            showDiamonds(new ArrayList<>());
            return;
        }
        // The ids are sent as strings; for example, ids 12 and 40 are sent as "12" and "40".
        ArrayList<String> ids = new ArrayList<>();
        for (Integer id : diamondIds) {
            ids.add(String.valueOf(id));
        }

        Call<RapaportSearchResult> call;
        if (mIsGem) {
            // The gemstone check comes first, so with both the gem and jewelry flags set the
            // gemstone endpoint is used. The body is then read from gemstones to match.
            call = Api.getService().searchGemById(mPriceMode, ids);
        } else if (mIsJew) {
            call = Api.getService().searchJewById(mPriceMode, ids);
        } else {
            // price_mode is always sent. lab_grown is added only for lab-grown items; otherwise it
            // is left out rather than sent as false.
            Map<String, Object> params = new HashMap<>();
            params.put("price_mode", mPriceMode);
            if (mIsLabGrown) {
                params.put("lab_grown", true);
            }
            call = Api.getService().searchDiamondsById(ids, params);
        }

        // The spinner is shown only when a request is actually made, never for the empty case
        // above.
        mProgress.setVisibility(View.VISIBLE);
        call.enqueue(new VDBCallback<RapaportSearchResult>(this) {
            @Override
            public void onResponse(Call<RapaportSearchResult> call, Response<RapaportSearchResult> response) {
                super.onResponse(call, response);
                mProgress.setVisibility(View.GONE);
                if (isFinishing() || isDestroyed()) return;
                List<Diamond> diamonds = null;
                RapaportSearchResult result = response.body();
                // The list field is chosen with the same flag order as the endpoint above, so each
                // body is read from the list its endpoint fills. A failed response or a missing
                // level gives an empty list.
                if (response.isSuccessful() && result != null && result.response != null && result.response.body != null) {
                    if (mIsGem) {
                        diamonds = result.response.body.gemstones;
                    } else if (mIsJew) {
                        diamonds = result.response.body.jewelries;
                    } else {
                        diamonds = result.response.body.diamonds;
                    }
                }
                // The items are placed in a new ArrayList, the type the page factories take, so
                // the pages do not receive the response's own list.
                showDiamonds(diamonds == null ? new ArrayList<>() : new ArrayList<>(diamonds));
            }

            @Override
            public void onFailure(Call<RapaportSearchResult> call, Throwable t) {
                super.onFailure(call, t);
                // On failure no pages are built, and the pager keeps whatever adapter it had.
                mProgress.setVisibility(View.GONE);
            }
        });
    }

    private void showDiamonds(ArrayList<Diamond> diamonds) {
        // Each call creates new fragments and a new adapter, replacing any earlier pages. The same
        // list object is handed to both pages.
        mImageFragment = CompareImageFragment.newInstance(diamonds, mCollectionId, this);
        mVideoFragment = CompareVideoFragment.newInstance(diamonds, mCollectionId, this);
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(mImageFragment);
        fragments.add(mVideoFragment);
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        // setupWithViewPager rebuilds the tabs from the adapter, so the labels must be set after
        // this call.
        mTabLayout.setupWithViewPager(mViewPager);
        // The indexes follow the order in which the fragments were added: 0 is images and 1 is
        // videos.
        TabLayout.Tab imagesTab = mTabLayout.getTabAt(0);
        TabLayout.Tab videosTab = mTabLayout.getTabAt(1);
        if (imagesTab != null) imagesTab.setText(R.string.compare_tab_images);
        if (videosTab != null) videosTab.setText(R.string.compare_tab_videos);
    }

    /**
     * Keeps both pages in step and hands the collection's remaining ids back to the caller.
     */
    @Override
    public void onDiamondRemovedFromCollection(int collectionId, List<Integer> diamondIDs, int diamondId) {
        // Both pages are told about the removal, including the page that reported it.
        if (mImageFragment != null) mImageFragment.removeDiamond(diamondId);
        if (mVideoFragment != null) mVideoFragment.removeDiamond(diamondId);

        Intent result = new Intent();
        result.putExtra("currentCollectionId", collectionId);
        // The ids are put into a new ArrayList, or an empty one when null, because the extra
        // requires an ArrayList.
        result.putIntegerArrayListExtra("currentListOfDiamonds", diamondIDs == null ? new ArrayList<>() : new ArrayList<>(diamondIDs));
        // The result is replaced on every removal, so the caller receives the ids left after the
        // last removal.
        setResult(RESULT_OK, result);
    }

    /**
     * Called when the details screen opened from here comes back, as in the split compare screen.
     */
    public void setAlreadySplashed() {
        mAlreadySplashed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause clears the flag, so only a later call to setAlreadySplashed sets it again.
        mAlreadySplashed = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
