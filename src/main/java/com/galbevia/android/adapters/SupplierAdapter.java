/*
 * Shows a list of companies as selectable labels in a RecyclerView and narrows that list by typed
 * text. The constructor copies every supplier into the displayed list. The Filter runs getResults
 * over the full list, and publishResults replaces the displayed list and redraws it. Selection
 * state comes from the shared list of selected labels, matched by label text, and clicks go to the
 * given listener through each view holder.
 */
package com.galbevia.android.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.galbevia.android.R;
import com.galbevia.android.controllers.VdbColors;
import com.galbevia.android.models.Company;

import java.util.ArrayList;
import java.util.List;

public class SupplierAdapter extends RecyclerView.Adapter<StringViewHolder> implements Filterable {
    private Filter mFilter;
    /**
     * Held by reference, so refresh() clears the caller's own list as well.
     */
    private final List<Company> mAllSuppliers;
    private final List<Company> mFilteredSuppliers;
    private final List<String> mSelected;
    private final StringFilterAdapter.OnItemSelectedListener mSelectedListener;
    /**
     * Scratch lists reused by getResults on each filter pass. The prefix and substring buckets are
     * cleared at its start, while the combined list is replaced with a new one.
     */
    private List<Company> filteredCompanyListWithStartingConstraint = new ArrayList<>();
    private List<Company> filteredCompanyListWithIncludingConstraint = new ArrayList<>();
    private List<Company> filteredCompanyList = new ArrayList<>();

    private VdbColors vdbColors;

    public SupplierAdapter(List<Company> suppliers, List<String> selected,
                           StringFilterAdapter.OnItemSelectedListener selectedListener, VdbColors vdbColors) {
        this.mAllSuppliers = suppliers;
        this.mSelected = selected;
        this.mSelectedListener = selectedListener;
        this.vdbColors = vdbColors;

        mFilteredSuppliers = new ArrayList<>();
        mFilteredSuppliers.addAll(mAllSuppliers);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.supplier_item_layout, parent, false);
        return new StringViewHolder(v, vdbColors);
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        Company company = mFilteredSuppliers.get(position);
        // Rows with no company or no label are not bound, so their holder is left as it was.
        if (company != null && company.getLabel() != null)
            holder.setItem(company.getLabel(), mSelected.contains(company.getLabel()), mSelectedListener);
    }

    @Override
    public int getItemCount() {
        return mFilteredSuppliers.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on the first call and returned again on later calls.
        if (mFilter == null) {
            mFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    // The constraint is lowercased and trimmed here, and each label the same way
                    // in getResults, so matching ignores case and outer spaces.
                    List<Company> companies = getResults(mAllSuppliers, constraint.toString().toLowerCase().trim());
                    final FilterResults results = new FilterResults();
                    results.values = companies;
                    results.count = companies.size();
                    return results;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    List<Company> filteredResults = results.values != null ? (List) results.values : new ArrayList<Company>();
                    // Results are copied into this adapter's own list, because getResults returns
                    // a field that the next filter pass replaces with a new list.
                    mFilteredSuppliers.clear();
                    mFilteredSuppliers.addAll(filteredResults);
                    notifyDataSetChanged();
                }
            };
        }
        return mFilter;
    }

    private List<Company> getResults(List<Company> companyList, String constraint) {
        filteredCompanyList = new ArrayList<>();
        filteredCompanyListWithIncludingConstraint.clear();
        filteredCompanyListWithStartingConstraint.clear();

        // Companies whose label starts with the constraint go first, then those containing it
        // elsewhere, each group in source order. For "ac", "Acme" lands before "Bacon", and an
        // empty constraint keeps every company in its original order.
        for (Company company : companyList) {
            String label = company.getLabel().toLowerCase().trim();
            if (label.startsWith(constraint)) {
                filteredCompanyListWithStartingConstraint.add(company);
            } else if (label.contains(constraint)) {
                filteredCompanyListWithIncludingConstraint.add(company);
            }
        }

        filteredCompanyList.addAll(filteredCompanyListWithStartingConstraint);
        filteredCompanyList.addAll(filteredCompanyListWithIncludingConstraint);
        return filteredCompanyList;
    }

    /**
     * Empties both the full and the shown lists, so later filtering finds nothing until the caller
     * refills the shared list.
     */
    public void refresh() {
        this.mAllSuppliers.clear();
        this.mFilteredSuppliers.clear();
        notifyDataSetChanged();
    }
}
