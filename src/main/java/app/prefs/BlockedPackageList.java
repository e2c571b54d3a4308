package app.prefs;

/**
 * Calling apps whose notifications make a showing lock step aside.
 */
public class BlockedPackageList {

    /**
     * A listed package steps a showing lock aside even when its notification carries no text.
     */
    public static final String[] packages = {
            "com.android.dialer",
            "com.google.android.dialer",
            "com.android.incallui",
            "com.samsung.android.incallui",
            "com.android.server.telecom",
            "com.skype.raider",
            "com.viber.voip",
            "org.telegram.messenger",
    };
}
