/*
 * Lets the user pick jewelry types for a search: they drill from top-level types into subtypes
 * and, for watches, choose men, women or mid size on a three-button switch. Types load from the
 * view model into a flexbox grid. The navigation path lives in params.jewelryTypebBackStack, where
 * each entry is a two-item list: the types shown, then the parent type (null for the top level). A
 * new view rebuilds the same level from it. Drilling in pushes an entry and puts a back icon on
 * the toolbar; that icon and a back-press broadcast both pop it. Each selection change is written
 * into SearchParams and reported with updateParent.
 */
package com.galbevia.android.fragments.search.jewelry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.galbevia.android.MainActivity;
import com.galbevia.android.R;
import com.galbevia.android.VdbBaseActivity;
import com.galbevia.android.adapters.JewelryTypeAdapter;
import com.galbevia.android.controllers.AnimatedTable;
import com.galbevia.android.controllers.IconTableRowItemWidget;
import com.galbevia.android.controllers.MultiSwitch;
import com.galbevia.android.fragments.search.SearchFragmentBase;
import com.galbevia.android.fragments.search.SearchMainFragment;
import com.galbevia.android.models.JewelryType;
import com.galbevia.android.models.SearchParams;
import com.galbevia.android.models.SignedUser;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;
import com.galbevia.android.utils.ViewUtils;
import com.galbevia.android.viewModels.JewelryTypeViewModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as its own item listener for the adapter, so taps on type cells arrive in onClick.
 */
public class SearchJewelryTypeFragment2 extends SearchFragmentBase implements JewelryTypeAdapter.OnItemListener, AnimatedTable.OnItemListener {

    @BindView(R.id.tri_state_watch_type)
    MultiSwitch mTriStateWatchLayout;

    @BindView(R.id.jewelry_type_recycler_view)
    RecyclerView jewelryTypeRecyclerView;

    /**
     * After updateSelectedJewelryTypes, params.selectedJewelryTypesv2 is this same list object, so
     * each later clear() also empties what params holds until the refill.
     */
    private ArrayList<JewelryType> mSelectedJewelryTypes = new ArrayList<>();
    /**
     * True while a level below the top list is shown and the toolbar carries the back icon.
     */
    private boolean isSubtypeMode;
    /**
     * Set by onPause when it left subtype mode, so onResume can enter it again.
     */
    private boolean resumeSubtypeMode;
    private HashMap<String, String> labelMap = new HashMap<>();

    private Toolbar mToolbar;
    private BackPressedReceiver mBackPressedReceiver;
    /**
     * The toolbar's icon from before subtype mode, put back by leaveSubtypeMode.
     */
    private Drawable mCurrentDrawerIcon;
    /**
     * Tinted copy of the back icon, built in setCustomColorOnBackIcon; null until then or when the
     * resource gives none.
     */
    private Drawable drawableBackIcon;
    private boolean onTypeScreen;

    /**
     * Shared search state that also holds the back stack, so the chosen level and selections
     * outlast this fragment's views.
     */
    public SearchParams params;
    /**
     * When "yes", a reload with a non-empty back stack resets to the top list instead of the saved
     * level.
     */
    public String showMainScreen;
    /**
     * Always the top-level list, even while the adapter shows subtypes; selections are gathered
     * from it.
     */
    ArrayList<JewelryType> jewelryTypes = new ArrayList<>();
    private SearchMainFragment parent;
    private FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    private JewelryTypeViewModel jewelryTypeViewModel;
    private JewelryTypeAdapter jewelryTypeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActivity() == null) {
            return;
        }

        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();
        // Scoped to this fragment, so the same view model is returned across configuration
        // changes.
        jewelryTypeViewModel = ViewModelProviders.of(this).get(JewelryTypeViewModel.class);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fireBaseAnalyticsUtil.setCurrentScreen(getActivity(), "SearchJewelryTypeFragment");

        // Prefers the static field and falls back to the getter when it is null.
        params = SearchMainFragment.mSearchParams;
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        View v = inflater.inflate(R.layout.jewelery_type_fragment2, container, false);
        ButterKnife.bind(this, v);
        // A new view restores its own level from the back stack once the types load.
        resumeSubtypeMode = false;

        FlexboxLayoutManager layoutManager;
        layoutManager = ViewUtils.getFlexBoxLayoutManager(getContext());
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        jewelryTypeRecyclerView.setLayoutManager(layoutManager);
        jewelryTypeRecyclerView.addItemDecoration(new ViewUtils.CustomItemDecoration(40));
        // Starts on an empty list; the real types are set when the load below completes.
        jewelryTypeAdapter = new JewelryTypeAdapter(jewelryTypes, new ArrayList<>(), this);
        jewelryTypeRecyclerView.setAdapter(jewelryTypeAdapter);

        // Loads on an io thread and delivers on the main thread through a post, which runs after
        // this method returns, so mToolbar and parent set further down are ready. The disposable
        // is tracked in mCompositeDisposable, and errors go to the activity's network error
        // consumer.
        mCompositeDisposable.add(jewelryTypeViewModel.getJewelryTypes().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                        subscribe(types -> {
                            Log.d("", types.toString());
                            // An empty stack means a first visit, so selections are restored from
                            // params; otherwise the stack already records the level to show.
                            if (params.jewelryTypebBackStack.size() == 0) {
                                jewelryTypes = types;

                                // Marks loaded types as selected when their searchKey matches a
                                // saved selection. A subtype is marked only when the saved subtype
                                // was itself selected and both parents have subtypes.
                                if (params.selectedJewelryTypesv2 != null && !params.selectedJewelryTypesv2.isEmpty()) {
                                    //Map for  selected search params jewelryTypes
                                    for (int i = 0; i < params.selectedJewelryTypesv2.size(); i++) {
                                        JewelryType selectedType = params.selectedJewelryTypesv2.get(i);
                                        String searchKey = selectedType.searchKey;
                                        //matching selected params with local jewelry types
                                        for (int j = 0; j < jewelryTypes.size(); j++) {
                                            JewelryType type = jewelryTypes.get(j);
                                            if (searchKey.equals(type.searchKey)) {
                                                type.setSelected(true);

                                                //get subtype of selected parent type
                                                if (selectedType.subtypes != null && !selectedType.subtypes.isEmpty() && type.subtypes != null && !type.subtypes.isEmpty()) {
                                                    ArrayList<JewelryType> selectedSubtype = selectedType.subtypes;
                                                    ArrayList<JewelryType> subtypes = type.subtypes;
                                                    for (int k = 0; k < selectedSubtype.size(); k++) {
                                                        JewelryType selectedSubType = selectedSubtype.get(k);
                                                        String selectedSubTypeKey = selectedSubType.searchKey;
                                                        for (int l = 0; l < subtypes.size(); l++) {
                                                            JewelryType subType = subtypes.get(l);
                                                            String subTypeKey = subType.searchKey;
                                                            if (selectedSubType.isSelected()
                                                                    && subTypeKey.equals(selectedSubTypeKey)) {
                                                                subType.setSelected(true);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // The root entry pairs the top list with a null parent;
                                // popBackStack never removes it.
                                ArrayList<Object> arrayList = new ArrayList<>();
                                arrayList.add(0, jewelryTypes);
                                arrayList.add(1, null);
                                params.jewelryTypebBackStack.add(arrayList);

                                // Finds a selected type whose subtypes have none selected; when
                                // several match, the last one in the list wins. For example, a
                                // saved "watch" with no size subtype chosen opens straight onto
                                // the watch subtypes.
                                JewelryType selectedParentType = null;
                                for (JewelryType jewelryType : jewelryTypes) {
                                    if (jewelryType.isSelected) {
                                        if (jewelryType.subtypes != null && !jewelryType.subtypes.isEmpty()) {
                                            boolean isSubTypeSelected = jewelryType.isSubTypeSelected();
                                            if (!isSubTypeSelected) {
                                                selectedParentType = jewelryType;
                                            }
                                        }

                                    }
                                }
                                if (selectedParentType != null) {
                                    ArrayList<Object> arrayList1 = new ArrayList<>();
                                    arrayList1.add(0, selectedParentType.subtypes);
                                    arrayList1.add(1, selectedParentType);
                                    params.jewelryTypebBackStack.add(arrayList1);
                                    updateToolbarTitle(selectedParentType.name);
                                    enterSubtypeMode();
                                    jewelryTypeAdapter.setJewelryTypes(selectedParentType.subtypes);
                                    jewelryTypeAdapter.notifyDataSetChanged();
                                } else {
                                    jewelryTypeAdapter.setJewelryTypes(jewelryTypes);
                                    jewelryTypeAdapter.notifyDataSetChanged();
                                }

                                // Runs in both branches, so params and the parent reflect the
                                // restored selections.
                                updateSelectedJewelryTypes();
                            } else {
                                // On a return visit, either reset to the top level or reopen the
                                // deepest saved level.
                                if (TextUtils.equals(showMainScreen, "yes")) {
                                    clearBackStack();
                                } else {
                                    showPreviousStack();
                                }
                            }
                            Log.d("jewelrytype", "loaded");
                        },

                                ((VdbBaseActivity) getActivity()).networkErrorConsumer)

        );

        if (getActivity() == null) {
            return v;
        }

        if (getActivity() != null) {
            // The toolbar belongs to the activity; its current icon is remembered so leaving
            // subtype mode can restore it.
            mToolbar = getActivity().findViewById(R.id.toolbar);
            mCurrentDrawerIcon = mToolbar.getNavigationIcon();
            //set back icon in custom color
            setCustomColorOnBackIcon();

            // Registered once per fragment instance and unregistered only in onDestroy. The exception
            // there is swallowed, so a missing registration does not crash.
            if (mBackPressedReceiver == null) {
                IntentFilter iff = new IntentFilter("com.galbevia.back_pressed_action");
                mBackPressedReceiver = new BackPressedReceiver();
                getActivity().registerReceiver(mBackPressedReceiver, iff);
            }
        }

        // May stay null; updateToolbarTitle then does nothing.
        parent = (SearchMainFragment) getParentFragment();

        return v;
    }

    /**
     * Builds the back icon tinted with the theme's icon color. mutate() keeps the color filter
     * from spreading to other users of the same drawable resource.
     */
    private void setCustomColorOnBackIcon() {
        if(getContext()==null){
            return;
        }
        drawableBackIcon = getContext().getResources().getDrawable(R.drawable.btn_back);

        if (drawableBackIcon != null) {
            drawableBackIcon = drawableBackIcon.mutate();
            int bg_color = mColors.main_bg_icon_color;
            drawableBackIcon.setColorFilter(bg_color, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enters the subtype mode that onPause left, and clears the flag first so this happens
        // once.
        if (resumeSubtypeMode) {
            resumeSubtypeMode = false;
            enterSubtypeMode();
        }
    }

    @Override
    public void onDestroy() {
        try {
            getActivity().unregisterReceiver(mBackPressedReceiver);
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Hands the toolbar back when paused in subtype mode with several types in the custom
        // menu, and remembers to restore it in onResume.
        if (isSubtypeMode && ViewUtils.hasMultipleTypes(mCustomMenu)) {
            resumeSubtypeMode = true;
            leaveSubtypeMode();
        }

        super.onPause();
    }

    private void initializeParamsForSubtypes(String parentType) {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        String jewelry_type = params.jewellery_type;
        if (!TextUtils.isEmpty(jewelry_type)) {
            switch (jewelry_type) {

            }
        }
    }

    /**
     * Sets up the watch size switch. When the user's setting hides mid size, the mid button is
     * removed and the women button becomes the trailing one.
     */
    private void initButtonsForWatches() {
        if (SignedUser.hideMidSizeWatch()) {
            View midSizeButton = mTriStateWatchLayout.findViewById(R.id.button_mid_size);
            if (midSizeButton != null) {
                mTriStateWatchLayout.mContainer.removeView(midSizeButton);
            }
            // the women button is now the trailing one, so show its right border
            ((IconTableRowItemWidget) mTriStateWatchLayout.findViewById(R.id.button_women)).showRightCapsule();
        }

        // Clears every button before the saved size is applied, so no stale highlight remains.
        mTriStateWatchLayout.deselectAllButtons();

        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }
        // A missing size is stored as "off", so the later equals calls on mWatchType have a value
        // to compare.
        if (params.mWatchType == null) {
            params.mWatchType = "off";
        }
        setParamsForWatches();

        // Each button maps to one size value, which setWatchTypeParams toggles.
        mTriStateWatchLayout.setListener(v -> {
            switch (v.getId()) {
                case R.id.button_men: {
                    setWatchTypeParams("men");
                    break;
                }
                case R.id.button_women: {
                    setWatchTypeParams("women");
                    break;
                }
                case R.id.button_mid_size: {
                    setWatchTypeParams("mid");
                    break;
                }
            }
        });
    }

    /**
     * Tapping the active size turns it off; any other tap switches to it. For example, with "men"
     * set, men gives "off" and women gives "women".
     */
    private void setWatchTypeParams(String type) {
        if (params.mWatchType.equals(type)) {
            params.mWatchType = "off";
        } else {
            params.mWatchType = type;
        }
        setParamsForWatches();
    }

    /**
     * Highlights the button for the stored size, refreshes the selection and then tells the
     * parent.
     */
    private void setParamsForWatches() {
        if (params == null) {
            params = SearchMainFragment.getSearchParams();
        }

        if (params.mWatchType != null) {
            switch (params.mWatchType) {
                case "men":
                    mTriStateWatchLayout.selectButtonByIndex(0);
                    selectWatch();
                    break;
                case "women":
                    mTriStateWatchLayout.selectButtonByIndex(1);
                    selectWatch();
                    break;
                case "mid":
                    // With mid size hidden, a stored "mid" selects no button and leaves the
                    // selection unrefreshed.
                    if (!SignedUser.hideMidSizeWatch()) {
                        mTriStateWatchLayout.selectButtonByIndex(2);
                        selectWatch();
                    }
                    break;
                // Covers "off" and any value other than the three sizes.
                default:
                    selectWatch();
                    mTriStateWatchLayout.deselectAllButtons();
            }
        }
        updateParent();
    }

    /**
     * Calls updateSelectedJewelryTypes once for each top-level entry whose searchKey is "watch".
     */
    private void selectWatch() {
        // refresh the selection when the list contains the watch type
        for (int i = 0; i < jewelryTypes.size(); i++) {
            if (jewelryTypes.get(i).searchKey.equals("watch")) {
                updateSelectedJewelryTypes();
            }
        }
    }

    /**
     * Needs mToolbar to be set. The navigation listener it installs replaces the drawer one, so
     * the toolbar button pops one level.
     */
    private void enterSubtypeMode() {
        isSubtypeMode = true;
        if (mJewSubtypeModeListener != null) {
            mJewSubtypeModeListener.subtypeModeSelected(true);
        }

        setToolbarBackIcon();
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popBackStack();
            }
        });
    }

    /**
     * Restores the drawer icon, its listener and the hamburger color. isSubtypeMode is cleared
     * even when the activity is gone.
     */
    private void leaveSubtypeMode() {
        if (getActivity() != null) {
            mToolbar.setNavigationIcon(mCurrentDrawerIcon);
            ((MainActivity) getActivity()).initDrawerListener();
            ((MainActivity) getActivity()).updateHamburgerColor(); // restoring the hamburger color
            if (mJewSubtypeModeListener != null) {
                mJewSubtypeModeListener.subtypeModeSelected(false);
            }
        }
        isSubtypeMode = false;
    }

    /**
     * Changes only what the adapter shows; the top-level jewelryTypes stays as it was.
     */
    public void setJewelryTypes(ArrayList<JewelryType> jewelryTypes1) {
        jewelryTypeAdapter.setJewelryTypes(jewelryTypes1);
        jewelryTypeAdapter.notifyDataSetChanged();
    }

    /**
     * Each cell's tag holds its JewelryType. A type with subtypes opens a new level; a type
     * without them toggles selection on both the model and the cell.
     */
    @Override
    public void onClick(View v) {
        IconTableRowItemWidget item = (IconTableRowItemWidget) v;
        JewelryType selectedType = ((JewelryType) item.getTag());
        ArrayList<JewelryType> subtypes = ((JewelryType) item.getTag()).subtypes;
        // Pushes [subtypes, parent] so popBackStack and a later view can return to this level.
        if (subtypes != null && subtypes.size() != 0) {
            updateToolbarTitle(selectedType.name);
            ArrayList<Object> arrayList = new ArrayList<>();
            arrayList.add(0, subtypes);
            arrayList.add(1, selectedType);
            params.jewelryTypebBackStack.add(arrayList);
            if (selectedType != null && selectedType.searchKey.equals("watch")) {
                mTriStateWatchLayout.setVisibility(View.VISIBLE);
                initButtonsForWatches();
            } else {
                mTriStateWatchLayout.setVisibility(View.GONE);
            }
            setJewelryTypes(subtypes);
            enterSubtypeMode();
        } else {
            ((JewelryType) item.getTag()).toggleSelection();
            item.setSelected(!item.isSelected());
        }
        updateSelectedJewelryTypes();
    }

    /**
     * Scans only the top-level list: a type counts as selected when it is marked, or when it is
     * the watch and a visible size is chosen.
     */
    private void updateSelectedJewelryTypes() {
        mSelectedJewelryTypes.clear();
        for (JewelryType type : jewelryTypes) {
            if (type.isSelected() || isWatchSizeSelected(type)) {
                mSelectedJewelryTypes.add(type);
            }
        }
        params.selectedJewelryTypesv2 = mSelectedJewelryTypes;
        updateParent();
    }

    /**
     * True only for the watch with a size other than "off", excluding "mid" when mid size is
     * hidden. For example, "women" gives true, while "mid" with mid hidden gives false.
     */
    private boolean isWatchSizeSelected(JewelryType type) {
        return type.searchKey.equals("watch") && params.mWatchType != null
                && !params.mWatchType.equals("off") &&
                !(SignedUser.hideMidSizeWatch() && params.mWatchType.equals("mid"));
    }

    /**
     * Hides the watch switch when leaving the watch level. It removes the top entry only while
     * more than one remains, so at the top level it just redraws the root list.
     */
    void popBackStack() {
        if (params.jewelryTypebBackStack.size() > 0) {
            ArrayList<Object> array_1 = params.jewelryTypebBackStack.get(params.jewelryTypebBackStack.size() - 1);
            JewelryType type = (JewelryType) array_1.get(1);
            if (type != null && type.searchKey.equals("watch")) {
                mTriStateWatchLayout.setVisibility(View.GONE);
            }

            if (params.jewelryTypebBackStack.size() > 1) {
                params.jewelryTypebBackStack.remove(params.jewelryTypebBackStack.size() - 1);
            }
            ArrayList<Object> array = params.jewelryTypebBackStack.get(params.jewelryTypebBackStack.size() - 1);
            setJewelryTypes((ArrayList<JewelryType>) array.get(0));

            // The root entry's parent is null, so its name lookup throws and the title stays ""
            // until it is replaced with "Type" below.
            String name = "";
            try {
                name = ((JewelryType) array.get(1)).name;
            } catch (NullPointerException e) {

            }

            updateToolbarTitle(name);
            // Back at the root, the toolbar returns to the drawer icon and the generic title.
            if (params.jewelryTypebBackStack.size() == 1) {
                leaveSubtypeMode();
                updateToolbarTitle("Type");
            }
        }
    }

    /**
     * Clear the back stack
     */
    public void clearBackStack() {

        // Trims the stack to its root entry and shows that list. The root list also becomes
        // jewelryTypes again, so selection scanning uses it.
        if (params.jewelryTypebBackStack.size() > 0) {
            ArrayList<Object> array = params.jewelryTypebBackStack.get(0);
            ArrayList<JewelryType> types = (ArrayList<JewelryType>) array.get(0);
            params.jewelryTypebBackStack.clear();
            params.jewelryTypebBackStack.add(array);
            jewelryTypes = types;
            setJewelryTypes(types);

            leaveSubtypeMode();
            updateParent();
        }
    }

    /**
     * Showing the previous stack
     */
    private void showPreviousStack() {
        // Restores jewelryTypes from the root entry and shows the deepest level, with the watch
        // switch only when that level's parent is the watch.
        if (params.jewelryTypebBackStack.size() > 0 && !TextUtils.equals(showMainScreen, "yes")) {
            ArrayList<Object> array_head = params.jewelryTypebBackStack.get(0);
            jewelryTypes = (ArrayList<JewelryType>) array_head.get(0);

            ArrayList<Object> array = params.jewelryTypebBackStack.get(params.jewelryTypebBackStack.size() - 1);
            ArrayList<JewelryType> jewelryTypes_object = (ArrayList<JewelryType>) array.get(0);
            JewelryType type = (JewelryType) array.get(1);

            if (type != null && type.searchKey.equals("watch")) {
                mTriStateWatchLayout.setVisibility(View.VISIBLE);
                initButtonsForWatches();
            } else {
                mTriStateWatchLayout.setVisibility(View.GONE);
            }

            setJewelryTypes(jewelryTypes_object);

            String name = "";
            try {
                name = ((JewelryType) array.get(1)).name;
            } catch (NullPointerException e) {}

            if (params.jewelryTypebBackStack.size() == 1) {
                leaveSubtypeMode();
                name = "Type";
            }
            updateToolbarTitle(name);
            // Only levels below the root get the back icon and the popping listener again.
            if (params.jewelryTypebBackStack.size() > 1) {
                enterSubtypeMode();
            }
            Log.d("jewelrytypebackstack", "loaded");
        }
    }

    /**
     * Titles are shown by the parent fragment; without one, this does nothing.
     */
    private void updateToolbarTitle(String name) {
        if (parent != null) {
            parent.updateToolBarTitle(name);
        }
    }

    /**
     * Falls back to the untinted resource when no tinted copy was built.
     */
    private void setToolbarBackIcon() {
        if (drawableBackIcon != null) {
            mToolbar.setNavigationIcon(drawableBackIcon);
        } else {
            mToolbar.setNavigationIcon(R.drawable.btn_back);
        }
    }

    /**
     * Receives the back-press broadcast registered in onCreateView and treats it as the toolbar
     * back button.
     */
    private class BackPressedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts while detached, since popBackStack needs the activity's toolbar
            // and views.
            if (getActivity() == null || !isAdded()) {
                return;
            }
            popBackStack();
        }
    }

}
