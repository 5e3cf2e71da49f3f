/*
 * Draws a simple equaliser: three filled bars whose tops are picked at random on every frame, with
 * the next frame scheduled from inside onDraw. setColor changes the paint and redraws at once.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/** Three bars of random heights, drawn again every 150 ms for as long as the view is drawn. */
public class MusicVisualizer extends View {

    private final Paint paint = new Paint();
    private final Random random = new Random();

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five equal slots hold bars in slots 0, 2 and 4: a width of 100 gives bars over 0-20,
        // 40-60 and 80-100, each from a random top down to the bottom.
        float barWidth = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            canvas.drawRect(barWidth * 2 * i, getHeight() * random.nextFloat(), barWidth * (2 * i + 1), getHeight(), paint);
        }
        // Each draw schedules the next one, which keeps the bars moving while the view is drawn.
        postInvalidateDelayed(150);
    }
}
