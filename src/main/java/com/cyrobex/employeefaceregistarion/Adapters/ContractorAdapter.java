/*
 * Backs a searchable drop-down of contractors, showing each contractor's name in a single-line
 * row. The list passed in stays the search source, while a private copy holds the rows currently
 * shown, and getCount, getItem and getView all read that copy. Typing runs the filter, which
 * builds a new match list from the full list; publishResults then swaps it into the copy and
 * refreshes the view.
 */
package com.cyrobex.employeefaceregistarion.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrobex.employeefaceregistarion.Model.Contractor;

import java.util.ArrayList;
import java.util.List;

public class ContractorAdapter extends ArrayAdapter<Contractor> implements Filterable {
    private List<Contractor> contractorList;
    private List<Contractor> filteredContractorList;
    public ContractorAdapter(@NonNull Context context, List<Contractor> contractorList) {
        super(context, 0, contractorList);
        this.contractorList = contractorList;
        // A separate copy, so clearing it in publishResults never empties the source list that
        // filtering reads from.
        this.filteredContractorList = new ArrayList<>(contractorList); // Initialize filtered list with all items
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // getItem is overridden, so position indexes the filtered copy, not the list given to the
        // superclass.
        Contractor contractor = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    android.R.layout.simple_dropdown_item_1line, parent, false);
        }

        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(contractor.getContractorName());

        return convertView;
    }

    @Override
    public int getCount() {
            return filteredContractorList.size();
    }

    @Override
    public Contractor getItem(int position) {
            return filteredContractorList.get(position);
    }

    @Override
    public android.widget.Filter getFilter() {
        // Each call builds a new Filter. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Contractor> filteredList = new ArrayList<>();

                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(contractorList); // No filter, show all contractors
                } else {
                    // The empty check runs before trimming, so a constraint of only spaces becomes
                    // "", which every name contains, and all contractors match. " AB " becomes
                    // "ab" and matches a name such as "Abc Ltd".
                    String filterText = constraint.toString().toLowerCase().trim();

                    for (Contractor contractor : contractorList) {
                        // getContractorName is called on every contractor, but getContractorCode
                        // is called only when the name does not match.
                        if (contractor.getContractorName().toLowerCase().contains(filterText) ||
                                contractor.getContractorCode().toLowerCase().contains(filterText)) {
                            filteredList.add(contractor); // Add matching contractors
                        }
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredContractorList.clear();
                // results.values is always the ArrayList built in performFiltering, so this
                // unchecked cast holds.
                filteredContractorList.addAll((List<Contractor>) results.values); // Update filtered list
                notifyDataSetChanged(); // Notify UI of data changes
            }
        };
    }
}
