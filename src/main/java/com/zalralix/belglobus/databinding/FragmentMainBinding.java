/*
 * Combines a nested binding for a group of map buttons with a ProgressBar and a TabbarView, all
 * fixed once by the subclass constructor. The buttons are reached through mapButtons.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.ProgressBar;

import com.zalralix.belglobus.view.TabbarView;

public abstract class FragmentMainBinding extends PlainLayoutBinding {
    public final MapButtonsViewBinding mapButtons;
    public final ProgressBar progressBar;
    public final TabbarView tabbar;

    protected FragmentMainBinding(Object bindingComponent, View root, MapButtonsViewBinding mapButtons, ProgressBar progressBar, TabbarView tabbar) {
        super(bindingComponent, root);
        this.mapButtons = mapButtons;
        this.progressBar = progressBar;
        this.tabbar = tabbar;
    }
}
