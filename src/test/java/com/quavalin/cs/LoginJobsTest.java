/*
 * Robolectric tests of start-up and login as the game sees them. They cover device activation and
 * its retry, the sdkLogin call with and without a cached login, the account, guest and register
 * screens, remembered accounts, password reset, language switching and finish. The game side is
 * checked through the onSdkLoginBack calls it receives and the SDK's PlatformSDK log lines. Server
 * state comes from SdkServerStub, which some tests stop, restart or reconfigure with serve to
 * bring about failures and login modes.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.common.lib.bean.DataStore;
import com.common.lib.gameui.GameFindPasswordActivity;
import com.common.lib.gameui.GamePasswordActivity;
import com.common.lib.gameui.GameResetpasswordsActivity;
import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameui.GameSDKRegisterActivity;
import com.common.lib.gameutils.ActivityStack;
import com.common.lib.gameutils.DeviceUtils;
import com.common.lib.gameutils.SharedPreferenceUtil;
import com.common.lib.gamewidget.DialogManager;
import com.common.lib.gamewidget.GameFloatWindowSmallView;
import com.common.lib.server.SdkServerStub;
import com.landenia.sdk.GameSdk;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/** Start-up, the game's login call, the login screens, language and tear-down. */
public class LoginJobsTest extends AppTestBase {

    /** Another device makes an account at the server (sdk/register, channel 3). */
    private static void register(String name, String password) throws IOException {
        // Accounts made this way exist only at the server, so this device has no remembered entry
        // for them until it logs in.
        post("sdk/register", "name=" + name + "&password=" + password + "&password_2=" + password + "&channel_id=3");
    }

    private static boolean logged(String text) {
        // Searches every PlatformSDK log line captured so far, so a line logged earlier in the
        // test counts too.
        return ShadowLog.getLogsForTag("PlatformSDK").stream().anyMatch(item -> item.msg.contains(text));
    }

    /** Waits for the game's count-th onSdkLoginBack and returns it. */
    private JSONObject loginBack(int count) throws Exception {
        // Waits for at least count answers, then checks the newest: it must report success and
        // carry a token the server still treats as live.
        await(() -> loginBacks() >= count);
        JSONObject back = new JSONObject(received("onSdkLoginBack"));
        assertTrue(back.getBoolean("isOk"));
        assertTrue(server.tokenLive(back.getString("token")));
        return back;
    }

    private String remembered(int index) {
        // Entries are stored under the selectphone key, most recent login first;
        // rememberedAccountsArePickedAndRemoved shows this with player4b at 0.
        return SharedPreferenceUtil.getSelectBean(main, "selectphone").get(index).getAccount();
    }

    @Test
    public void startUpActivatesDeviceAndPassesServerShowFlag() throws Exception {
        // The server is reconfigured before startApp, so the activation reply already carries
        // show_flag 3.
        serve("urls.show_flag", 3);
        startApp();
        assertEquals("1", DataStore.getInstance().getGameParams().getGameId());
        assertEquals("http://test-proxy.sdk.example/page/workorder?from=sdk", DataStore.getInstance().getUrlData().getWorkorderUrl());
        // The show flag is checked only after the success log line, once the SDK has stored the
        // activation reply.
        await(() -> logged("初始化成功"));
        assertEquals(3, DataStore.getInstance().getUrlData().getShowFlag());
    }

    @Test
    public void startUpWithServerDownReportsErrorAndRetries() throws Exception {
        // The server is stopped before MainActivity exists, so the first activation attempt fails.
        server.stop();
        GameSdk.getInstance().activeRetries = 0; // a fresh process has made no attempt yet
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> logged("初始化失敗"));
        // A new server on the default settings comes up after the failure, and the SDK's retry
        // activates the device with no further call from the test.
        server = new SdkServerStub();
        server.start();
        await(() -> server.activated(DeviceUtils.getDeviceId(main)));
        assertTrue(logged("初始化成功"));
    }

    @Test
    public void gameLoginOpensLoginScreenThenReusesLiveCachedLogin() throws Exception {
        register("player02", "secret02");
        startApp();
        GameSDKLoginActivity login = loginScreen();
        enter(login, "player02", "secret02");
        JSONObject first = loginBack(1);
        // The uid in the login answer is the server's userId for the account.
        assertEquals(server.account("player02").userId, first.getString("uid"));
        assertTrue(login.isFinishing());
        // DialogManager's static list is empty, so the loading dialog was closed.
        assertTrue(((List<?>) ReflectionHelpers.getStaticField(DialogManager.class, "dialogs")).isEmpty());
        assertEquals("player02", remembered(0));
        // The second sdkLogin is answered from the cached login: no screen starts, the uid stays
        // the same, and the server issues a new token and ends the old one.
        game().callFromGame("sdkLogin", "");
        JSONObject again = loginBack(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(first.getString("uid"), again.getString("uid"));
        assertNotEquals(first.getString("token"), again.getString("token"));
        assertFalse(server.tokenLive(first.getString("token")));
    }

    @Test
    public void cachedLoginWithServerUnreachableOpensLoginScreen() throws Exception {
        register("player04", "secret04");
        startApp();
        logIn("player04", "secret04");
        // With the server gone the cached login cannot be checked, so sdkLogin must fall back to
        // the login screen; loginScreen is the check itself and fails if no screen starts within
        // 15 s.
        server.stop();
        loginScreen();
    }

    @Test
    public void silentLoginModeUsesGuestThenRememberedAccount() throws Exception {
        // login_mode 1 makes sdkLogin log in with no screen: first as a new guest, which becomes
        // remembered entry 0, then as that remembered account.
        serve("urls.login_mode", 1);
        startApp();
        game().callFromGame("sdkLogin", "");
        JSONObject guest = loginBack(1);
        assertTrue(server.account(remembered(0)).guest);
        logOut();
        game().callFromGame("sdkLogin", "");
        assertEquals(guest.getString("uid"), loginBack(2).getString("uid"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void accountLoginRefusesWrongPasswordAndShortAccount() throws Exception {
        register("player03", "secret03");
        startApp();
        GameSDKLoginActivity login = loginScreen();
        enter(login, "player03", "wrong-03");
        // The wrong password reaches the server and gets its refusal message; the five-character
        // name is refused on the screen with login_account_less6.
        await(() -> "Wrong account name or password".equals(lastToast()));
        enter(login, "pla03", "secret03");
        assertEquals(string(login, "login_account_less6"), lastToast());
        // 700 ms of idling gives any late answer time to reach the game; none does.
        idleFor(700);
        assertEquals(0, loginBacks());
        assertFalse(login.isFinishing());
    }

    @Test
    public void rememberedAccountsArePickedAndRemoved() throws Exception {
        register("player4a", "secret4a");
        register("player4b", "secret4b");
        startApp();
        logIn("player4a", "secret4a");
        logOut();
        logIn("player4b", "secret4b");
        logOut();
        GameSDKLoginActivity login = loginScreen();
        // The most recent login fills the name field; list row 1 is the older account, and picking
        // it fills both the name and its saved password.
        assertEquals("player4b", text(login, "et_user_name"));
        tap(login, "iv_login_name_list");
        ListView list = (ListView) ((PopupWindow) ReflectionHelpers.getField(login, "accountPopup")).getContentView();
        list.performItemClick(null, 1, 1);
        assertEquals("player4a", text(login, "et_user_name"));
        assertEquals("secret4a", text(login, "et_user_psd"));
        // Child 1 of a row view is its remove control; removing row 0 (player4b) leaves player4a
        // as the only entry and in the name field.
        tap(login, "iv_login_name_list");
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        assertEquals(1, SharedPreferenceUtil.getSelectBean(main, "selectphone").size());
        assertEquals("player4a", remembered(0));
        assertEquals("player4a", text(login, "et_user_name"));
    }

    private GameSDKRegisterActivity registerScreen(String password2) {
        // openNext is given main, so the register screen is found in main's queue or the
        // application's.
        tap(loginScreen(), "ll_register");
        GameSDKRegisterActivity register = openNext(main, GameSDKRegisterActivity.class);
        type(register, "et_user_name", "player05");
        type(register, "et_user_psd", "secret05");
        type(register, "et_user_psd2", password2);
        return register;
    }

    @Test
    public void registerOnRegisterScreenLogsIn() throws Exception {
        startApp();
        GameSDKRegisterActivity register = registerScreen("secret05");
        ((CheckBox) view(register, "cb_protocol")).setChecked(true);
        tap(register, "tv_register");
        // Registering also logs the new account in, so the game gets its first onSdkLoginBack with
        // the server's userId for player05.
        assertEquals(server.account("player05").userId, loginBack(1).getString("uid"));
        await(register::isFinishing);
    }

    @Test
    public void registerRefusesUncheckedProtocolAndDifferentPasswords() {
        startApp();
        GameSDKRegisterActivity register = registerScreen("secret06");
        // The protocol check comes before the password match: unchecked gives the agreement toast,
        // and once checked the mismatch toast follows.
        tap(register, "tv_register");
        assertEquals(string(register, "Please_agree_to_the_privacy_agreement"), lastToast());
        ((CheckBox) view(register, "cb_protocol")).setChecked(true);
        tap(register, "tv_register");
        assertEquals(string(register, "login_psd_not_equals"), lastToast());
        idleFor(300);
        // After 300 ms no account exists at the server, so neither refusal sent a register
        // request.
        assertNull(server.account("player05"));
    }

    @Test
    public void guestLoginWithServerDownShowsErrorDialog() {
        startApp();
        GameSDKLoginActivity login = loginScreen();
        // The server is stopped after the screen opens, so only the guest request fails.
        server.stop();
        tap(login, "visitor_login");
        // The network error appears in an AlertDialog, not a toast, and the game gets no login
        // answer.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(string(login, "network_error"), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        assertNull(received("onSdkLoginBack"));
    }

    @Test
    public void serviceProtocolBeforeActivationSaysDeviceNotActive() {
        startApp();
        controller.pause().stop().destroy(); // the player leaves the game, the process stays
        server.stop();
        // Reset so the new MainActivity makes fresh activation attempts, which fail against the
        // stopped server.
        GameSdk.getInstance().activeRetries = 0;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        await(() -> logged("初始化失敗"));
        GameSDKLoginActivity login = loginScreen();
        // Until activation succeeds, the protocol link only shows device_not_active and starts no
        // screen.
        tap(login, "tv_service_protocol");
        assertEquals(string(login, "device_not_active"), lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void guestLoginGivesThisDeviceItsOwnGuestAgain() throws Exception {
        startApp();
        tap(loginScreen(), "visitor_login");
        JSONObject first = loginBack(1);
        assertTrue(server.account(remembered(0)).guest);
        logOut();
        tap(loginScreen(), "visitor_login");
        // The second guest login on this device returns the same uid as the first.
        assertEquals(first.getString("uid"), loginBack(2).getString("uid"));

        // the player removes the guest from the remembered accounts: its password is lost on this device
        logOut();
        GameSDKLoginActivity login = loginScreen();
        tap(login, "iv_login_name_list");
        ListView list = (ListView) ((PopupWindow) ReflectionHelpers.getField(login, "accountPopup")).getContentView();
        ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(1).performClick();
        // Removing the only remembered entry leaves the list empty.
        assertTrue(SharedPreferenceUtil.getSelectBean(main, "selectphone").isEmpty());
        tap(login, "visitor_login");
        // With nothing remembered, the guest button still gives the first guest's uid, so the
        // server ties the guest to this device.
        assertEquals(first.getString("uid"), loginBack(3).getString("uid"));
    }

    @Test
    public void forgotPasswordSetsNewPasswordWithEmailedCode() throws Exception {
        register("player11", "secret11");
        // The email is set on the server account so that a reset request with this name and
        // address matches it.
        server.account("player11").email = "p11@example.com";
        startApp();
        GameSDKLoginActivity login = loginScreen();
        tap(login, "tv_forgot_psd");
        GamePasswordActivity reset = openNext(login, GamePasswordActivity.class);
        type(reset, "resetpsw_username", "player11");
        type(reset, "resetpsw_emailaddress", "p11@example.com");
        tap(reset, "getsmscode_btn");
        // Waits until the server has recorded a code, not for a toast.
        await(() -> server.lastVcode("p11@example.com") != null);
        type(reset, "ed_confirmpsw", "newpass11");
        // A wrong code goes first: the server refuses it with the toast and the screen stays open.
        type(reset, "et_phonecode", "000000");
        tap(reset, "confirm_change_btn");
        await(() -> "Wrong verification code".equals(lastToast()));
        type(reset, "et_phonecode", server.lastVcode("p11@example.com"));
        tap(reset, "confirm_change_btn");
        await(reset::isFinishing);
        // On success the reset screen finishes and starts the login screen with the new password
        // already filled in, so tapping login is enough.
        GameSDKLoginActivity again = openNext(reset, GameSDKLoginActivity.class);
        assertEquals("newpass11", text(again, "et_user_psd"));
        tap(again, "tv_login");
        assertEquals(server.account("player11").userId, loginBack(1).getString("uid"));
    }

    @Test
    public void twoScreenResetFromFindPasswordScreen() throws Exception {
        register("player12", "secret12");
        server.account("player12").email = "p12@example.com";
        startApp();
        loginScreen();
        // Built directly, with no intent, after loginScreen has brought up the SDK's login screen.
        GameFindPasswordActivity find = Robolectric.buildActivity(GameFindPasswordActivity.class).setup().get();
        type(find, "findpsw_et_username", "player12");
        type(find, "findpsw_et_mailbox", "p12@example.com");
        tap(find, "sdk_findpsw_notarize");
        // Confirming the name and email finishes this screen and starts the reset screen; the code
        // typed next is the server's last code for that email.
        await(find::isFinishing);
        GameResetpasswordsActivity reset = openNext(find, GameResetpasswordsActivity.class);
        type(reset, "resetpsw_verification_code", server.lastVcode("p12@example.com"));
        type(reset, "ed_resetnedpsw", "newpass12");
        type(reset, "ed_confirmpsw", "newpass12");
        tap(reset, "confirm_button");
        await(reset::isFinishing);
        tap(openNext(reset, GameSDKLoginActivity.class), "tv_login");
        assertEquals(server.account("player12").userId, loginBack(1).getString("uid"));
    }

    /** The SDK screen created last (a recreated screen is a new instance). */
    private static Activity newestScreen() {
        // Reads ActivityStack's private activities list; its last entry is the screen created most
        // recently, which after a recreate is the new instance.
        java.util.List<Activity> screens = ReflectionHelpers.getField(ActivityStack.getInstance(), "activities");
        return screens.get(screens.size() - 1);
    }

    @Test
    public void languageSwitchRecreatesOpenScreensInThatLanguage() {
        startApp();
        GameSDKLoginActivity login = loginScreen();
        Locale before = login.getResources().getConfiguration().locale;
        // fr_FR leaves the login screen alive with its locale unchanged, while zh_TW, en_US and
        // zh_CN each destroy the open screen and create a new one in that language.
        GameSdk.getInstance().gamelanguageSwitch(main, "fr_FR");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login.isDestroyed());
        assertEquals(before, login.getResources().getConfiguration().locale);
        GameSdk.getInstance().gamelanguageSwitch(main, "zh_TW");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isDestroyed());
        Activity recreated = newestScreen();
        assertTrue(recreated instanceof GameSDKLoginActivity);
        assertEquals(Locale.TRADITIONAL_CHINESE, recreated.getResources().getConfiguration().locale);
        assertEquals("登入", text(recreated, "tv_login"));
        GameSdk.getInstance().gamelanguageSwitch(main, "en_US");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.isDestroyed());
        recreated = newestScreen();
        // For en_US only the language is checked, not the country.
        assertEquals("en", recreated.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Log in", text(recreated, "tv_login"));
        GameSdk.getInstance().gamelanguageSwitch(main, "zh_CN");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recreated.isDestroyed());
        assertEquals("登录", text(newestScreen(), "tv_login"));
    }

    private boolean floatBallShown() {
        // The float ball is a view added through the WindowManager, so Robolectric's window
        // manager shadow lists it.
        ShadowWindowManagerImpl windowManager = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().stream().anyMatch(view -> view instanceof GameFloatWindowSmallView);
    }

    @Test
    public void finishTakesDownFloatViewsAndClearsSdkData() throws Exception {
        startApp();
        tap(loginScreen(), "visitor_login");
        loginBack(1);
        // The float ball shows once the guest login has succeeded.
        assertTrue(floatBallShown());
        // MainActivity.finish runs SDKManager.finish before the framework's finish; afterwards the
        // ball, the login state, the user info and the URL data are all gone.
        main.finish();
        assertFalse(floatBallShown());
        assertFalse(DataStore.getInstance().isLogin());
        assertNull(DataStore.getInstance().getUserInfo());
        assertNull(DataStore.getInstance().getUrlData());
    }
}
