package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class TabbarBinding extends ViewDataBinding {
    protected TabbarBinding(Object bindingComponent, View root) {
        super(bindingComponent, root, 0);
    }
}
