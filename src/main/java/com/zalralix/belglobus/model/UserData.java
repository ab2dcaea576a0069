/*
 * Holds a user's visited, bookmarked and hidden id lists plus a name and email, mapped through
 * Firebase (Exclude keeps isEmpty out of the stored fields). Each list getter swaps a null field
 * for an empty list, so callers always get a list. equals compares the three lists with order
 * ignored and leaves out name and email.
 */
package com.zalralix.belglobus.model;

import com.zalralix.belglobus.utils.Utils;
import com.google.firebase.database.Exclude;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class UserData {
    private List<String> visited = new ArrayList<>();
    private List<String> bookmarks = new ArrayList<>();
    private List<String> hidden = new ArrayList<>();
    private String userName;
    private String userEmail;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check lets a subclass instance compare equal.
        if (obj == null) return false;

        if (!(obj instanceof UserData)) return false;

        UserData otherObj = (UserData) obj;

        // Each list is compared through Utils.isEqualsByContentNoOrder; the order of checks only
        // decides which mismatch returns first.
        if (!Utils.isEqualsByContentNoOrder(getVisited(), otherObj.getVisited())) {
            return false;
        }

        if (!Utils.isEqualsByContentNoOrder(getHidden(), otherObj.getHidden())) {
            return false;
        }

        if (!Utils.isEqualsByContentNoOrder(getBookmarks(), otherObj.getBookmarks())) {
            return false;
        }

        return true;
    }

    /**
     * Built from the list sizes, which equals always compares, so equal objects get equal codes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getVisited().size(), getHidden().size(), getBookmarks().size());
    }

    @Override
    public String toString() {
        // Shows only the list sizes, in the order visited, bookmarks, hidden.
        return "UserData[v:" + getVisited().size() + ", b:" + getBookmarks().size() + ", h:" + getHidden().size() + "]";
    }

    public List<String> getVisited() {
        if (visited == null) {
            visited = new ArrayList<>();
        }
        return visited;
    }

    public List<String> getBookmarks() {
        if (bookmarks == null) {
            bookmarks = new ArrayList<>();
        }
        return bookmarks;
    }

    public List<String> getHidden() {
        if (hidden == null) {
            hidden = new ArrayList<>();
        }
        return hidden;
    }

    /**
     * Exclude stops Firebase from treating isEmpty as a stored property.
     */
    @Exclude
    public boolean isEmpty() {
        // True only when all three lists are empty; name and email don't count.
        return getVisited().isEmpty() && getBookmarks().isEmpty() && getHidden().isEmpty();
    }
}
