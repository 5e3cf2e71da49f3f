package com.musicmp3.appthemeengine.customizers;

/**
 * Stand-in for the theme library's interface: an activity that names its toolbar's colour and
 * mode.
 */
public interface ToolbarCustomizer {

    int getToolbarColor();

    int getToolbarMode();
}
