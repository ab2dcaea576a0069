/*
 * RecyclerView adapter for a mixed list of places and showplaces. It holds its own copy of the
 * items, and each item's type field is its view type. onCreateViewHolder picks a row layout per
 * type, and onBindViewHolder fills title and description by type and attaches the click listener
 * if one is set. replaceItems only swaps the contents, so callers must notify the adapter
 * themselves.
 */
package com.zalralix.belglobus.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.items.CommonListItem;
import com.zalralix.belglobus.databinding.VisitedScreenListPlaceItemBinding;
import com.zalralix.belglobus.databinding.VisitedScreenListShowplaceItemBinding;
import com.zalralix.belglobus.utils.BalloonTitleCreator;
import com.zalralix.belglobus.view.MapPinHelper;

import java.util.ArrayList;
import java.util.List;

public class CommonListAdapter extends RecyclerView.Adapter<CommonListAdapter.ViewHolder> {
    protected LayoutInflater layoutInflater;

    /**
     * The adapter's own list. getItems returns this live list, not a copy.
     */
    private final List<CommonListItem> items = new ArrayList<>();

    protected ItemClickListener itemClickListener;

    private final MapPinHelper mapPinHelper;
    private final BalloonTitleCreator balloonTitleCreator;

    public CommonListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        mapPinHelper = new MapPinHelper(context);
        balloonTitleCreator = new BalloonTitleCreator(context);
    }

    /**
     * Observers are not notified here; the caller must call a notify method for the RecyclerView
     * to redraw.
     */
    public void replaceItems(List<CommonListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public CommonListItem getItem(int postion) {
        return items.get(postion);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder vh;
        if (viewType == CommonListItem.TYPE_PLACE) {
            VisitedScreenListPlaceItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.visited_screen_list_place_item, parent, false);
            vh = new ViewHolder(binding.getRoot(), binding.titleView, binding.descriptionView);
        } else if (viewType == CommonListItem.TYPE_SHOWPLACE) {
            VisitedScreenListShowplaceItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.visited_screen_list_showplace_item, parent, false);
            vh = new ViewHolder(binding.getRoot(), binding.titleView, binding.descriptionView);
        } else {
            // Unknown types get a bare View with null text views; binding only touches text views
            // for the two known types, so such rows stay blank.
            vh = new ViewHolder(new View(parent.getContext()), null, null);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        CommonListItem item = getItem(position);

        if (item.type == CommonListItem.TYPE_PLACE) {
            holder.titleView.setText(item.place.getTitle());
            // District and region are joined with ", " and empty parts are skipped: district "A"
            // and region "B" give "A, B", region only gives "B", and neither gives "".
            String description = "";
            if (!TextUtils.isEmpty(item.place.getDistrict())) {
                description += item.place.getDistrict();
            }

            if (!TextUtils.isEmpty(item.place.getRegion())) {
                if (!description.isEmpty()) description += ", ";
                description += item.place.getRegion();
            }
            holder.descriptionView.setText(description);
        }

        if (item.type == CommonListItem.TYPE_SHOWPLACE) {
            holder.titleView.setText(item.showplace.getTitle());
            // The rating is rendered as stars, and the text is coloured by the same rating through
            // MapPinHelper.
            holder.descriptionView.setText(balloonTitleCreator.getStarsForRating(item.showplace.getRating()));
            holder.descriptionView.setTextColor(mapPinHelper.getRatingColor(item.showplace.getRating()));
        }

        // A listener set after a row was bound only reaches that row once it is bound again.
        if (itemClickListener != null) {
            // The lambda passes the position captured at bind time together with the item.
            holder.itemView.setOnClickListener(v -> itemClickListener.onItemClick(position, item));
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    public List<CommonListItem> getItems() {
        return items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView descriptionView;
        /**
         * Only the four-argument constructor sets this; holders from the three-argument one leave
         * it null.
         */
        public TextView distanceView;

        public ViewHolder(View itemView, TextView titleView, TextView descriptionView) {
            super(itemView);
            this.titleView = titleView;
            this.descriptionView = descriptionView;
        }

        public ViewHolder(View itemView, TextView titleView, TextView descriptionView, TextView distanceView) {
            this(itemView, titleView, descriptionView);
            this.distanceView = distanceView;
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, CommonListItem item);
    }
}
