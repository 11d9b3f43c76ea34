/*
 * Base class for the Robolectric tests. Before each test it starts a new SdkServerStub; after each
 * test it takes MainActivity down, stops the server and joins the worker threads the test started.
 * startApp builds MainActivity and waits for device activation. After that, game() acts as the
 * game through callFromGame and getReceivedCalls, while tap, type and openNext act as the player
 * on the screens the SDK starts. HTTP replies come back on worker threads and UI work is posted to
 * the main looper, so every check that depends on them goes through await, which runs the looper
 * until a condition holds.
 */
package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.lib.gameui.GameSDKLoginActivity;
import com.common.lib.gameutils.ResourceUtils;
import com.common.lib.server.SdkServerStub;
import com.facebook.login.LoginManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Starts the app as Android does (MainActivity through Robolectric) against the server stand-in
 * on 127.0.0.1:80, and lets a test act as the game (calls through the Egret stand-in) and as the
 * player (taps on the SDK's screens).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * serve replaces this object, so tests must read the field after any serve call and not keep
     * an earlier reference.
     */
    protected SdkServerStub server;
    /**
     * Null until startApp, or a test, sets it; stopAll uses it to take MainActivity down.
     */
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;
    /** The screens openNext opened, and the threads that ran before the test. */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * Snapshot taken in startServer, so awaitThreads joins only threads that began during the
     * test.
     */
    private Set<Thread> threadsBefore;

    @Before
    public void startServer() throws Exception {
        threadsBefore = Thread.getAllStackTraces().keySet();
        server = new SdkServerStub();
        server.start();
    }

    @After
    public void stopAll() throws InterruptedException {
        if (controller != null) {
            // Runs the activity, and so SDKManager, through pause, stop and destroy before the
            // server goes away.
            controller.pause().stop().destroy();
        }
        server.stop();
        awaitThreads();
    }

    /**
     * Waits for the threads this test started (requests, code and refund countdowns), so that none posts to
     * the main looper while Robolectric sets up the next test: a post run then finds no application. A
     * countdown stops only from the main looper, which no one runs now, so its flag is cleared first.
     */
    private void awaitThreads() throws InterruptedException {
        for (Activity screen : screens) {
            // Clears both flags on every screen openNext built; setField throws on a screen that
            // lacks the field, and that is ignored.
            for (String flag : new String[] {"counting", "countingDown"}) {
                try {
                    ReflectionHelpers.setField(screen, flag, false);
                } catch (RuntimeException noSuchField) {
                    // this screen counts nothing down
                }
            }
        }
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Only threads with Java's default Thread-N names that started after the snapshot are
            // joined, each for at most 5 seconds, so a thread that never ends delays teardown by 5
            // s and does not hang it.
            if (!threadsBefore.contains(thread) && thread.getName().matches("Thread-\\d+")) {
                thread.join(5000);
            }
        }
    }

    /** Creates MainActivity and waits until the SDK has activated this device at the server. */
    protected MainActivity startApp() {
        // setup() takes the activity through create, start and resume, so onCreate's game
        // interfaces are registered when this returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        // The SDK asks for activation on its own; waiting here means each test starts with the
        // device known to the server.
        await(() -> server.activated(com.common.lib.gameutils.DeviceUtils.getDeviceId(main)));
        return main;
    }

    protected EgretNativeAndroid game() {
        return main.getNativeAndroid();
    }

    /** The last message of that name the game received, or null. */
    protected String received(String name) {
        String last = null;
        // Scans the whole list and overwrites last each time, so the newest match wins; after two
        // logins it returns the second onSdkLoginBack.
        for (EgretNativeAndroid.ReceivedCall call : game().getReceivedCalls()) {
            if (call.name().equals(name)) {
                last = call.message();
            }
        }
        return last;
    }

    protected int loginBacks() {
        // Callers wait for a new answer by comparing this count with one taken earlier.
        return (int) game().getReceivedCalls().stream().filter(call -> call.name().equals("onSdkLoginBack")).count();
    }

    /** The game asks for a login and the login screen opens. */
    protected GameSDKLoginActivity loginScreen() {
        game().callFromGame("sdkLogin", "");
        // peek leaves the intent in the queue for openNext to take.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return openNext(main, GameSDKLoginActivity.class);
    }

    protected static void enter(Activity login, String name, String password) {
        type(login, "et_user_name", name);
        type(login, "et_user_psd", password);
        tap(login, "tv_login");
    }

    /** Logs in with name and password on the login screen the game's sdkLogin opens; returns the game's onSdkLoginBack. */
    protected JSONObject logIn(String name, String password) throws Exception {
        // The count is taken before the screen opens, so the wait ends only on an answer that
        // arrives after this login.
        int before = loginBacks();
        enter(loginScreen(), name, password);
        await(() -> loginBacks() > before);
        // The count has just risen, so the latest onSdkLoginBack is this login's answer.
        return new JSONObject(received("onSdkLoginBack"));
    }

    /** The game logs out; waits for the SDK to answer it. */
    protected void logOut() {
        // A received call of any name ends the wait.
        int before = game().getReceivedCalls().size();
        game().callFromGame("sdkLogout", "");
        await(() -> game().getReceivedCalls().size() > before);
    }

    /** Taps the button and answers the sign-in screen it started (for a result) with resultCode and returned. */
    protected static Intent signIn(Activity screen, String button, String action, int resultCode, Intent returned) {
        tap(screen, button);
        // getNextStartedActivityForResult also removes the intent from the queue; a tap that
        // started nothing for a result ends in a NullPointerException here.
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Checking the action makes a tap that opened some other screen fail with a readable
        // message.
        if (!action.equals(started.getAction())) {
            throw new AssertionError("expected " + action + " but started " + started);
        }
        // Delivers the result to the screen's onActivityResult as the sign-in screen would.
        shadowOf(screen).receiveResult(started, resultCode, returned);
        return started;
    }

    /** What the Facebook sign-in screen returns for that Facebook user. */
    protected static Intent facebook(String userId) {
        // The token is access- plus the id, so fb-1 gives access-fb-1, which matches the forms the
        // tests post to sdk/tokensignin.
        return new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "access-" + userId)
                .putExtra(LoginManager.EXTRA_USER_ID, userId).putExtra(LoginManager.EXTRA_NAME, "Fay B");
    }

    /**
     * Runs the main looper, 100 ms of its clock a step so that delayed work (the loading dialog's close,
     * retries) runs too, and waits (HTTP answers arrive from worker threads) until the condition holds.
     */
    protected static void await(BooleanSupplier condition) {
        // A 15-second wall-clock limit; each round moves the looper's clock 100 ms and then sleeps
        // 20 ms of real time so worker threads can deliver.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            // idleFor also runs tasks delayed up to 100 ms ahead on the looper's clock, so timers
            // move forward even though the test thread never blocks on the looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown as AssertionError so the interruption fails the test.
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending work (delays included) run for the given time. */
    protected static void idleFor(long millis) {
        // The loop runs on real time and moves the looper 50 ms each round; idleFor(700) makes at
        // most about 35 rounds, so up to about 1750 ms of looper time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The activity started last from this one (or from the application), created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T openNext(Activity from, Class<T> type) {
        // Takes, and removes, the intent from the given activity's queue first, then from the
        // application's, because screens started through the application context are recorded
        // there.
        android.content.Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // A null intent or a different class fails with the started intent in the message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but started " + intent);
        }
        // The screen is built from the started intent so its extras reach it, and it is recorded
        // so awaitThreads can clear its countdown flags.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        screens.add(screen);
        return screen;
    }

    protected static <V extends View> V view(Activity activity, String idName) {
        // Views are found by resource name through ResourceUtils, not through R constants.
        return activity.findViewById(ResourceUtils.getViewId(activity, idName));
    }

    protected static void type(Activity activity, String idName, String text) {
        ((TextView) view(activity, idName)).setText(text);
    }

    protected static void tap(Activity activity, String idName) {
        view(activity, idName).performClick();
        // Idling after the click runs whatever the click posted, so a toast shown at once can be
        // checked right away; work done on another thread still needs await.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Restarts the server stand-in with a copy of its settings where each dotted path holds the value after it. */
    protected void serve(Object... pathValues) throws Exception {
        // Each call starts again from the default settings file, not from the running server's
        // settings, so values from earlier serve calls do not carry over.
        JsonObject settings = JsonParser.parseString(Files.readString(Paths.get(SdkServerStub.DEFAULT_SETTINGS))).getAsJsonObject();
        for (int i = 0; i < pathValues.length; i += 2) {
            // For example, urls.show_flag with 3 walks to the urls object and sets its show_flag
            // to 3; an unknown intermediate key makes getAsJsonObject return null and add throw.
            String[] path = ((String) pathValues[i]).split("\\.");
            JsonObject node = settings;
            for (int k = 0; k < path.length - 1; k++) {
                node = node.getAsJsonObject(path[k]);
            }
            // Gson converts the value, so numbers, strings and lists keep their JSON types.
            node.add(path[path.length - 1], new Gson().toJsonTree(pathValues[i + 1]));
        }
        Path file = Files.createTempFile("server-settings", ".json");
        file.toFile().deleteOnExit();
        Files.writeString(file, settings.toString());
        // The server field now points at the new instance, which tests use from here on.
        server.stop();
        server = new SdkServerStub(file);
        server.start();
    }

    /** A request from another device straight to the server stand-in; returns the reply's JSON text. */
    protected static String post(String endpoint, String form) throws IOException {
        // The endpoint goes in the x-request header, not in the path; the body is the form as
        // UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://test-proxy.sdk.example/").openConnection();
        connection.setRequestProperty("x-request", endpoint);
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request; a 4xx or 5xx reply throws IOException here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    protected static String text(Activity activity, String idName) {
        return ((TextView) view(activity, idName)).getText().toString();
    }

    protected static String string(Activity activity, String name) {
        // Reading through the activity means the string follows that activity's current locale.
        return activity.getString(ResourceUtils.getStringId(activity, name));
    }

    /** Waits until the image view shows a bitmap and checks it is the image the relay serves, stubs/placeholder.png. */
    protected static void awaitPlaceholder(ImageView image) throws IOException {
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Only width and height are compared, not pixels.
        BufferedImage placeholder = ImageIO.read(new File(SdkServerStub.PLACEHOLDER_IMAGE));
        assertEquals(placeholder.getWidth(), shown.getWidth());
        assertEquals(placeholder.getHeight(), shown.getHeight());
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
