// Stand-in for Google sign-in of Play services (not served): the signed-in Google account.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getId() {
        return email;
    }

    /** In this stand-in the id token is the account's email (see GoogleAuthProvider). */
    public String getIdToken() {
        return email;
    }
}
