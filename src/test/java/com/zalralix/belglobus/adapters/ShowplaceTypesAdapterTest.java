/*
 * One test imitates RecyclerView recycling by binding a single holder first to item 0 and then to
 * item 1. It checks that the rebind neither fires the listener nor touches the earlier item. It
 * also checks that a later click changes and reports only the item now shown.
 */
package com.zalralix.belglobus.adapters;

import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.adapters.items.ShowplaceTypeListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A recycled row must not write its new state into the item it showed before, nor report showing it as a change. */
@RunWith(RobolectricTestRunner.class)
public class ShowplaceTypesAdapterTest {

    @Test
    public void aRecycledRowChangesOnlyTheItemItNowShows() {
        ShowplaceTypeListItem castle = new ShowplaceTypeListItem("замок", 2, true);
        ShowplaceTypeListItem church = new ShowplaceTypeListItem("костёл", 4, false);
        List<ShowplaceTypeListItem> changed = new ArrayList<>();
        ShowplaceTypesAdapter adapter = new ShowplaceTypesAdapter();
        adapter.setListener(changed::add);
        adapter.replaceItems(Arrays.asList(castle, church));

        // One holder, built on a bare FrameLayout parent, plays the recycled row for both
        // positions.
        ShowplaceTypesAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(row, 0);
        // Cleared so that only callbacks fired by the rebind are counted.
        changed.clear();
        adapter.onBindViewHolder(row, 1);
        assertTrue(changed.isEmpty());
        CheckBox box = row.itemView.findViewById(R.id.checkBox);
        assertEquals("костёл [4]", box.getText().toString());
        assertFalse(box.isChecked());
        assertTrue(castle.isSelected);

        // The click ticks the church; the castle must stay selected and must not appear among the
        // reported changes.
        box.performClick();
        assertTrue(church.isSelected);
        assertTrue(castle.isSelected);
        assertFalse(changed.contains(castle));
    }
}
