/*
 * Carries the data for one row in private fields that only the constructors set. There are no
 * setters, so an item cannot change once it is built.
 */
package com.zalralix.belglobus.adapters.items;

/**
 * A row of the search results: a section title, a spacer, a place or a showplace.
 */
public class SearchListItem {

    public enum Type {
        TITLE, PLACE, SHOWPLACE, SPACE
    }

    private Type type;
    private String title;
    private String description;
    private String region;
    private String placeId;
    private String showplaceId;

    /**
     * An item made with this constructor returns null from every getter except getType.
     */
    public SearchListItem(Type type) {
        this.type = type;
    }

    /**
     * Values are stored as given without checks, so any of them, including type, may be null.
     */
    public SearchListItem(Type type, String title, String description, String region, String placeId, String showplaceId) {
        this.type = type;
        this.title = title;
        this.description = description;
        this.region = region;
        this.placeId = placeId;
        this.showplaceId = showplaceId;
    }

    public Type getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getRegion() {
        return region;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getShowplaceId() {
        return showplaceId;
    }
}
