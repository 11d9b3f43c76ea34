/*
 * Tracks live SDK screens in one list guarded by the instance lock, so that all of them, or all of
 * one class, can be finished together. Finishing walks a copy of the list, because each finished
 * screen is later removed from it.
 */
package com.common.lib.gameutils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK screens that are alive (added in onCreate, removed in onDestroy).
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final List<Activity> activities = new ArrayList<>();

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * A screen added twice stays listed twice, and each removeActivity call drops only one entry.
     */
    public synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every tracked screen of that class.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            // The class must match exactly: finishing GameWebViewActivity.class leaves a
            // GameServiceWorkorderActivity open, although it extends that class.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : snapshot()) {
            activity.finish();
        }
    }

    // finish() leads to removeActivity later, so the loops walk over a copy.
    private synchronized List<Activity> snapshot() {
        return new ArrayList<>(activities);
    }
}
