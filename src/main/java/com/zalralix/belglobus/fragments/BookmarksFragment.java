/*
 * Bookmarks list that reuses the VisitedPlacesFragment screen. It replaces only the title, the
 * source of place containers (the data source's bookmarks) and the message shown for an empty
 * list.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.PlaceContainer;

import java.util.List;

public class BookmarksFragment extends VisitedPlacesFragment {

    public static BaseFragment newInstance() {
        return new BookmarksFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Delegates entirely to the parent, which builds the list from getPlaceContainers.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public String getTitle() {
        return getString(R.string.bookmarks_button_caption);
    }

    @Override
    protected List<PlaceContainer> getPlaceContainers() {
        return dataSource.getBookmarks();
    }

    @Override
    protected String getEmptyListMessage() {
        return getString(R.string.empty_bookmarks_list_message);
    }

}
