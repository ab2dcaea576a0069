package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityPhotoViewerBinding extends ViewDataBinding {
    public final PhotoViewerLayoutBinding photoViewer;

    protected ActivityPhotoViewerBinding(Object bindingComponent, View root, PhotoViewerLayoutBinding photoViewer) {
        super(bindingComponent, root, 0);
        this.photoViewer = photoViewer;
    }
}
