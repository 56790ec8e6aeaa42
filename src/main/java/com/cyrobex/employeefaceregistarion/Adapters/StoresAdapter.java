/*
 * Backs a searchable drop-down of stores, showing each store's description in a single-line row.
 * The list passed in is the fixed search source, and a private copy holds the rows currently
 * shown. getCount, getItem and getView read only that copy. Typing runs the filter, which builds a
 * fresh match list from the full list; publishResults then replaces the copy's contents and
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

import com.cyrobex.employeefaceregistarion.Model.Stores;

import java.util.ArrayList;
import java.util.List;

public class StoresAdapter extends ArrayAdapter<Stores> implements Filterable {
    private List<Stores> storesList;
    private List<Stores> filteredStoresList;

    public StoresAdapter(@NonNull Context context, List<Stores> storesList) {
        super(context, 0, storesList);
        this.storesList = storesList;
        // A separate copy, so clearing it in publishResults never empties the source list that
        // filtering reads from.
        this.filteredStoresList = new ArrayList<>(storesList); // Initialize filtered list with all items
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // getItem is overridden, so position indexes the filtered copy, not the list given to the
        // superclass.
        Stores stores = getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    android.R.layout.simple_dropdown_item_1line, parent, false);
        }

        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(stores.getStoreDesc());  // Show store description

        return convertView;
    }


    @Override
    public int getCount() {
        return filteredStoresList.size();
    }

    @Override
    public Stores getItem(int position) {
        return filteredStoresList.get(position);
    }

    @Override
    public android.widget.Filter getFilter() {
        // Each call builds a new Filter. Android runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new android.widget.Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<Stores> filteredList = new ArrayList<>();

                if (constraint == null || constraint.length() == 0) {
                    filteredList.addAll(storesList); // No filter, show all stores
                } else {
                    // The empty check runs before trimming, so a constraint of only spaces becomes
                    // "" and every store matches. " S01 " becomes "s01" and matches a store whose
                    // code or description contains it.
                    String filterText = constraint.toString().toLowerCase().trim();

                    // getStoreCode is called on every store, while getStoreDesc is called only
                    // when the code does not match.
                    for (Stores stores : storesList) {
                        // Filter based on store code or description
                        if (stores.getStoreCode().toLowerCase().contains(filterText) ||
                                stores.getStoreDesc().toLowerCase().contains(filterText)) {
                            filteredList.add(stores); // Add matching stores
                        }
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredStoresList.clear();
                // results.values is always the ArrayList built in performFiltering, so this
                // unchecked cast holds.
                filteredStoresList.addAll((List<Stores>) results.values); // Update filtered list
                notifyDataSetChanged(); // Notify UI of data changes
            }
        };
    }
}
