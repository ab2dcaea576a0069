/*
 * Looks up each of the five views by id under the root, in the order the base constructor declares
 * them. It then tags the root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentFiltersBindingImpl extends FragmentFiltersBinding {

    public FragmentFiltersBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.applyButton),
                root.findViewById(R.id.applyButtonLayout),
                root.findViewById(R.id.applyFilterDescription),
                root.findViewById(R.id.objectTypesButton),
                root.findViewById(R.id.toolBar));
        setRootTag(root);
    }
}
