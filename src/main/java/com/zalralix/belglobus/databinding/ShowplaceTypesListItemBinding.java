/*
 * Holds one final CheckBox reference from one layout, set by the subclass constructor alongside
 * the root given to the base.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.CheckBox;

public abstract class ShowplaceTypesListItemBinding extends PlainLayoutBinding {
    public final CheckBox checkBox;

    protected ShowplaceTypesListItemBinding(Object bindingComponent, View root, CheckBox checkBox) {
        super(bindingComponent, root);
        this.checkBox = checkBox;
    }
}
