package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class VisitedScreenListPlaceItemBinding extends ViewDataBinding {
    public final TextView descriptionView;
    public final TextView titleView;

    protected VisitedScreenListPlaceItemBinding(Object bindingComponent, View root, TextView descriptionView, TextView titleView) {
        super(bindingComponent, root, 0);
        this.descriptionView = descriptionView;
        this.titleView = titleView;
    }
}
