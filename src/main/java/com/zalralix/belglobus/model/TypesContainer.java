/*
 * Holds the list of type items. Two containers are equal when their lists hold equal items in the
 * same order, so equality also depends on how TypeItem defines equals.
 */
package com.zalralix.belglobus.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The showplace types with their enabled flags. Stored as JSON.
 */
public class TypesContainer {
    /**
     * Starts empty. If setItems stores null, the container equals only another container whose
     * list is null.
     */
    private List<TypeItem> items = new ArrayList<>();

    public List<TypeItem> getItems() {
        return items;
    }

    public void setItems(List<TypeItem> items) {
        this.items = items;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TypesContainer that = (TypesContainer) o;
        return Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }
}
