package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

public abstract class PhotoViewerLayoutBinding extends ViewDataBinding {
    public final ImageView imageView;

    protected PhotoViewerLayoutBinding(Object bindingComponent, View root, ImageView imageView) {
        super(bindingComponent, root, 0);
        this.imageView = imageView;
    }
}
