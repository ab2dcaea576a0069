/*
 * Holds final references to nine views of one layout: three text views, three image views, a
 * FrameLayout, a Google Maps MapView and a ProgressBar. The subclass constructor assigns them
 * once. Storing the MapView here does not forward any lifecycle calls to it; the Maps SDK requires
 * its owner to do that.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;

public abstract class PlaceDetailsHeaderBinding extends PlainLayoutBinding {
    public final TextView linkView;
    public final ImageView mapButton;
    public final FrameLayout mapPreview;
    public final MapView mapView;
    public final ImageView navigatorButton;
    public final TextView placeNameView;
    public final TextView placeStatusView;
    public final ImageView visitAllButton;
    public final ProgressBar visitAllButtonProgressbar;

    /**
     * Three parameters are TextView and three are ImageView, so arguments given in the wrong order
     * within either type still compile.
     */
    protected PlaceDetailsHeaderBinding(Object bindingComponent, View root, TextView linkView, ImageView mapButton, FrameLayout mapPreview, MapView mapView, ImageView navigatorButton, TextView placeNameView, TextView placeStatusView, ImageView visitAllButton, ProgressBar visitAllButtonProgressbar) {
        super(bindingComponent, root);
        this.linkView = linkView;
        this.mapButton = mapButton;
        this.mapPreview = mapPreview;
        this.mapView = mapView;
        this.navigatorButton = navigatorButton;
        this.placeNameView = placeNameView;
        this.placeStatusView = placeStatusView;
        this.visitAllButton = visitAllButton;
        this.visitAllButtonProgressbar = visitAllButtonProgressbar;
    }
}
