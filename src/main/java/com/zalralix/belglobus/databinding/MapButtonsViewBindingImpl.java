/*
 * Finds the six buttons by id under the root it is given, then tags that root with this binding.
 * When nested, that root is the sub-view found by R.id.mapButtons.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class MapButtonsViewBindingImpl extends MapButtonsViewBinding {

    public MapButtonsViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.filtersButton),
                root.findViewById(R.id.helpButton),
                root.findViewById(R.id.myLocationButton),
                root.findViewById(R.id.showGreenButton),
                root.findViewById(R.id.showYellowButton),
                root.findViewById(R.id.switchLayersButton));
        setRootTag(root);
    }
}
