/*
 * Holds final references to six ImageView buttons of one layout, set once by the subclass
 * constructor. FragmentMainBinding and FragmentMapBinding each nest this type as their mapButtons
 * field.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.ImageView;

public abstract class MapButtonsViewBinding extends PlainLayoutBinding {
    public final ImageView filtersButton;
    public final ImageView helpButton;
    public final ImageView myLocationButton;
    public final ImageView showGreenButton;
    public final ImageView showYellowButton;
    public final ImageView switchLayersButton;

    /**
     * All six parameters are ImageView, so the compiler cannot catch two arguments given in the
     * wrong order.
     */
    protected MapButtonsViewBinding(Object bindingComponent, View root, ImageView filtersButton, ImageView helpButton, ImageView myLocationButton, ImageView showGreenButton, ImageView showYellowButton, ImageView switchLayersButton) {
        super(bindingComponent, root);
        this.filtersButton = filtersButton;
        this.helpButton = helpButton;
        this.myLocationButton = myLocationButton;
        this.showGreenButton = showGreenButton;
        this.showYellowButton = showYellowButton;
        this.switchLayersButton = switchLayersButton;
    }
}
