package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.CheckBox;

import androidx.databinding.ViewDataBinding;

public abstract class ShowplaceTypesListItemBinding extends ViewDataBinding {
    public final CheckBox checkBox;

    protected ShowplaceTypesListItemBinding(Object bindingComponent, View root, CheckBox checkBox) {
        super(bindingComponent, root, 0);
        this.checkBox = checkBox;
    }
}
