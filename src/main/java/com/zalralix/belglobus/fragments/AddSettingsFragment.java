/*
 * Shows extra settings: a filtering checkbox saved in key-value storage, and buttons that pass
 * straight to a CommandsProcessor for dev mode, reloading points, import, export and saving the
 * database. The processor is built in onCreateView from the hosting activity, so the button
 * handlers rely on the view having been created. Toggling the checkbox stores the new flag and
 * then rebuilds the main screen so that it is created with the stored value.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.fragments.map.MainScreenFragment;
import com.zalralix.belglobus.utils.CommandsProcessor;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.KeyValueStorage;

public class AddSettingsFragment extends BaseFragment {

    /**
     * Holds the IS_FILTERING_ENABLED flag; it is both read to set up the checkbox and written when
     * the box is toggled.
     */
    private final KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();

    private View v;
    private CommandsProcessor commandsProcessor;

    public static BaseFragment newInstance() {
        return new AddSettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rebuilt on every view creation so that it is bound to the activity that currently hosts
        // this fragment.
        commandsProcessor = new CommandsProcessor(getActivityTemplate());

        // Inflate the layout for this fragment
        v = inflater.inflate(R.layout.fragment_add_settings, container, false);

        initFilteringCheckbox();

        v.findViewById(R.id.disableDevModeButton).setOnClickListener(view -> {
            commandsProcessor.disableDevMode();
            // Once dev mode is off, this screen is left through the activity's back handling.
            getActivityTemplate().onBackPressed();
        });

        v.findViewById(R.id.reloadPointsButton).setOnClickListener(view -> {
            commandsProcessor.reloadPoints(null);
        });

        v.findViewById(R.id.importButton).setOnClickListener(view -> {
            commandsProcessor.doImport();
        });

        v.findViewById(R.id.exportButton).setOnClickListener(view -> {
            commandsProcessor.export();
        });

        v.findViewById(R.id.saveDatabaseButton).setOnClickListener(view -> {
            commandsProcessor.saveDatabase();
        });


        return v;
    }


    private void initFilteringCheckbox() {
        CheckBox filteringCheckbox = v.findViewById(R.id.filteringCheckbox);
        // Defaults to true when nothing is stored, the same default used when the main screen is
        // rebuilt below.
        filteringCheckbox.setChecked(keyValueStorage.getBoolean(Constants.IS_FILTERING_ENABLED, true));
        filteringCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            keyValueStorage.setBoolean(Constants.IS_FILTERING_ENABLED, isChecked);

            // Two back-stack pops are followed by a new MainScreenFragment, whose flag is read
            // back from storage with the same default of true.
            getActivityTemplate().popBackStack();
            getActivityTemplate().popBackStack();
            getActivityTemplate().showFragment(
                    MainScreenFragment.newInstance(keyValueStorage.getBoolean(Constants.IS_FILTERING_ENABLED, true)),
                    false);
        });
    }

    @Override
    protected String getTitle() {
        return "Additional settings";
    }
}
