/*
 * Static map-help screen. It inflates its layout through data binding, sets the toolbar title from
 * getTitle and attaches the toolbar to the hosting activity.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.FragmentMapHelpBinding;

public class MapHelpFragment extends BaseFragment {

    public static MapHelpFragment newInstance() {
        return new MapHelpFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentMapHelpBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_map_help, container, false);
        binding.toolBar.setTitle(getTitle());
        binding.toolBar.init(getActivityTemplate());
        return binding.getRoot();
    }

    @Override
    protected String getTitle() {
        // Overrides the base title, so neither a title argument nor the app name is used here.
        return getString(R.string.help_button_caption);
    }
}
