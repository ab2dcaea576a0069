/*
 * Lazily builds a view once and hands back the same instance afterwards. Subclasses override
 * createView; the default returns the current field, which is null before any view exists.
 */
package com.zalralix.belglobus.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewController {

    protected Context context;
    protected View view;

    protected ViewController(Context context) {
        this.context = context;
    }

    public View getView(ViewGroup parent) {
        if (view == null) {
            // Only the first call uses parent; later calls return the cached view.
            view = createView(parent);
        }
        return view;
    }

    public View createView(ViewGroup parent) {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public String getString(int stringId) {
        return context.getString(stringId);
    }
}
