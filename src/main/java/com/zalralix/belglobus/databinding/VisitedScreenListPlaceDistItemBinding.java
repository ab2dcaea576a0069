/*
 * Holds final references to three text views of one layout, assigned once by the subclass
 * constructor. Since all three share the TextView type, their argument order must match exactly.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

public abstract class VisitedScreenListPlaceDistItemBinding extends PlainLayoutBinding {
    public final TextView descriptionView;
    public final TextView distanceView;
    public final TextView titleView;

    protected VisitedScreenListPlaceDistItemBinding(Object bindingComponent, View root, TextView descriptionView, TextView distanceView, TextView titleView) {
        super(bindingComponent, root);
        this.descriptionView = descriptionView;
        this.distanceView = distanceView;
        this.titleView = titleView;
    }
}
