/*
 * Holds final references to two text views of one layout, set once by the subclass constructor. It
 * has the same fields as VisitedScreenListPlaceDistItemBinding except distanceView.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

public abstract class VisitedScreenListPlaceItemBinding extends PlainLayoutBinding {
    public final TextView descriptionView;
    public final TextView titleView;

    protected VisitedScreenListPlaceItemBinding(Object bindingComponent, View root, TextView descriptionView, TextView titleView) {
        super(bindingComponent, root);
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }
}
