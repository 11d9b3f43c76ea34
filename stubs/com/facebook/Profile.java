// Stand-in for the Facebook SDK's Profile (a sign-in service): the name of the user the Facebook
// login screen returned, kept as the current profile until logout.
package com.facebook;

public class Profile {
    private static Profile currentProfile;

    private final String name;

    public Profile(String name) {
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return currentProfile;
    }

    /**
     * The profile is held only in memory, whereas the SDK also caches it.
     */
    public static synchronized void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getName() {
        return name;
    }
}
