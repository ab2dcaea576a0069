/*
 * Shows search results in a RecyclerView, each row holding a title and a description styled by the
 * item's type. Title-type rows use the primary color and hide the description. Other rows use the
 * default text color. Only place and showplace rows react to taps, passing the item and its
 * current adapter position to a listener that can be set at any time. Callers load data with
 * replaceItems.
 */
package com.zalralix.belglobus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.items.SearchListItem;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolder> {

    private final List<SearchListItem> items = new ArrayList<>();
    private ItemClickListener itemClickListener;
    /**
     * Both colors are resolved once in the constructor and reused on every bind.
     */
    private int textColorNormal;
    private int textColorTitle;

    public interface ItemClickListener {
        void onItemClick(SearchListItem item, int position);
    }

    public SearchAdapter(Context context) {
        textColorNormal = ContextCompat.getColor(context, R.color.textColorDefault);
        textColorTitle = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_result_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final SearchListItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(item.getType() == SearchListItem.Type.TITLE ? textColorTitle : textColorNormal);
        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(item.getType() == SearchListItem.Type.TITLE ? View.GONE : View.VISIBLE);
        if (item.getType() == SearchListItem.Type.PLACE || item.getType() == SearchListItem.Type.SHOWPLACE) {
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still gets taps. getAdapterPosition reports where the row is when tapped,
                    // which can differ from the position it was bound at.
                    itemClickListener.onItemClick(item, holder.getAdapterPosition());
                }
            });
        } else {
            // A recycled holder may still carry the click listener of an earlier place or
            // showplace row, so it is cleared for every other type.
            holder.itemView.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Copies the given elements into the adapter's own list. No change notification is sent from
     * here.
     */
    public void replaceItems(List<SearchListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView descriptionView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title_view);
            descriptionView = itemView.findViewById(R.id.description_view);
        }
    }
}
