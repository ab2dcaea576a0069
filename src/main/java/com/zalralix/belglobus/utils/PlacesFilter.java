/*
 * Decides which places and showplaces stay visible. For each place it keeps showplaces that exist
 * and are not excluded by type or keyword, makes a copy of the place holding only those ids with a
 * rating equal to the lowest kept rating capped at 4, and records removed ids. A place left with
 * no showplaces is removed. The list overload adds each place's result into one FilterResult.
 */
package com.zalralix.belglobus.utils;

import android.text.TextUtils;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.FilterResult;
import com.zalralix.belglobus.model.Getter;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;
import com.zalralix.belglobus.model.TypeItem;
import com.zalralix.belglobus.model.TypesContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlacesFilter {
    private Logger logger = Application.getComponent().getLogger();


    public FilterResult filter(List<Place> places, TypesContainer typesContainer, List<String> exceptKeywords, Getter<String, Showplace> showplaceGetter) {

        FilterResult filterResult = new FilterResult();

        // Keyed by type title, the same key isExcludeBecauseType looks up.
        Map<String, TypeItem> typesMap = Utils.createMap(typesContainer.getItems(), TypeItem::getTitle);

        for (Place place : places) {
            FilterResult fromPlace = filter(place, typesMap, exceptKeywords, showplaceGetter);
            filterResult.add(fromPlace);
        }

        logger.d("removed showplaces " + filterResult.getRemovedShowplacesIds().size());
        logger.d("removed places " + filterResult.getRemovedPlacesIds().size());


        return filterResult;
    }

    /**
     * Works on a copy, so the passed place keeps its showplace ids. Example: kept ratings 5 and 3
     * give rating 3, only 5s give 4, and no kept showplace removes the place.
     */
    public FilterResult filter(Place place, Map<String, TypeItem> typesMap, List<String> exceptKeywords, Getter<String, Showplace> showplaceGetter) {
        FilterResult filterResult = new FilterResult();

        Place copy = new Place(place);
        copy.setShowplaceIds(new ArrayList<>());
        // Starting value and upper bound for the place rating; a place whose kept showplaces all
        // rate above 4 still gets 4.
        int minRating = 4;
        for (String showplaceId : place.getShowplaceIds()) {
            Showplace showplace = showplaceGetter.get(showplaceId);
            if (showplace != null && !isNeedExclude(showplace, typesMap, exceptKeywords)) {
                copy.getShowplaceIds().add(showplaceId);
                if (showplace.getRating() < minRating) {
                    minRating = showplace.getRating();
                }
            } else {
                filterResult.getRemovedShowplacesIds().add(showplaceId);
            }
        }
        copy.setRating(minRating);

        if (!copy.getShowplaceIds().isEmpty()) {
            filterResult.getPlaces().add(copy);
        } else {
            filterResult.getRemovedPlacesIds().add(copy.getId());
        }

        return filterResult;
    }

    private List<Place> copy(List<Place> places) {
        List<Place> copy = new ArrayList<>();
        for (Place place : places) {
            copy.add(new Place(place));
        }
        return copy;
    }

    public boolean isNeedExclude(Showplace showplace, Map<String, TypeItem> map, List<String> exceptKeywords) {
        // A missing showplace counts as excluded.
        if (showplace == null) {
            return true;
        }
        return isExcludeBecauseType(showplace, map) || isExcludeBecauseKeywords(showplace, exceptKeywords);
    }

    /**
     * Case-insensitive substring match against each keyword; a null or empty title always
     * excludes.
     */
    private boolean isExcludeBecauseKeywords(Showplace showplace, List<String> exceptKeywords) {
        if (TextUtils.isEmpty(showplace.getTitle())) {
            return true;
        }
        String title = showplace.getTitle().toLowerCase();
        for (String keyword : exceptKeywords) {
            if (title.contains(keyword.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Excluded only when every type is disabled; types absent from the map count as enabled, and a
     * showplace with no types is kept. Example: types a and b with a disabled and b unknown gives
     * 1 of 2, so it is kept.
     */
    private boolean isExcludeBecauseType(Showplace showplace, Map<String, TypeItem> map) {
        if (Utils.isEmpty(showplace.getTypes())) {
            return false;
        }
        int disabledTypesCount = 0;

        for (String type : showplace.getTypes()) {
            TypeItem item = map.get(type);
            if (item != null && !item.isEnabled()) {
                disabledTypesCount++;
            }
        }
        return disabledTypesCount == showplace.getTypes().size();
    }
}
