/*
 * Runs the search screen: typed text is debounced and then looked up in the local database for
 * matching places and showplaces, or run as a command if the command processor recognises it. Text
 * changes post delayed checks that share the time deadline and the lastQuery field; when a check
 * passes, search starts a SearchTask. That task queries on a background thread, then on the main
 * thread feeds createItems' grouped, region-sorted rows to the adapter and the show-on-map button.
 * Clicking a row opens the details of its place, and the map button rebuilds model objects from
 * the current rows.
 */
package com.zalralix.belglobus.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.SearchAdapter;
import com.zalralix.belglobus.adapters.items.SearchListItem;
import com.zalralix.belglobus.adapters.items.SearchListItem.Type;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.databinding.FragmentSearchBinding;
import com.zalralix.belglobus.fragments.map.PlacesMapFragment;
import com.zalralix.belglobus.model.DataSource;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.utils.CommandsProcessor;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;
import com.zalralix.belglobus.view.SimpleTextWatcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends BaseFragment {

    private static final boolean isAllowSuggestions = false;

    private static final int SEARCH_QUERY_MIN_LENGTH = 3;

    private PlacesDataSource dataSource = Application.getComponent().getDataSource();

    private DatabaseHelper databaseHelper = Application.getComponent().getDatabaseHelper();

    private SearchAdapter adapter;

    private FragmentSearchBinding binding;

    /**
     * Written by executeSearch on the background thread and read by the text watcher on the main
     * thread. Volatile makes the latest value visible across both threads.
     */
    private volatile String lastQuery;

    private CommandsProcessor commandsProcessor;

    /**
     * Deadline shared by every pending debounce runnable; each keystroke pushes it forward, so
     * only the runnable posted last finds the deadline reached.
     */
    private long time;

    private final static long SEARCH_TIME_DELAY = 700;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        commandsProcessor = new CommandsProcessor(getActivityTemplate());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding outlives view destruction and is reused, so the toolbar, listeners and
        // adapter are set up only the first time the view is created.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_search, container, false);

            initListView();
            initSearchField();

            binding.toolBar.setTitle(getTitle());
            binding.toolBar.init(getActivityTemplate());

            binding.toolBar.setOptionButton(R.drawable.icon_nearest_white, view ->
                    getActivityTemplate().showFragment(NearestFragment.newInstance(), true));

            binding.tabbar.init(getActivityTemplate());
        }
        return binding.getRoot();
    }

    private void initSearchField() {
        binding.searchField.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                final String query = s.toString().trim();
                // Text equal to the last executed query is skipped, for example after a search
                // finishes and nothing has changed. Typing "abc" at t=0 and "abcd" at t=300 sets
                // deadlines 700 and 1000; the first runnable fires at 700 and sees 700 < 1000, so
                // only "abcd" is searched at 1000.
                if (!query.equals(lastQuery)) {
                    // Search only after the user has stopped typing for the delay period
                    time = System.currentTimeMillis() + SEARCH_TIME_DELAY;

                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        if (System.currentTimeMillis() >= time && query.length() >= SEARCH_QUERY_MIN_LENGTH) {
                            search(query);
                        }
                    }, SEARCH_TIME_DELAY);
                }
            }
        });

        // Enter or the Done action searches at once, bypassing the delay and the three-character
        // minimum. Returning false leaves the default editor handling in place.
        binding.searchField.setOnEditorActionListener((v, actionId, event) -> {
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                search(binding.searchField.getText().toString());
            }
            return false;
        });


        // Posted to the field's queue so the keyboard is requested after the field has been laid
        // out.
        binding.searchField.post(() -> Utils.showKeyboard(getContext(), binding.searchField));

        Utils.addKeyboardListener(binding.getRoot(), new Utils.KeyboardListener() {

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                binding.tabbar.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHidden() {
                binding.tabbar.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the tab bar visible again, because the keyboard listener hides it while the
        // keyboard is shown.
        binding.tabbar.setVisibility(View.VISIBLE);
    }

    private void search(String query) {
        // Queries under two characters are ignored; only the Enter/Done path can deliver a
        // two-character query, since the debounce path requires three.
        if (query != null && query.length() >= 2) {
            if (commandsProcessor.isCommand(query)) {
                // Clearing the field fires afterTextChanged with an empty string. That is below
                // the minimum length, so it starts no search before the command runs.
                binding.searchField.setText("");
                commandsProcessor.executeCommand(query);

            } else {
                new SearchTask().execute(query);
            }
        }
    }

    private void initListView() {
        adapter = new SearchAdapter(savedActivity);
        adapter.setItemClickListener((item, position) -> onItemClicked(item));

        binding.listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.listView.setAdapter(adapter);
    }

    @NonNull
    private List<SearchListItem> createItems(List<Place> places, List<Showplace> showplaces, DataSource dataSource) {
        ArrayList<SearchListItem> items = new ArrayList<>();
        if (!places.isEmpty()) {
            // Список мест
            items.add(new SearchListItem(Type.TITLE, getString(R.string.cities), null, null, null, null));
            ArrayList<SearchListItem> itemPlaces = new ArrayList<>();
            for (Place place : places) {
                itemPlaces.add(new SearchListItem(Type.PLACE, place.getTitle(), getDistrictDescription(place),
                        place.getRegion(), place.getId(), null));
            }
            sortItemsByRegion(itemPlaces);
            items.addAll(itemPlaces);
        }

        if (!showplaces.isEmpty()) {
            // пробел
            if (!items.isEmpty()) {
                items.add(new SearchListItem(Type.SPACE));
            }

            // Заголовок списка достопримечательностей
            items.add(new SearchListItem(Type.TITLE, getString(R.string.places), null, null, null, null));

            // Список достопримечательностей
            ArrayList<SearchListItem> itemShowplaces = new ArrayList<>();
            for (Showplace showplace : showplaces) {
                Place place = dataSource.getPlace(showplace.getPlaceId());
                // Showplace rows describe the owning place, e.g. title "T" with district
                // description "D, R" gives "T, D, R".
                String description = place.getTitle() + ", " + getDistrictDescription(place);
                itemShowplaces.add(new SearchListItem(Type.SHOWPLACE, showplace.getTitle(), description,
                        place.getRegion(), showplace.getPlaceId(), showplace.getId()));
            }
            sortItemsByRegion(itemShowplaces);
            items.addAll(itemShowplaces);
        }
        return items;
    }

    /**
     * Joins the non-empty status, district and region with ", ". Status "S", empty district and
     * region "R" give "S, R"; all empty give "".
     */
    private String getDistrictDescription(Place place) {
        String s = TextUtils.isEmpty(place.getPlaceStatus()) ? "" : place.getPlaceStatus();
        if (!TextUtils.isEmpty(place.getDistrict())) {
            s = s.isEmpty() ? s : s + ", ";
            s = s + place.getDistrict();
        }
        if (!TextUtils.isEmpty(place.getRegion())) {
            s = s.isEmpty() ? s : s + ", ";
            s = s + place.getRegion();
        }
        return s;
    }

    /**
     * Orders by region name; items with an empty region come first, in their original order.
     */
    private void sortItemsByRegion(List<SearchListItem> items) {
        Collections.sort(items, (item1, item2) -> {
            if (!TextUtils.isEmpty(item1.getRegion()) && !TextUtils.isEmpty(item2.getRegion())) {
                return item1.getRegion().compareTo(item2.getRegion());
            } else {
                // Reached when at least one region is empty. Boolean.compare orders false before
                // true, so an empty region sorts ahead of a non-empty one, and two empty regions
                // compare equal.
                return Boolean.compare(!TextUtils.isEmpty(item1.getRegion()), !TextUtils.isEmpty(item2.getRegion()));
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.hideKeyboard(getActivity());
    }

    private void updateItems(List<SearchListItem> items) {
        adapter.replaceItems(items);
        binding.nothingFoundMessage.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        binding.showOnMapButton.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        // The listener captures this result list, so the map shows the rows of the latest finished
        // search.
        binding.showOnMapButton.setOnClickListener(view -> showOnMap(items));
    }

    /**
     * Rebuilds model objects from rows: PLACE rows are looked up by place id, SHOWPLACE rows by
     * showplace id, and TITLE and SPACE rows are skipped.
     */
    private void showOnMap(List<SearchListItem> items) {
        List<Place> places = new ArrayList<>();
        List<Showplace> showplaces = new ArrayList<>();
        for (SearchListItem item : items) {
            if (item.getType() == Type.PLACE) {
                places.add(dataSource.getPlace(item.getPlaceId()));
            }
            if (item.getType() == Type.SHOWPLACE) {
                showplaces.add(dataSource.getShowplace(item.getShowplaceId()));
            }
        }
        PlacesMapFragment fragment = PlacesMapFragment.newInstance(places, showplaces, true);
        getActivityTemplate().showFragment(fragment, true);
    }

    private class SearchTask extends AsyncTask<String, Void, List<SearchListItem>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the list and the map button until onPostExecute shows the new rows.
            showProgressBar();
            binding.showOnMapButton.setVisibility(View.GONE);
        }

        @Override
        protected List<SearchListItem> doInBackground(String... query) {
            // Runs off the main thread; the results are delivered to onPostExecute on the main
            // thread.
            return executeSearch(query[0]);
        }

        @Override
        protected void onPostExecute(List<SearchListItem> items) {
            super.onPostExecute(items);
            hideProgressBar();
            updateItems(items);
        }
    }

    private List<SearchListItem> executeSearch(String query) {
        List<Place> places = databaseHelper.findPlaces(query);
        List<Showplace> showplaces = databaseHelper.findShowplaces(query);
        List<SearchListItem> result = createItems(places, showplaces, dataSource);
        // Recorded only after the query has finished, so text typed again before then is not
        // treated as a repeat.
        lastQuery = query;
        return result;
    }

    private void hideProgressBar() {
        binding.progressBar.setVisibility(View.GONE);
        binding.listView.setVisibility(View.VISIBLE);
    }

    private void showProgressBar() {
        binding.progressBar.setVisibility(View.VISIBLE);
        binding.listView.setVisibility(View.GONE);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.search_button_caption);
    }

    private void onItemClicked(SearchListItem item) {
        // Title and space rows carry no place id and do nothing. Showplace rows carry their
        // place's id, so they open that place's details.
        if (item.getPlaceId() != null) {
            Utils.hideKeyboard(getActivity());
            getActivityTemplate().showFragment(PlaceDetailsFragment.newInstance(item.getPlaceId()), true);
        }
    }
}
