package app.prefs;

import android.content.Context;

/**
 * Reads the pattern that Pattern_Lock_Set saved.
 */
public class PatternStore {

    /**
     * Returns an empty string when no pattern has been saved yet.
     */
    public String getPattern(Context context) {
        return context.getSharedPreferences(PreferenceNames.PREFS_NAME, Context.MODE_PRIVATE).getString("password", "");
    }
}
