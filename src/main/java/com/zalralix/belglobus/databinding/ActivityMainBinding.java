package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityMainBinding extends ViewDataBinding {
    protected ActivityMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
