/*
 * Looks up the four views by id under the root in the base constructor's parameter order, then
 * tags the root with this binding. An id absent from the root's tree leaves its field null.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentVisitedBindingImpl extends FragmentVisitedBinding {

    public FragmentVisitedBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.listView),
                root.findViewById(R.id.noItemsView),
                root.findViewById(R.id.tabbar),
                root.findViewById(R.id.toolBar));
        setRootTag(root);
    }
}
