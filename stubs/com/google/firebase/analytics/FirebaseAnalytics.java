// Stand-in for Firebase's FirebaseAnalytics (analytics): the code only declares a field of this
// type and never creates or uses one.
package com.google.firebase.analytics;

public final class FirebaseAnalytics {
    /**
     * No getInstance here, unlike Firebase's class.
     */
    private FirebaseAnalytics() {
    }
}
