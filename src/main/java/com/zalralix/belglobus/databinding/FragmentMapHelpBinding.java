package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentMapHelpBinding extends ViewDataBinding {
    public final ToolbarView toolBar;

    protected FragmentMapHelpBinding(Object bindingComponent, View root, ToolbarView toolBar) {
        super(bindingComponent, root, 0);
        this.toolBar = toolBar;
    }
}
