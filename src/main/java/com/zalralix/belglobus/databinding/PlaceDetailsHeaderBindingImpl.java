/*
 * Looks up the nine header views by id under the root and hands them to the base constructor in
 * its parameter order. It then tags the root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class PlaceDetailsHeaderBindingImpl extends PlaceDetailsHeaderBinding {

    public PlaceDetailsHeaderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // A lookup's type comes from the parameter it fills, so if R.id.mapView held something
        // other than a MapView, the cast here would throw ClassCastException.
        super(bindingComponent, root,
                root.findViewById(R.id.linkView),
                root.findViewById(R.id.mapButton),
                root.findViewById(R.id.mapPreview),
                root.findViewById(R.id.mapView),
                root.findViewById(R.id.navigatorButton),
                root.findViewById(R.id.placeNameView),
                root.findViewById(R.id.placeStatusView),
                root.findViewById(R.id.visitAllButton),
                root.findViewById(R.id.visitAllButtonProgressbar));
        setRootTag(root);
    }
}
