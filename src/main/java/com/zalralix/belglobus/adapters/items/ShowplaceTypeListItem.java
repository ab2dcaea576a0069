/*
 * Mutable row model for one showplace type filter: its title, the count shown beside it, and a
 * selection flag that the types adapter's checkbox rewrites.
 */
package com.zalralix.belglobus.adapters.items;

public class ShowplaceTypeListItem {

    public String title;
    public boolean isSelected;
    public int showplacesCount;

    public ShowplaceTypeListItem() {
    }

    public ShowplaceTypeListItem(String title, int showplacesCount, boolean isSelected) {
        this.title = title;
        this.isSelected = isSelected;
        this.showplacesCount = showplacesCount;
    }
}
