/*
 * Lists the categories currently in FilterHelper's filter. Tapping a row opens a confirmation
 * dialog; on OK, the category is removed from the filter, the list is rebuilt, and
 * KEY_FILTER_CHANGED is set to true in key-value storage. The nested Adapter holds the strings and
 * a click callback, and the fragment sets that callback before attaching the adapter to the
 * RecyclerView.
 */
package com.zalralix.belglobus.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.FragmentHiddenCategoriesBinding;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.KeyValueStorage;

import java.util.ArrayList;
import java.util.List;

public class HiddenCategoriesFragment extends BaseFragment {

    private FilterHelper filterHelper = Application.getComponent().getFilterHelper();

    /**
     * Created in initList and refilled in place by updateList; the fragment keeps it so that
     * refreshes reach the same instance.
     */
    private Adapter adapter;

    public static HiddenCategoriesFragment newInstance() {
        return new HiddenCategoriesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment implementation returns no view here, so its result is ignored and the
        // layout comes from data binding.
        super.onCreateView(inflater, container, savedInstanceState);
        FragmentHiddenCategoriesBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_hidden_categories, container, false);
        binding.toolBar.init(getActivityTemplate());
        binding.toolBar.setTitle(getTitle());
        initList(binding);
        updateList();
        return binding.getRoot();
    }

    private void initList(FragmentHiddenCategoriesBinding binding) {
        binding.listView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        adapter = new Adapter();
        // Set before setAdapter, so every bound row already has a callback to report to.
        adapter.itemClickListener = item -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            // The category string is inserted into the confirmation text.
            builder.setMessage(getString(R.string.unhideCategoryConfirm, item));
            builder.setPositiveButton(getContext().getString(R.string.ok_button_caption), (dialogInterface, i) -> {
                filterHelper.removeFromFilter(item);
                KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
                dialogInterface.dismiss();
                // The list is rebuilt from FilterHelper after removal, so the unhidden category
                // disappears from the screen.
                updateList();
                // Persists that the filter changed; this screen only ever writes true.
                keyValueStorage.setBoolean(Constants.KEY_FILTER_CHANGED, true);
            });
            builder.setNegativeButton(getContext().getString(R.string.cancel_button_caption), (dialogInterface, i) -> {
                dialogInterface.dismiss();
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        };
        binding.listView.setAdapter(adapter);
    }

    private void updateList() {
        // Posted to the UI thread; it is dropped if the fragment has no activity at that moment.
        runOnUiThread(() -> {
            adapter.items.clear();
            adapter.items.addAll(createItems());
            adapter.notifyDataSetChanged();
        });
    }

    private List<String> createItems() {
        // Copies the ids into a new list, so the adapter never holds FilterHelper's own
        // collection; row order is whatever getFilterIds iterates in.
        List<String> result = new ArrayList<>(filterHelper.getFilterIds());
        return result;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.hiddenCategoriesScreenTitle);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        /**
         * Present in the row layout but hidden on every bind.
         */
        public TextView description;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
        }
    }

    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * May be null, in which case row clicks do nothing.
         */
        public Callback<String> itemClickListener;

        /**
         * Final and mutated in place by the fragment, which must call notifyDataSetChanged after
         * each change.
         */
        public final List<String> items = new ArrayList<>();

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.hidden_category_list_item, parent, false);
            return new ViewHolder(item);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The string is captured at bind time, so the click reports the item that was bound to
            // this position.
            String item = items.get(position);
            holder.title.setText(item);
            holder.description.setVisibility(View.GONE);

            holder.itemView.setOnClickListener(view -> {
                if (itemClickListener != null) {
                    itemClickListener.onResult(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
