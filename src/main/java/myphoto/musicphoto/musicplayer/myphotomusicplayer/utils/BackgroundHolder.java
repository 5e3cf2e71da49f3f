/*
 * Keeps one bitmap in a static field, shared by every screen until it is overwritten.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.utils;

import android.graphics.Bitmap;

/**
 * Hands a picture from one screen to the next, such as MainActivity's scaled photo to
 * CropPhotoActivity.
 */
public class BackgroundHolder {

    public static Bitmap bitmap;
}
