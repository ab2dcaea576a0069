/*
 * Shows the visited places, each followed by its visited showplaces, in one list and can put all
 * of those places on a map. Items are loaded by an AsyncTask whenever the view is created and
 * again on every resume. The task calls createItems in the background, which also stores
 * placeContainers for showAllOnMap. The adapter, item source and empty message come from protected
 * methods that can be overridden to reuse the screen for another list.
 */
package com.zalralix.belglobus.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.CommonListAdapter;
import com.zalralix.belglobus.adapters.items.CommonListItem;
import com.zalralix.belglobus.databinding.FragmentVisitedBinding;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.CameraLocation;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.PlaceContainer;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VisitedPlacesFragment extends BaseFragment {

    protected PlacesDataSource dataSource = Application.getComponent().getDataSource();

    protected Logger logger = Application.getComponent().getLogger();

    protected FragmentVisitedBinding binding;

    protected List<PlaceContainer> placeContainers;

    protected CommonListAdapter adapter;

    public static BaseFragment newInstance() {
        return new VisitedPlacesFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Starts loading before the view exists; onResume then loads again, so two tasks may run
        // and the last to finish sets the rows.
        loadItems();

        // The binding is kept across view recreation, so list, toolbar and tab bar setup happen
        // only once.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_visited, container, false);

            initListView();

            binding.toolBar.setTitle(getTitle());
            binding.toolBar.init(getActivityTemplate());
            binding.toolBar.setOptionButton(R.drawable.ic_map_white, view -> showAllOnMap());

            binding.tabbar.init(getActivityTemplate());
        }

        // Redraws whatever rows the adapter already holds, and updates the empty message, while
        // the new load is still running.
        adapter.notifyDataSetChanged();
        updateNoItemsView();

        return binding.getRoot();
    }

    @Override
    public String getTitle() {
        return getString(R.string.visited_button_caption);
    }

    protected void loadItems() {
        // The array fills the varargs parameter; doInBackground ignores its params.
        new LoadItemsAsyncTask().execute(new Void[] {null, null, null});
    }

    private void initListView() {
        adapter = createAdapter();
        // Rows whose place is null do nothing when clicked.
        adapter.setItemClickListener((position, item) -> {
            Place place = item.place;
            if (place != null) {
                getActivityTemplate().showFragment(PlaceDetailsFragment.newInstance(place.getId()), true);
            }
        });
        binding.listView.setLayoutManager(new LinearLayoutManager(savedActivity, LinearLayoutManager.VERTICAL, false));
        binding.listView.setAdapter(adapter);
    }

    protected CommonListAdapter createAdapter() {
        return new CommonListAdapter(savedActivity);
    }

    protected void updateNoItemsView() {
        if (adapter.getItems().isEmpty()) {
            binding.noItemsView.setVisibility(View.VISIBLE);
            binding.noItemsView.setText(getEmptyListMessage());
        } else {
            binding.noItemsView.setVisibility(View.GONE);
        }
    }

    protected String getEmptyListMessage() {
        return getString(R.string.empty_visited_list_message);
    }

    protected void showAllOnMap() {
        // The emptiness check uses the adapter rows, but the places come from placeContainers, the
        // list saved by the most recent createItems.
        if (adapter.getItems().isEmpty()) {
            Utils.showToast(getActivity(), getString(R.string.noItemsToDisplayOnMap));
        } else {
            List<Place> places = new ArrayList<>();
            for (PlaceContainer item: placeContainers) {
                places.add(item.getPlace());
            }
            // Only places go to the map, with an empty showplace list, filtering switched off and
            // the camera placed at the fixed constants.
            PlacesMapFragment fragment = PlacesMapFragment.newInstance(places, new ArrayList<>(), true);
            fragment.putArgsKeyFilteringEnabled(false);
            fragment.putArgsMoveCameraTo(new CameraLocation(Constants.MINSK_LAT, Constants.MINSK_LON, Constants.ZOOM_BELARUS));
            fragment.putArgsTitle(getTitle());
            getActivityTemplate().showFragment(fragment, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadItems();
    }

    /**
     * Flattens each container into its place row followed by one row per showplace. It runs on the
     * background thread and replaces placeContainers as a side effect.
     */
    protected List<CommonListItem> createItems() {
        placeContainers = getPlaceContainers();
        List<CommonListItem> items = new ArrayList<>();
        for (PlaceContainer container: placeContainers) {
            items.add(new CommonListItem(container.getPlace()));
            for (Showplace showplace: container.getShowplaces()) {
                items.add(new CommonListItem(showplace));
            }
        }
        return items;
    }

    protected List<PlaceContainer> getPlaceContainers() {
        return dataSource.getVisited();
    }

    protected class LoadItemsAsyncTask extends AsyncTask<Void, Void, List<CommonListItem>> {

        @Override
        protected void onPostExecute(List<CommonListItem> items) {
            super.onPostExecute(items);
            // Runs on the main thread, so the adapter and empty-state view are updated where UI
            // changes are allowed.
            adapter.replaceItems(items);
            adapter.notifyDataSetChanged();
            updateNoItemsView();
        }

        @Override
        protected List<CommonListItem> doInBackground(Void... params) {
            return createItems();
        }
    }
}
