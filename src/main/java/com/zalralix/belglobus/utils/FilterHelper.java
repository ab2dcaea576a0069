/*
 * Hides showplaces whose titles match filters the user has chosen. Keyword categories are loaded
 * from the keywords.json asset as a map from category id to keyword list. The chosen filter ids
 * are kept in KeyValueStorage as JSON and rewritten after every add or remove. A filter id is
 * either a category id, which matches titles containing any of its keywords, or a raw lowercased
 * title, which matches titles containing it; all matching is substring search on lowercased
 * titles.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.text.TextUtils;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.model.Showplace;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FilterHelper {

    private static final String KEY_FILTER_IDS = "filterIds";

    private KeywordsContainer container;
    private KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
    private FilterIds filterIds;

    public static FilterHelper createInstance(Context context) {
        return new FilterHelper(context);
    }

    private FilterHelper(Context context) {
        initKeywords(context);
        initFilterIds();
    }

    private void initFilterIds() {
        filterIds = new FilterIds();

        // With no stored value, or an empty one, the empty list created above is kept.
        String json = keyValueStorage.getString(KEY_FILTER_IDS, null);
        if (!TextUtils.isEmpty(json)) {
            filterIds = new Gson().fromJson(json, FilterIds.class);
        }
    }

    private void saveFilterIds() {
        keyValueStorage.setString(KEY_FILTER_IDS, new Gson().toJson(filterIds));
    }

    private void initKeywords(Context context) {
        byte[] data = Utils.readFileFromAssets(context, "keywords.json");
        String input = new String(data, StandardCharsets.UTF_8);
        container = new Gson().fromJson(input, KeywordsContainer.class);
    }

    /**
     * Returns the first key, in the map's iteration order, whose keywords occur in the lowercased
     * title, or null if none does.
     */
    public String getCategoryIdForTitle(String title) {
        String lowercase = title.toLowerCase();
        Map<String, List<String>> allKeywords = container.keywords;
        for (String key : allKeywords.keySet()) {
            boolean isMatch = isMatchCategory(key, lowercase);
            if (isMatch) {
                return key;
            }
        }
        return null;
    }

    /**
     * Keywords are compared with contains against a title that is already lowercased, so a keyword
     * with capitals never matches. An id absent from the map is treated as a literal substring.
     */
    private boolean isMatchCategory(String key, String title) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(title)) {
            return false;
        }
        List<String> keywords = container.keywords.get(key);
        if (keywords != null) {
            for (String k : keywords) {
                if (title.contains(k)) {
                    return true;
                }
            }
            return false;
        } else {
            return title.contains(key);
        }
    }

    /**
     * Keeps a showplace only if no filter id matches its title; with no filters every item passes.
     * Example: filters ["church"] with keywords ["church","cathedral"] drop "St Anne Cathedral"
     * and keep "City Park".
     */
    public List<Showplace> filter(List<Showplace> input) {
        List<Showplace> result = new ArrayList<>();
        for (Showplace showplace : input) {
            String title = showplace.getTitle().toLowerCase();
            boolean isAccept = true;
            for (String filterId : filterIds.ids) {
                isAccept = !isMatchCategory(filterId, title);
                if (!isAccept) {
                    break;
                }
            }
            if (isAccept) {
                result.add(showplace);
            }
        }
        return result;
    }

    /**
     * Stores the title's category when one matches, otherwise the lowercased title itself, so
     * adding "Old Mill" with no matching category stores "old mill". Duplicates are not added, but
     * the list is saved either way.
     */
    public void addToFilter(String title) {
        title = title.toLowerCase();
        String id = getCategoryIdForTitle(title);
        if (id != null) {
            title = id;
        }
        if (!filterIds.ids.contains(title)) {
            filterIds.ids.add(title);
        }
        saveFilterIds();
    }

    public boolean isAnyFilters() {
        return !filterIds.ids.isEmpty();
    }

    /**
     * Returns the live list, not a copy; changes made through it are saved only with the next add
     * or remove.
     */
    public List<String> getFilterIds() {
        return filterIds.ids;
    }

    public void removeFromFilter(String filterId) {
        filterIds.ids.remove(filterId);
        saveFilterIds();
    }

    /**
     * Only category ids contribute; raw titles stored as filters add no keywords, and a keyword
     * shared by two chosen categories appears twice.
     */
    public List<String> getFilterKeywords() {
        List<String> keywords = new ArrayList<>();
        for (String filterId : filterIds.ids) {
            List<String> list = container.keywords.get(filterId);
            if (list != null) {
                keywords.addAll(list);
            }
        }
        return keywords;
    }

    private static class KeywordsContainer {

        public Map<String, List<String>> keywords;
    }

    private static class FilterIds {
        public List<String> ids = new ArrayList<>();
    }
}
