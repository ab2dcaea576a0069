/*
 * Finds each view by id under the root, passes them up, and then tags the root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class ActivityPhotoGalleryBindingImpl extends ActivityPhotoGalleryBinding {

    public ActivityPhotoGalleryBindingImpl(DataBindingComponent bindingComponent, View root) {
        // backButton and photoNumberView are both TextView, so swapping these two lookups would
        // compile and run but bind each field to the other's view.
        super(bindingComponent, root,
                root.findViewById(R.id.backButton),
                root.findViewById(R.id.photoNumberView),
                root.findViewById(R.id.viewPager));
        setRootTag(root);
    }
}
