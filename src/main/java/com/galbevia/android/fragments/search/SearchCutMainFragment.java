/*
 * Holds the polish, symmetry and cut grade search screens as pages of one pager, with three header
 * buttons that choose the page and set the outer toolbar title. The pages are created by
 * getFragments with the enclosing SearchMainFragment as their param listener, so their edits flow
 * to it. Page selection, whether by button or by swiping, is passed on to the page's
 * onFragmentSelected, and so is selection of this whole fragment. The first page is chosen by a
 * click posted after layout.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galbevia.android.R;
import com.galbevia.android.adapters.FragmentViewPagerAdapter;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.controllers.VdbCustomViewPager;
import com.galbevia.android.fragments.VdbBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the polish, symmetry and cut grade steps (the "Cps" wheel button) in a fixed order (polish
 * 0, symmetry 1, cut grade 2), switched by the three header buttons.
 */
public class SearchCutMainFragment extends SearchFragmentBase implements View.OnClickListener {

    private VdbCustomViewPager mViewPager;
    private SearchMainFragment mParent;
    private FragmentViewPagerAdapter mFragmentViewPagerAdapter;
    private VdbButtonWidget mPolishButton, mSymmetryButton, mCutGradeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_cut_main, container, false);
        // The parent must be a SearchMainFragment or this cast throws. It is read before
        // getFragments runs, which needs it as the listener.
        mParent = (SearchMainFragment) getParentFragment();
        mViewPager = view.findViewById(R.id.viewpager);
        mPolishButton = view.findViewById(R.id.inner_polish_button);
        mSymmetryButton = view.findViewById(R.id.inner_symmetry_button);
        mCutGradeButton = view.findViewById(R.id.inner_cut_grade_button);

        // The child fragment manager makes the three pages belong to this fragment rather than to
        // the activity.
        mFragmentViewPagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(), getFragments());
        mViewPager.setAdapter(mFragmentViewPagerAdapter);
        // A limit of 2 keeps all three pages alive, so their state survives switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(position)).onFragmentSelected();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPolishButton.setOnClickListener(this);
        mSymmetryButton.setOnClickListener(this);
        mCutGradeButton.setOnClickListener(this);

        // Each page sets the toolbar title when its view is made, so the first page is chosen
        // after the pager has made them.
        view.post(() -> mPolishButton.performClick());
        return view;
    }

    @Override
    public void onFragmentSelected() {
        super.onFragmentSelected();
        // mViewPager is null until onCreateView has run, so a selection arriving earlier is only
        // handled by the base class.
        if (mViewPager != null) {
            ((VdbBaseFragment) mFragmentViewPagerAdapter.getItem(mViewPager.getCurrentItem())).onFragmentSelected();
        }
    }

    /**
     * New page instances are made on each onCreateView, so page state lives only as long as this
     * view.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        SearchFragmentBase polishFragment = new SearchPolishFragment();
        SearchFragmentBase symmetryFragment = new SearchSymmetryFragment();
        SearchFragmentBase cutGradeFragment = new SearchCutGradeFragment();
        // Param updates go to the outer SearchMainFragment.
        polishFragment.setParamListener(mParent);
        symmetryFragment.setParamListener(mParent);
        cutGradeFragment.setParamListener(mParent);
        fragments.add(polishFragment);
        fragments.add(symmetryFragment);
        fragments.add(cutGradeFragment);
        return fragments;
    }

    @Override
    public void onClick(View v) {
        // The page indices here must stay in step with the order in getFragments.
        mPolishButton.setSelected(v == mPolishButton);
        mSymmetryButton.setSelected(v == mSymmetryButton);
        mCutGradeButton.setSelected(v == mCutGradeButton);
        if (v == mPolishButton) {
            mViewPager.setCurrentItem(0);
            mParent.updateToolBarTitle(R.string.polish);
        } else if (v == mSymmetryButton) {
            mViewPager.setCurrentItem(1);
            mParent.updateToolBarTitle(R.string.symmetry);
        } else {
            mViewPager.setCurrentItem(2);
            mParent.updateToolBarTitle(R.string.cut_grade);
        }
    }
}
