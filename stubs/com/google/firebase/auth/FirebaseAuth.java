// Stand-in for Firebase Auth (a sign-in service): the current user kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Sign-ins complete at once: the returned Tasks are already complete, and play-services delivers
 * their listeners on the main looper.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private volatile FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(newUid(UUID.randomUUID()), null, null, false));
    }

    /** The stand-in Google id token is the account's email; the same email gets the same uid. */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email = credential.getIdToken();
        if (email == null || email.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("No id token in the credential"));
        }
        UUID uuid = UUID.nameUUIDFromBytes((credential.getProvider() + ":" + email).getBytes(StandardCharsets.UTF_8));
        String name = email.contains("@") ? email.substring(0, email.indexOf('@')) : email;
        return signIn(new FirebaseUser(newUid(uuid), name, email, true));
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    private static String newUid(UUID uuid) {
        return uuid.toString().replace("-", "").substring(0, 28);
    }
}
