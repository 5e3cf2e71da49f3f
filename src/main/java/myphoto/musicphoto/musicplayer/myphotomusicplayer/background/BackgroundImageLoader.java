/*
 * Round-trips a Bitmap through JPEG bytes and Base64 text, so BackgroundImageStore can keep
 * pictures as preference strings.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.background;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Turns a picture into text that the preferences can hold, and back. */
public class BackgroundImageLoader {

    public static String encode(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90 drops alpha and loses some detail, so decode does not give back the
        // exact pixels that were encoded.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    public static Bitmap decode(String encoded) {
        if (encoded == null) {
            // A missing stored value gives null, and bytes that BitmapFactory cannot decode also
            // come back as null.
            return null;
        }
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
