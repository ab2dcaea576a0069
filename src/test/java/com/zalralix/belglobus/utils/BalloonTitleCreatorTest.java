package com.zalralix.belglobus.utils;

import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BalloonTitleCreatorTest {

    /** Each star put in place of "%s" shows as an image: rating 2 gives three of them. */
    @Test
    public void insertedStarsAreAllImages() {
        SpannableStringBuilder text = new BalloonTitleCreator(RuntimeEnvironment.getApplication()).insertStars("Рейтинг %s.", 2);
        assertEquals("Рейтинг ***.", text.toString());
        assertEquals(3, text.getSpans(0, text.length(), ImageSpan.class).length);
    }
}
