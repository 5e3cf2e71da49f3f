/*
 * Gives each runtime permission request a fresh request code, keeps its callback under that code,
 * and routes the activity's result back to it. init must run before isPermissionGranted, which
 * checks against the stored context. requestPermission and handleResult share the static callback
 * map and pair up only through the request code.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/** Asks for runtime permissions and hands each answer to the callback of its request. */
public class PermissionHelper {

    private static Context context;
    private static final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    /**
     * Starts at 1 and only grows, so every request in the process gets its own code.
     */
    private static int nextRequestCode = 1;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * The activity must pass its permission result on to handleResult with this same code, or the
     * callback stays in the map.
     */
    public static void requestPermission(Activity activity, String permission, PermissionCallback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Granted only when every permission of the request was granted. Unknown codes are ignored. */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        // Removed before the callback runs, so a repeated result for this code is ignored and a
        // callback that asks again gets a new code.
        callbacks.remove(requestCode);
        // An empty result array counts as denied, and {GRANTED, DENIED} also ends false and calls
        // onDenied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
