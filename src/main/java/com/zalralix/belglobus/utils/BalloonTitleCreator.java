/*
 * Builds marker balloon titles for showplaces and places, with ratings shown as star image spans.
 * For a place, the showplace ids are resolved through a ShowplaceGetter the caller supplies. They
 * are fed into a shared BriefPlaceDescription, and its table of lines is rendered as markup. Star
 * strings are built by appending one span per star, with the drawable chosen from the rating.
 */
package com.zalralix.belglobus.utils;

import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.BriefPlaceDescription;
import com.zalralix.belglobus.model.Place;
import com.zalralix.belglobus.model.Showplace;

import java.util.ArrayList;
import java.util.List;

public class BalloonTitleCreator {
    private Context context;

    /**
     * One instance is reused by every place-title call and reinitialized from each call's
     * showplaces.
     */
    private BriefPlaceDescription briefPlaceDescription = new BriefPlaceDescription(false);

    public BalloonTitleCreator(Context context) {
        this.context = context;
    }

    public String createBalloonTitle(Showplace showplace) {
        return getStarsForRating(showplace.getRating()) + " " + showplace.getTitle();
    }

    public String createBalloonTitle(Place place, ShowplaceGetter showplaceGetter) {
        List<Showplace> showplaces = getShowplaces(showplaceGetter, place.getShowplaceIds());

        briefPlaceDescription.init(showplaces);

        StringBuilder strb = new StringBuilder();
        strb.append("<b>").append(place.getTitle()).append("</b>");

        // Becomes true after the first single-item line and stays true, so every later grouped
        // line gets the "more" prefix. For lines [single, rating 1, "Castle"] then [3 items,
        // rating 2], the output is "<b>T</b><br/>[*1]  Castle<br/>" followed by the more string,
        // the plural for 3 and "[*2]".
        boolean isPrevAvailable = false;
        for (BriefPlaceDescription.Line line : briefPlaceDescription.getTable()) {
            if (line.isSingleItem()) {
                strb.append("<br/>");
                strb.append("[*")
                        .append(line.first().getRating())
                        .append("]")
                        .append("  ")
                        .append(line.first().getTitle());
                isPrevAvailable = true;
            } else {
                strb.append("<br/>");
                if (isPrevAvailable) {
                    strb.append(context.getString(R.string.more)).append(" ");
                }
                strb.append(context.getResources().getQuantityString(R.plurals.placesWithRatingPlurals, line.size(), line.size()))
                        .append(" ")
                        .append("[*")
                        .append(line.first().getRating())
                        .append("]");
            }
        }
        return strb.toString();
    }

    private List<Showplace> getShowplaces(ShowplaceGetter showplaceGetter, List<String> showplaceIds) {
        List<Showplace> showplaces = new ArrayList<>();

        // Ids the getter cannot resolve (null) are skipped, so the description counts only the
        // showplaces that were found.
        for (String showplaceId : showplaceIds) {
            Showplace showplace = showplaceGetter.getShowplace(showplaceId);
            if (showplace != null) {
                showplaces.add(showplace);
            }
        }

        return showplaces;
    }

    public SpannableStringBuilder getStarsForRating(int rating) {
        if (rating < 1 || rating > 4) {
            rating = 4; //default rating
        }
        SpannableStringBuilder strb = new SpannableStringBuilder();
        // Star count is 5 - rating: rating 1 gives four stars, 4 gives one, and an out-of-range
        // value is treated as 4, giving one. Every star uses the drawable for this rating.
        for (int i = rating; i <= 4; i++) {
            appendSpan(strb, getRatingResourceId(rating));
        }
        return strb;
    }

    private void appendSpan(SpannableStringBuilder strb, int ratingResourceId) {
        ImageSpan star = new ImageSpan(context, ratingResourceId);
        appendSpan(strb, star);
    }

    private void appendSpan(SpannableStringBuilder strb, ImageSpan span) {
        // The three-argument append that takes a span exists only from API 21; older versions
        // append the character and then span its last position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            strb.append("*", span, 0);
        else {
            strb.append("*");
            strb.setSpan(span, strb.length() - 1, strb.length(), 0);
        }
    }

    public SpannableStringBuilder insertStars(String text, int rating) {
        String[] parts = text.split("%s");

        SpannableStringBuilder strb = new SpannableStringBuilder();

        // split drops trailing empty strings, so text ending in %s gives one part and is returned
        // unchanged, as is text with no %s or with several.
        if (parts.length != 2) {
            strb.append(text);
            return strb;
        }

        strb.append(parts[0]);

        // Rating is not clamped here: rating 5 or more adds no stars, and 0 adds five. Each star
        // gets its own span, since setting one span again only moves it.
        for (int i = 0; i < (5-rating); i++) {
            appendSpan(strb, getRatingResourceId(rating));
        }

        strb.append(parts[1]);
        return strb;
    }

    public int getRatingResourceId(int rating) {
        // Ratings other than 2, 3 and 4, including 0 and 5, fall through to star1.
        return 4 == rating ? R.drawable.star4 : 3 == rating ? R.drawable.star3 : 2 == rating ? R.drawable.star2 : R.drawable.star1;
    }

    public interface ShowplaceGetter {
        Showplace getShowplace(String showplaceId);
    }
}
