/*
 * Lists showplace types as data-bound checkboxes, each labelled with the type's title and
 * showplace count. Ticking a box writes the new state into the item object itself and then informs
 * the listener. The caller's items therefore carry the selection without anyone reading the views.
 * replaceItems loads the list.
 */
package com.zalralix.belglobus.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.items.ShowplaceTypeListItem;
import com.zalralix.belglobus.databinding.ShowplaceTypesListItemBinding;

import java.util.ArrayList;
import java.util.List;

public class ShowplaceTypesAdapter extends RecyclerView.Adapter<ShowplaceTypesAdapter.ViewHolder> {

    private final List<ShowplaceTypeListItem> items = new ArrayList<>();
    private CheckedChangeListener listener;

    public interface CheckedChangeListener {
        void onChange(ShowplaceTypeListItem item);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ShowplaceTypesListItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.showplace_types_list_item,
                parent,
                false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ShowplaceTypeListItem item = getItem(position);
        if (item == null) return;
        // Label example: title "Parks" with showplacesCount 3 shows "Parks [3]".
        holder.binding.checkBox.setText(item.title + " [" + item.showplacesCount + "]");
        // The recycled row's listener is dropped first, so showing this item's state is no change.
        holder.binding.checkBox.setOnCheckedChangeListener(null);
        holder.binding.checkBox.setChecked(item.isSelected);
        holder.binding.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // This mutates the same object held in the list, so the state outlives view recycling
            // and the next bind restores it through setChecked.
            item.isSelected = isChecked;
            if (listener != null) {
                listener.onChange(item);
            }
        });
    }


    /**
     * A position at or past the list size yields null, and onBindViewHolder then returns without
     * touching the row.
     */
    private ShowplaceTypeListItem getItem(int position) {
        if (position >= items.size()) {
            return null;
        } else {
            return items.get(position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * addAll copies references, so the adapter holds the caller's item objects and its checkboxes
     * change them. No change notification is sent here.
     */
    public void replaceItems(List<ShowplaceTypeListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Kept so binds reach the checkbox through the generated binding rather than looking it
         * up.
         */
        private final ShowplaceTypesListItemBinding binding;

        public ViewHolder(ShowplaceTypesListItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
