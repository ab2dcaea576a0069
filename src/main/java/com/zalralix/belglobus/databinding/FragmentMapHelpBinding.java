/*
 * Holds a single final ToolbarView reference from one layout, set by the subclass constructor
 * alongside the root passed to the base.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentMapHelpBinding extends PlainLayoutBinding {
    public final ToolbarView toolBar;

    protected FragmentMapHelpBinding(Object bindingComponent, View root, ToolbarView toolBar) {
        super(bindingComponent, root);
        this.toolBar = toolBar;
    }
}
