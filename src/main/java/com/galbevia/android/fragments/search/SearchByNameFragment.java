/*
 * Provides an abstract screen for picking names: a text field filters candidates, and the chosen
 * names appear in a two-column grid where they can be removed. Subclasses implement filterItems
 * and own mSelectedItems and mAdapter. Both the filter adapter's selection callback and the grid
 * adapter's delete callback edit the same selected list. When the keyboard hides, the search field
 * loses focus.
 */
package com.galbevia.android.fragments.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.adapters.SelectedItemAdapter;
import com.galbevia.android.adapters.StringFilterAdapter;
import com.galbevia.android.controllers.VdbInputField;
import com.galbevia.android.utils.FireBaseAnalyticsUtil;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public abstract class SearchByNameFragment extends SearchFragmentBase implements
        SelectedItemAdapter.OnDeletedItemListener, StringFilterAdapter.OnItemSelectedListener {


    protected RecyclerView mItemsRecyclerView;
    protected ProgressBar mProgressBar;
    protected VdbInputField editText;
    protected View mSelectedItemsView;
    protected FireBaseAnalyticsUtil fireBaseAnalyticsUtil;
    protected View mContainer;
    /**
     * Must be set by the subclass before onViewCreated runs, because the selected-items adapter is
     * built around this list and the callbacks below change it in place.
     */
    protected List<String> mSelectedItems;
    /**
     * Optional filter-list adapter set by a subclass; onDeleteItem refreshes it only when it is
     * not null.
     */
    protected StringFilterAdapter mAdapter;
    private RecyclerView.Adapter mSelectedItemsAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fireBaseAnalyticsUtil = new FireBaseAnalyticsUtil();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_by_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSelectedItemsView = view.findViewById(R.id.selected_names_container);

        editText = view.findViewById(R.id.search_input_field);
        // Focus is requested straight away, and this matters because the text watcher filters only
        // while the field has focus.
        editText.requestFocus();

        setTextWatcher(editText);
        mContainer = view.findViewById(R.id.recycler_view_container);

        mItemsRecyclerView = view.findViewById(R.id.filter_recycler_view);
        mItemsRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mItemsRecyclerView.setLayoutManager(layoutManager);

        RecyclerView mSelectedItemsRecyclerView = view
                .findViewById(R.id.selected_recycler_view);

        mSelectedItemsRecyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager mSelectedItemsLayoutManager = new GridLayoutManager(getActivity(), 2);
        mSelectedItemsRecyclerView.setLayoutManager(mSelectedItemsLayoutManager);

        // The grid adapter is given the same list instance that onItemSelected and onDeleteItem
        // change, so a notify call is enough to refresh it.
        mSelectedItemsAdapter = new SelectedItemAdapter(mSelectedItems, this, mColors);

        mSelectedItemsRecyclerView.setAdapter(mSelectedItemsAdapter);
        mProgressBar = view.findViewById(R.id.progress);
        KeyboardVisibilityEvent.setEventListener(getActivity(), keyboardVisible -> {
            if(!keyboardVisible){
                removeFocus();
            }
        });
    }

    /**
     * Called with the field's full current text after each change made while the field has focus.
     */
    protected abstract void filterItems(String searchText);

    private void setTextWatcher(VdbInputField editText) {
        editText.addTextWatchers(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text changes made while the field is unfocused, such as programmatic ones, do
                // not trigger filtering.
                if (editText.hasFocus()) {
                    filterItems(editText.getText().toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Toggles the item: selecting an item already in the list removes it, otherwise it is added.
     * Either way the whole grid is redrawn.
     */
    @Override
    public void onItemSelected(String item) {

        if (mSelectedItems.contains(item))
            mSelectedItems.remove(item);
        else
            mSelectedItems.add(item);

        mSelectedItemsAdapter.notifyDataSetChanged();
    }

    /**
     * Removes the item by value, so a duplicate entry would lose only its first copy, then
     * animates the removal at the given position. The filter list is redrawn as well, so it
     * reflects the deselected name.
     */
    @Override
    public void onDeleteItem(int position, String item) {

        mSelectedItems.remove(item);
        mSelectedItemsAdapter.notifyItemRemoved(position);

        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();
    }

    public void removeFocus(){
        if (editText.isFocused()) {
            editText.clearFocus();
        }
    }
}
