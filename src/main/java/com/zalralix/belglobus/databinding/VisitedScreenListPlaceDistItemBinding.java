package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class VisitedScreenListPlaceDistItemBinding extends ViewDataBinding {
    public final TextView descriptionView;
    public final TextView distanceView;
    public final TextView titleView;

    protected VisitedScreenListPlaceDistItemBinding(Object bindingComponent, View root, TextView descriptionView, TextView distanceView, TextView titleView) {
        super(bindingComponent, root, 0);
        this.descriptionView = descriptionView;
        this.distanceView = distanceView;
        this.titleView = titleView;
    }
}
