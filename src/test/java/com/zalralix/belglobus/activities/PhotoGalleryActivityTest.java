/*
 * Robolectric tests for the photo gallery screen. One test reaches the gallery through the intent
 * that a place card's photo starts. The other builds the intent itself from a Gallery serialized
 * to JSON. Both read pages as children of the ViewPager and identify each page's image by the
 * drawable resource it was created from. The class runs on a 2000dp-tall screen configuration.
 */
package com.zalralix.belglobus.activities;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.Gallery;
import com.zalralix.belglobus.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import static com.zalralix.belglobus.fragments.PlaceDetailsFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery's pages, page counter and back button; the placeholder for an empty URL, the broken icon for a broken one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PhotoGalleryActivityTest {

    /**
     * Yields 0 while a page has no drawable yet, so an unloaded page fails the comparison instead
     * of throwing on a null drawable.
     */
    private static int drawableOf(ImageView view) {
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Indexes the pages the pager currently holds as child views, not adapter positions; each page
     * must carry an ImageView with id imageView.
     */
    private static ImageView page(ViewPager pager, int position) {
        return (ImageView) pager.getChildAt(position).findViewById(R.id.imageView);
    }

    @Test
    public void cardPhotoOpensTheGalleryWithCounterAndBack() {
        MainActivity main = openFromMap("Мир");
        tap(card(main, "Мирский замок"), R.id.showplaceImageView);
        // Reusing the intent the tap started builds the gallery with exactly the extras the card
        // put into it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        TextView counter = gallery.findViewById(R.id.photoNumberView);
        ViewPager pager = gallery.findViewById(R.id.viewPager);
        assertEquals("1 из 3", counter.getText().toString());
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the third of three photos; idling lets the page-change callback rewrite the
        // counter to "3 из 3".
        pager.setCurrentItem(2);
        AppDriver.idle();
        assertEquals("3 из 3", counter.getText().toString());
        // Waits until the last held page has a drawable, so image loading settles before the back
        // button finishes the activity.
        AppDriver.idleUntil(() -> pager.getChildCount() > 0 && page(pager, pager.getChildCount() - 1).getDrawable() != null);
        gallery.findViewById(R.id.backButton).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void emptyUrlShowsThePlaceholderAndBrokenUrlTheBrokenIcon() {
        Gallery gallery = new Gallery(Arrays.asList("", "file:///android_asset/gallery/missing.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                .putExtra(PhotoGalleryActivity.GALLERY, gallery.toJson());
        PhotoGalleryActivity activity = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Polls the log for the load-failure message of the second URL, then idles once more so
        // the broken icon is set before drawables are read.
        AppDriver.idleUntil(() -> ShadowLog.getLogsForTag(Logger.TAG).stream()
                .anyMatch(item -> item.msg.endsWith("onLoadFailed file:///android_asset/gallery/missing.png")));
        AppDriver.idle();
        assertEquals(R.drawable.icon_photo, drawableOf(page(pager, 0)));
        assertEquals(R.drawable.icon_broken_photo, drawableOf(page(pager, 1)));
    }
}
