/*
 * Holds one final ImageView reference from a layout. ActivityPhotoViewerBinding nests this binding
 * as its photoViewer field.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.ImageView;

public abstract class PhotoViewerLayoutBinding extends PlainLayoutBinding {
    public final ImageView imageView;

    protected PhotoViewerLayoutBinding(Object bindingComponent, View root, ImageView imageView) {
        super(bindingComponent, root);
        this.imageView = imageView;
    }
}
