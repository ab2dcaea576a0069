/*
 * Holds final references to thirteen views of one layout: an ImageView, seven text views, two
 * linear layouts, a button, a TabbarView and a ToolbarView. The subclass constructor assigns all
 * of them once, and the base class receives the root and binding component. The class only stores
 * these references and does not set any view content.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalralix.belglobus.view.TabbarView;
import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentProfileBinding extends PlainLayoutBinding {
    public final ImageView avatarView;
    public final TextView bookmarksView;
    public final TextView emailView;
    public final TextView helpButton;
    public final TextView hiddenCategoriesButton;
    public final TextView hiddenListButton;
    public final TextView nameView;
    public final LinearLayout profileView;
    public final Button signInButton;
    public final LinearLayout signInView;
    public final TabbarView tabbar;
    public final ToolbarView toolBar;
    public final TextView visitedView;

    /**
     * Arguments are matched to fields by position only. Seven parameters are TextView and two are
     * LinearLayout, so swapping any two of the same type compiles and runs but binds each field to
     * the wrong view.
     */
    protected FragmentProfileBinding(Object bindingComponent, View root, ImageView avatarView, TextView bookmarksView, TextView emailView, TextView helpButton, TextView hiddenCategoriesButton, TextView hiddenListButton, TextView nameView, LinearLayout profileView, Button signInButton, LinearLayout signInView, TabbarView tabbar, ToolbarView toolBar, TextView visitedView) {
        super(bindingComponent, root);
        this.avatarView = avatarView;
        this.bookmarksView = bookmarksView;
        this.emailView = emailView;
        this.helpButton = helpButton;
        this.hiddenCategoriesButton = hiddenCategoriesButton;
        this.hiddenListButton = hiddenListButton;
        this.nameView = nameView;
        this.profileView = profileView;
        this.signInButton = signInButton;
        this.signInView = signInView;
        this.tabbar = tabbar;
        this.toolBar = toolBar;
        this.visitedView = visitedView;
    }
}
