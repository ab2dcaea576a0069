// Stand-in for the FirebaseUI / Google sign-in screens (a sign-in service): signs in the device's Google account.
package com.firebase.ui.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

/**
 * Shows nothing and finishes in onCreate. With a "com.google" account on the device it finishes
 * RESULT_OK: from AuthUI the first account is signed into FirebaseAuth and the data holds an
 * IdpResponse; with EXTRA_GOOGLE_SIGN_IN_ONLY (Google sign-in) the data holds only the account
 * name. Without such an account it finishes RESULT_CANCELED with no data.
 */
public class StandInSignInActivity extends Activity {
    public static final String EXTRA_PROVIDERS = "providers";
    public static final String EXTRA_SMART_LOCK = "smartLockEnabled";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_LOGO = "logo";
    public static final String EXTRA_GOOGLE_SIGN_IN_ONLY = "googleSignInOnly";
    public static final String EXTRA_ACCOUNT_NAME = "accountName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        if (accounts.length == 0) {
            setResult(RESULT_CANCELED);
        } else if (getIntent().getBooleanExtra(EXTRA_GOOGLE_SIGN_IN_ONLY, false)) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT_NAME, accounts[0].name));
        } else {
            FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(accounts[0].name, null));
            setResult(RESULT_OK, new IdpResponse(GoogleAuthProvider.PROVIDER_ID, null).toIntent());
        }
        finish();
    }
}
