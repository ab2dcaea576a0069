/*
 * Base class for the app's fragments. It saves the hosting activity in onCreate and returns it
 * from getContext, reads an optional title from the arguments bundle, exposes the host as an
 * ActivityTemplate, and posts work to the UI thread only while an activity is attached. Because
 * the title is read in onCreate, putArgsTitle must be called before then for the title to take
 * effect.
 */
package com.zalralix.belglobus.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.Logger;

public class BaseFragment extends Fragment {
    private static final String KEY_TITLE = "title";

    protected Activity savedActivity;

    protected Logger logger = Application.getComponent().getLogger();

    private String title;


    @Override
    public Context getContext() {
        // Returns the activity saved in onCreate, so this is null before onCreate runs.
        return savedActivity;
    }

    public String getNameForStack() {
        // Uses the fully qualified class name, so two instances of one class share a stack name.
        return this.getClass().getName();
    }

    protected ActivityTemplate getActivityTemplate() {
        // The cast assumes the host activity is an ActivityTemplate; any other host throws
        // ClassCastException.
        return (ActivityTemplate) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(KEY_TITLE);
        }
        savedActivity = getActivity();
    }

    protected String getTitle() {
        if (title != null) {
            return title;
        }
        // Without a title argument, the app name resource is used.
        return getString(R.string.app_name);
    }

    public void putArgsTitle(String title) {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putString(KEY_TITLE, title);
    }

    protected void runOnUiThread(Runnable runnable) {
        // When no activity is attached, the runnable is dropped without running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

}
