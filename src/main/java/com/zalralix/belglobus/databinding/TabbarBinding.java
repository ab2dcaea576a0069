/*
 * Adds no view fields; it only passes the binding component and root to PlainLayoutBinding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

public abstract class TabbarBinding extends PlainLayoutBinding {
    protected TabbarBinding(Object bindingComponent, View root) {
        super(bindingComponent, root);
    }
}
