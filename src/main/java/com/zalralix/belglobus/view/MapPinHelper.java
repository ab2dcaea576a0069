/*
 * Maps a place's rating (1 to 4) and its visited and bookmark flags to pin drawables, rating
 * colours and rating labels. The constructor resolves every colour and label once from the given
 * Context, so later lookups are plain array reads. The drawable methods only pick resource ids and
 * never touch the Context. Ratings outside 1..4 fall back to slot 0 for colours and texts, and to
 * the rating-4 pin for drawables.
 */
package com.zalralix.belglobus.view;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.Place;

public class MapPinHelper {

    /**
     * Indexed directly by rating. Slot 0 holds the rating-4 colour and serves any out-of-range
     * rating.
     */
    @ColorRes
    private int[] ratingColorIds;

    /**
     * Resolved ARGB values that parallel ratingColorIds, with the same slot layout.
     */
    private int[] ratingColors;
    /**
     * Read from R.array.rating_strings and indexed 0 to 4, so the array needs at least five
     * entries.
     */
    private String[] ratingTexts;

    private Context context;

    public MapPinHelper(Context context) {
        this.context = context;
        initRatingColors();
    }

    public Context getContext() {
        return context;
    }

    private void initRatingColors() {
        ratingColorIds = new int[]{
                R.color.rating_4_color,
                R.color.rating_1_color,
                R.color.rating_2_color,
                R.color.rating_3_color,
                R.color.rating_4_color,
        };

        // Colours are resolved here rather than on each call. This needs the Context, so
        // initRatingColors must run after the constructor stores it.
        ratingColors = new int[]{
                ContextCompat.getColor(context, R.color.rating_4_color),
                ContextCompat.getColor(context, R.color.rating_1_color),
                ContextCompat.getColor(context, R.color.rating_2_color),
                ContextCompat.getColor(context, R.color.rating_3_color),
                ContextCompat.getColor(context, R.color.rating_4_color),
        };

        ratingTexts = getContext().getResources().getStringArray(R.array.rating_strings);

    }

    @DrawableRes
    public int getMapPinResourceId(Place place, boolean isVisited, boolean isBookmark) {

        // Bookmark wins over visited because it is checked last. For example, rating 2 that is
        // both visited and bookmarked gives pin_bookmark_2.
        int result = getMapPinResourceId(place.getRating());
        if (isVisited) {
            result = R.drawable.pin_visited;
        }
        if (isBookmark) {
            if (1 == place.getRating()) {
                result = R.drawable.pin_bookmark_1;
            } else if (2 == place.getRating()) {
                result = R.drawable.pin_bookmark_2;
            } else if (3 == place.getRating()) {
                result = R.drawable.pin_bookmark_3;
            } else if (4 == place.getRating()) {
                result = R.drawable.pin_bookmark_4;
            } else {
                result = R.drawable.pin_bookmark;
            }
        }
        return result;
    }

    @ColorRes
    public int getRatingColorId(int rating) {
        // Example: rating 7 becomes 0, and slot 0 returns the rating-4 colour id.
        if (rating < 1 || rating > 4) {
            rating = 0;
        }

        return ratingColorIds[rating];
    }

    @ColorInt
    public int getRatingColor(int rating) {
        if (rating < 1 || rating > 4) {
            rating = 0;
        }

        return ratingColors[rating];
    }

    public String getRatingText(int rating) {
        if (rating < 1 || rating > 4) {
            rating = 0;
        }

        return ratingTexts[rating];
    }

    /**
     * Unlike the full-size pin, visited is checked before bookmark here, so a visited bookmark
     * shows the visited mini pin. Rating 4 and any out-of-range rating keep the pin_mini_4
     * default.
     */
    @DrawableRes
    public int getMapPinMiniResourceId(int rating, boolean isVisited, boolean isBookmark) {

        int result = R.drawable.pin_mini_4;
        if (isVisited) {
            result = R.drawable.pin_mini_visited;
        } else if (isBookmark) {
            result = R.drawable.pin_mini_bookmark;
        } else {
            if (1 == rating) {
                result = R.drawable.pin_mini_1;
            }

            if (2 == rating) {
                result = R.drawable.pin_mini_2;
            }

            if (3 == rating) {
                result = R.drawable.pin_mini_3;
            }

        }
        return result;
    }

    @DrawableRes
    public int getMapPinResourceId(int rating) {

        // The default covers rating 4 and any out-of-range value. The checks below match at most
        // one rating, so at most one of them overrides it.
        int result = R.drawable.pin4;

        if (4 == rating) {
            result = R.drawable.pin4;
        }

        if (3 == rating) {
            result = R.drawable.pin3;
        }

        if (2 == rating) {
            result = R.drawable.pin2;
        }

        if (1 == rating) {
            result = R.drawable.pin1;
        }

        return result;
    }
}
