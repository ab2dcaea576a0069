/*
 * Wraps the sub-view found by R.id.mapButtons in its own MapButtonsViewBindingImpl, which looks up
 * six buttons and tags that sub-view. It then finds the other two views and tags the root.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentMainBindingImpl extends FragmentMainBinding {

    public FragmentMainBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                new MapButtonsViewBindingImpl(bindingComponent, root.findViewById(R.id.mapButtons)),
                root.findViewById(R.id.progressBar),
                root.findViewById(R.id.tabbar));
        setRootTag(root);
    }
}
