/*
 * Holds final references to a text view and a ToolbarView from one layout. The subclass
 * constructor hands them in once and passes them with the root to the base.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentHelpBinding extends PlainLayoutBinding {
    public final TextView textView;
    public final ToolbarView toolBar;

    protected FragmentHelpBinding(Object bindingComponent, View root, TextView textView, ToolbarView toolBar) {
        super(bindingComponent, root);
        this.textView = textView;
        this.toolBar = toolBar;
    }
}
