/*
 * Robolectric tests drive the main activity through the Profile tab: they tap views and popup-menu
 * items, then idle the main looper so posted work and fragment changes finish before each
 * assertion. Sign-in is simulated by registering a device account with the shadow AccountManager,
 * capturing the intent the sign-in button starts for a result, building that target activity, and
 * handing its result code and intent back to MainActivity. The tests share the Firebase singletons
 * and the app component's storage and data source, so a test writes the cloud node for the
 * account's uid before signing in and sees it re-read on each return to Profile. openProfile,
 * signIn and uid are public static, so other test classes can call them.
 */
package com.zalralix.belglobus.fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.firebase.SyncTest;
import com.zalralix.belglobus.model.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

import static com.zalralix.belglobus.AppDriver.screen;
import static com.zalralix.belglobus.fragments.PlaceDetailsFragmentTest.text;
import static com.zalralix.belglobus.fragments.VisitedPlacesFragmentTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, sign in, sign out, help and hidden places, from the Profile tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @Test
    public void signInShowsTheAccountAndCountersAndSignOutShowsTheSignInViewAgain() {
        MainActivity activity = AppDriver.startApp();
        Fragment profile = openProfile(activity);
        View view = profile.getView();
        // Signed out, only the sign-in view shows; after signIn the same view object swaps to the
        // profile view with the account's name, email and placeholder avatar.
        assertEquals(View.VISIBLE, view.findViewById(R.id.signInView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.profileView).getVisibility());

        signIn(activity);
        assertEquals(View.GONE, view.findViewById(R.id.signInView).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.profileView).getVisibility());
        assertEquals("a", text(view, R.id.nameView));
        assertEquals("a@b.c", text(view, R.id.emailView));
        assertEquals(R.drawable.avatar_placeholder,
                shadowOf(((ImageView) view.findViewById(R.id.avatarView)).getDrawable()).getCreatedFromResId());
        // With no cloud copy written for this account, the visited counter starts at "0" in the
        // default color and both hidden-item buttons stay gone.
        assertEquals("0", text(view, R.id.visitedView));
        assertEquals(color(R.color.textColorDefault), textColor(view, R.id.visitedView));
        assertEquals(View.GONE, view.findViewById(R.id.hiddenListButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.hiddenCategoriesButton).getVisibility());
        // The assertion requires sign-in to leave the updateAllMarkers flag true in key-value
        // storage; false is the default when the key is absent.
        assertTrue(Application.getComponent().getKeyValueStorage().getBoolean("updateAllMarkers", false));

        // Signed in, the menu offers only Sign out now.
        assertFalse(menu(view, R.id.signIn).isVisible());
        // tapMenu asserts the item is visible before clicking, so this step also checks that Sign
        // out is offered.
        tapMenu(view, R.id.signOut);
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, view.findViewById(R.id.signInView).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.profileView).getVisibility());
    }

    @Test
    public void signInWithoutAGoogleAccountOnTheDeviceCannotSignIn() {
        MainActivity activity = AppDriver.startApp();
        openProfile(activity);
        // No account is added to the shadow AccountManager here, so the sign-in activity's result
        // ends in the toast, with no current user and the sign-in view still shown.
        signInWithoutAccount(activity);
        assertEquals("Unable to sign in", ShadowToast.getTextOfLatestToast());
        assertEquals(null, FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(View.VISIBLE, screen(activity).getView().findViewById(R.id.signInView).getVisibility());
    }

    @Test
    public void countersTurnRedWhenTheCloudCopyDiffersAndHiddenButtonsShowWhatIsHidden() {
        MainActivity activity = AppDriver.startApp();
        // The filter entry and the cloud hidden list are what the later checks expect to make
        // hiddenCategoriesButton and hiddenListButton visible.
        Application.getComponent().getFilterHelper().addToFilter("Замок");
        UserData cloud = new UserData();
        cloud.getVisited().addAll(Arrays.asList("mir-castle", "mir"));
        cloud.getHidden().add("minsk");
        // uid signs in and out once just to learn the uid, so the node can be filled before the
        // real sign-in reads it.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("user_data/" + uid("a@b.c"));
        node.setValue(cloud, null);
        Fragment profile = openProfile(activity);
        signIn(activity);

        // The cloud copy replaced the empty local lists at sign-in, so they are equal.
        View view = profile.getView();
        // Two visited ids in the cloud copy give the counter "2".
        assertEquals("2", text(view, R.id.visitedView));
        assertEquals(color(R.color.textColorDefault), textColor(view, R.id.bookmarksView));
        assertEquals(View.VISIBLE, view.findViewById(R.id.hiddenListButton).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.hiddenCategoriesButton).getVisibility());

        // Another device changes the cloud copy: back on Profile, the counters are red.
        cloud.getBookmarks().add("brest-fortress");
        // Only the cloud copy gains a bookmark; the local list stays empty, hence "0".
        node.setValue(cloud, null);
        view = openProfile(activity).getView();
        assertEquals("0", text(view, R.id.bookmarksView));
        // visitedView turns red even though both visited lists still match, so the color follows
        // the whole copy rather than each list.
        assertEquals(color(R.color.textColorRed), textColor(view, R.id.visitedView));
        assertEquals(color(R.color.textColorRed), textColor(view, R.id.bookmarksView));

        // A cloud value that is no UserData is reported.
        node.setValue("broken", null);
        // Opening Profile re-reads the node; a plain string cannot be read as UserData and yields
        // a toast starting with "ERROR; ".
        openProfile(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("ERROR; "));

        // The hidden places list opens the place, where it can be unhidden.
        screen(activity).getView().findViewById(R.id.hiddenListButton).performClick();
        AppDriver.idle();
        Fragment hidden = screen(activity);
        assertTrue(hidden instanceof HiddenPlacesFragment);
        // The hidden list fills asynchronously, so the test waits for rows before reading them.
        AppDriver.idleUntil(() -> !rows(hidden).isEmpty());
        assertEquals(Arrays.asList("Минск"), rows(hidden));
        assertEquals(View.GONE, hidden.getView().findViewById(R.id.tabbar).getVisibility());
        ((ViewGroup) hidden.getView().findViewById(R.id.listView)).getChildAt(0).performClick();
        AppDriver.idle();
        assertTrue(screen(activity) instanceof PlaceDetailsFragment);
        tapMenu(screen(activity).getView(), R.id.unhide);
        assertFalse(Application.getComponent().getDataSource().isHidden("minsk"));
        // Unhiding changes the local data source at once; the cloud node becomes a Map again only
        // after the local data is written back over the string.
        AppDriver.idleUntil(() -> SyncTest.cloudValue(node, null) instanceof Map);
    }

    @Test
    public void helpShowsTheTextWithWorkingLinks() {
        MainActivity activity = AppDriver.startApp();
        openProfile(activity).getView().findViewById(R.id.helpButton).performClick();
        AppDriver.idle();
        Fragment help = screen(activity);
        assertTrue(help instanceof HelpFragment);
        TextView text = help.getView().findViewById(R.id.textView);
        assertTrue(text.getText().toString().startsWith("Глобус Беларуси"));
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.org/belglobus", links[0].getURL());
        // A URLSpan alone is not clickable in a TextView; the LinkMovementMethod is what routes
        // taps to the links.
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
    }

    /** Taps the Profile tab of the current screen. */
    public static Fragment openProfile(MainActivity activity) {
        // The tab bar belongs to whatever screen is current, so the tap works from any tab; idling
        // lets the fragment change commit before the new screen is returned.
        screen(activity).getView().findViewById(R.id.profileButton).performClick();
        AppDriver.idle();
        return screen(activity);
    }

    /** Taps "sign in" on Profile, runs the stand-in sign-in screen and hands its result back. */
    public static void signIn(MainActivity activity) {
        // The account type "com.google" with the email as its name is what the sign-in flow looks
        // for on the device.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("a@b.c", "com.google"));
        signInWithoutAccount(activity);
    }

    private static void signInWithoutAccount(MainActivity activity) {
        screen(activity).getView().findViewById(R.id.signInButton).performClick();
        // The button only starts an activity for result; building that activity with the captured
        // intent runs its onCreate, which sets the result that receiveResult delivers to
        // MainActivity.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Activity screen = Robolectric.buildActivity(StandInSignInActivity.class, started.intent).create().get();
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        AppDriver.idle();
    }

    /** The uid the sign-in stand-in gives the account. */
    public static String uid(String email) {
        // The email serves as the credential token; reading the current user right after the call
        // relies on sign-in completing synchronously here, and signing out again keeps the test
        // starting signed out.
        FirebaseAuth.getInstance().signInWithCredential(com.google.firebase.auth.GoogleAuthProvider.getCredential(email, null));
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        return uid;
    }

    /** Opens the toolbar menu of the screen and returns one of its items. */
    private static MenuItem menu(View screen, int itemId) {
        screen.findViewById(R.id.menuButton).performClick();
        // The menu button opens a popup menu, and the latest shadow popup exposes its items.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(itemId);
    }

    private static void tapMenu(View screen, int itemId) {
        MenuItem item = menu(screen, itemId);
        assertTrue(item.isVisible());
        // The item's click listener is called directly with the item found by menu.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(item);
        AppDriver.idle();
    }

    private static int textColor(View view, int id) {
        // Colors are compared as resolved ARGB ints, so both sides go through resources.
        return ((TextView) view.findViewById(id)).getCurrentTextColor();
    }

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }
}
