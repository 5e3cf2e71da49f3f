/*
 * Application-wide startup, which runs once per process before any activity is created.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.permissions.PermissionHelper;

/** The app's start: sets up the image loader, the permission helper and the player's context. */
public class MusicPlayerApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        PermissionHelper.init(this);
        // Passing the Application rather than an activity gives MusicPlayer a context that lasts
        // as long as the process.
        MusicPlayer.init(this);
    }
}
