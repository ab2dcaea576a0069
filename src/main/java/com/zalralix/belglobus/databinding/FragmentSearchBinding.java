/*
 * Holds final references to seven views of one layout: a RecyclerView, a text view, a ProgressBar,
 * an EditText, a button, a TabbarView and a ToolbarView. The subclass constructor assigns them
 * once and passes the root and binding component to the base.
 */
package com.zalralix.belglobus.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralix.belglobus.view.TabbarView;
import com.zalralix.belglobus.view.ToolbarView;

public abstract class FragmentSearchBinding extends PlainLayoutBinding {
    public final RecyclerView listView;
    public final TextView nothingFoundMessage;
    public final ProgressBar progressBar;
    public final EditText searchField;
    public final Button showOnMapButton;
    public final TabbarView tabbar;
    public final ToolbarView toolBar;

    /**
     * EditText and Button both extend TextView, so any of the three could be passed as
     * nothingFoundMessage without a compile error.
     */
    protected FragmentSearchBinding(Object bindingComponent, View root, RecyclerView listView, TextView nothingFoundMessage, ProgressBar progressBar, EditText searchField, Button showOnMapButton, TabbarView tabbar, ToolbarView toolBar) {
        super(bindingComponent, root);
        this.listView = listView;
        this.nothingFoundMessage = nothingFoundMessage;
        this.progressBar = progressBar;
        this.searchField = searchField;
        this.showOnMapButton = showOnMapButton;
        this.tabbar = tabbar;
        this.toolBar = toolBar;
    }
}
