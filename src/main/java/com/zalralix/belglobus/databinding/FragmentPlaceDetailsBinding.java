/*
 * Keeps final references to a RecyclerView and a ToolbarView of one layout, assigned once when the
 * subclass constructor runs. The root and binding component go to the base class.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentPlaceDetailsBinding extends PlainLayoutBinding {
    public final RecyclerView listView;
    public final ToolbarView toolBar;

    protected FragmentPlaceDetailsBinding(Object bindingComponent, View root, RecyclerView listView, ToolbarView toolBar) {
        super(bindingComponent, root);
        this.listView = listView;
        this.toolBar = toolBar;
    }
}
