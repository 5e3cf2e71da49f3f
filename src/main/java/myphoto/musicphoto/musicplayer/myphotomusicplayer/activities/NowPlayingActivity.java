package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.musicmp3.appthemeengine.customizers.ActivityThemeCustomizer;
import com.musicmp3.appthemeengine.customizers.ToolbarCustomizer;

import myphoto.musicphoto.musicplayer.myphotomusicplayer.R;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageStore;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.background.BackgroundImageLoader;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.NavigationUtils;
import myphoto.musicphoto.musicplayer.myphotomusicplayer.utils.SettingsUtils;

/**
 * Full-screen host for the now-playing fragment chosen by the stored id, over the saved
 * background.
 */
public class NowPlayingActivity extends ThemedActivity
        implements ActivityThemeCustomizer, ToolbarCustomizer {
    BackgroundImageStore backgroundStore;

    Bitmap background;

    @Override
    public int getActivityTheme() {
        return R.style.AppTheme_FullScreen_Dark;
    }

    @Override
    public int getToolbarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    public int getToolbarMode() {
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nowplaying);



        backgroundStore = BackgroundImageStore.getInstance(NowPlayingActivity.this);

        // The id comes from the "fragment_id" prefs. "theme2" is used when nothing is stored.
        Fragment fragment = NavigationUtils.getNowPlayingFragment(getSharedPreferences("fragment_id", Context.MODE_PRIVATE).getString("nowplaying_fragment_id", "theme2"));
        FragmentManager manager = getSupportFragmentManager();
        FrameLayout container = findViewById(R.id.container);
        // Same saved path as MainActivity. A null bitmap keeps the layout's own background.
        background = BackgroundImageLoader.decode(backgroundStore.getBackground());

        if (background != null) {
            container.setBackground(new BitmapDrawable(getResources(), background));
        }


        manager.beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A stored dark-theme flag is cleared, then the activity is recreated. The second pass
        // reads false, so recreate() runs only once.
        if (SettingsUtils.getInstance(NowPlayingActivity.this).isDarkTheme()) {
            SettingsUtils.getInstance(NowPlayingActivity.this).setDarkTheme(false);
            recreate();
        }
    }
}
