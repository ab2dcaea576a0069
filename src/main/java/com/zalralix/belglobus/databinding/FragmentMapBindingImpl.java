/*
 * Builds the nested buttons binding on the sub-view found by its id, sharing this binding's
 * component. It then finds the frame layout and progress bar and finally tags the root with this
 * binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class FragmentMapBindingImpl extends FragmentMapBinding {

    public FragmentMapBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                new MapButtonsViewBindingImpl(bindingComponent, root.findViewById(R.id.mapButtons)),
                root.findViewById(R.id.mapContentLayout),
                root.findViewById(R.id.progressBar));
        setRootTag(root);
    }
}
