/*
 * Fills the showplace details binding by finding each of its thirteen views by id under the root.
 * It passes them up in the base constructor's parameter order and finally tags the root with this
 * binding.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import com.zalralix.belglobus.R;

public class ShowplaceDetailsViewBindingImpl extends ShowplaceDetailsViewBinding {

    public ShowplaceDetailsViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        // findViewById returns null for an id absent from the root's tree. That null is stored in
        // the final field, so the gap shows only when the field is used.
        super(bindingComponent, root,
                root.findViewById(R.id.bookmarkButtonIcon),
                root.findViewById(R.id.commentView),
                root.findViewById(R.id.galleryInfoTextView),
                root.findViewById(R.id.lostMarker),
                root.findViewById(R.id.menuButton),
                root.findViewById(R.id.navigatorButton),
                root.findViewById(R.id.showplaceCoordinatesTextView),
                root.findViewById(R.id.showplaceImageView),
                root.findViewById(R.id.showplaceMapButton),
                root.findViewById(R.id.showplaceRatingView),
                root.findViewById(R.id.showplaceTitleView),
                root.findViewById(R.id.starsTextView),
                root.findViewById(R.id.visitedButtonIcon));
        setRootTag(root);
    }
}
