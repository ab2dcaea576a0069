/*
 * Holds one nested binding rather than a plain view, so the viewer's image view is reached through
 * photoViewer.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

public abstract class ActivityPhotoViewerBinding extends PlainLayoutBinding {
    public final PhotoViewerLayoutBinding photoViewer;

    protected ActivityPhotoViewerBinding(Object bindingComponent, View root, PhotoViewerLayoutBinding photoViewer) {
        super(bindingComponent, root);
        this.photoViewer = photoViewer;
    }
}
