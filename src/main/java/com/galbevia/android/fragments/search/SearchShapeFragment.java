/*
 * Runs the shape step of the search: a flex-box RecyclerView of shape buttons plus single/pair
 * toggles, all writing into the SearchParams held by SearchMainFragment. onCreateView binds the
 * views, restores saved shapes and the pair choice, and builds two lazy RxJava sources that
 * onViewCreated subscribes to. One fills the shape names on a computation thread and sets the
 * adapter on the main thread, the other decides whether to hide the pair buttons. Shape taps come
 * through onClick and pair taps through setPairParam, and both end in updateParent.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galbevia.android.R;
import com.galbevia.android.adapters.SearchShapeAdapter;
import com.galbevia.android.controllers.AnimatedTable;
import com.galbevia.android.controllers.VdbButtonWidget;
import com.galbevia.android.models.CustomMenu;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class SearchShapeFragment extends SearchFragmentBase implements AnimatedTable.OnItemListener, SearchShapeAdapter.OnItemListener {

    private ArrayList<String> shapesArrayList = new ArrayList<>();
    private View matchPairLayout;
    private View rootView;
    private ArrayList<String> mShapesSelected;

    SearchMainFragment parent;
    @BindView(R.id.shapes_recycler_view) RecyclerView shapeRecyclerView;
    @BindView(R.id.single_shape_button) VdbButtonWidget singleShapeButton;
    @BindView(R.id.pair_shape_button) VdbButtonWidget pairShapeButton;
    private Observable<Boolean> shapePairObservable;
    private Completable shapesObservable;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.search_shape_fragment, container, false);
        ButterKnife.bind(this, rootView);
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchShapeFragment");
        parent = (SearchMainFragment) getParentFragment();
        matchPairLayout = rootView.findViewById(R.id.bottom_button_container);

        // The toggles exclude each other: tapping one flips it and clears the other, so at most
        // one is selected, and both off maps to a null pair parameter.
        singleShapeButton.setOnClickListener(view -> {
            singleShapeButton.setSelected(!singleShapeButton.isSelected());
            pairShapeButton.setSelected(false);
            setPairParam(singleShapeButton.isSelected(), pairShapeButton.isSelected());
        });

        pairShapeButton.setOnClickListener(view -> {
            pairShapeButton.setSelected(!pairShapeButton.isSelected());
            singleShapeButton.setSelected(false);
            setPairParam(singleShapeButton.isSelected(), pairShapeButton.isSelected());
        });

        // mShapesSelected must exist before shapesObservable hands it to the adapter.
        initSelectedItems();
        initializePairParams();
        updateToolbarTitle();

        // Emits true, meaning hide the pair buttons, when the menu has no pair option or ViewUtils
        // reports it not visible in the current price mode; nothing runs until onViewCreated
        // subscribes.
        shapePairObservable = Observable.fromCallable(() -> {
            CustomMenu.SearchItem shapePairSearchItem = mCustomMenu.shapePairOption;
            return shapePairSearchItem == null || !ViewUtils.getItemVisibility(searchPreferences, shapePairSearchItem, mPriceMode);
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());

        // Fills the shape names off the main thread and sets the adapter on the main thread when
        // done. The list is cleared first, so running it again does not add duplicate names.
        shapesObservable = Completable.fromRunnable(() -> {
            shapesArrayList.clear();
            if(mCustomMenu.shape != null) {
                ArrayList<CustomMenu.MenuItem> filteredMenuItems = ViewUtils.filteredMenuItemsOnPriceMode(searchPreferences, mCustomMenu.shape.getMenuItems(), mPriceMode);

                for(int j=0 ; j < filteredMenuItems.size(); j++){
                    shapesArrayList.add(filteredMenuItems.get(j).getName());
                }
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> shapeRecyclerView.setAdapter(new SearchShapeAdapter(shapesArrayList, mShapesSelected, this, mColors)));

        shapeRecyclerView.setLayoutManager(ViewUtils.getFlexBoxLayoutManager(getContext()));
        shapeRecyclerView.addItemDecoration(new ViewUtils.CustomItemDecoration(15));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both subscriptions are added to mCompositeDisposable so they can be disposed together.
        mCompositeDisposable.add(shapesObservable.subscribe());
        mCompositeDisposable.add(shapePairObservable.subscribe(pairVisibility -> {
            if (pairVisibility) hideMatchPairLayout();
        }));

    }

    @Override
    public void onStart() {
        super.onStart();
        ViewUtils.showScrollAnimation(shapeRecyclerView);
    }

    /**
     * With saved parameters, mShapesSelected becomes the very shapes list stored there, so onClick
     * edits it in place; the cast requires that list to be an ArrayList. Otherwise it starts
     * empty.
     */
    private void initSelectedItems(){
        mShapesSelected = new ArrayList<>();
        ArrayList<String> selectedShapesArrayList = SearchMainFragment.mSearchParams != null ? (ArrayList<String>) SearchMainFragment.mSearchParams.shapes : null;
        if(selectedShapesArrayList != null) {
            mShapesSelected = selectedShapesArrayList;
        }
    }

    /**
     * Reads only the static mSearchParams, so nothing is restored when it is null. A null pair is
     * written again as null and the parent notified; a value equal to one of the two string
     * resources selects the matching toggle; any other value leaves both toggles off and the value
     * as it is.
     */
    private void initializePairParams() {
        SearchParams searchParams = SearchMainFragment.mSearchParams;
        if(searchParams != null) {
            if (searchParams.pair == null)
                setPairParam(false, false);
            else if (searchParams.pair.equals(getString(R.string.other_shape_param))) {
                setPairParam(true, false);
                singleShapeButton.setSelected(true);
                pairShapeButton.setSelected(false);
            } else if (searchParams.pair.equals(getString(R.string.pair_shape_param))) {
                setPairParam(false, true);
                singleShapeButton.setSelected(false);
                pairShapeButton.setSelected(true);
            }
        }
    }

    /**
     * A tag may hold several comma-separated shape names, all added or removed together by the
     * view's selected state at call time, e.g. tag "A,B" adds both. removeAll drops every copy of
     * each name, while adding does not check for names already present.
     */
    @Override
    public void onClick(View view) {
        String[] selectedTags = view.getTag().toString().split(",");
        if (view.isSelected()) Collections.addAll(mShapesSelected, selectedTags);
        else mShapesSelected.removeAll(Arrays.asList(selectedTags));
        SearchParams searchParams = SearchMainFragment.mSearchParams == null? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        searchParams.shapes = mShapesSelected;
        updateParent();
    }

    /**
     * other_shape wins when both flags are true; neither gives a null pair.
     */
    private void setPairParam(boolean other_shape, boolean pair_shape) {
        SearchParams searchParams = SearchMainFragment.mSearchParams == null? SearchMainFragment.getSearchParams() : SearchMainFragment.mSearchParams;
        if(other_shape){
            searchParams.pair =  getString(R.string.other_shape_param);
        }else if(pair_shape){
            searchParams.pair =  getString(R.string.pair_shape_param);
        }else{
            searchParams.pair = null;
        }
        updateParent();
    }

    /**
     * updateParent runs even when there is no parent fragment.
     */
    private void updateToolbarTitle(){
        parent = (SearchMainFragment) getParentFragment();
        if(parent != null) {
            parent.updateToolBarTitle(R.string.shape);
        }
        updateParent();
    }

    /**
     * Besides hiding the pair container, sets the list's bottom margin to
     * ViewUtils.parseDpValues(30); the cast requires the list's layout params to be RelativeLayout
     * ones.
     */
    private void hideMatchPairLayout(){
        matchPairLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shapeRecyclerView.getLayoutParams();
        params.setMargins(0, 0, 0, ViewUtils.parseDpValues(30));
        shapeRecyclerView.setLayoutParams(params);
    }
}
