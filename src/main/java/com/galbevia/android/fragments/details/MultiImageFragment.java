/*
 * The image list comes from the argument bundle in onCreate. onViewCreated connects it to a
 * thumbnail adapter, a CircularViewPagerAdapter, and a CircularViewPagerHandler that relays page
 * changes back to onPageSelected here. mLastSelectedPosition is the shared state. Thumbnail taps
 * and arrow clicks go through setImageSelected, which moves the selected flag and the pager, while
 * pager swipes go through setRecyclerViewImage, which moves only the flag. onResume resets the
 * selection to the first image each time the fragment resumes.
 */
package com.galbevia.android.fragments.details;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galbevia.android.R;
import com.galbevia.android.adapters.ImageAdapter;
import com.galbevia.android.controllers.CircularViewPagerAdapter;
import com.galbevia.android.controllers.CircularViewPagerHandler;
import com.galbevia.android.fragments.VdbBaseFragment;
import com.galbevia.android.models.ImageUrl;
import com.galbevia.android.utils.ViewUtils;

import java.util.List;

/**
 * Shows a list of images in a circular pager together with a thumbnail gallery.
 */
public class MultiImageFragment extends VdbBaseFragment implements ImageAdapter.OnItemClickListener, ViewPager.OnPageChangeListener {

    //region variables
    @BindView(R.id.recycler_images)
    RecyclerView rvImages;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.prev_page)
    ImageView mPrevPage;
    @BindView(R.id.next_page)
    ImageView mNextPage;
    private ImageAdapter imageAdapter;
    private List<ImageUrl> mImageUrlList;
    /**
     * List index of the highlighted thumbnail; it starts at 0, matching the first image.
     */
    private int mLastSelectedPosition;
    private OnImageDownloadedListener mListener;
    //endregion

    public MultiImageFragment() {

    }

    //region Life cycle Methods
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multi_image, container, false);
        // Only inflation and binding happen here; the views are configured in onViewCreated, which
        // runs after this returns.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getArguments();
        if (extras != null) {
            // Without arguments the list stays null, and the null checks below skip the
            // single-image and selection steps.
            mImageUrlList = extras.getParcelableArrayList("diamond_image_url_list");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // SRC_ATOP paints the arrow pixels in the theme icon color while keeping their shape.
        mNextPage.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);
        mPrevPage.setColorFilter(mColors.main_bg_icon_color, PorterDuff.Mode.SRC_ATOP);

        //setup recyclerview and adapters
        imageAdapter = new ImageAdapter(mImageUrlList, this, mColors);
        rvImages.setLayoutManager(ViewUtils.getFlexBoxLayoutManager(getContext()));
        rvImages.addItemDecoration(new ViewUtils.CustomItemDecoration(2));
        rvImages.setAdapter(imageAdapter);

        // The child fragment manager hosts the pager pages.
        mViewPager.setAdapter(new CircularViewPagerAdapter(getChildFragmentManager(), mImageUrlList));

        // The handler, not this fragment, is registered on the pager, and it forwards page changes
        // to this fragment's onPageSelected.
        CircularViewPagerHandler handler = new CircularViewPagerHandler(mViewPager);
        handler.setOnPageChangeListener(this);
        mViewPager.addOnPageChangeListener(handler);

        // if only one image in the image list then hide the arrows and gallery
        if (mImageUrlList != null && mImageUrlList.size() == 1) {
            mPrevPage.setVisibility(View.GONE);
            mNextPage.setVisibility(View.GONE);
            rvImages.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageUrlList != null && mImageUrlList.size() > 0) {

            clearSelection();
            mImageUrlList.get(0).setSelected(true);

            // Posted so the jump runs after the work already queued on the UI thread; page 1 is
            // the first image, matching the flag set above.
            mViewPager.post(() -> {
                        mViewPager.setCurrentItem(1);
                    }
            );
        }
    }
    //endregion

    //region public Interface
    public void setListener(OnImageDownloadedListener mListener) {
        this.mListener = mListener;
    }
    //endregion

    //region Adapter methods
    @Override
    public void onItemClicked(int position) {
        if (mImageUrlList != null && position >= 0 && position <= mImageUrlList.size()) {
            // A tap on the thumbnail that is already selected does nothing.
            if (mLastSelectedPosition == position)
                return;
            setImageSelected(position);
        }
    }

    private void setImageSelected(int position) {
        // Clearing first means a call with the current position still ends with that image
        // selected.
        mImageUrlList.get(mLastSelectedPosition).setSelected(false);
        mImageUrlList.get(position).setSelected(true);

        imageAdapter.notifyItemChanged(position);
        // Both rows are redrawn so the old highlight disappears and the new one appears.
        imageAdapter.notifyItemChanged(mLastSelectedPosition);
        mLastSelectedPosition = position;

        // pager pages are offset by one because of the circular scrolling;
        // the first image is shown through the extra page at the end (count + 1)
        if (position == 0) {
            // With 4 images, index 0 goes to page 5 and index 2 goes to page 3.
            mViewPager.setCurrentItem(mImageUrlList.size() + 1);
        } else
            mViewPager.setCurrentItem(position + 1);
    }

    private void clearSelection() {
        for (int i = 0; i < mImageUrlList.size(); i++) {
            mImageUrlList.get(i).setSelected(false);
        }
    }

    @OnClick(R.id.next_page)
    public void onNextClick() {
        // Wraps from the last image to the first; with 4 images, index 3 leads to 0. This requires
        // a non-null list.
        int nextPosition = mLastSelectedPosition == (mImageUrlList.size() - 1) ? 0 : mLastSelectedPosition + 1;
        setImageSelected(nextPosition);
    }

    @OnClick(R.id.prev_page)
    public void onPrevClick() {
        // Wraps from the first image to the last; with 4 images, index 0 leads to 3.
        int nextPosition = mLastSelectedPosition == 0 ? mImageUrlList.size() - 1 : mLastSelectedPosition - 1;
        setImageSelected(nextPosition);
    }
    //endregion

    //region ViewPager handlers


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pages 0 and size pick the first thumbnail, -1 and size - 1 pick the last, and other
        // pages pick the same index; with 4 images, page 4 picks index 0 and page 2 picks index 2.
        if (position == 0 || position == mImageUrlList.size()) {
            setRecyclerViewImage(0);
        } else if (position == -1 || position == mImageUrlList.size() - 1) {
            setRecyclerViewImage(mImageUrlList.size() - 1);
        } else {
            setRecyclerViewImage(position);
        }
    }

    private void setRecyclerViewImage(int position) {
        // Does the same flag update as setImageSelected but does not move the pager, since a page
        // change led here.
        mImageUrlList.get(mLastSelectedPosition).setSelected(false);
        mImageUrlList.get(position).setSelected(true);

        imageAdapter.notifyItemChanged(position);
        imageAdapter.notifyItemChanged(mLastSelectedPosition);
        mLastSelectedPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    //endregion
}
