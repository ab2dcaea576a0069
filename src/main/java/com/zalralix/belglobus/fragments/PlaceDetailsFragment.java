/*
 * Shows one place and the showplaces that belong to it as a list, with a toolbar to share, hide or
 * unhide the place and a button that cycles the list's sort order. The place id comes from saved
 * state or from the creation arguments, and onCreate resolves it to a Place through the data
 * source before any view is built. updateItems loads, filters and sorts the showplaces on a
 * background AsyncTask and hands the built items to the adapter on the main thread. It runs when
 * the view is created, after each sort change and whenever the adapter asks for a refresh. Tapping
 * the place in the list opens a map fragment holding that place and its located showplaces.
 */
package com.zalralix.belglobus.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.PlaceDetailsAdapter;
import com.zalralix.belglobus.adapters.items.ShowplacesListItem;
import com.zalralix.belglobus.databinding.FragmentPlaceDetailsBinding;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PlaceDetailsFragment extends BaseFragment {
    /**
     * Bundle key shared by the creation arguments and the saved instance state, so a restored
     * fragment finds the id under the same name.
     */
    private static final String KEY_PLACE_ID = "placeId";

    private String placeId;
    /**
     * Resolved once in onCreate; the list loading, the menu and the share actions all read it and
     * expect it to be set.
     */
    private Place place;
    private PlacesDataSource dataSource = Application.getComponent().getDataSource();
    private FilterHelper filterHelper = Application.getComponent().getFilterHelper();
    private FragmentPlaceDetailsBinding binding;
    private PlaceDetailsAdapter adapter;
    /**
     * Order of the cycle the sort button walks through; sortTypeNumber indexes into this list and
     * starts at DEFAULT.
     */
    private List<SortType> sortTypes = Utils.asList(SortType.DEFAULT, SortType.RATING);
    private int sortTypeNumber = 0;

    public enum SortType {DEFAULT, RATING}

    public PlaceDetailsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this instead of the constructor: the id rides in the arguments Bundle, which the
     * framework keeps when it recreates the fragment.
     */
    public static PlaceDetailsFragment newInstance(String placeId) {
        PlaceDetailsFragment fragment = new PlaceDetailsFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PLACE_ID, placeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, so after recreation the id written by
        // onSaveInstanceState is used; if neither holds an id, placeId and place both stay null.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_PLACE_ID) != null) {
            placeId = savedInstanceState.getString(KEY_PLACE_ID);
        } else if (getArguments() != null && getArguments().getString(KEY_PLACE_ID) != null) {
            placeId = getArguments().getString(KEY_PLACE_ID);
        }
        if (placeId != null) {
            place = dataSource.getPlace(placeId);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores null when no id was ever resolved, in which case onCreate falls through to the
        // arguments on restore.
        outState.putString(KEY_PLACE_ID, placeId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_place_details, container, false);
        binding.toolBar.setTitle(getTitle());
        binding.toolBar.init(getActivityTemplate());
        // Calling this before initListView works because the task's onPostExecute is posted to the
        // main thread, which is still busy in this method, so the adapter exists by the time the
        // items arrive.
        updateItems();
        initListView();
        initToolBar();

        return binding.getRoot();
    }

    private void initToolBar() {
        binding.toolBar.setOptionButton(R.drawable.icon_share_white,
                v -> Utils.sharePlace(place, getActivity()));
        initSortButton();
        // The first lambda decides which menu entries are shown: hide only while the place is
        // visible, unhide only while it is hidden, and every other entry always. The second lambda
        // handles the chosen entry.
        binding.toolBar.setMenu(R.menu.place_menu,
                id -> {
                    if (id.equals(R.id.hide)) {
                        return !isPlaceHidden();
                    } else if (id.equals(R.id.unhide)) {
                        return isPlaceHidden();
                    }
                    return true;
                }, id -> {
                    if (id.equals(R.id.share)) {
                        Utils.sharePlace(place, getActivity());
                    }
                    if (id.equals(R.id.hide)) {
                        setPlaceHidden(true);
                    }
                    if (id.equals(R.id.unhide)) {
                        setPlaceHidden(false);
                    }
                });
    }

    private void initSortButton() {
        // The button hides itself on tap; the reload started by changeShowplacesSort calls
        // initSortButton again when it finishes, registering the button anew.
        binding.toolBar.setOptionButton2(R.drawable.outline_sort_white_48, v -> {
            changeShowplacesSort();
            v.setVisibility(View.GONE);
        });
    }

    private void changeShowplacesSort() {
        // Wraps around the list: with two types the index goes 0, 1, 0, so repeated taps alternate
        // DEFAULT and RATING.
        sortTypeNumber++;
        if (sortTypeNumber >= sortTypes.size()) {
            sortTypeNumber = 0;
        }
        String sortName = getString(R.string.sortTypeDefault);
        if (sortTypes.get(sortTypeNumber) == SortType.RATING) {
            sortName = getString(R.string.sortTypeRating);
        }
        Utils.showToast(getContext(), sortName);
        // Reloads from the data source rather than re-sorting the adapter's current items, so the
        // filter is applied again as well.
        updateItems();
    }

    private boolean isPlaceHidden() {
        return dataSource.isHidden(place.getId());
    }

    private void setPlaceHidden(boolean isHidden) {
        dataSource.setHidden(place.getId(), isHidden);
        Utils.showToast(getContext(),
                getString(isHidden ? R.string.placeHiddenMessage : R.string.placeUnhiddenMessage));
        // Queues the place's marker for refresh so the map can reflect the new hidden state.
        dataSource.addMarkerToUpdate(place);
    }

    private void updateItems() {
        new AsyncTask<Void, Void, List<ShowplacesListItem>>() {
            @Override
            protected List<ShowplacesListItem> doInBackground(Void... voids) {
                // Runs off the main thread and reads place and sortTypeNumber from the fragment,
                // so both must be set before execute.
                List<Showplace> showplaces = dataSource.getShowplaces(place.getShowplaceIds());
                // Filtering comes before sorting, so only the showplaces that remain get ordered.
                showplaces = filterHelper.filter(showplaces);
                sortShowplaces(showplaces);

                // Only logs the showplaces that have a non-empty location; the list itself is not
                // changed.
                for (Showplace s : showplaces) {
                    if (s.getLocation() != null && !s.getLocation().isEmpty()) {
                        logger.d("showplace: " + s.getTitle() + "; " + s.getLocation());
                    }
                }

                return createItems(showplaces, place);
            }

            @Override
            protected void onPostExecute(List<ShowplacesListItem> items) {
                super.onPostExecute(items);
                // Replaces the whole item list and redraws every row.
                adapter.replaceItems(items);
                adapter.notifyDataSetChanged();
                initSortButton();
            }
        }.execute();
    }

    private void sortShowplaces(List<Showplace> items) {
        SortType sortType = sortTypes.get(sortTypeNumber);
        // DEFAULT keeps the order returned by the data source and the filter.
        if (sortType == SortType.DEFAULT) {
            return;
        }
        if (sortType == SortType.RATING) {
            // Showplaces without a rating go to the end
            Collections.sort(items, (s1, s2) -> {
                if (s1.getRating() == 0 && s2.getRating() == 0) {
                    return 0;
                }
                if (s1.getRating() == 0) {
                    return 1;
                }
                if (s2.getRating() == 0) {
                    return -1;
                }
                // Rated showplaces sort ascending, so ratings 0, 5, 3 become 3, 5, 0.
                // Collections.sort is stable, so unrated entries keep their relative order.
                return Integer.compare(s1.getRating(), s2.getRating());
            });
        }
    }

    private List<ShowplacesListItem> createItems(
            List<Showplace> showplaces, Place place) {
        // The header row always comes first, even when no showplaces remain; two showplaces give
        // three items.
        List<ShowplacesListItem> items = new ArrayList<>();
        // Type 0 is the place header, type 1 a showplace row
        items.add(new ShowplacesListItem(ShowplacesListItem.TYPE_HEADER, null, place));
        for (Showplace s : showplaces) {
            // Null entries from the data source are skipped instead of producing empty rows.
            if (s != null) {
                items.add(new ShowplacesListItem(ShowplacesListItem.TYPE_SHOWPLACE, s, place));
            }
        }
        return items;
    }

    private void initListView() {
        // The first callback receives the place chosen in the list and looks up its showplaces
        // again on the calling thread; the second lets the adapter request a full reload.
        adapter = new PlaceDetailsAdapter(getActivityTemplate(),
                place -> displayPlaceOnMap(
                        place,
                        dataSource.getShowplaces(place.getShowplaceIds()),
                        getActivityTemplate()),
                () -> updateItems());
        binding.listView.setLayoutManager(new LinearLayoutManager(savedActivity,
                RecyclerView.VERTICAL, false));
        binding.listView.setAdapter(adapter);
    }

    private void displayPlaceOnMap(Place place, List<Showplace> showplaces,
                                   ActivityTemplate activityTemplate) {
        List<Place> places = Collections.singletonList(place);
        List<Showplace> showplacesToDisplay = new ArrayList<>();
        for (Showplace s : showplaces) {
            // Keeps showplaces with a non-empty location that differs from the place's own
            // location string; all others are left off the map.
            if (s.getLocation() != null && !s.getLocation().isEmpty() &&
                    !s.getLocation().equals(place.getLocation())) {
                showplacesToDisplay.add(s);
            }
        }
        // The map receives just this one place plus the filtered showplaces.
        PlacesMapFragment fragment = PlacesMapFragment.newInstance(places, showplacesToDisplay, false);
        fragment.putArgsTitle(place.getTitle());
        activityTemplate.showFragment(fragment, true);
    }

    @Override
    protected String getTitle() {
        // Null when no id could be resolved, for example when the fragment was created without
        // arguments.
        return place != null ? place.getTitle() : null;
    }
}
