/*
 * Lets the user switch showplace types on or off over a working copy of a TypesContainer. The
 * container travels as Gson JSON in the arguments, or falls back to the data source's container,
 * and a title-keyed map links list rows back to their TypeItem. Checkbox changes and select-all
 * edit the TypeItems in place. On pause, the container is stored in the activity's data container
 * under the same key.
 */
package com.zalralix.belglobus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.ShowplaceTypesAdapter;
import com.zalralix.belglobus.adapters.items.ShowplaceTypeListItem;
import com.zalralix.belglobus.databinding.FragmentShowplaceTypesBinding;
import com.zalralix.belglobus.model.TypeItem;
import com.zalralix.belglobus.model.TypesContainer;
import com.zalralix.belglobus.utils.PlacesDataSource;
import com.zalralix.belglobus.utils.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShowplaceTypesFragment extends BaseFragment {

    private static final String KEY_TYPES_CONTAINER = "typesContainer";

    private FragmentShowplaceTypesBinding binding;

    private ShowplaceTypesAdapter adapter;

    private TypesContainer typesContainer;

    private Map<String, TypeItem> typesMap = new HashMap<>();

    private PlacesDataSource dataSource = Application.getComponent().getDataSource();

    /**
     * Serialising to JSON and parsing it back in onCreate gives the fragment its own TypeItem
     * objects, separate from the caller's container.
     */
    public static ShowplaceTypesFragment newInstance(TypesContainer container) {
        ShowplaceTypesFragment fragment = new ShowplaceTypesFragment();
        Gson gson = new Gson();
        Bundle args = new Bundle();
        String data = gson.toJson(container);
        args.putString(KEY_TYPES_CONTAINER, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String data = getArguments().getString(KEY_TYPES_CONTAINER);
            if (data != null) {
                Gson gson = new Gson();
                typesContainer = gson.fromJson(data, TypesContainer.class);
            }
        }
        if (typesContainer == null) {
            typesContainer = dataSource.getTypesContainer();
        }

        // Rows are matched to TypeItems by title, so titles serve as lookup keys.
        typesMap = Utils.createMap(typesContainer.getItems(), TypeItem::getTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_showplace_types, container, false);
        binding.toolBar.init(getActivityTemplate());
        binding.toolBar.setTitle(R.string.showplaceTypesScreenTitle);
        binding.toolBar.setOptionButton(R.drawable.icon_select_all_white_24, view -> onSelectAllPressed());

        adapter = new ShowplaceTypesAdapter();
        adapter.setListener(item -> onCheckedChange(item));
        adapter.replaceItems(createItems());

        binding.listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        binding.listView.setAdapter(adapter);

        return binding.getRoot();
    }

    /**
     * Acts as a toggle: if every type is enabled, all are disabled; otherwise all are enabled.
     * With three types and one disabled, all three become enabled. An empty list leaves checked
     * true and changes nothing.
     */
    private void onSelectAllPressed() {
        boolean checked = true;
        for (TypeItem item: typesContainer.getItems()) {
            if (!item.isEnabled()) {
                checked = false;
                break;
            }
        }

        for (TypeItem item: typesContainer.getItems()) {
            item.setEnabled(!checked);
        }

        // Rows are rebuilt because the adapter's rows hold copies of the enabled flags, not the
        // TypeItems themselves.
        adapter.replaceItems(createItems());
        adapter.notifyDataSetChanged();
    }

    private void onCheckedChange(ShowplaceTypeListItem item) {
        // A title missing from the map is ignored, so that row's change is not stored.
        TypeItem typeItem = typesMap.get(item.title);
        if (typeItem != null) {
            typeItem.setEnabled(item.isSelected);
        }
    }

    private List<ShowplaceTypeListItem> createItems() {
        List<ShowplaceTypeListItem> result = new ArrayList<>();
        for (TypeItem item: typesContainer.getItems()) {
            result.add(new ShowplaceTypeListItem(item.getTitle(), item.getShowplacesCount(), item.isEnabled()));
        }

        Collections.sort(result, (left, right) -> {
            // String.compareTo is case-sensitive, so uppercase titles sort before lowercase ones.
            return left.title.compareTo(right.title);
        });
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivityTemplate().getDataContainer().put(KEY_TYPES_CONTAINER, typesContainer);
    }
}
