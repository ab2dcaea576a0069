/*
 * Holds final references to thirteen views of one layout, seven text views and six image views.
 * The subclass constructor passes them in once, together with the root and binding component for
 * the base. The class stores references only and sets no view content.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ShowplaceDetailsViewBinding extends PlainLayoutBinding {
    public final ImageView bookmarkButtonIcon;
    public final TextView commentView;
    public final TextView galleryInfoTextView;
    public final TextView lostMarker;
    public final ImageView menuButton;
    public final ImageView navigatorButton;
    public final TextView showplaceCoordinatesTextView;
    public final ImageView showplaceImageView;
    public final ImageView showplaceMapButton;
    public final TextView showplaceRatingView;
    public final TextView showplaceTitleView;
    public final TextView starsTextView;
    public final ImageView visitedButtonIcon;

    /**
     * Arguments map to fields by position alone. With seven TextView and six ImageView parameters,
     * two same-typed arguments given in swapped order compile and run but bind each field to the
     * other's view.
     */
    protected ShowplaceDetailsViewBinding(Object bindingComponent, View root, ImageView bookmarkButtonIcon, TextView commentView, TextView galleryInfoTextView, TextView lostMarker, ImageView menuButton, ImageView navigatorButton, TextView showplaceCoordinatesTextView, ImageView showplaceImageView, ImageView showplaceMapButton, TextView showplaceRatingView, TextView showplaceTitleView, TextView starsTextView, ImageView visitedButtonIcon) {
        super(bindingComponent, root);
        this.bookmarkButtonIcon = bookmarkButtonIcon;
        this.commentView = commentView;
        this.galleryInfoTextView = galleryInfoTextView;
        this.lostMarker = lostMarker;
        this.menuButton = menuButton;
        this.navigatorButton = navigatorButton;
        this.showplaceCoordinatesTextView = showplaceCoordinatesTextView;
        this.showplaceImageView = showplaceImageView;
        this.showplaceMapButton = showplaceMapButton;
        this.showplaceRatingView = showplaceRatingView;
        this.showplaceTitleView = showplaceTitleView;
        this.starsTextView = starsTextView;
        this.visitedButtonIcon = visitedButtonIcon;
    }
}
