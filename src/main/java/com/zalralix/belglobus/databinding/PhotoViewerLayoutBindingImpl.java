/*
 * Finds the image view by id under the given root, then tags that root. When nested, the root is
 * the outer layout's photoViewer sub-view.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class PhotoViewerLayoutBindingImpl extends PhotoViewerLayoutBinding {

    public PhotoViewerLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.imageView));
        setRootTag(root);
    }
}
