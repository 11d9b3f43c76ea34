/*
 * A runnable walk-through, not a check. It starts MainActivity against SdkServerStub, makes the
 * game's sdkLogin call and waits until a screen has been started. It then prints that screen's
 * class and every call the game has received so far. AppTestBase's @Before and @After start and
 * stop the server around it.
 */
package com.quavalin.cs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;

/**
 * The start command (README): the host's part only. Brings up the server stand-in, creates
 * MainActivity as Android would, makes the game's sdkLogin call and prints the screen now showing
 * and each call the game received. Not a test: surefire runs it only when asked by name.
 */
public class AppLauncher extends AppTestBase {

    @Test
    public void start() {
        System.out.println("== starting MainActivity");
        startApp();
        System.out.println("== SDK activated against the server stand-in");
        System.out.println("== the game calls sdkLogin");
        game().callFromGame("sdkLogin", "");
        // peek leaves the started intent in the queue, unlike getNextStartedActivity, so the next
        // line can read it again.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).peekNextStartedActivity();
        System.out.println("== screen now showing: " + next.getComponent().getClassName());
        System.out.println("== calls the game received:");
        for (EgretNativeAndroid.ReceivedCall call : game().getReceivedCalls()) {
            System.out.println("   " + call.name() + ": " + call.message());
        }
        // An empty list is expected here, because the login screen is only started and never
        // tapped.
        if (game().getReceivedCalls().isEmpty()) {
            System.out.println("   (none yet: the login screen waits for the player)");
        }
    }
}
