/*
 * Robolectric tests that drive the SDK's secondary screens through the AppTestBase helpers, such
 * as startApp, serve, logIn, tap, view and await. Most tests seed server settings with
 * serveAndLogIn and log a player in. They then take the activity the SDK started through started
 * or screen, which drain the application's queue of started intents, and build that activity with
 * Robolectric so its views can be tapped. The gift tests find the floating gift button among the
 * window manager's views and tap it with synthetic touch events. Because started consumes intents,
 * each later call only sees activities started after the ones already matched.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;

import com.common.lib.bean.DataStore;
import com.common.lib.dialog.ExitDialog;
import com.common.lib.gameservice.GameFirebaseMessagingService;
import com.common.lib.gameui.GameAnnouncementActivity;
import com.common.lib.gameui.GameCommentActivity;
import com.common.lib.gameui.GameCopycontentActivity;
import com.common.lib.gameui.GameGiftbagActivity;
import com.common.lib.gameui.GameGuideActivity;
import com.common.lib.gameui.GameMenuActivity;
import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameui.GameSDKRegisterActivity;
import com.common.lib.gameui.RefundActivity;
import com.common.lib.gamewidget.GameRoundWindowSmallView;
import com.common.lib.gameweb.GameWebViewActivity;
import com.common.lib.model.AndroidComment;
import com.common.lib.model.GiftInfo;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.landenia.sdk.GameSdk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.Date;
import java.util.function.Predicate;

/** Web pages, announcement, guide, refund notice, gift bag, review screens, exit, push service. */
public class PagesJobsTest extends AppTestBase {
    /**
     * Base for every page address put into the settings and expected in loaded WebViews, so each
     * expectation is PAGE plus a path and a query.
     */
    private static final String PAGE = "http://test-proxy.sdk.example/page/";
    /**
     * Account that serveAndLogIn registers and logs in; the refund test lists it in refund.users,
     * and the gift test checks the claim under it.
     */
    private static final String NAME = "pages01";

    @Test
    public void termsAndPrivacyLinksOpenTheWebPageInTheLanguage() {
        startApp();
        GameSDKLoginActivity login = loginScreen();
        // The terms link must start GameWebViewActivity; screen waits for that intent and builds
        // the activity from it.
        tap(login, "tv_service_protocol");
        GameWebViewActivity web = screen(GameWebViewActivity.class);
        assertEquals(PAGE + "protocol?language=en_US", loadedUrl(web, "web_view"));
        WebView page = view(web, "web_view");
        StringBuilder answers = new StringBuilder();
        // Records which of proceed or cancel the SDK's warning dialog calls, so the test can
        // require a cancel and no proceed.
        SslErrorHandler certificateCheck = new SslErrorHandler() {
            @Override
            public void proceed() {
                answers.append("proceed ");
            }

            @Override
            public void cancel() {
                answers.append("cancel ");
            }
        };
        // Hands an untrusted-certificate error straight to the WebViewClient the activity
        // installed, as a failing TLS handshake would.
        shadowOf(page).getWebViewClient().onReceivedSslError(page, certificateCheck, new SslError(SslError.SSL_UNTRUSTED,
                new SslCertificate("test-proxy.sdk.example", "unknown", (Date) null, (Date) null), PAGE + "protocol"));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(View.GONE, warning.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility()); // no "continue"
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the click's posted work before the recorded answers are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel ", answers.toString());
        ((GameWebViewActivity) shadowOf(page).getJavascriptInterface("android")).sdkBack("");
        assertTrue(web.isFinishing());

        // The login screen is still usable after the web page closed, and the register screen's
        // terms link must load the same address.
        tap(login, "ll_register");
        GameSDKRegisterActivity register = screen(GameSDKRegisterActivity.class);
        tap(register, "tv_service_protocol");
        assertEquals(PAGE + "protocol?language=en_US", loadedUrl(screen(GameWebViewActivity.class), "web_view"));

        GameMenuActivity menu = Robolectric.buildActivity(GameMenuActivity.class).setup().get(); // as the float ball opens it
        tap(menu, "tv_privace_protocol");
        assertEquals(PAGE + "privacy?language=en_US", loadedUrl(screen(GameWebViewActivity.class), "web_view"));

        // An empty address must make Builder.start throw IllegalArgumentException instead of
        // opening a page.
        GameWebViewActivity.Builder noUrl = new GameWebViewActivity.Builder().setContext(main).setUrl("");
        assertThrows(IllegalArgumentException.class, noUrl::start);
    }

    @Test
    public void announcementAfterLoginLoadsItsUrlWithTokenAndLanguage() {
        // Setting announcement_url is enough for the SDK to open the announcement screen after
        // login.
        serveAndLogIn("urls.announcement_url", PAGE + "notice");
        GameAnnouncementActivity notice = screen(GameAnnouncementActivity.class);
        // The token comes from the JSON the SDK handed to the game's onSdkLoginBack callback, so
        // the URL check ties the announcement to this session.
        String token = JsonParser.parseString(received("onSdkLoginBack")).getAsJsonObject().get("token").getAsString();
        // Only the prefix is compared because more query parameters follow the trailing '&'.
        assertTrue(loadedUrl(notice, "announcemt_webview").startsWith(PAGE + "notice?token=" + token + "&language=en_US&"));
        tap(notice, "announcemt_clone");
        assertTrue(notice.isFinishing());
    }

    @Test
    public void guideShowsServerImageRefusesCloseWhileUpdateForcedAndOpensDownload() throws Exception {
        // guide_flag 1 turns the guide on; force_update "1" is what makes the close button refuse
        // below.
        serveAndLogIn("user.guide_flag", 1, "user.guide_image_url", PAGE + "guide.png",
                "user.download_url", PAGE + "download", "user.force_update", "1");
        GameGuideActivity guide = screen(GameGuideActivity.class);
        awaitPlaceholder(view(guide, "guide_background"));
        tap(guide, "guide_closeimage");
        // While the update is forced, the close image only shows this toast and the activity stays
        // open.
        assertEquals(string(guide, "Please_download_the_latest_version"), lastToast());
        assertFalse(guide.isFinishing());
        tap(guide, "guide_btn");
        // The guide button opens download_url with an ACTION_VIEW intent.
        assertEquals(PAGE + "download", started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
    }

    @Test
    public void refundFlaggedUserGetsNoticeWithCountdownAndBackSwallowed() throws Exception {
        // The refund notice is shown only to accounts in refund.users; countdown 2 keeps the close
        // button disabled for about two seconds.
        serveAndLogIn("refund.refund_enabled", 1, "refund.show_immediately", 1, "refund.countdown", 2,
                "refund.title", "Refund notice", "refund.content", "Refunds were found on this account",
                "refund.users", java.util.List.of(NAME));
        RefundActivity refund = screen(RefundActivity.class);
        assertEquals("Refund notice", text(refund, "refund_title"));
        assertEquals("Refunds were found on this account", text(refund, "refund_ll_content"));
        Button close = view(refund, "refund_close_btn");
        assertFalse(close.isEnabled());
        // During the countdown the label ends with "S" followed by the Can_be_closed_after text,
        // the seconds left coming before it.
        await(() -> text(refund, "refund_close_btn").endsWith("S" + string(refund, "Can_be_closed_after")));
        await(close::isEnabled);
        // Once the countdown ends the button is enabled and its label becomes the Back text.
        assertEquals(string(refund, "Back"), text(refund, "refund_close_btn"));
        // A full down and up pair of the back key is sent; the notice must swallow it and stay
        // open.
        refund.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        refund.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(refund.isFinishing());

        // a player the settings do not list gets no notice
        logOut();
        // pages02 is not in refund.users, so its login must start no notice.
        post("sdk/register", "name=pages02&password=secret2&password_2=secret2&channel_id=3");
        logIn("pages02", "secret2");
        // Waits until the SDK has stored this login's settings with refund off, so the check below
        // cannot pass merely because nothing has run yet.
        await(() -> DataStore.getInstance().getSdkrpcgBean().getData().getRefundEnabled() == 0);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void giftButtonShowsForShowSecondsAtMostShowLimitTimes() {
        // show_limit 1 and show_seconds 5: at most one opening, and the button hides itself after
        // five seconds.
        serveAndLogIn(gift("1", "5"));
        await(() -> giftButton() != null);
        // Advancing the main looper's clock by the five show seconds must remove the button on its
        // own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(giftButton());

        // The game can show the button again and hide it at once through the SDK.
        GameSdk.getInstance().gameshowGigtBag(main);
        await(() -> giftButton() != null);
        GameSdk.getInstance().gamehideGigtBag(main);
        assertNull(giftButton());

        GameSdk.getInstance().gameshowGigtBag(main);
        await(() -> giftButton() != null);
        tapGiftButton(); // the one opening show_limit 1 allows
        GameSdk.getInstance().gamehideGigtBag(main);
        // The GiftInfo instance is kept so the wait below knows the SDK has replaced it after the
        // next show request; only then does a missing button prove the limit blocked it.
        GiftInfo before = DataStore.getInstance().getGiftInfo();
        GameSdk.getInstance().gameshowGigtBag(main);
        await(() -> DataStore.getInstance().getGiftInfo() != before);
        assertNull(giftButton());
    }

    @Test
    public void giftPageOpensLinkThenCopiesAndClaimsTheCodeOnce() {
        String link = PAGE + "gift";
        // A limit of 3 and 30 seconds keep the button up for the whole test; the detail fields
        // give the code, its copy toast and the link.
        serveAndLogIn(gift("3", "30", "gift.detail.gift_code", "GIFT-7", "gift.detail.copy_tip", "Code copied",
                "gift.detail.link_url", link));
        await(() -> giftButton() != null);
        tapGiftButton();
        ActivityController<GameGiftbagActivity> page = Robolectric.buildActivity(GameGiftbagActivity.class,
                started(i -> hasClass(i, GameGiftbagActivity.class))).setup();
        GameGiftbagActivity gift = page.get();
        // Registers a browser for the link so the page's VIEW intent resolves and goes out through
        // a chooser.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(gift.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);

        tap(gift, "leave_for_imagebtn");
        // The first tap opens the link through ACTION_CHOOSER, whose EXTRA_INTENT carries the VIEW
        // intent for the gift address.
        Intent chooser = started(i -> Intent.ACTION_CHOOSER.equals(i.getAction()));
        assertEquals(link, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        page.pause().stop().restart().start().resume(); // back from the browser

        // After coming back, the same button copies the code, toasts copy_tip and claims the code
        // at the server.
        tap(gift, "leave_for_imagebtn");
        assertEquals("Code copied", lastToast());
        assertEquals("GIFT-7", clipboardText());
        // Both conditions are awaited because the claim request and the page's finish happen
        // asynchronously.
        await(() -> server.giftClaimed(NAME, "GIFT-7") && gift.isFinishing());
    }

    @Test
    public void closedGiftPageLeavesTheGiftButton() {
        serveAndLogIn(gift("3", "30"));
        await(() -> giftButton() != null);
        tapGiftButton();
        ActivityController<GameGiftbagActivity> page = Robolectric.buildActivity(GameGiftbagActivity.class,
                started(i -> hasClass(i, GameGiftbagActivity.class))).setup();
        // The close image finishes the gift page without claiming anything.
        tap(page.get(), "giftbag_closeimage");
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy(); // as Android does after finish
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the page's after_hide
        // After the page is gone, the floating button must still be in the game's window.
        assertNotNull(giftButton());
    }

    @Test
    public void reviewScreensAskForStarsThenCopyTheHighRateText() {
        // Builds the review settings as server JSON maps onto AndroidComment, with lower-case
        // underscore names; open_url, content_text and high_rate_copy_text drive the copy page.
        DataStore.getInstance().setAndroidCommentBean(new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson("{\"data\":{\"close_mode\":0,\"jump_type\":1,\"open_mode\":\"1\",\"open_url\":\"" + PAGE
                        + "review\",\"content_text\":\"Great game\",\"high_rate_copy_text\":\"Five stars!\"}}", AndroidComment.class));
        GameCommentActivity rate = Robolectric.buildActivity(GameCommentActivity.class).setup().get();
        // Submitting before any star is picked only shows the Please_Rate_Us toast.
        tap(rate, "comment_bottom_imageview");
        assertEquals(string(rate, "Please_Rate_Us"), lastToast());

        ((GridView) view(rate, "comment_gridview")).performItemClick(null, 3, 3); // four stars
        tap(rate, "comment_bottom_imageview");
        ActivityController<GameCopycontentActivity> page = Robolectric.buildActivity(GameCopycontentActivity.class,
                started(i -> hasClass(i, GameCopycontentActivity.class))).setup();
        GameCopycontentActivity copy = page.get();
        // The first tap on the copy page opens open_url and copies content_text.
        tap(copy, "comment_bottom_imageview");
        assertEquals(PAGE + "review", started(i -> Intent.ACTION_VIEW.equals(i.getAction())).getDataString());
        assertEquals("Great game", clipboardText());
        page.pause().stop().restart().start().resume(); // back from the store page
        // After returning from the store page, the tap copies high_rate_copy_text instead and
        // shows the Copy_success toast.
        tap(copy, "comment_bottom_imageview");
        assertEquals("Five stars!", clipboardText());
        assertEquals(string(copy, "Copy_success"), lastToast());
    }

    @Test
    public void backKeyAsksToExitAndCancelDismisses() {
        startApp();
        // Back on the game's main activity must show an ExitDialog instead of closing.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ExitDialog && exit.isShowing());
        // The cancel button only dismisses the dialog.
        exit.findViewById(com.common.lib.gameutils.ResourceUtils.getViewId(main, "exit_cancel_btn")).performClick();
        assertFalse(exit.isShowing());
    }

    @Test
    public void pushServiceIsDeclaredAndCreated() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(app, GameFirebaseMessagingService.class);
        // getServiceInfo throws NameNotFoundException when the manifest lacks the service, so a
        // result proves it is declared.
        assertNotNull(app.getPackageManager().getServiceInfo(service, 0));
        // The messaging-event intent, limited to this package, must resolve, and its first match
        // must be this service.
        ResolveInfo push = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0).get(0);
        assertEquals(service.getClassName(), push.serviceInfo.name);
        assertNotNull(Robolectric.buildService(GameFirebaseMessagingService.class).create().get());
    }

    // ---- helpers ----

    /** The gift settings: on, with show_limit and show_seconds, plus more path/value pairs. */
    private static Object[] gift(String showLimit, String showSeconds, Object... more) {
        // Settings are path and value pairs in one flat array, as serve takes them.
        Object[] settings = {"gift.data.is_show", "1", "gift.data.show_limit", showLimit, "gift.data.show_seconds", showSeconds};
        // copyOf grows the array with nulls and arraycopy fills them; gift("3", "30", "a", "b")
        // yields eight entries ending in "a", "b".
        Object[] all = java.util.Arrays.copyOf(settings, settings.length + more.length);
        System.arraycopy(more, 0, all, settings.length, more.length);
        return all;
    }

    /** Serves these settings, registers NAME at the server stand-in and logs it in as the game does. */
    private void serveAndLogIn(Object... settings) {
        // Checked exceptions become an AssertionError, so tests need no throws clause and still
        // fail on any setup error.
        try {
            serve(settings);
            startApp();
            post("sdk/register", "name=" + NAME + "&password=secret1&password_2=secret1&channel_id=3");
            logIn(NAME, "secret1");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next started activity that matches, skipping others started before it. */
    private static Intent started(Predicate<Intent> wanted) {
        // A one-element array because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            // Drains the queue; intents that don't match are dropped for good, so later calls
            // never see them.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (wanted.test(next)) {
                    found[0] = next;
                    return true;
                }
            }
            // An empty queue returns false, and await tries again until a matching intent appears.
            return false;
        });
        return found[0];
    }

    private static boolean hasClass(Intent intent, Class<?> type) {
        // Intents without an explicit component, such as ACTION_VIEW or a chooser, never match.
        return intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
    }

    private static <T extends Activity> T screen(Class<T> type) {
        // The activity is built from the intent the SDK started, so its extras reach onCreate.
        return Robolectric.buildActivity(type, started(i -> hasClass(i, type))).setup().get();
    }

    private static String loadedUrl(Activity activity, String webViewId) {
        return shadowOf((WebView) view(activity, webViewId)).getLastLoadedUrl();
    }

    private static String clipboardText() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Throws if nothing has been copied, since there is then no primary clip to read.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The round gift button in the game's window, or null. */
    private View giftButton() {
        WindowManager windows = (WindowManager) main.getSystemService(Context.WINDOW_SERVICE);
        // The gift button is added as its own window through the window manager, not inside an
        // activity layout, so it is searched among the window manager's views.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof GameRoundWindowSmallView) {
                return view;
            }
        }
        return null;
    }

    private void tapGiftButton() {
        // A down and an up event at the same time and point inside the button make one tap.
        long now = SystemClock.uptimeMillis();
        View button = giftButton();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }
}
