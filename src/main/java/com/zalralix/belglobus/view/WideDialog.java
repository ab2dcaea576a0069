/*
 * Dialog that widens itself to the full width of its window each time it is shown, keeping its
 * height wrapped to its content.
 */
package com.zalralix.belglobus.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

public class WideDialog extends Dialog {

    public WideDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so the attributes are applied to the window once it is shown.
        stretchDialogSize();
    }

    private void stretchDialogSize() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = getWindow();
        if (window != null) {
            // Starts from a copy of the window's current attributes, so only the width and height
            // change.
            params.copyFrom(window.getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
    }
}
