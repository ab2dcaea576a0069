/*
 * Shows the user's profile screen: either a sign-in prompt or the signed-in account with avatar
 * and visited and bookmark counts, plus buttons leading to the help, hidden places and hidden
 * categories screens. The view is inflated and wired once and then reused, while onResume
 * refreshes the sign-in and profile parts each time the screen returns. Counts are first shown
 * from local data and then compared with the remote copy fetched through the database helper,
 * whose callback updates the views on the UI thread. Signing in loads the user's data, flags every
 * marker for update and refreshes the views; signing out only refreshes them.
 */
package com.zalralix.belglobus.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.databinding.FragmentProfileBinding;
import com.zalralix.belglobus.firebase.FirebaseAuthHelper;
import com.zalralix.belglobus.firebase.FirebaseDatabaseHelper;
import com.zalralix.belglobus.model.DataSource;
import com.zalralix.belglobus.model.User;
import com.zalralix.belglobus.model.UserData;
import com.zalralix.belglobus.utils.Constants;
import com.zalralix.belglobus.utils.FilterHelper;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.Utils;
import com.bumptech.glide.Glide;

public class ProfileFragment extends BaseFragment {
    private FragmentProfileBinding binding;
    private FirebaseAuthHelper firebaseAuthHelper = Application.getComponent().getFirebaseAuthHelper();
    private FirebaseDatabaseHelper firebaseDatabaseHelper = Application.getComponent().getFirebaseDatabaseHelper();
    private DataSource dataSource = Application.getComponent().getDataSource();
    private KeyValueStorage keyValueStorage = Application.getComponent().getKeyValueStorage();
    private FilterHelper filterHelper = Application.getComponent().getFilterHelper();

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The binding outlives view recreation here, so the toolbar, menu, tab bar and button
        // listeners are set up only on the first call, and later calls return the same root view.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater,
                    R.layout.fragment_profile,
                    container, false);
            binding.toolBar.setTitle(getTitle());
            binding.toolBar.init(getActivityTemplate());
            // Shows sign-in while signed out and sign-out while signed in; any other menu entry is
            // hidden.
            binding.toolBar.setMenu(R.menu.profile_menu,
                    id -> {
                        boolean isSignedIn = firebaseAuthHelper.isSignedIn();
                        if (id.equals(R.id.signIn)) {
                            return !isSignedIn;
                        } else if (id.equals(R.id.signOut)) {
                            return isSignedIn;
                        }
                        return false;
                    }, id -> {
                        if (id.equals(R.id.signIn)) {
                            signIn();
                        }
                        if (id.equals(R.id.signOut)) {
                            signOut();
                        }
                    });
            binding.tabbar.init(getActivityTemplate());

            binding.helpButton.setOnClickListener(v -> {
                getActivityTemplate().showFragment(HelpFragment.newInstance(), true);
            });
            binding.hiddenListButton.setOnClickListener(v -> {
                getActivityTemplate().showFragment(HiddenPlacesFragment.newInstance(), true);
            });
            binding.hiddenCategoriesButton.setOnClickListener(v -> {
                getActivityTemplate().showFragment(HiddenCategoriesFragment.newInstance(), true);
            });
        }
        return binding.getRoot();
    }

    private void updateSignInView() {
        boolean isSignedIn = firebaseAuthHelper.isSignedIn();
        // The listener is set again on every refresh, and the button only matters while the prompt
        // is visible.
        binding.signInView.setVisibility(isSignedIn ? View.GONE : View.VISIBLE);
        binding.signInButton.setOnClickListener(v -> signIn());
    }

    private void updateProfileView() {
        boolean isSignedIn = firebaseAuthHelper.isSignedIn();

        // When signed out, the profile block is hidden and the counters are not touched at all.
        if (!isSignedIn) {
            binding.profileView.setVisibility(View.GONE);
            return;
        }

        binding.profileView.setVisibility(View.VISIBLE);

        User user = firebaseAuthHelper.getUser();
        // With no user object the block stays visible and keeps whatever it showed before.
        if (user == null) {
            return;
        }

        binding.nameView.setText(user.getName());
        binding.emailView.setText(user.getEmail());
        if (user.getPhotoUrl() != null && getContext() != null) {
            Glide.with(getContext())
                    .load(user.getPhotoUrl())
                    .into(binding.avatarView);
            // Clipping is turned on only for a loaded photo; the placeholder is drawn unclipped.
            binding.avatarView.setClipToOutline(true);
        } else {
            binding.avatarView.setClipToOutline(false);
            binding.avatarView.setImageResource(R.drawable.avatar_placeholder);
        }

        updateVisitedAndBookmarks();
    }

    private void updateVisitedAndBookmarks() {
        Context context = getContext();
        // The context is captured once here and reused in the async callbacks below instead of
        // being fetched again when the reply arrives.
        if (context == null) {
            return;
        }
        UserData userData = dataSource.createUserData();
        // Local counts in the hint color are shown at once, so the screen is filled before the
        // remote reply comes in.
        binding.visitedView.setText(String.valueOf(userData.getVisited().size()));
        binding.bookmarksView.setText(String.valueOf(userData.getBookmarks().size()));
        // The hidden-places and hidden-categories buttons appear only when there is something for
        // them to manage.
        binding.hiddenListButton.setVisibility(userData.getHidden().size() > 0 ? View.VISIBLE : View.GONE);
        binding.hiddenCategoriesButton.setVisibility(filterHelper.isAnyFilters() ? View.VISIBLE : View.GONE);
        binding.visitedView.setTextColor(ContextCompat.getColor(context, R.color.textColorHint));
        binding.bookmarksView.setTextColor(ContextCompat.getColor(context, R.color.textColorHint));

        // Counters turn red when local data differs from the remote copy
        firebaseDatabaseHelper.getUserData(remoteUserData -> {
            // A missing remote record is compared as an empty UserData, so local data not equal to
            // an empty UserData is flagged as changed.
            UserData remoteUserDataOrEmpty = remoteUserData != null ? remoteUserData : new UserData();

            runOnUiThread(() -> {
                // The counters and buttons are written again from the same local snapshot, then
                // colored red or default according to this comparison.
                boolean isDataChanged = !userData.equals(remoteUserDataOrEmpty);
                binding.visitedView.setText(String.valueOf(userData.getVisited().size()));
                binding.bookmarksView.setText(String.valueOf(userData.getBookmarks().size()));
                binding.hiddenListButton.setVisibility(userData.getHidden().size() > 0 ? View.VISIBLE : View.GONE);
                binding.hiddenCategoriesButton.setVisibility(filterHelper.isAnyFilters() ? View.VISIBLE : View.GONE);
                binding.visitedView.setTextColor(ContextCompat.getColor(context,
                        isDataChanged ? R.color.textColorRed : R.color.textColorDefault));
                binding.bookmarksView.setTextColor(ContextCompat.getColor(context,
                        isDataChanged ? R.color.textColorRed : R.color.textColorDefault));
            });
        }, error -> {
            runOnUiThread(() -> {
                // A fetch error only produces a toast; the counters keep the hint color set above.
                Utils.showToast(context, "ERROR; " + error);
            });
        });
    }

    private void signIn() {
        firebaseAuthHelper.signIn(getActivityTemplate(),
                (user) -> {
                    logger.d("onSign in success " + user);
                    // The callback's argument is ignored, so the flag is set and the views refresh
                    // whatever loadUserData reports.
                    dataSource.loadUserData((e) -> {
                        // Asks for all map markers to be updated once the signed-in user's data
                        // has been loaded.
                        keyValueStorage.setBoolean(Constants.KEY_UPDATE_ALL_MARKERS, true);
                        runOnUiThread(() -> {
                            updateSignInView();
                            updateProfileView();
                        });
                    });
                }, (e) -> {
                    logger.e("onSign in error " + e);
                    runOnUiThread(() -> {
                        Utils.showToast(getContext(), "Unable to sign in");
                    });
                });
    }

    private void signOut() {
        // The success value is ignored; both views refresh either way.
        firebaseAuthHelper.signOut((success) -> {
            runOnUiThread(() -> {
                updateSignInView();
                updateProfileView();
            });
        });
    }

    @Override
    protected String getTitle() {
        return getString(R.string.profileScreenTitle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so sign-in changes made elsewhere are picked up
        // here.
        updateSignInView();
        updateProfileView();
    }
}
