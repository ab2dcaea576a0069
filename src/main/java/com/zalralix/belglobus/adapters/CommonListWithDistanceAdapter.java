/*
 * Variant of the common list adapter whose place rows also show a distance. Only TYPE_PLACE rows
 * get the layout with a distance view; all other types, and all title, description and click
 * handling, fall through to the parent.
 */
package com.zalralix.belglobus.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.items.CommonListItem;
import com.zalralix.belglobus.databinding.VisitedScreenListPlaceDistItemBinding;

public class CommonListWithDistanceAdapter extends CommonListAdapter {

    public CommonListWithDistanceAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CommonListItem.TYPE_PLACE) {
            VisitedScreenListPlaceDistItemBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.visited_screen_list_place_dist_item, parent, false);
            // The four-argument holder is what gives place rows a non-null distanceView for
            // onBindViewHolder.
            return new ViewHolder(binding.getRoot(), binding.titleView, binding.descriptionView, binding.distanceView);

        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        CommonListItem item = getItem(position);
        if (item.type == CommonListItem.TYPE_PLACE) {
            // The item's distance string is set first, and then super fills title, description and
            // the click listener.
            holder.distanceView.setText(item.distance);
        }
        super.onBindViewHolder(holder, position);
    }
}
