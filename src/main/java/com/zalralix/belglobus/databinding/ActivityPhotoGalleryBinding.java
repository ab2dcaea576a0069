/*
 * Holds final references to three views of one layout: two text views and a ViewPager. The
 * subclass constructor supplies them once, and the base class receives the binding component and
 * root.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public abstract class ActivityPhotoGalleryBinding extends PlainLayoutBinding {
    public final TextView backButton;
    public final TextView photoNumberView;
    public final ViewPager viewPager;

    protected ActivityPhotoGalleryBinding(Object bindingComponent, View root, TextView backButton, TextView photoNumberView, ViewPager viewPager) {
        super(bindingComponent, root);
        this.backButton = backButton;
        this.photoNumberView = photoNumberView;
        this.viewPager = viewPager;
    }
}
