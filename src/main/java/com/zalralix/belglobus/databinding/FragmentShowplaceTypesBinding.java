package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentShowplaceTypesBinding extends ViewDataBinding {
    public final RecyclerView listView;
    public final ToolbarView toolBar;

    protected FragmentShowplaceTypesBinding(Object bindingComponent, View root, RecyclerView listView, ToolbarView toolBar) {
        super(bindingComponent, root, 0);
        this.listView = listView;
        this.toolBar = toolBar;
    }
}
