/*
 * Resolves the list and the toolbar by id under the root before the base constructor stores them.
 * It then tags the root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentShowplaceTypesBindingImpl extends FragmentShowplaceTypesBinding {

    public FragmentShowplaceTypesBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.listView),
                root.findViewById(R.id.toolBar));
        setRootTag(root);
    }
}
