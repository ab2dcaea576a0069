package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

public abstract class FragmentMapBinding extends ViewDataBinding {
    public final MapButtonsViewBinding mapButtons;
    public final FrameLayout mapContentLayout;
    public final ProgressBar progressBar;

    protected FragmentMapBinding(Object bindingComponent, View root, MapButtonsViewBinding mapButtons, FrameLayout mapContentLayout, ProgressBar progressBar) {
        super(bindingComponent, root, 0);
        this.mapButtons = mapButtons;
        this.mapContentLayout = mapContentLayout;
        this.progressBar = progressBar;
    }
}
