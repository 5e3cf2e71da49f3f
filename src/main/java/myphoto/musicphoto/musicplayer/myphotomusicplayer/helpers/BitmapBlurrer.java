/*
 * A separable box blur. The picture is shrunk first so the blur runs over fewer pixels, then every
 * row and every column is averaged in turn.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapBlurrer {

    /**
     * Returns a new bitmap: the source scaled by scale, then box-blurred along its rows and its
     * columns, each pixel averaged with its neighbours up to radius away.
     */
    public Bitmap blur(Bitmap source, float scale, int radius) {
        // Sizes are rounded and kept at least 1: a 1000 by 600 source at scale 0.1 becomes 100 by
        // 60, and a very small scale still gives a 1 by 1 bitmap.
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, so setPixels can write back into it.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // First pass: lines are rows, with pixels 1 apart and rows width apart. Second pass: lines
        // are columns, with pixels width apart and columns 1 apart.
        blurLines(pixels, width, height, radius, 1, width);
        blurLines(pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Blurs lines of length pixels, step apart within a line and lineStep apart between lines. */
    private static void blurLines(int[] pixels, int length, int lines, int radius, int step, int lineStep) {
        // Each line is copied out first, so the averages read the pass's input values and not
        // pixels already blurred in this pass.
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                // The window is clipped at the ends, so edge pixels average fewer neighbours: with
                // radius 2, pixel 0 averages pixels 0 to 2, three in all.
                int from = Math.max(0, i - radius);
                int to = Math.min(length - 1, i + radius);
                int a = 0, r = 0, g = 0, b = 0;
                for (int j = from; j <= to; j++) {
                    a += Color.alpha(line[j]);
                    r += Color.red(line[j]);
                    g += Color.green(line[j]);
                    b += Color.blue(line[j]);
                }
                int n = to - from + 1;
                // Integer division rounds each channel down; with radius 0, n is 1 and every pixel
                // stays unchanged.
                pixels[start + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }
}
