/*
 * Finds each of the seven views by id under the root and passes them up in the declared order. It
 * then tags the root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentSearchBindingImpl extends FragmentSearchBinding {

    public FragmentSearchBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Each lookup's type is inferred from its parameter, so a wrong id still compiles and
        // fails only at runtime.
        super(bindingComponent, root,
                root.findViewById(R.id.listView),
                root.findViewById(R.id.nothingFoundMessage),
                root.findViewById(R.id.progressBar),
                root.findViewById(R.id.searchField),
                root.findViewById(R.id.showOnMapButton),
                root.findViewById(R.id.tabbar),
                root.findViewById(R.id.toolBar));
        setRootTag(root);
    }
}
