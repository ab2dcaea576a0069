/*
 * Tests the sync of the user's bookmark, visited and hidden lists with the Firebase Realtime
 * Database node user_data/<uid>. Edits go through PlacesDataSource, and the pending upload is
 * watched through the "syncTask" key in KeyValueStorage. The cloud copy is read with cloud, which
 * is polled from inside AppDriver.idleUntil. The second test also writes the node directly and
 * reruns init to see which copy wins.
 */
package com.zalralix.belglobus.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.zalralix.belglobus.AppDriver;
import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.activities.MainActivity;
import com.zalralix.belglobus.model.UserData;
import com.zalralix.belglobus.utils.KeyValueStorage;
import com.zalralix.belglobus.utils.PlacesDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static com.zalralix.belglobus.fragments.ProfileFragmentTest.openProfile;
import static com.zalralix.belglobus.fragments.ProfileFragmentTest.signIn;
import static com.zalralix.belglobus.fragments.ProfileFragmentTest.uid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's lists go to user_data/<uid> once edits settle, and come back from there. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Test
    public void editsArePushedWhenSignedInKeptPendingWhenNotAndThePendingTaskGoesFirstAtSignIn() {
        MainActivity activity = AppDriver.startApp();
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
        // The node belongs to the account whose uid is derived from the email that the sign-in
        // helper uses.
        DatabaseReference node = FirebaseDatabase.getInstance().getReference().child("user_data/" + uid("a@b.c"));
        openProfile(activity);
        signIn(activity);

        // Marking a sight also records its place, which is why the expected sets hold both
        // "mir-castle" and "mir"; sets are compared because order is not asserted.
        dataSource.setBookmark("mir-castle", true);
        dataSource.setVisited("brest-fortress", true);
        AppDriver.idleUntil(() -> cloud(node) != null);
        assertEquals(new HashSet<>(Arrays.asList("mir-castle", "mir")), new HashSet<>(cloud(node).getBookmarks()));
        assertEquals(new HashSet<>(Arrays.asList("brest-fortress", "brest")), new HashSet<>(cloud(node).getVisited()));
        assertEquals("a@b.c", cloud(node).getUserEmail());
        // A null "syncTask" means nothing is left to upload.
        assertNull(storage.getString("syncTask", null));

        // Signed out, a change waits in the key-value store and the cloud keeps the old copy.
        Application.getComponent().getFirebaseAuthHelper().signOut(done -> { });
        dataSource.setHidden("minsk", true);
        // Signed out, the edit is only persisted as a pending task.
        AppDriver.idleUntil(() -> storage.getString("syncTask", null) != null);
        assertTrue(cloud(node).getHidden().isEmpty());

        // Signing in again pushes the pending task instead of taking the cloud copy.
        openProfile(activity);
        signIn(activity);
        // The key clearing shows the pending task was uploaded; the cloud then holds "minsk" while
        // the local lists are kept rather than replaced by the older cloud copy.
        AppDriver.idleUntil(() -> storage.getString("syncTask", null) == null);
        assertEquals(Arrays.asList("minsk"), cloud(node).getHidden());
        assertTrue(dataSource.isHidden("minsk") && dataSource.isBookmark("mir-castle"));
    }

    @Test
    public void atStartADifferingCloudCopyReplacesTheLocalListsAndAnEqualOneChangesNothing() {
        AppDriver.startApp();
        PlacesDataSource dataSource = Application.getComponent().getDataSource();
        KeyValueStorage storage = Application.getComponent().getKeyValueStorage();
        // Signs in directly with a Google credential, without the profile screen, so the uid is
        // taken from the current user.
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("a@b.c", null));
        DatabaseReference node = FirebaseDatabase.getInstance().getReference()
                .child("user_data/" + FirebaseAuth.getInstance().getCurrentUser().getUid());
        dataSource.setVisited("mir-castle", true);
        // Waiting for both conditions leaves a cloud copy equal to the local lists before init
        // compares them.
        AppDriver.idleUntil(() -> cloud(node) != null && storage.getString("syncTask", null) == null);

        // With equal copies, init writes no "userDataBackup" and the local visited entry stays.
        init(dataSource);
        assertNull(storage.getString("userDataBackup", null));
        assertTrue(dataSource.isVisited("mir-castle"));

        UserData other = new UserData();
        other.getBookmarks().addAll(Arrays.asList("brest-fortress", "brest"));
        // Overwrites the node with lists holding only the Brest bookmarks; the null listener
        // ignores completion.
        node.setValue(other, null);
        // The differing copy replaces the local and database lists, and the previous local lists
        // are saved under "userDataBackup", which therefore mentions "mir-castle".
        init(dataSource);
        assertFalse(dataSource.isVisited("mir-castle"));
        assertTrue(dataSource.isBookmark("brest-fortress"));
        assertEquals(new HashSet<>(other.getBookmarks()), new HashSet<>(Application.getComponent().getDatabaseHelper().getBookmarks()));
        assertTrue(Application.getComponent().getDatabaseHelper().getVisited().isEmpty());
        assertTrue(storage.getString("userDataBackup", null).contains("mir-castle"));
    }

    /** DS.init, as the map and a re-init run it, waited for. */
    private static void init(PlacesDataSource dataSource) {
        // A one-element array lets the callback lambda set the flag.
        boolean[] done = new boolean[1];
        dataSource.init(() -> done[0] = true);
        AppDriver.idleUntil(() -> done[0]);
    }

    public static UserData cloud(DatabaseReference node) {
        return (UserData) cloudValue(node, UserData.class);
    }

    /** The node's value in the cloud stand-in, mapped to the class or, with null, as it is. */
    public static Object cloudValue(DatabaseReference node, Class<?> type) {
        Object[] value = new Object[1];
        // The value is captured only if the listener fires before addListenerForSingleValueEvent
        // returns; otherwise null comes back, which is why callers poll this inside idleUntil.
        node.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // A null type returns the raw snapshot value instead of mapping it to a class.
                value[0] = type == null ? snapshot.getValue() : snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return value[0];
    }
}
