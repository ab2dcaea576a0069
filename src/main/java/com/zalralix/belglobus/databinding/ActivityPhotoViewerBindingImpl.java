/*
 * Builds a nested PhotoViewerLayoutBindingImpl on the sub-view found by id, using the same binding
 * component. It then tags the outer root with this binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class ActivityPhotoViewerBindingImpl extends ActivityPhotoViewerBinding {

    public ActivityPhotoViewerBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                new PhotoViewerLayoutBindingImpl(bindingComponent, root.findViewById(R.id.photoViewer)));
        setRootTag(root);
    }
}
