/*
 * Holds a nested map-buttons binding, a FrameLayout and a ProgressBar from one layout, set once by
 * the subclass constructor. FragmentMainBinding also uses this nested binding type.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public abstract class FragmentMapBinding extends PlainLayoutBinding {
    public final MapButtonsViewBinding mapButtons;
    public final FrameLayout mapContentLayout;
    public final ProgressBar progressBar;

    protected FragmentMapBinding(Object bindingComponent, View root, MapButtonsViewBinding mapButtons, FrameLayout mapContentLayout, ProgressBar progressBar) {
        super(bindingComponent, root);
        this.mapButtons = mapButtons;
        this.mapContentLayout = mapContentLayout;
        this.progressBar = progressBar;
    }
}
