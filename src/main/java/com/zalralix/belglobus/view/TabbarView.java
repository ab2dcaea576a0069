/*
 * Bottom tab bar that inflates its own layout in every constructor and needs
 * init(ActivityTemplate) before its buttons do anything. Home pops one level when the back stack
 * holds a single entry. Each other tab first applies that same pop, then asks the template to show
 * a new instance of its fragment.
 */
package com.zalralix.belglobus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zalralix.belglobus.R;
import com.zalralix.belglobus.fragments.BaseFragment;
import com.zalralix.belglobus.fragments.BookmarksFragment;
import com.zalralix.belglobus.fragments.ProfileFragment;
import com.zalralix.belglobus.fragments.SearchFragment;
import com.zalralix.belglobus.fragments.VisitedPlacesFragment;
import com.zalralix.belglobus.utils.ActivityTemplate;

public class TabbarView extends RelativeLayout {

    public TabbarView(Context context) {
        super(context);
        // Each constructor inflates the layout, so the bar works whether it is created in code or
        // from XML.
        init();
    }

    public TabbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public TabbarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Passing true attaches the inflated children directly to this layout.
        LayoutInflater.from(getContext()).inflate(R.layout.tabbar, this, true);
        setBackgroundResource(R.drawable.rect_white);
    }

    /**
     * Must be called after construction; until then the buttons have no click listeners.
     */
    public void init(ActivityTemplate activityTemplate) {
        findViewById(R.id.homeButton).setOnClickListener(v -> popToMainFragment(activityTemplate));
        findViewById(R.id.searchButton).setOnClickListener(v -> showFragment(SearchFragment.newInstance(), activityTemplate));
        findViewById(R.id.bookmarksButton).setOnClickListener(v -> showFragment(BookmarksFragment.newInstance(), activityTemplate));
        findViewById(R.id.visitedButton).setOnClickListener(v -> showFragment(VisitedPlacesFragment.newInstance(), activityTemplate));
        findViewById(R.id.profileButton).setOnClickListener(v -> showFragment(ProfileFragment.newInstance(), activityTemplate));
    }

    private void popToMainFragment(ActivityTemplate activityTemplate) {
        // Pops only when exactly one entry is on the back stack. At count 1, a tab replaces the
        // current screen; at count 3 nothing is popped and the new fragment goes on top.
        if (activityTemplate.getBackStackEntryCount() == 1) {
            activityTemplate.popBackStack();
        }
    }

    private void showFragment(BaseFragment fragment, ActivityTemplate activityTemplate) {
        // The pop runs before the show, so a tab pressed one level deep swaps screens instead of
        // stacking them.
        popToMainFragment(activityTemplate);
        activityTemplate.showFragment(fragment, true);
    }
}
