/*
 * Exposes a list of fragments built by the host as the pages of a pager, one page per list entry.
 */
package com.galbevia.android.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments built by the host; getItem hands back the same
 * instances so the host can call them directly.
 */
public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The host's own list is kept, not a copy, so changes to it change the pages the adapter
     * reports.
     */
    private List<Fragment> fragments;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // No new fragment is created here; the page at each position is the instance the host
        // placed there.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
