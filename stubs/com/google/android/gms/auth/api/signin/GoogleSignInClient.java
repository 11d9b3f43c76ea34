// Stand-in for Google Play services' GoogleSignInClient (Google sign-in): gives the sign-in
// screen's intent, carrying what the options ask for, and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        // Plain action and extras here; the library's intent targets its own sign-in activity.
        return new Intent(GoogleSignIn.SIGN_IN_ACTION)
                .putExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID, options.serverClientId)
                .putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    /** No account is kept on this side, so signing out completes at once. */
    public Task<Void> signOut() {
        return Task.forResult(null);
    }
}
