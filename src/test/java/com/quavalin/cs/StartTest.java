package com.quavalin.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.common.lib.gameui.GameSDKLoginActivity;

import org.junit.Test;

/** J01 and the start: MainActivity activates the SDK; the game's sdkLogin opens the login screen. */
public class StartTest extends AppTestBase {

    @Test
    public void gameLoginCallOpensLoginScreen() {
        startApp();
        assertTrue(game().callFromGame("sdkLogin", ""));
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(GameSDKLoginActivity.class.getName(),
                shadowOf(main).peekNextStartedActivity().getComponent().getClassName());
    }
}
