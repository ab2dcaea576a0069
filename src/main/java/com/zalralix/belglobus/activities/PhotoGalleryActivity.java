/*
 * Shows a gallery of photos full screen, one page per photo. showActivity writes the Gallery as
 * JSON into the intent, and onCreate parses it back and feeds it to a ViewPager through the nested
 * Adapter. A page-change listener keeps a counter text such as "3 of 5" in step with the visible
 * page, and the back button finishes the activity. For each page the adapter inflates a photo
 * layout and loads the image URL with Glide, showing a placeholder while loading and a
 * broken-photo icon on failure.
 */
package com.zalralix.belglobus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.ActivityPhotoGalleryBinding;
import com.zalralix.belglobus.databinding.PhotoViewerLayoutBinding;
import com.zalralix.belglobus.model.Gallery;
import com.zalralix.belglobus.utils.Logger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class PhotoGalleryActivity extends Activity {
    /**
     * Intent extra key under which the gallery travels as a JSON string.
     */
    public static final String GALLERY = "gallery";

    private ActivityPhotoGalleryBinding binding;

    public static void showActivity(Context context, Gallery gallery) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class);
        // The gallery crosses the intent boundary as text, so whatever toJson produces must be
        // readable by Gallery.fromJson in onCreate.
        intent.putExtra(GALLERY, gallery.toJson());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of the data-binding call below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_gallery);

        Gallery gallery = Gallery.fromJson(getIntent().getStringExtra(GALLERY));

        binding.viewPager.setAdapter(new Adapter(gallery, this));
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions are zero-based, so page index 2 of a 5-photo gallery formats the
                // template with 3 and 5.
                binding.photoNumberView.setText(getString(R.string.photoNumberTemplate, position + 1, gallery.size()));
            }
        });

        // Set once for the first page, because the listener above only reacts to later page
        // changes.
        binding.photoNumberView.setText(getString(R.string.photoNumberTemplate, 1, gallery.size()));

        binding.backButton.setOnClickListener(view -> finish());
    }

    private static class Adapter extends PagerAdapter {
        /**
         * Used by the Glide failure listener to record the URL and the exception.
         */
        private Logger logger = Application.getComponent().getLogger();
        private Gallery gallery;

        private LayoutInflater layoutInflater;

        public Adapter(Gallery gallery, Context context) {
            this.gallery = gallery;
            layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return gallery.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The view is inflated without attaching and then added by hand. Its root is returned
            // as the page key that isViewFromObject compares and destroyItem removes.
            PhotoViewerLayoutBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.photo_viewer_layout, container, false);
            container.addView(binding.getRoot());
            String imageUrl = gallery.getImageUrl(position);
            if (!TextUtils.isEmpty(imageUrl)) {
                // Both branches post to the image view's queue, so the image work runs after
                // instantiateItem has returned and the page has been added.
                binding.imageView.post(() -> {
                    Glide.with(container.getContext())
                            .load(imageUrl)
                            .placeholder(R.drawable.icon_photo)
                            .listener(createGlideListener(binding, imageUrl))
                            .into(binding.imageView);
                });
            } else {
                // A null or empty URL skips Glide and shows the plain photo icon.
                binding.imageView.post(() -> binding.imageView.setImageResource(R.drawable.icon_photo));
            }

            return binding.getRoot();
        }

        /**
         * On failure this logs the URL and cause and shows the broken-photo icon. Returning true
         * keeps Glide's target from putting the placeholder over it.
         */
        private RequestListener<Drawable> createGlideListener(PhotoViewerLayoutBinding binding, String url) {
            return new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    logger.d("onLoadFailed " + url);
                    logger.e(e);
                    // The exception can be null, so root causes are logged only when one is
                    // present.
                    if (e != null) {
                        e.logRootCauses(Logger.TAG);
                    }

                    binding.imageView.setImageResource(R.drawable.icon_broken_photo);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Returning false lets Glide put the loaded drawable into the target as usual.
                    return false;
                }
            };
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the root view returned by instantiateItem for this position.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison against the root view returned by instantiateItem.
            return view.equals(object);
        }
    }
}
