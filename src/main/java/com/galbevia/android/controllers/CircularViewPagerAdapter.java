/*
 * Feeds a ViewPager with one ImageFragment per image URL. When there is more than one image, it
 * adds two extra pages: a copy of the last image before the first and a copy of the first after
 * the last. This lets a pager wrap around from one end to the other.
 */
package com.galbevia.android.controllers;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galbevia.android.fragments.details.ImageFragment;
import com.galbevia.android.models.ImageUrl;

import java.util.List;

public class CircularViewPagerAdapter extends FragmentStatePagerAdapter{
    private List<ImageUrl> mItems;

    public CircularViewPagerAdapter(FragmentManager fm, @NonNull List<ImageUrl> items) {
        super(fm);
        mItems = items;
    }

    @Override
    public Fragment getItem(int position) {
        int count = mItems.size();

        // With items A, B, C there are 5 pages, showing C, A, B, C, A. With a single item,
        // position 0 maps to item count - 1 = 0.
        if (position == 0) {
            return ImageFragment.newInstance(mItems.get(count - 1));
        } else if (position == count + 1) {
            return ImageFragment.newInstance(mItems.get(0));
        } else {
            return ImageFragment.newInstance(mItems.get(position - 1));
        }
    }

    @Override
    public int getCount() {
        int count = mItems.size();
        // One item gets no wrap copies and an empty list gives 0 pages; from 2 items on, the count
        // is size + 2.
        return count > 1 ? count + 2 : count;
    }
}
