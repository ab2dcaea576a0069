/*
 * Wraps Firebase Authentication for the app. It reports whether a usable user is signed in, turns
 * the current Firebase user into the app's User model, and runs sign-in through FirebaseUI, Google
 * Sign-In and anonymous login. The two screen-based flows launch an intent through
 * ActivityTemplate with REQUEST_CODE_SIGN_IN. A one-shot listener catches the result, removes
 * itself and reports through the caller's callbacks. An email/password user counts as signed in
 * only once the email is verified, and a background thread can poll for that and report when it
 * happens.
 */
package com.zalralix.belglobus.firebase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zalralix.belglobus.Application;
import com.zalralix.belglobus.R;
import com.zalralix.belglobus.model.ApiError;
import com.zalralix.belglobus.model.Callback;
import com.zalralix.belglobus.model.User;
import com.zalralix.belglobus.utils.ActivityListeners;
import com.zalralix.belglobus.utils.ActivityTemplate;
import com.zalralix.belglobus.utils.Logger;
import com.zalralix.belglobus.utils.Utils;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import java.util.List;
import java.util.Objects;

/**
 * FirebaseAuth helper
 */
public class FirebaseAuthHelper {
    private Logger logger = Application.getComponent().getLogger();
    private FirebaseAuth firebaseAuth;
    /**
     * Built on the first call to getGoogleApiClient and reused after that, so later calls get the
     * client tied to the first activity passed in.
     */
    private GoogleApiClient googleApiClient;
    /**
     * At most one monitor thread is referenced here; starting a new one interrupts the previous
     * one first.
     */
    private Thread emailVerifyMonitor;

    /**
     * Shared by signIn and signInWithGoogle; their result listeners act only on this code and
     * ignore results for other requests.
     */
    public static final int REQUEST_CODE_SIGN_IN = 9001;

    /**
     * Success comes with the Google account that was used; on failure the account is null.
     */
    public interface GoogleAuthCallback {
        void onResult(boolean success, GoogleSignInAccount acct);
    }

    /**
     * Private constructor
     */
    private FirebaseAuthHelper() {
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * Factory method
     *
     * @return new instance
     */
    public static FirebaseAuthHelper createInstance() {
        return new FirebaseAuthHelper();
    }

    /**
     * Returns the cached client. On the first call it builds one that requests an ID token for the
     * web client id in resources plus the user's email. The activity is used for auto-management,
     * and its connection-failure listener does nothing.
     */
    public GoogleApiClient getGoogleApiClient(Context context, FragmentActivity activity) {
        if (googleApiClient == null) {
            // Configure Google Sign In
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(context.getString(R.string.firebaseWebClientId))
                    .requestEmail()
                    .build();
            googleApiClient = new GoogleApiClient.Builder(activity)
                    .enableAutoManage(activity, connectionResult -> {
                    })
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();
        }
        return googleApiClient;
    }

    /**
     * Check a user is signed in into application
     *
     * @return true if is signed in, false otherwise
     */
    public boolean isSignedIn() {
        // Firebase user exists and either the provider is not password email or the email is verified
        return getFirebaseUser() != null && (!"password".equals(getFirebaseUser().getProviderId()) || getFirebaseUser().isEmailVerified());
    }

    /**
     * For a signed-in password user this is the exact opposite of isSignedIn. An unverified
     * password user gives isSignedIn false and this true. A user from any other provider gives
     * false here whatever the email state.
     */
    public boolean isNeedEmailVerify() {
        // Firebase user exists and authentication provider == password email && email is no verified
        return getFirebaseUser() != null && "password".equals(getFirebaseUser().getProviderId()) && !getFirebaseUser().isEmailVerified();
    }

    /**
     * Firebase user
     *
     * @return FirebaseUser object, null if the user is not signed in
     */
    private FirebaseUser getFirebaseUser() {
        return firebaseAuth.getCurrentUser();
    }

    /**
     * Application user or null if the user is not signed in
     *
     * @return Application User
     */
    @Nullable
    public User getUser() {
        FirebaseUser firebaseUser = getFirebaseUser();
        // isSignedIn reads the current user again, so an unverified password user yields null here
        // even though firebaseUser is non-null. The photo URL is kept as a string, or null when
        // absent.
        if (firebaseUser != null && isSignedIn()) {
            return new User(
                    firebaseUser.getUid(),
                    firebaseUser.getDisplayName(),
                    firebaseUser.getEmail(),
                    firebaseUser.getPhotoUrl() != null ? firebaseUser.getPhotoUrl().toString() : null
            );
        } else {
            return null;
        }
    }

    /**
     * Sign out
     *
     * @param callback callback for result
     */
    public void signOut(Callback<Boolean> callback) {
        // Sign-out is synchronous, so the callback is called right away with true on the caller's
        // thread.
        firebaseAuth.signOut();
        callback.onResult(true);
    }

    /**
     * Sign in anonymously
     *
     * @param callback callback for result
     */
    public void initAnonymousUser(Callback<Boolean> callback) {
        signInAnonymously(callback);
    }

    /**
     * Reports only true or false from the task outcome once Firebase finishes the anonymous
     * sign-in; no user object is passed back.
     */
    public void signInAnonymously(Callback<Boolean> callback) {
        firebaseAuth.signInAnonymously()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        callback.onResult(true);
                    } else {
                        callback.onResult(false);
                    }
                });
    }

    /**
     * Sign in with the FirebaseUI sign-in screen
     *
     * @param activityTemplate activity
     * @param onSuccess        result - user object or null
     * @param onError          result - error object or null
     */
    public void signIn(ActivityTemplate activityTemplate, @NonNull Callback<User> onSuccess, @NonNull Callback<ApiError> onError) {
        // Only the Google provider is offered on the FirebaseUI screen, with Smart Lock disabled
        // and the login theme and logo applied.
        List<AuthUI.IdpConfig> authProviders = Utils.<AuthUI.IdpConfig>singletonList(
                new AuthUI.IdpConfig.GoogleBuilder().build());

        Intent intent = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(authProviders)
                .setIsSmartLockEnabled(false)
                .setTheme(R.style.LoginTheme)
                .setLogo(R.drawable.brand_logo)
                .build();
        activityTemplate.startActivityForResult(intent, REQUEST_CODE_SIGN_IN, new ActivityListeners.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_SIGN_IN) {
                    IdpResponse response = IdpResponse.fromResultIntent(data);
                    // Removing the listener once the matching result arrives makes it handle a
                    // single sign-in attempt.
                    activityTemplate.getListenersContainer().removeActivityListener(this);

                    // Failure is reported when the result is not RESULT_OK or no IdpResponse can
                    // be read from the returned intent.
                    if (resultCode == Activity.RESULT_OK && response != null) {
                        // Successfully signed in
                        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
                        if (firebaseUser != null) {
                            logger.d(String.format("Successfully signed in. providerType: %s, email: %s, name: %s, phone: %s, providerId: %s",
                                    response.getProviderType(),
                                    firebaseUser.getEmail(),
                                    firebaseUser.getDisplayName(),
                                    firebaseUser.getPhoneNumber(),
                                    firebaseUser.getProviderId()
                            ));
                            // Only uid and display name are copied here, unlike getUser, which
                            // also fills email and photo URL.
                            User user = new User(firebaseUser.getUid(), firebaseUser.getDisplayName());
                            onSuccess.onResult(user);
                        } else {
                            onError.onResult(new ApiError("firebaseAuth.getCurrentUser() == null"));
                        }
                    } else {
                        // With no response the message ends in an empty code, as in "Sign in
                        // failed, errorCode "; otherwise the FirebaseUI error code is appended.
                        String errorMessage = "Sign in failed, errorCode " + (response == null ? "" : Objects.requireNonNull(response.getError()).getErrorCode());
                        logger.d(errorMessage);
                        onError.onResult(new ApiError(errorMessage));
                    }
                }
            }
        });
    }

    /**
     * Stop email verification monitoring
     */
    public void stopEmailVerifyMonitoring() {
        // The run loop treats an interrupt during its sleep as a request to exit, and then calls
        // neither callback.
        if (emailVerifyMonitor != null && (!emailVerifyMonitor.isInterrupted() || emailVerifyMonitor.isAlive())) {
            emailVerifyMonitor.interrupt();
        }
    }

    /**
     * Start email verification monitoring
     */
    public void startEmailVerifyMonitoring(Callback<User> onSuccess, Callback<ApiError> onError) {
        // The earlier monitor is interrupted before the field is replaced, so only the newest
        // thread keeps polling.
        if (emailVerifyMonitor != null && (!emailVerifyMonitor.isInterrupted() || emailVerifyMonitor.isAlive())) {
            emailVerifyMonitor.interrupt();
        }

        emailVerifyMonitor = new Thread() {
            // Set while a reload is in flight so that at most one reload is pending. It is cleared
            // from the reload's completion listener on another thread, hence volatile.
            volatile boolean isReloading = false;

            @Override
            public void run() {
                // The user is captured once at start; if none is signed in, the error callback
                // fires at once on this thread.
                FirebaseUser firebaseUser = FirebaseAuthHelper.this.firebaseAuth.getCurrentUser();
                if (firebaseUser != null) {
                    // Polls every 2 seconds. isEmailVerified reads the locally cached user, which
                    // changes only after reload() completes, so a verification is noticed on the
                    // first check after a finished reload.
                    while (!firebaseUser.isEmailVerified()) {
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            return;
                        }
                        if (!isReloading) {
                            isReloading = true;
                            firebaseUser.reload().addOnCompleteListener(task -> isReloading = false);
                        }
                    }
                    // Both callbacks run on the monitor thread, not the main thread, so UI work in
                    // them has to be posted to the main thread.
                    User user = new User(firebaseUser.getUid(), firebaseUser.getDisplayName());
                    onSuccess.onResult(user);
                } else {
                    onError.onResult(new ApiError("firebaseUser == null"));
                }
            }
        };
        // start
        emailVerifyMonitor.start();
    }

    /**
     * Sign in with Google
     *
     * @param activityTemplate activity
     * @param callbackResult   callback
     */
    public void signInWithGoogle(ActivityTemplate activityTemplate, GoogleAuthCallback callbackResult) {
        // The host activity builds the client and manages its connection.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(getGoogleApiClient(activityTemplate.getActivity(), (FragmentActivity) activityTemplate.getActivity()));
        // Starts Google Sign-In through the cached client; a successful account is then turned
        // into a Firebase credential in firebaseAuthWithGoogle.
        activityTemplate.startActivityForResult(signInIntent, REQUEST_CODE_SIGN_IN, new ActivityListeners.ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (requestCode == REQUEST_CODE_SIGN_IN) {
                    // The listener removes itself on the first matching result, so each call
                    // handles one attempt.
                    activityTemplate.getListenersContainer().removeActivityListener(this);

                    GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                    if (result.isSuccess()) {
                        // Google Sign In was successful, authenticate with Firebase
                        GoogleSignInAccount account = result.getSignInAccount();
                        if (activityTemplate.getActivity() instanceof FragmentActivity) {
                            firebaseAuthWithGoogle((FragmentActivity) activityTemplate.getActivity(), account, callbackResult);
                        }
                    } else {
                        // Google Sign In failed
                        logger.e("Google Sign In failed.");
                        callbackResult.onResult(false, null);
                    }
                }
            }
        });
    }

    /**
     * Auth with Google
     *
     * @param fragmentActivity activity
     * @param acct             google account
     * @param callback         callback
     */
    private void firebaseAuthWithGoogle(FragmentActivity fragmentActivity, GoogleSignInAccount acct, GoogleAuthCallback callback) {
        // A null account reports failure at once. Otherwise the account's ID token becomes a
        // Google credential for Firebase sign-in. The completion listener is tied to the activity,
        // so it is dropped when the activity stops.
        if (acct != null) {
            logger.d("firebaseAuthWithGoogle:" + acct.getId());
            AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);
            firebaseAuth.signInWithCredential(credential)
                    .addOnCompleteListener(fragmentActivity, task -> {
                        logger.d("signInWithCredential:onComplete:" + task.isSuccessful());
                        if (!task.isSuccessful()) {
                            // The account is passed back only on success; a failure always gets
                            // null.
                            callback.onResult(task.isSuccessful(), null);
                        } else {
                            callback.onResult(task.isSuccessful(), acct);
                        }
                    });
        } else {
            callback.onResult(false, null);
        }
    }

    /**
     * Delete firebase account
     */
    public void deleteAccount(Callback<Void> callback, Callback<ApiError> onError) {
        // With no current user, neither callback is called. On success the callback receives null
        // because its type is Void.
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null) {
            logger.d("delete firebase user");
            firebaseUser.delete().addOnCompleteListener(task -> {
                logger.d("delete firebase user complete: " + task.isComplete() + "," + task.isSuccessful());
                if (task.isComplete() && task.isSuccessful()) {
                    callback.onResult(null);
                } else {
                    onError.onResult(new ApiError("!(task.isComplete() && task.isSuccessful())"));
                }
            });
        }
    }

    /**
     * Returns whether an email was requested, which happens only for a signed-in user with an
     * unverified email. The send is not awaited, so true does not mean delivery succeeded.
     */
    public boolean sendVerificationEmail() {
        FirebaseUser firebaseUser = firebaseAuth.getCurrentUser();
        if (firebaseUser != null && !firebaseUser.isEmailVerified()) {
            firebaseUser.sendEmailVerification();
            return true;
        }
        return false;
    }
}
