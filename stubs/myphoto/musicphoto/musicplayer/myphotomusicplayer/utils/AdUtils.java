package myphoto.musicphoto.musicplayer.myphotomusicplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.RelativeLayout;

/** Stand-in for the app's ad calls; ads are not rebuilt, so none is shown. */
public class AdUtils {

    public static void init(Context context) {
    }

    public static void loadBanner(Context context, RelativeLayout container, boolean show) {
    }

    public static void showAd() {
    }

    public static void showInterstitial(Activity activity) {
    }
}
