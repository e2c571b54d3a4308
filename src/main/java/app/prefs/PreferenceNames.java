package app.prefs;

/**
 * Names of the preference files the screens share.
 */
public class PreferenceNames {

    /** Holds the pattern ("password") and the recovery question and answer. */
    public static final String PREFS_NAME = "MyPreferences";

    /** Holds the lock, sound, theme and colour settings. */
    public static final String PASSWORD_PREFS = "SettingPreference";
}
