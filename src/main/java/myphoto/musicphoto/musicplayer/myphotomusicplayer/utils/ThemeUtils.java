/*
 * Turns the dark-theme switch in SettingsUtils into a theme key string.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.utils;

import android.content.Context;

public class ThemeUtils {

    /** The theme engine's key for the chosen theme. */
    public static String getThemeKey(Context context) {
        return SettingsUtils.getInstance(context).isDarkTheme() ? "dark_theme" : "light_theme";
    }
}
