/*
 * Adapter for a place details list made of a header row for the place and rows for its showplaces.
 * Row content is drawn by three binder objects built from the ActivityTemplate in the constructor.
 * Each header holder starts its own MapView and fetches the map asynchronously; the map preview is
 * bound at once if the map is ready, or later through a stored callback. A change reported by a
 * showplace row refreshes position 0, and header changes refresh the whole list.
 */
package com.zalralix.belglobus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.items.ShowplacesListItem;
import com.zalralix.belglobus.databinding.PlaceDetailsHeaderBinding;
import com.zalralix.belglobus.databinding.ShowplaceDetailsViewBinding;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.view.MapPreviewBinder;
import com.zalralix.belglobus.view.PlaceHeaderBinder;
import com.zalralix.belglobus.view.ShowplaceBinder;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetailsAdapter extends RecyclerView.Adapter<PlaceDetailsAdapter.ViewHolder> {
    private final List<ShowplacesListItem> items = new ArrayList<>();

    private PlaceHeaderBinder placeHeaderBinder;
    private ShowplaceBinder showplaceBinder;
    private MapPreviewBinder mapPreviewBinder;
    private PlaceHeaderBinder.MapOpener mapOpener;

    /**
     * updateItemsAction is handed only to the ShowplaceBinder; the adapter itself never runs it.
     */
    public PlaceDetailsAdapter(ActivityTemplate activityTemplate, PlaceHeaderBinder.MapOpener mapOpener, Runnable updateItemsAction) {
        placeHeaderBinder = new PlaceHeaderBinder(activityTemplate);
        showplaceBinder = new ShowplaceBinder(activityTemplate, updateItemsAction);
        mapPreviewBinder = new MapPreviewBinder(activityTemplate);
        this.mapOpener = mapOpener;
    }

    public ShowplacesListItem getItem(int postion) {
        return items.get(postion);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ShowplacesListItem.TYPE_HEADER) {
            PlaceDetailsHeaderBinding headerBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.place_details_header, parent,false);
            return new ViewHolder(headerBinding);

        } else if (viewType == ShowplacesListItem.TYPE_SHOWPLACE) {
            ShowplaceDetailsViewBinding showplaceBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.showplace_details_view, parent, false);
            return new ViewHolder(showplaceBinding);

        } else {
            // Any view type other than header or showplace throws, so the items list may only
            // contain those two types.
            throw new IllegalArgumentException("viewType is not header or showplace");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShowplacesListItem item = getItem(position);

        // A header item with a null place is left unbound.
        if (item.getType() == ShowplacesListItem.TYPE_HEADER && item.getPlace() != null) {
            // The header binder gets notifyDataSetChanged as its refresh action, so a change it
            // reports redraws every row.
            placeHeaderBinder.bind(holder.headerBinding, item.getPlace(), mapOpener, this::notifyDataSetChanged);
            Runnable binder = () -> mapPreviewBinder.bind(holder.googleMap, item.getPlace(), holder.headerBinding.mapPreview, mapOpener);
            // If the map is ready, the preview is bound now; otherwise the binder is stored and
            // run from getMapAsync. A recycled holder overwrites the stored callback, so only the
            // most recent item's binder runs.
            if (holder.googleMap != null) {
                binder.run();
            } else {
                holder.onMapReadyCallback = googleMap -> binder.run();
            }
        }

        if (item.getType() == ShowplacesListItem.TYPE_SHOWPLACE && item.getShowplace() != null) {
            showplaceBinder.bind(holder.showplaceBinding, item.getShowplace(), item.getPlace(), () -> {
                // Refreshes position 0; the size check avoids notifying a position that does not
                // exist in an empty list.
                if (items.size() > 0) notifyItemChanged(0);
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }

    /**
     * Observers are not notified; callers must call a notify method themselves.
     */
    public void replaceItems(List<ShowplacesListItem> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public PlaceDetailsHeaderBinding headerBinding;
        public ShowplaceDetailsViewBinding showplaceBinding;

        /**
         * Null until getMapAsync delivers the map, and always null for showplace holders.
         */
        private GoogleMap googleMap;
        public Callback<GoogleMap> onMapReadyCallback;

        public ViewHolder(PlaceDetailsHeaderBinding headerBinding) {
            super(headerBinding.getRoot());
            this.headerBinding = headerBinding;

            // The application context is captured for MapsInitializer, which runs inside the map
            // callback.
            Context context = this.headerBinding.getRoot().getContext().getApplicationContext();
            // MapView needs lifecycle calls forwarded to it; here onCreate, with no saved state,
            // and onResume are made as soon as the holder is built.
            this.headerBinding.mapView.onCreate(null);
            this.headerBinding.mapView.onResume();
            // When the map arrives it is stored, and any callback left by onBindViewHolder in the
            // meantime is fired with it.
            this.headerBinding.mapView.getMapAsync(googleMap -> {
                MapsInitializer.initialize(context);
                this.googleMap = googleMap;
                if (this.onMapReadyCallback != null) this.onMapReadyCallback.onResult(googleMap);
            });
        }

        /**
         * Showplace holders have no header binding and no map, so the header branch never applies
         * to them.
         */
        public ViewHolder(ShowplaceDetailsViewBinding showplaceBinding) {
            super(showplaceBinding.getRoot());
            this.showplaceBinding = showplaceBinding;
        }
    }
}
