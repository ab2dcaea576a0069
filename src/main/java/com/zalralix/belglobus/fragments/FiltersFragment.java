/*
 * Filter screen for showplace types. onCreate loads the saved TypesContainer, and the object-types
 * button opens ShowplaceTypesFragment with it. When the user returns, onResume looks for a pending
 * container in the activity's data container; if that container differs from the saved one, it is
 * adopted and an Apply button appears. Apply saves the container on a background thread, reloads
 * places from the database, reruns filtration and then goes back on the UI thread.
 */
package com.zalralix.belglobus.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.database.DatabaseHelper;
import com.zalralix.belglobus.databinding.FragmentFiltersBinding;
import com.zalralix.belglobus.model.PlacesData;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.model.TypesContainer;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;

import java.util.Map;

public class FiltersFragment extends BaseFragment {

    private FragmentFiltersBinding binding;
    private PlacesDataSource dataSource = Application.getComponent().getDataSource();
    private DatabaseHelper databaseHelper = Application.getComponent().getDatabaseHelper();

    private TypesContainer typesContainer;
    /**
     * True only from the time onResume finds a differing pending container until applyFilter
     * finishes; it controls whether the apply layout is visible.
     */
    private boolean isFilterChanged = false;

    public static FiltersFragment newInstance() {
        return new FiltersFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here so the object-types button has a container before the first onResume.
        typesContainer = dataSource.getTypesContainer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_filters, container, false);
        binding.toolBar.init(getActivityTemplate());
        binding.toolBar.setTitle(getTitle());

        binding.objectTypesButton.setOnClickListener(view -> {
            getActivityTemplate().showFragment(ShowplaceTypesFragment.newInstance(typesContainer), true);
        });

        // On first creation isFilterChanged is false, so the apply layout starts hidden.
        updateApplyButton();
        return binding.getRoot();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.filters_screen_title);
    }

    @Override
    public void onResume() {
        super.onResume();
        checkIfFilterChanged();
        updateApplyButton();
    }

    private void checkIfFilterChanged() {
        isFilterChanged = false;
        // Each resume starts from the saved container. Because the pending entry is removed when
        // it is adopted, a later resume with no new entry falls back to the saved container and
        // hides Apply.
        typesContainer = dataSource.getTypesContainer();

        TypesContainer pendingTypesContainer = (TypesContainer) getActivityTemplate().getDataContainer().get(Constants.KEY_TYPES_CONTAINER);
        // A pending container equal to the saved one is neither adopted nor removed.
        if (pendingTypesContainer != null && !typesContainer.equals(pendingTypesContainer)) {
            typesContainer = pendingTypesContainer;
            getActivityTemplate().getDataContainer().remove(Constants.KEY_TYPES_CONTAINER);
            isFilterChanged = true;
        }
    }

    private void updateApplyButton() {
        binding.applyButtonLayout.setVisibility(isFilterChanged ? View.VISIBLE : View.GONE);
        binding.applyButton.setOnClickListener(view -> {
            applyFilter();
        });
        binding.applyFilterDescription.setText(getString(R.string.applyFilterDescription));
    }

    private void applyFilter() {
        ProgressDialog dialog = createProgressDialog(getContext());

        dialog.show();
        // The save, the database read and the filtration run off the UI thread while a
        // non-cancelable dialog is shown.
        new Thread(() -> {
            dataSource.saveTypesContainer(typesContainer);

            PlacesData placesData = databaseHelper.getPlacesData();
            // Indexes showplaces by id so that filtration can look each one up through
            // showplaceMap::get.
            Map<String, Showplace> showplaceMap = Utils.createMap(placesData.showplaces,
                    Showplace::getId);
            dataSource.initFiltration(placesData.places,
                    showplaceMap::get);
            dataSource.setNeedReInit(true);
            // Written on the background thread and then read on the UI thread by updateApplyButton
            // in the posted runnable.
            isFilterChanged = false;

            runOnUiThread(() -> {
                dialog.dismiss();
                updateApplyButton();
                // After the filter is applied, control returns to the previous screen.
                getActivityTemplate().onBackPressed();
            });

        }).start();
    }


    private ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.load_places_dialog_title));
        progressDialog.setMessage(context.getString(R.string.readPlacesStageFilter));

        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        return progressDialog;
    }
}
