/*
 * Holds final references to five views of one layout: a button, a linear layout, two text views
 * and a ToolbarView. The subclass constructor sets them once, and they never change after that.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentFiltersBinding extends PlainLayoutBinding {
    public final Button applyButton;
    public final LinearLayout applyButtonLayout;
    public final TextView applyFilterDescription;
    public final TextView objectTypesButton;
    public final ToolbarView toolBar;

    /**
     * Parameters are matched by position, and applyFilterDescription and objectTypesButton are
     * both TextView, so a caller must keep these two in order.
     */
    protected FragmentFiltersBinding(Object bindingComponent, View root, Button applyButton, LinearLayout applyButtonLayout, TextView applyFilterDescription, TextView objectTypesButton, ToolbarView toolBar) {
        super(bindingComponent, root);
        this.applyButton = applyButton;
        this.applyButtonLayout = applyButtonLayout;
        this.applyFilterDescription = applyFilterDescription;
        this.objectTypesButton = objectTypesButton;
        this.toolBar = toolBar;
    }
}
