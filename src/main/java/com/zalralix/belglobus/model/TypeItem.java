/*
 * Value holder for one type entry: its title, its showplace count and an enabled flag. equals and
 * hashCode both use all three fields, so changing the count or toggling enabled makes the item
 * unequal to its earlier state and changes its hash. That matters when it is a HashSet member or
 * HashMap key.
 */
package com.zalralix.belglobus.model;

import java.util.Objects;

public class TypeItem {
    private String title;
    private int showplacesCount;
    private boolean isEnabled;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowplacesCount() {
        return showplacesCount;
    }

    public void setShowplacesCount(int showplacesCount) {
        this.showplacesCount = showplacesCount;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public TypeItem() {
    }

    public TypeItem(String title, int showplacesCount, boolean isEnabled) {
        this.title = title;
        this.showplacesCount = showplacesCount;
        this.isEnabled = isEnabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rejects subclasses, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;
        TypeItem typeItem = (TypeItem) o;
        return showplacesCount == typeItem.showplacesCount &&
                isEnabled == typeItem.isEnabled &&
                Objects.equals(title, typeItem.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(title, showplacesCount, isEnabled);
    }


}
