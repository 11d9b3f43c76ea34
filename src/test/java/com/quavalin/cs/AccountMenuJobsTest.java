/*
 * Robolectric tests that log a player in through the real login screen and then drive the account
 * menu (GameMenuActivity) and its binding screens for email, phone, Google, Facebook and a
 * platform name and password. Accounts are made or pre-bound by posting straight to SdkServerStub,
 * and the tests then ask it for stored emails, mobiles and the verification codes it sent. Most
 * tests follow one order: registerAndLogIn, openMenu, tap a row, openNext to build the screen that
 * row started, type and tap, then await a toast or the screen finishing.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.common.lib.bean.DataStore;
import com.common.lib.gameui.GameBindPhoneActivity;
import com.common.lib.gameui.GameBindPlatformActivity;
import com.common.lib.gameui.GameBindemailActivity;
import com.common.lib.gameui.GameCheckBindPhoneActivity;
import com.common.lib.gameui.GameFinishEmailFindActivity;
import com.common.lib.gameui.GameMenuActivity;
import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameui.GameSDKVerifyEmaliCodeActivity;
import com.common.lib.gameui.GameSendEmailCodeActivity;
import com.common.lib.gameweb.GameServiceWorkorderActivity;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.landenia.sdk.GameSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;


/** The account menu the float ball opens after a login, and the binding screens. */
public class AccountMenuJobsTest extends AppTestBase {
    /**
     * A form for sdk/register; registerAndLogIn pulls secret1 back out of it to log in. The tests
     * pair channel_id 1 with Google tokens and 2 with Facebook tokens.
     */
    private static final String PLAYER = "name=player1&password=secret1&password_2=secret1&channel_id=3";

    @Test
    public void menuLabelsEachRowBoundOrNot() throws Exception {
        registerAndLogIn("sdk/register", PLAYER);
        // The email is set on the server's account, so when the menu asks for the bind state only
        // the mail row comes back as bound.
        server.account("player1").email = "player1@example.com";
        GameMenuActivity menu = openMenu();
        assertEquals("【" + string(menu, "already_bind") + "】", text(menu, "tv_mail_bind"));
        assertEquals("【" + string(menu, "Gotobind") + "】", text(menu, "tv_google_bind"));
        assertEquals("【" + string(menu, "Gotobind") + "】", text(menu, "tv_phone_bind"));
        tap(menu, "tv_mail_bind"); // a bound row does nothing
        // Null means the tap on the bound row started no screen.
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void customServiceOpensWorkOrderPageWithToken() throws Exception {
        registerAndLogIn("sdk/register", PLAYER);
        GameMenuActivity menu = openMenu();
        tap(menu, "ll_custom_service");
        GameServiceWorkorderActivity page = openNext(menu, GameServiceWorkorderActivity.class);
        // The page loads the workorder URL from the SDK's stored URL data, with the logged-in
        // user's token appended as a token parameter.
        String token = DataStore.getInstance().getUserInfo().getToken();
        assertEquals(DataStore.getInstance().getUrlData().getWorkorderUrl() + "&token=" + token,
                shadowOf((WebView) view(page, "web_view")).getLastLoadedUrl());
    }

    @Test
    public void bindGoogleFromMenu() throws Exception {
        // Another device signs in with this Google token first, so the server already has an
        // account bound to it and the first bind attempt must be refused.
        post("sdk/tokensignin", "channel_id=1&id_token=google-of-other&password=x");
        String userId = registerAndLogIn("sdk/register", PLAYER);
        GameMenuActivity menu = openMenu();
        // The sign-in result carries id token google-of-other; after the refusal toast the menu
        // stays open.
        signIn(menu, "tv_google_bind", GoogleSignIn.SIGN_IN_ACTION, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "2").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-of-other"));
        await(() -> "This Google account is already bound to another account".equals(lastToast()));
        assertFalse(menu.isFinishing());

        // A token the server has not seen binds, and success finishes the menu.
        signIn(menu, "tv_google_bind", GoogleSignIn.SIGN_IN_ACTION, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "1").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-1"));
        await(menu::isFinishing);
        // A later sign-in with that token reaches the registered player's user id, which shows the
        // bind reached the server.
        assertEquals(userId, userIdOf(reply("sdk/tokensignin", "channel_id=1&id_token=google-1")));
        // A new menu asks for the bind state again and now labels the Google row as bound.
        assertEquals("【" + string(menu, "already_bind") + "】", text(openMenu(), "tv_google_bind"));
    }

    @Test
    public void bindFacebookFromMenu() throws Exception {
        // facebook() builds tokens as access- plus the user id, so this post binds fb-2 to another
        // account before the player tries it.
        post("sdk/tokensignin", "channel_id=2&id_token=access-fb-2&user_info={\"id\":\"fb-2\"}");
        String userId = registerAndLogIn("sdk/register", PLAYER);
        GameMenuActivity menu = openMenu();
        signIn(menu, "tv_facebook_bind", LoginManager.LOGIN_ACTION, Activity.RESULT_OK, facebook("fb-2"));
        await(() -> "This Facebook account is already bound to another account".equals(lastToast()));

        // The second attempt opens a new menu; this test does not check whether the first menu
        // stayed open.
        menu = openMenu();
        signIn(menu, "tv_facebook_bind", LoginManager.LOGIN_ACTION, Activity.RESULT_OK, facebook("fb-1"));
        await(menu::isFinishing);
        // The fb-1 token now signs in to the registered player's user id.
        assertEquals(userId, userIdOf(reply("sdk/tokensignin", "channel_id=2&id_token=access-fb-1&user_info={\"id\":\"fb-1\"}")));
    }

    @Test
    public void googleAccountGetsPlatformNameAndPassword() throws Exception {
        // This account exists only through Google sign-in, so the menu offers the platform row for
        // adding a name and password.
        String userId = registerAndLogIn("sdk/tokensignin", "channel_id=1&id_token=google-9&password=secret1");
        GameMenuActivity menu = openMenu();
        assertEquals("【" + string(menu, "Change_account_link") + "】", text(menu, "tv_platform_bind"));
        tap(menu, "tv_platform_bind");
        GameBindPlatformActivity bind = openNext(menu, GameBindPlatformActivity.class);
        // openNext already took the started intent, so a second null shows that one tap started
        // exactly one screen.
        assertNull(shadowOf(menu).getNextStartedActivity()); // opened once

        type(bind, "tv_register", "gamer77");
        // A five-character password gets the login_psd_less6 toast right after the tap; the
        // seven-character one goes through.
        type(bind, "et_user_psd", "short");
        tap(bind, "tv_bind_platform");
        assertEquals(string(bind, "login_psd_less6"), lastToast());
        type(bind, "et_user_psd", "longer1");
        tap(bind, "tv_bind_platform");
        await(bind::isFinishing);

        // After logout the new name and password log in to the same user id, so the bind added
        // credentials to the Google account and did not make a new one.
        game().callFromGame("sdkLogout", "");
        await(() -> !DataStore.getInstance().isLogin());
        assertEquals(userId, registerAndLogIn("sdk/login", "name=gamer77&password=longer1"));
    }

    @Test
    public void bindEmailFromMenu() throws Exception {
        registerAndLogIn("sdk/register", PLAYER);
        GameBindemailActivity bind = openEmailBinding();
        type(bind, "et_user_psd", "000000");
        tap(bind, "confirmtext");
        // The server refuses the wrong code with this message.
        await(() -> "Wrong verification code".equals(lastToast()));

        // A second binding screen sends a new code, and the code typed is the last one the server
        // recorded for that address.
        GameBindemailActivity again = openEmailBinding();
        type(again, "et_user_psd", server.lastVcode("p1@example.com"));
        tap(again, "confirmtext");
        await(again::isFinishing);
        assertEquals("p1@example.com", server.account("player1").email);
        assertEquals("【" + string(again, "already_bind") + "】", text(openMenu(), "tv_mail_bind"));
    }

    @Test
    public void bindEmailAfterGoogleSignInSendsUserName() throws Exception {
        startApp();
        GameSDKLoginActivity login = loginScreen();
        // Waits until the login screen's googleAccount field is filled before the Google button is
        // tapped.
        await(() -> ReflectionHelpers.getField(login, "googleAccount") != null);
        signIn(login, "google_login", GoogleSignIn.SIGN_IN_ACTION, Activity.RESULT_OK, new Intent().putExtra(GoogleSignIn.EXTRA_ID, "16").putExtra(GoogleSignIn.EXTRA_ID_TOKEN, "google-16"));
        await(login::isFinishing);
        GameBindemailActivity bind = openEmailBinding();
        type(bind, "et_user_psd", server.lastVcode("p1@example.com"));
        tap(bind, "confirmtext");
        await(bind::isFinishing);
        // The email is looked up under the user name the SDK stored after the Google login, so the
        // bind request must have carried that name.
        assertEquals("p1@example.com", server.account(DataStore.getInstance().getUserInfo().getUserName()).email);
    }

    @Test
    public void emailBindingChain() throws Exception {
        registerAndLogIn("sdk/register", "name=NGguest1&password=secret1&password_2=secret1&channel_id=4"); // a guest
        // The send-code screen is built directly from an intent, since no tap in this test opens
        // it.
        GameSendEmailCodeActivity send = Robolectric.buildActivity(GameSendEmailCodeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameSendEmailCodeActivity.class)).setup().get();
        // An empty address is refused with the email_null toast.
        tap(send, "btn_send_email");
        assertEquals(string(send, "email_null"), lastToast());
        type(send, "et_send_email", "p1@example.com");
        tap(send, "btn_send_email");
        // Sending a code finishes this screen and starts the verify screen, which openNext then
        // builds.
        await(send::isFinishing);
        GameSDKVerifyEmaliCodeActivity verify = openNext(send, GameSDKVerifyEmaliCodeActivity.class);
        type(verify, "et_verifyemailcode", "000000");
        tap(verify, "verifyemailcode_btn");
        await(() -> "Wrong verification code".equals(lastToast()));
        assertFalse(verify.isFinishing()); // the player corrects the code
        type(verify, "et_verifyemailcode", server.lastVcode("p1@example.com"));
        tap(verify, "verifyemailcode_btn");
        await(verify::isFinishing);
        // The correct code finishes the verify screen and starts the finish screen; by then the
        // server has stored the address on the guest account.
        GameFinishEmailFindActivity finish = openNext(verify, GameFinishEmailFindActivity.class);
        assertEquals("p1@example.com", text(finish, "finish_emali_text"));
        assertEquals("p1@example.com", server.account("NGguest1").email);
        tap(finish, "finish_emali_button");
        // The finish button closes the screen at once, with no wait on the server.
        assertTrue(finish.isFinishing());
    }

    @Test
    public void switchAccountWithoutListenerClosesMenu() throws Exception {
        registerAndLogIn("sdk/register", PLAYER);
        GameSdk.getInstance().gamesetOnFloatAccountChangeListener(null); // a game that registers none
        GameMenuActivity menu = openMenu();
        tap(menu, "ll_switch_account");
        // With no listener registered, the switch-account row only finishes the menu.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void bindPhoneFromMenu() throws Exception {
        registerAndLogIn("sdk/register", PLAYER);
        GameMenuActivity menu = openMenu();
        tap(menu, "tv_phone_bind");
        GameBindPhoneActivity bind = openNext(menu, GameBindPhoneActivity.class);
        // A number typed without an area code is refused with a toast before any code is sent.
        type(bind, "et_user_name", "912345678");
        tap(bind, "getsmscode_btn");
        assertEquals(string(bind, "Please_select_the_area_code"), lastToast());

        tap(bind, "select_ll");
        // The area-code list opens in a popup window, and performItemClick at position 0 picks its
        // first row.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        ListView areaCodes = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        areaCodes.performItemClick(null, 0, 0);
        tap(bind, "getsmscode_btn");
        await(() -> string(bind, "email_send_finsh").equals(lastToast()));
        // The server records the code under the full number: the area code from the list's first
        // row put in front of the typed digits.
        type(bind, "et_user_psd", server.lastVcode("+886912345678"));
        tap(bind, "confirmtext");
        await(bind::isFinishing);
        assertEquals(string(bind, "Binding_success"), lastToast());
        assertEquals("+886912345678", server.account("player1").mobile);
    }

    @Test
    public void phoneReminderOpensBindingOrCloses() {
        startApp();
        // The reminder is launched from the main activity; openNext falls back to the
        // application's queue if the main activity started nothing.
        GameCheckBindPhoneActivity.launch(main);
        GameCheckBindPhoneActivity check = openNext(main, GameCheckBindPhoneActivity.class);
        tap(check, "account_security");
        // account_security opens phone binding and leaves the reminder open; view_save_start_game
        // only closes it.
        openNext(check, GameBindPhoneActivity.class);
        assertFalse(check.isFinishing());
        tap(check, "view_save_start_game");
        assertTrue(check.isFinishing());
    }

    /** The menu's mail row opens the email binding; a code is sent to p1@example.com. */
    private GameBindemailActivity openEmailBinding() {
        GameMenuActivity menu = openMenu();
        tap(menu, "tv_mail_bind");
        GameBindemailActivity bind = openNext(menu, GameBindemailActivity.class);
        type(bind, "et_user_name", "p1@example.com");
        tap(bind, "getsmscode_btn");
        // The send toast means the server has recorded a code for the address, so callers can read
        // it with lastVcode.
        await(() -> string(bind, "email_send_finsh").equals(lastToast()));
        return bind;
    }

    /**
     * Registers (or signs in) an account at the server stand-in by posting form to endpoint, then logs it in with its
     * name and the form's password from the login screen the game's sdkLogin opens; returns its user id.
     */
    private String registerAndLogIn(String endpoint, String form) throws Exception {
        // The app is started only once per test, so a second call logs in again on the same
        // MainActivity.
        if (main == null) {
            startApp();
        }
        // The name comes from the reply, not the form, because a token sign-in form has no name
        // field.
        JsonObject data = reply(endpoint, form).getAsJsonObject("data");
        // The greedy .* makes the regex keep the text after the last password= up to the next &;
        // password_2= does not match, so PLAYER gives secret1, and so does the Google form.
        return logIn(data.get("name").getAsString(), form.replaceAll(".*password=([^&]*).*", "$1")).getString("uid");
    }

    /** The menu as the float ball's tap opens it, once sdk/getBindState has labelled it. */
    private GameMenuActivity openMenu() {
        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameMenuActivity.class)).setup().get();
        // The wait ends when the Google row has any text, which the tests take to mean the
        // bind-state reply has arrived.
        await(() -> !text(menu, "tv_google_bind").isEmpty());
        return menu;
    }

    private static String userIdOf(JsonObject reply) {
        // Token sign-in replies hold the id under data.user_id, while the game's login answer uses
        // uid.
        return reply.getAsJsonObject("data").get("user_id").getAsString();
    }

    /** A request to the server stand-in as the SDK sends it. */
    private static JsonObject reply(String endpoint, String form) throws Exception {
        // Parses the text returned by post; a reply that is not a JSON object throws.
        return JsonParser.parseString(post(endpoint, form)).getAsJsonObject();
    }
}
