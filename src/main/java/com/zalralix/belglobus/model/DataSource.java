/*
 * A contract for the user's place data: bookmark, visited and hidden flags keyed by id, lookups of
 * places and showplaces, loading user data with an ApiError result delivered through a callback,
 * and building a UserData.
 */
package com.zalralix.belglobus.model;

import java.util.List;

public interface DataSource {

    public boolean isPlaceBookmark(final String id);
    public boolean isPlaceVisited(final String id);
    public List<Showplace> getShowplaces(final List<String> ids);
    public void setBookmark(final String placeId, final boolean bookmark);
    public void setHidden(final String id, final boolean hidden);
    public void setVisited(final String placeId, final boolean visited);
    public boolean isBookmark(final String placeId);
    public boolean isVisited(final String placeId);
    public boolean isHidden(final String showplaceId);
    public List<String> getHidden();
    public List<PlaceContainer> getBookmarks();
    public List<PlaceContainer> getVisited();
    public void loadUserData(final Callback<ApiError> callback);
    public Place getPlace(String placeId);
    public UserData createUserData();
}
