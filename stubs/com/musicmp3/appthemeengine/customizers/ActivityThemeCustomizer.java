package com.musicmp3.appthemeengine.customizers;

/** Stand-in for the theme library's interface: an activity that names its own theme. */
public interface ActivityThemeCustomizer {

    int getActivityTheme();
}
