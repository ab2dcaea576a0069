/*
 * Holds final references to four views of one layout: a RecyclerView, a text view, a TabbarView
 * and a ToolbarView, assigned once by the subclass constructor. The base class keeps the root and
 * binding component, and this class adds no behaviour of its own.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.view.TabbarView;
import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentVisitedBinding extends PlainLayoutBinding {
    public final RecyclerView listView;
    public final TextView noItemsView;
    public final TabbarView tabbar;
    public final ToolbarView toolBar;

    protected FragmentVisitedBinding(Object bindingComponent, View root, RecyclerView listView, TextView noItemsView, TabbarView tabbar, ToolbarView toolBar) {
        super(bindingComponent, root);
        this.listView = listView;
        this.noItemsView = noItemsView;
        this.tabbar = tabbar;
        this.toolBar = toolBar;
    }
}
