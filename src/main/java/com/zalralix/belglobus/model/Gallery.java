/*
 * A Gson-mapped page URL and list of image URLs, with a JSON round trip. imageUrls can be null
 * after the default constructor or after deserialization; isEmpty, size and getImageUrl treat null
 * as an empty list.
 */
package com.zalralix.belglobus.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * <p>List of images URLs</p>
 */

public class Gallery {

    @SerializedName("pageUrl")
    private String pageUrl;

    @SerializedName("imageUrls")
    private List<String> imageUrls;

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(final String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(final List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public Gallery() {}

    public Gallery(final List<String> imageUrls) {
        this();
        this.imageUrls = imageUrls;
    }

    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public static Gallery fromJson(final String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, Gallery.class);
    }

    public boolean isEmpty() {
        return imageUrls == null || imageUrls.isEmpty();
    }

    public int size() {
        return imageUrls == null ? 0 : imageUrls.size();
    }

    public String getImageUrl(final int position) {
        // An index at or beyond the end returns null rather than throwing.
        if (imageUrls == null || position >= imageUrls.size()) {
            return null;
        }
        return imageUrls.get(position);
    }
}
