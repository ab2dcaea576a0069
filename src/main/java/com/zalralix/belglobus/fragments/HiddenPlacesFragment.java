/*
 * Hidden-places list built on VisitedPlacesFragment. It hides the tab bar and builds one
 * PlaceContainer for each id returned by the data source's hidden list, in that list's order,
 * looking each place up by id.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.PlaceContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class HiddenPlacesFragment extends VisitedPlacesFragment {

    public static HiddenPlacesFragment newInstance() {
        return new HiddenPlacesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // binding is assigned in the parent's onCreateView, so this must come after the super
        // call.
        binding.tabbar.setVisibility(View.GONE);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.hiddenPlacesList);
    }

    @Override
    protected List<PlaceContainer> getPlaceContainers() {
        List<PlaceContainer> result = new ArrayList<>();
        List<String> hidden = dataSource.getHidden();
        for (String s : hidden) {
            // Each hidden id is wrapped with only its place; no showplaces are added here.
            result.add(new PlaceContainer(dataSource.getPlace(s)));
        }
        return result;
    }

    @Override
    protected String getEmptyListMessage() {
        return getString(R.string.empty_hidden_list_message);
    }

}
