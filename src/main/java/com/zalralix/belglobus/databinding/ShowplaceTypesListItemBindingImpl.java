/*
 * Finds the check box by id under the given root and passes it up. It then tags the root so the
 * binding can later be fetched from it.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class ShowplaceTypesListItemBindingImpl extends ShowplaceTypesListItemBinding {

    public ShowplaceTypesListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root,
                root.findViewById(R.id.checkBox));
        setRootTag(root);
    }
}
