// Stand-in for the Egret runtime's EgretNativeAndroid (the game engine that runs the game and
// talks to the app through named external calls): keeps the app's calls registered with
// setExternalInterface so the game's side (a test or the launcher) can make them with callFromGame,
// and keeps and prints every callExternalInterface the app sends to the game.
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    /** A call the app offers to the game; it receives the game's message. */
    public interface ExternalInterface {
        void callback(String message);
    }

    /** One call the game received from the app. */
    public record ReceivedCall(String name, String message) {
    }

    private final FrameLayout rootFrameLayout;
    private final Map<String, ExternalInterface> externalInterfaces = new HashMap<>();
    private final List<ReceivedCall> receivedCalls = new ArrayList<>();

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /** The layout the game is drawn in. */
    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void setExternalInterface(String name, ExternalInterface externalInterface) {
        externalInterfaces.put(name, externalInterface);
    }

    /** The game's side makes the call registered under name; false when none is registered. */
    public boolean callFromGame(String name, String message) {
        ExternalInterface externalInterface = externalInterfaces.get(name);
        System.out.println("[egret] game calls " + name + (externalInterface == null ? " (not registered): " : ": ") + message);
        if (externalInterface == null) {
            return false;
        }
        externalInterface.callback(message);
        return true;
    }

    /** The app calls the game: the call is kept and printed. */
    public void callExternalInterface(String name, String message) {
        synchronized (receivedCalls) {
            // Kept and printed only; the Egret runtime hands the message to the game's script,
            // which nothing here runs.
            receivedCalls.add(new ReceivedCall(name, message));
        }
        System.out.println("[egret] game receives " + name + ": " + message);
    }

    /** Every call the game received so far, oldest first. */
    public List<ReceivedCall> getReceivedCalls() {
        synchronized (receivedCalls) {
            return new ArrayList<>(receivedCalls);
        }
    }
}
