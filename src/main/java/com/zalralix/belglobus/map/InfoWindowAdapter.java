/*
 * Builds the inner view of a map marker's info window from the marker title. Text before the first
 * "<br/>" becomes a separate heading, and in the rest each "[*N]" token becomes a star image
 * inside HTML-rendered text. getInfoWindow returns null, so the map keeps its default window frame
 * and asks getInfoContents for the inner view.
 */
package com.zalralix.belglobus.map;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zalralix.belglobus.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context;

    public InfoWindowAdapter( Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(final Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(final Marker marker) {
        // A fresh view is inflated on every call, so nothing from an earlier marker carries over.
        View view = LayoutInflater.from(context).inflate(R.layout.map_point_info_view, null);
        TextView textView = view.findViewById(R.id.text_view);
        TextView titleView = view.findViewById(R.id.title_view);
        String title = marker.getTitle();
        if (title != null) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            int i = title.indexOf("<br/>");
            if (i != -1) {
                titleView.setText(Html.fromHtml(title.substring(0, i)));
                // Adding 5 skips the five characters of "<br/>"; for "Castle<br/>Old [*3] ruins"
                // the heading is "Castle" and the rest is "Old [*3] ruins".
                title = title.substring(i + 5);
            } else {
                // With no separator, the whole title goes to the body text and the heading takes
                // no space.
                titleView.setVisibility(View.GONE);
            }
            // "[*N]" markers are replaced with star images for rating N
            int start = 0;
            i = title.indexOf("[*");
            while (i != -1) {
                sb.append(Html.fromHtml(title.substring(start, i)));
                // Only the single character after "[*" is read as the rating, and a non-digit
                // there throws NumberFormatException.
                int rating = Integer.parseInt(title.substring(i + 2, i + 3));
                ImageSpan is = new ImageSpan(context, getRatingResourceId(rating));
                // The append overload that takes a span exists from API 21; older versions append
                // a placeholder and span its last character instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    sb.append("*", is, 0);
                } else {
                    sb.append("*");
                    sb.setSpan(is, sb.length() - 1, sb.length(), 0);
                }
                // Skips the four characters of a token such as "[*3]": in "Old [*3] ruins" i is 4,
                // so start becomes 8 and " ruins" follows.
                start = i + 4;
                i = title.indexOf("[*", start);
            }
            sb.append(Html.fromHtml(title.substring(start)));
            textView.setText(sb);
        }
        return view;
    }

    /**
     * Ratings 4, 3 and 2 get their own drawable; any other value, including 0 or 5, falls back to
     * star1.
     */
    private int getRatingResourceId(int rating) {
        return (4 == rating) ? R.drawable.star4
                : (3 == rating) ? R.drawable.star3
                : (2 == rating) ? R.drawable.star2
                : R.drawable.star1;
    }
}
