/*
 * A thin wrapper over a private SharedPreferences file with a fixed name, using one string key for
 * each stored value.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.background;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen background, plain and blurred, as encoded pictures, and the header picture's URI.
 * Each instance reads the one preferences file that the framework keeps for the app.
 */
public class BackgroundImageStore {

    private final SharedPreferences preferences;

    private BackgroundImageStore(Context context) {
        preferences = context.getSharedPreferences("background", Context.MODE_PRIVATE);
    }

    /**
     * Returns a new wrapper on every call. All wrappers open the same preferences, so a value set
     * through one is seen by the others.
     */
    public static BackgroundImageStore getInstance(Context context) {
        return new BackgroundImageStore(context);
    }

    public void setBackground(String encoded) {
        // apply writes to disk in the background, but getString on the same preferences sees the
        // new value at once.
        preferences.edit().putString("background", encoded).apply();
    }

    public String getBackground() {
        // Null when nothing has been stored yet.
        return preferences.getString("background", null);
    }

    public void setBlurredBackground(String encoded) {
        preferences.edit().putString("blurred_background", encoded).apply();
    }

    public void setImagePath(String path) {
        preferences.edit().putString("image_path", path).apply();
    }

    public String getImagePath() {
        return preferences.getString("image_path", null);
    }
}
