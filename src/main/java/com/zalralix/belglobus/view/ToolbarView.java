/*
 * Top toolbar that inflates its layout in every constructor and exposes setters for the title, two
 * option buttons and a popup menu. init(ActivityTemplate) wires the back button to pop the
 * template's back stack. Each setter makes its control visible only when it is called and replaces
 * any earlier listener.
 */
package com.zalralix.belglobus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.model.Getter;
import com.zalralix.belglobus.utils.ActivityTemplate;

public class ToolbarView extends RelativeLayout {

    public ToolbarView(Context context) {
        super(context);
        init();
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // search it.
        LayoutInflater.from(getContext()).inflate(R.layout.toolbar_view, this, true);
        setBackgroundResource(R.drawable.toolbar_background);
    }

    public void init(ActivityTemplate activityTemplate) {
        // Back pops the template's back stack on each tap.
        findViewById(R.id.backButton).setOnClickListener(v -> activityTemplate.popBackStack());
    }

    public void setTitle(String title) {
        ((TextView) findViewById(R.id.titleView)).setText(title);
    }

    public void setTitle(int titleRes) {
        ((TextView) findViewById(R.id.titleView)).setText(titleRes);
    }

    /**
     * Makes the first option button visible and sets its icon and listener; a later call replaces
     * both.
     */
    public void setOptionButton(int resId, View.OnClickListener onClickListener) {
        ImageView optionButton1 = findViewById(R.id.optionButton1);
        optionButton1.setVisibility(View.VISIBLE);
        optionButton1.setOnClickListener(onClickListener);
        optionButton1.setImageResource(resId);
    }

    /**
     * Same as setOptionButton, for the second option button.
     */
    public void setOptionButton2(int resId, View.OnClickListener onClickListener) {
        ImageView optionButton2 = findViewById(R.id.optionButton2);
        optionButton2.setVisibility(View.VISIBLE);
        optionButton2.setOnClickListener(onClickListener);
        optionButton2.setImageResource(resId);
    }

    /**
     * The menu is inflated again on every tap, and each item's visibility is asked from
     * visibilityGetter by item id at that moment, so changes between taps show up. The callback
     * receives the clicked item's id, and the click is always reported as handled.
     */
    public void setMenu(int menu, Getter<Integer, Boolean> visibilityGetter, Callback<Integer> callback) {
        ImageView menuButton = findViewById(R.id.menuButton);
        menuButton.setVisibility(View.VISIBLE);
        menuButton.setOnClickListener(v -> {
            PopupMenu popup = new PopupMenu(getContext(), v);
            popup.getMenuInflater().inflate(menu, popup.getMenu());
            for (int i = 0; i < popup.getMenu().size(); i++) {
                MenuItem item = popup.getMenu().getItem(i);
                item.setVisible(visibilityGetter.get(item.getItemId()));
            }
            popup.setOnMenuItemClickListener(item -> {
                callback.onResult(item.getItemId());
                return true;
            });
            popup.show();
        });
    }

}
