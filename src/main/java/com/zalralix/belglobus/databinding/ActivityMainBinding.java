/*
 * Adds no view fields; the binding holds only the root passed up to PlainLayoutBinding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

public abstract class ActivityMainBinding extends PlainLayoutBinding {
    protected ActivityMainBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
