// Stand-in for the Facebook SDK's LoginManager (a sign-in service): starts the Facebook login
// screen for a result and turns the intent that screen returns into the current access token and
// profile and a success, cancel or error callback. Nothing is made up: the token, user id and name
// come from the returned intent's extras.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    /** The action of the Facebook login screen's intent. */
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    /** The request code the login screen is started with. */
    public static final int LOGIN_REQUEST_CODE = 0xFACE;
    /** Extras: the permissions asked for (in the started intent), and the returned login. */
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_NAME = "name";
    /** Optional: when the token expires, in epoch milliseconds; absent means it does not expire. */
    public static final String EXTRA_EXPIRES_AT = "expires_at";

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Publish permissions are not rejected here, whereas the SDK throws a FacebookException when
     * one is passed for a read login.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // The screen is reached through a plain intent action, whereas the SDK launches its own
        // activity or a browser tab.
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, (resultCode, data) -> onLoginResult(resultCode, data, callback));
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        String userId = data == null ? null : data.getStringExtra(EXTRA_USER_ID);
        if (resultCode != Activity.RESULT_OK || TextUtils.isEmpty(token) || TextUtils.isEmpty(userId)) {
            callback.onError(new FacebookException("Facebook login returned no access token"));
            return;
        }
        AccessToken accessToken = new AccessToken(token, userId, data.getLongExtra(EXTRA_EXPIRES_AT, Long.MAX_VALUE));
        AccessToken.setCurrentAccessToken(accessToken);
        // The profile holds just the returned name, whereas the SDK fetches the current profile
        // with a Graph API request.
        Profile.setCurrentProfile(new Profile(data.getStringExtra(EXTRA_NAME)));
        callback.onSuccess(new LoginResult(accessToken));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
