/*
 * A searchable single-choice list dialog: it shows a list of strings, filters and ranks them as
 * the user types, reports the tapped entry to a MaterialDialog single-choice callback and then
 * closes. The setters only store values in fields that onCreateView and the adapter read later, so
 * callers set items, title, callback, row layout and search visibility before the view is created.
 * The full list stays in origItems, while displayItems holds the current filtered result. The
 * adapter reads displayItems, and each text change rebuilds it in place through getSortedList.
 */
package com.galbevia.android.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbEditTextWidget;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;

public class SingleChoiceSelectorDialog extends DialogFragment {

    RecyclerView listRecyclerView;
    TextView noResultsTextView;
    TextView titleTextWidget;
    VdbEditTextWidget searchEditText;
    ListRecyclerViewAdapter listRecyclerViewAdapter;
    /**
     * Full, unfiltered entries; replaced by setItems and used as the source for every filter pass.
     */
    ArrayList<String> origItems = new ArrayList<>();
    /**
     * Entries currently shown, in display order. The adapter indexes this list directly, so it is
     * refilled in place rather than reassigned.
     */
    ArrayList<String> displayItems = new ArrayList<>();
    MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice;
    DialogInterface.OnDismissListener onDismissListener;
    String title;
    /**
     * Zero, the int default, makes the adapter fall back to its built-in row layout.
     */
    int optionItemLayoutResource;
    boolean displaySearchBox = true;

    /**
     * Read only in onCreateView, so a change after the view exists has no effect until the view is
     * recreated.
     */
    public void enableSearch(boolean enable) {
        displaySearchBox = enable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_search_list_dialog_fragment, container, false);
        listRecyclerView = view.findViewById(R.id.list_recycler_view);
        titleTextWidget = view.findViewById(R.id.title_text_widget);

        // The title widget is made visible here only when a non-empty title was set; otherwise its
        // visibility is left as the layout defines it.
        if(!TextUtils.isEmpty(title)) {
            titleTextWidget.setText(title);
            titleTextWidget.setVisibility(View.VISIBLE);
        }
        searchEditText = view.findViewById(R.id.search_edit_text);

        if(displaySearchBox) {
            searchEditText.setVisibility(View.VISIBLE);
        } else {
            searchEditText.setVisibility(View.GONE);
        }
        noResultsTextView = view.findViewById(R.id.no_results_text_view);
        listRecyclerViewAdapter = new ListRecyclerViewAdapter();

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Rebuilds the shown list from origItems on every edit, so deleting characters
                // widens the result again. With items ["Oslo", "Alberta", "Berlin"] and query
                // "ber", the result is ["Berlin", "Alberta"], and the no-results text is hidden.
                displayItems.clear();
                ArrayList<String> sortedList = getSortedList(s.toString(), origItems);
                displayItems.addAll(sortedList);
                checkDataNotEmpty();
                listRecyclerViewAdapter.notifyDataSetChanged();
            }
        });

        listRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listRecyclerView.setAdapter(listRecyclerViewAdapter);

        return view;
    }

    /**
     * Returns matches in two tiers. Items whose normalized text starts with the query come first,
     * then items that only contain it, and each tier keeps the original order. An empty query
     * matches every item as a prefix, so the full list comes back unchanged.
     */
    private ArrayList<String> getSortedList(String searchString, ArrayList<String> origItems) {
        ArrayList<String> sortedItems = new ArrayList<>();
        ArrayList<String> firstPrefixedItems = new ArrayList<>();
        ArrayList<String> secondPrefixedItems = new ArrayList<>();

        // The query and each item are normalized the same way, so accents are ignored on both
        // sides. "Café" becomes "Cafe" and matches "caf". Characters with no ASCII base form are
        // removed entirely.
        searchString = getNormalizeString(searchString);
        for(String item : origItems) {
            String origItem = getNormalizeString(item);
            // Both sides are lowercased and trimmed, so case and surrounding spaces never affect a
            // match.
            if(origItem.toLowerCase().trim().startsWith(searchString.toLowerCase().trim())) {
                // The original, unnormalized item is added, so the row shows its accented text.
                firstPrefixedItems.add(item);
            } else if(origItem.toLowerCase().trim().contains(searchString.toLowerCase().trim())) {
                if(!firstPrefixedItems.contains(item)) {
                    secondPrefixedItems.add(item);
                }
            }
        }

        sortedItems.addAll(firstPrefixedItems);
        sortedItems.addAll(secondPrefixedItems);
        return sortedItems;
    }

    private String getNormalizeString(String v) {
        return Normalizer.normalize(v, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Seeds displayItems so the unfiltered list appears before any text is typed.
     */
    public void setItems(String[] items) {
        this.origItems = new ArrayList<>(Arrays.asList(items));
        this.displayItems.addAll(this.origItems);
    }

    public void setItemsCallbackSingleChoice(MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice) {
        this.listCallbackSingleChoice = listCallbackSingleChoice;
    }

    public void setDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Forwards the dismissal first. A missing listener throws NullPointerException here, which is
     * swallowed so the base dismissal still runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            onDismissListener.onDismiss(dialog);
        } catch (NullPointerException ne) {

        }

        super.onDismiss(dialog);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOptionItemLayout(int optionItemLayoutResource) {
        this.optionItemLayoutResource = optionItemLayoutResource;
    }

    /**
     * Called after each filter pass to show the no-results text when nothing matches.
     */
    private void checkDataNotEmpty() {
        if(displayItems.size() == 0) {
            noResultsTextView.setVisibility(View.VISIBLE);
        } else {
            noResultsTextView.setVisibility(View.GONE);
        }
    }

    public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerViewAdapter.ItemViewHolder> {

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup itemView;

            // Any custom row layout needs a ViewGroup root, because of the cast below, and a
            // TextView with id item_text_view.
            if(optionItemLayoutResource != 0) {
                itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(optionItemLayoutResource, parent, false);
            } else {
                itemView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.search_list_dialog_item, parent, false);
            }
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            String item = displayItems.get(position);

            holder.itemTextView.setText(item);
            holder.itemTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The reported position is within the filtered list. In the example above,
                    // tapping "Berlin" reports 0, while its index in origItems is 2. The
                    // MaterialDialog argument is passed as null, and dismissing afterwards
                    // triggers onDismiss and its listener.
                    String clickedItem = ((TextView) view).getText().toString();
                    listCallbackSingleChoice.onSelection(null, view, holder.getAdapterPosition(), clickedItem);
                    getDialog().dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView itemTextView;

            ItemViewHolder(ViewGroup itemView) {
                super(itemView);

                itemTextView = itemView.findViewById(R.id.item_text_view);
            }
        }
    }

}
