// Stand-in for Google sign-in of Play services (not served): uses the stand-in sign-in screen.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.firebase.ui.auth.StandInSignInActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), StandInSignInActivity.class)
                .putExtra(StandInSignInActivity.EXTRA_GOOGLE_SIGN_IN_ONLY, true);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String accountName = data == null ? null : data.getStringExtra(StandInSignInActivity.EXTRA_ACCOUNT_NAME);
        return new GoogleSignInResult(accountName == null ? null : new GoogleSignInAccount(accountName));
    }
}
