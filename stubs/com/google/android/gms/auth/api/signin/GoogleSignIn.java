// Stand-in for Google Play services' GoogleSignIn (Google sign-in): makes the client, and reads the
// account from the intent the sign-in screen returns. Nothing is made up: without an account id in
// that intent the result is a failed task.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    /** The action of the sign-in screen's intent. */
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Extras of the started intent: what the app asks for. */
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    /** Extras of the returned intent: the signed-in account. */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_GIVEN_NAME = "given_name";

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        // The context is ignored here; the library's client keeps it.
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // Account fields come from plain string extras here; the library reads its own parcelled
        // sign-in result from the intent.
        if (data == null || TextUtils.isEmpty(data.getStringExtra(EXTRA_ID))) {
            return Task.forException(new ApiException("Google sign-in returned no account"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID), data.getStringExtra(EXTRA_ID_TOKEN),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_GIVEN_NAME)));
    }
}
