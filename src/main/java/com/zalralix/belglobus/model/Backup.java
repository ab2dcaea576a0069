/*
 * A Gson-mapped snapshot of user data: bookmarked and visited showplaces and hidden ids. The add
 * methods flatten each PlaceContainer into its showplaces, append rather than replace, and ignore
 * null input, so calling one twice with the same data doubles its entries.
 */
package com.zalralix.belglobus.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Backup {

    /**
     * The JSON keys are fixed by these annotations, so renaming a field does not change the stored
     * format.
     */
    @SerializedName("bookmarks")
    private List<Showplace> bookmarks = new ArrayList<>();
    @SerializedName("visited")
    private List<Showplace> visited = new ArrayList<>();
    @SerializedName("hidden")
    private List<String> hidden = new ArrayList<>();
    
    public List<Showplace> getBookmarks() {
        return bookmarks;
    }

    public List<Showplace> getVisited() {
        return visited;
    }
    
    public List<String> getHidden() {
        return hidden;
    }

    public void addBookmarks(final List<PlaceContainer> bookmarks) {
        if (bookmarks == null) {
            return;
        }
        for (PlaceContainer place : bookmarks) {
            this.bookmarks.addAll(place.getShowplaces());
        }
    }

    public void addVisited(final List<PlaceContainer> visitedPlaces) {
        if (visitedPlaces == null) {
            return;
        }
        for (PlaceContainer place : visitedPlaces) {
            this.visited.addAll(place.getShowplaces());
        }
    }

    public void addHidden(final List<String> hiddenPlaces) {
        if (hiddenPlaces == null) {
            return;
        }
        this.hidden.addAll(hiddenPlaces);
    }
}
