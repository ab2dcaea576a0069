/*
 * Builds the showplace row binding by finding the description and title views by id under the
 * given root view and passing them to the abstract binding's constructor.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class VisitedScreenListShowplaceItemBindingImpl extends VisitedScreenListShowplaceItemBinding {

    public VisitedScreenListShowplaceItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // findViewById returns null when the inflated layout lacks an id, and the matching field
        // then stays null.
        super(bindingComponent, root,
                root.findViewById(R.id.descriptionView),
                root.findViewById(R.id.titleView));
        setRootTag(root);
    }
}
