/*
 * Gson mapping of one showplace record, in which each field is read from the JSON key named in its
 * annotation. Every field has a setter, and only the rating has a rule: isRatingValid accepts just
 * 1 to 4. toString joins the id, title, place id and location for logging.
 */
package com.zalralix.belglobus.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson-mapped showplace (a sight) of a place. placeId points back to the place whose
 * "showplaces" list holds this id.
 */
public class Showplace {

    /**
     * The annotation fixes the JSON key, so a field can be renamed without changing the stored
     * data as long as the annotation stays.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("gallery")
    private Gallery gallery;
    /**
     * Kept as raw text; nothing here parses it.
     */
    @SerializedName("date")
    private String date;
    @SerializedName("address")
    private String address;
    @SerializedName("comment")
    private String comment;
    /**
     * styles and types have no initializer, so they stay null when the JSON lacks the key, and
     * callers that loop over them must check for null.
     */
    @SerializedName("styles")
    private List<String> styles;
    @SerializedName("types")
    private List<String> types;
    /**
     * 1 is the best, 4 the least; 0 means unrated.
     */
    @SerializedName("rating")
    private int rating;
    /**
     * Null when the JSON has no location; toString then prints "null" in its place.
     */
    @SerializedName("location")
    private Location location;
    @SerializedName("placeId")
    private String placeId;
    /**
     * The object no longer exists.
     */
    @SerializedName("lost")
    private boolean lost;
    @SerializedName("balloonTitle")
    private String balloonTitle;

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Gallery getGallery() {
        return gallery;
    }

    public void setGallery(final Gallery gallery) {
        this.gallery = gallery;
    }

    public String getDate() {
        return date;
    }

    public void setDate(final String date) {
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }

    public List<String> getStyles() {
        return styles;
    }

    public void setStyles(final List<String> styles) {
        this.styles = styles;
    }

    public List<String> getTypes() {
        return types;
    }

    public void setTypes(final List<String> types) {
        this.types = types;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(final int rating) {
        this.rating = rating;
    }

    /**
     * Only 1 to 4 pass: rating 4 gives true, while 0 (unrated), 5 and negative values give false.
     */
    public boolean isRatingValid() {
        return rating >= 1 && rating <= 4;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(final Location location) {
        this.location = location;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(final String placeId) {
        this.placeId = placeId;
    }

    public boolean isLost() {
        return lost;
    }

    public void setLost(final boolean lost) {
        this.lost = lost;
    }

    public String getBalloonTitle() {
        return balloonTitle;
    }

    public void setBalloonTitle(final String balloonTitle) {
        this.balloonTitle = balloonTitle;
    }

    @Override
    public String toString() {
        // Null fields print as "null"; for example, id "a", title "B", no place id and location
        // 1.0, 2.0 give "a; B; null; 1.0, 2.0".
        return getId() + "; " + getTitle() + "; " + getPlaceId() + "; " + getLocation();
    }
}
