/*
 * Reads and writes two boolean switches in the app's default shared preferences. getInstance
 * builds a new wrapper on every call, yet all wrappers share one store, so a value written through
 * one is read by any other.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The settings screen's switches, in the default preferences ("dark_theme" is the key
 * MainActivity reads). Each instance reads the one preferences file that the framework keeps.
 */
public class SettingsUtils {

    private final SharedPreferences preferences;

    private SettingsUtils(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingsUtils getInstance(Context context) {
        return new SettingsUtils(context);
    }

    public boolean isDarkTheme() {
        // Defaults to false, the light theme, until set.
        return preferences.getBoolean("dark_theme", false);
    }

    public void setDarkTheme(boolean darkTheme) {
        // apply writes to disk in the background, and readers see the new value at once.
        preferences.edit().putBoolean("dark_theme", darkTheme).apply();
    }

    public boolean isAnimationEnabled() {
        // Animations stay on until they are switched off.
        return preferences.getBoolean("animations", true);
    }

    public void setAnimationEnabled(boolean enabled) {
        preferences.edit().putBoolean("animations", enabled).apply();
    }
}
