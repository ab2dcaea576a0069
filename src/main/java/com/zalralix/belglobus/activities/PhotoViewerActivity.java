/*
 * Shows one photo full screen. showActivity puts the URL into the intent, and onCreate reads it
 * back and has Glide load it into the viewer layout's image view, with no placeholder or failure
 * handling.
 */
package com.zalralix.belglobus.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.ActivityPhotoViewerBinding;
import com.bumptech.glide.Glide;

public class PhotoViewerActivity extends Activity {

    public static final String URL = "url";

    public static void showActivity(Context context, String url) {
        Intent intent = new Intent(context, PhotoViewerActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which the binding call performs below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ActivityPhotoViewerBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_photo_viewer);

        String url = getIntent().getStringExtra(URL);
        Glide.with(this).load(url).into(binding.photoViewer.imageView);
    }
}
