/*
 * Looks up no child views; the constructor only tags the root with this binding after the base
 * stores it.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class TabbarBindingImpl extends TabbarBinding {

    public TabbarBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
        setRootTag(root);
    }
}
