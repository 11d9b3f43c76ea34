/*
 * Drives the app through Robolectric while the SDK talks to a local test server, and checks both
 * sides of each sign-in: the game callback, the screens and toasts on the device, and the server's
 * account and token state. Helpers share one flow: loginScreen waits for the Google state,
 * loginWith taps a button and feeds back a sign-in result, and googleAccountAtServer seeds a prior
 * Google account for this device. The float ball tests read the window manager's views and send
 * synthetic touches to them.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.common.lib.gameui.GameMenuActivity;
import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameui.GoogleLonintoBindActivity;
import com.common.lib.gameui.GoogleUserUpdatePswActivity;
import com.common.lib.gameutils.DeviceUtils;
import com.common.lib.gamewidget.GameFloatWindowHideView;
import com.common.lib.gamewidget.GameFloatWindowSmallView;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.landenia.sdk.GameSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.Collectors;

/** Google and Facebook sign-in, logout, account switch and the float ball. */
public class SignInJobsTest extends AppTestBase {

    /** The game asks for a login; the login screen opens and learns from sdk/cgs what the Google button does. */
    @Override
    protected GameSDKLoginActivity loginScreen() {
        GameSDKLoginActivity login = super.loginScreen();
        // The field is filled once the sdk/cgs reply arrives, even with an empty name, so tapping
        // Google before then would act on stale state.
        await(() -> ReflectionHelpers.getField(login, "googleAccount") != null);
        return login;
    }

    /**
     * With no dots in the token, the server falls back to taking the whole text as the Google id,
     * so "g-7" is stored as "id-token-g-7".
     */
    private static Intent googleAccount(String id) {
        return new Intent().putExtra(GoogleSignIn.EXTRA_ID, id).putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "id-token-" + id)
                .putExtra(GoogleSignIn.EXTRA_EMAIL, id + "@example.com").putExtra(GoogleSignIn.EXTRA_DISPLAY_NAME, "Gina G")
                .putExtra(GoogleSignIn.EXTRA_GIVEN_NAME, "Gina");
    }

    /** Logs in through a sign-in button until the login screen closes; returns what the game got in onSdkLoginBack. */
    private JSONObject loginWith(Activity login, String button, String action, Intent returned) throws Exception {
        // The last callback is kept from earlier logins, so the wait below needs a value different
        // from this one to prove a new login happened.
        String before = received("onSdkLoginBack");
        signIn(login, button, action, Activity.RESULT_OK, returned);
        await(() -> received("onSdkLoginBack") != null && !received("onSdkLoginBack").equals(before) && login.isFinishing());
        return new JSONObject(received("onSdkLoginBack"));
    }

    /** An earlier Google sign-in on this device (another install): sdk/tokensignin, and a password if given. */
    private String googleAccountAtServer(String googleId, String ownPassword) throws Exception {
        // Registers the Google id against this device id, so the app's later sdk/cgs call sees
        // this account; the fixed password is only the initial one.
        JSONObject data = new JSONObject(post("sdk/tokensignin", "channel_id=1&id_token=" + googleId
                + "&password=98765432&device_id=" + DeviceUtils.getDeviceId(main))).getJSONObject("data");
        String name = data.getString("account");
        // With a password set, the account counts as having its own password and the app asks for
        // it; with none, it asks the player to choose one.
        if (ownPassword != null) {
            post("sdk/googleUpdatePwd", "username=" + name + "&password=" + ownPassword + "&repassword=" + ownPassword);
        }
        return name;
    }


    /** The float ball's and the gift bag's views now in the window manager. */
    private List<View> floatViews() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        // Only views whose class name starts with GameFloatWindow or GameRoundWindow count, so
        // other windows the app adds are ignored.
        return windowManager.getViews().stream()
                .filter(v -> v.getClass().getSimpleName().matches("Game(Float|Round)Window.*")).collect(Collectors.toList());
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The player taps the float ball: the menu opens. */
    private GameMenuActivity tapBall() {
        // A down and up at the same point with no move in between counts as a tap rather than a
        // drag.
        View ball = floatViews().get(0);
        touch(ball, MotionEvent.ACTION_DOWN, 20, 600);
        touch(ball, MotionEvent.ACTION_UP, 20, 600);
        return openNext(main, GameMenuActivity.class);
    }

    @Test
    public void googleButtonSignsInAndGameGetsLoginBack() throws Exception {
        startApp();
        GameSDKLoginActivity login = loginScreen();
        // The first attempt is cancelled so the test can check the intent the SDK started and the
        // toast for a failed sign-in before signing in for real.
        Intent started = signIn(login, "google_login", GoogleSignIn.SIGN_IN_ACTION, Activity.RESULT_CANCELED, new Intent());
        assertEquals("placeholder-google-client-id", started.getStringExtra(GoogleSignIn.EXTRA_SERVER_CLIENT_ID));
        assertEquals(string(login, "google_service_null"), lastToast());

        JSONObject back = loginWith(login, "google_login", GoogleSignIn.SIGN_IN_ACTION, googleAccount("g-7"));
        assertTrue(server.tokenLive(back.getString("token")));
        // Accounts created by tokensignin are named "GG" or "FB" plus their user id, so uid 100001
        // maps to GG100001.
        assertEquals("id-token-g-7", server.account("GG" + back.getString("uid")).googleId);
    }

    @Test
    public void googleLinkedAccountTypesItsPassword() throws Exception {
        startApp();
        googleAccountAtServer("g-8", "secret88");
        GameSDKLoginActivity login = loginScreen();
        tap(login, "google_login");
        GoogleLonintoBindActivity screen = openNext(login, GoogleLonintoBindActivity.class);
        // Tapping with the password field empty must stop on a toast before any request is made.
        tap(screen, "account_security_button");
        assertEquals(string(screen, "login_psd_null"), lastToast());

        type(screen, "et_user_psd", "secret88");
        tap(screen, "account_security_button");
        await(() -> received("onSdkLoginBack") != null && screen.isFinishing() && login.isFinishing());
        assertTrue(server.tokenLive(new JSONObject(received("onSdkLoginBack")).getString("token")));
    }

    @Test
    public void googleStateReachesServerFromDeviceWhoseModelHasSpaces() throws Exception {
        // DeviceUtils.getDeviceId is called both when seeding and inside the app, so the sdk/cgs
        // lookup only matches if both produce the same id for a model with spaces.
        ShadowBuild.setModel("Pixel 7 Pro");
        startApp();
        String name = googleAccountAtServer("g-11", "secret11");
        assertEquals(name, ReflectionHelpers.getField(loginScreen(), "googleAccount"));
    }

    @Test
    public void googleGuestSetsPasswordThenLogsIn() throws Exception {
        startApp();
        // No password here, so sdk/cgs reports the account as still needing one and the
        // password-setting screen opens.
        String name = googleAccountAtServer("g-9", null);
        GameSDKLoginActivity login = loginScreen();
        tap(login, "google_login");
        GoogleUserUpdatePswActivity screen = openNext(login, GoogleUserUpdatePswActivity.class);
        tap(screen, "account_security_button");
        assertEquals(string(screen, "The_input_cannot_be_null"), lastToast());

        type(screen, "et_user_psw", "newpass99");
        type(screen, "again_et_user_psd", "newpass99");
        tap(screen, "account_security_button");
        await(() -> received("onSdkLoginBack") != null && screen.isFinishing());
        // The new password is set on the server's account, not just held by the app.
        assertEquals("newpass99", server.account(name).password);
        assertTrue(server.tokenLive(new JSONObject(received("onSdkLoginBack")).getString("token")));
    }

    @Test
    public void facebookButtonSignsInWithChannel2() throws Exception {
        startApp();
        GameSDKLoginActivity login = loginScreen();
        // A cancelled Facebook login returns no data, which must produce the cancel toast rather
        // than a crash.
        signIn(login, "facebook_login", LoginManager.LOGIN_ACTION, Activity.RESULT_CANCELED, null);
        assertEquals(string(login, "account_login_cancel"), lastToast());

        JSONObject back = loginWith(login, "facebook_login", LoginManager.LOGIN_ACTION, facebook("fb-10"));
        assertTrue(server.tokenLive(back.getString("token")));
        assertEquals("fb-10", server.account("FB" + back.getString("uid")).facebookId);
        assertNull(server.account("FB" + back.getString("uid")).email); // Facebook gives no email: sent empty
    }

    @Test
    public void gameLogoutEndsSessionAndHidesBallAndGiftBag() throws Exception {
        // With the gift bag shown, the window holds the ball and the gift bag, which is why the
        // wait below expects two views.
        serve("gift.data.is_show", "1");
        startApp();
        String token = loginWith(loginScreen(), "google_login", GoogleSignIn.SIGN_IN_ACTION, googleAccount("g-24")).getString("token");
        await(() -> floatViews().size() == 2);

        game().callFromGame("sdkLogout", "");
        await(() -> received("onSdkLogout") != null);
        // The server drops the token on sdk/logout, so a token that is still live means logout
        // never reached it.
        assertFalse(server.tokenLive(token));
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void switchAccountFromMenuLogsOutThenAnotherLogsIn() throws Exception {
        startApp();
        JSONObject first = loginWith(loginScreen(), "google_login", GoogleSignIn.SIGN_IN_ACTION, googleAccount("g-25"));
        // The switch account item must log out on the server as well as in the game before the
        // login screen is shown again.
        tap(tapBall(), "ll_switch_account");
        await(() -> received("onSdkLogout") != null);
        assertFalse(server.tokenLive(first.getString("token")));

        JSONObject second = loginWith(loginScreen(), "facebook_login", LoginManager.LOGIN_ACTION, facebook("fb-25"));
        // A Facebook sign-in creates a separate account, so the uid must differ from the Google
        // one.
        assertNotEquals(first.getString("uid"), second.getString("uid"));
        assertTrue(server.tokenLive(second.getString("token")));
    }

    @Test
    public void floatBallDocksOpensMenuAndHides() throws Exception {
        startApp();
        loginWith(loginScreen(), "google_login", GoogleSignIn.SIGN_IN_ACTION, googleAccount("g-26"));
        assertTrue(floatViews().get(0) instanceof GameFloatWindowSmallView);
        tapBall();

        View ball = floatViews().get(0);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // A drag from the left edge to near the right edge, ending 20 pixels lower.
        touch(ball, MotionEvent.ACTION_DOWN, 20, 600);
        touch(ball, MotionEvent.ACTION_MOVE, width - 30, 620);
        touch(ball, MotionEvent.ACTION_UP, width - 30, 620);
        // The ball docks to the side it is released on, so its x lies in the right half of the
        // screen.
        assertTrue(((GameFloatWindowSmallView) ball).getParams().x > width / 2);
        // After docking, the ball is replaced by the hidden view on the same side.
        await(() -> floatViews().size() == 1 && floatViews().get(0) instanceof GameFloatWindowHideView);
        assertTrue(((WindowManager.LayoutParams) floatViews().get(0).getLayoutParams()).x > width / 2);

        GameSdk.getInstance().gamehideFloatView(main);
        assertTrue(floatViews().isEmpty());
    }

    @Test
    public void floatBallStaysOffWhenGetSsSwitchesItOff() throws Exception {
        // The float switch sits inside the urls object that sdk/getSs returns, so turning it off
        // there must keep the ball from appearing after login.
        serve("urls.float_view_switch", 0);
        startApp();
        loginWith(loginScreen(), "google_login", GoogleSignIn.SIGN_IN_ACTION, googleAccount("g-26"));
        assertTrue(floatViews().isEmpty());
    }
}
