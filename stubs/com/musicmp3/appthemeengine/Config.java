package com.musicmp3.appthemeengine;

import android.content.Context;
import android.util.TypedValue;

/**
 * Stand-in for the theme library, which no registry serves: accentColor(context, key) is the
 * accent colour (AppCompat's colorAccent) of the context's theme, whatever the key.
 */
public class Config {

    public static int accentColor(Context context, String key) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorAccent, value, true);
        return value.data;
    }
}
