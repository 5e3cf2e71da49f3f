/*
 * Draws a bubble label and a thumb bar at a RecyclerView's right edge and turns vertical drags
 * there into scroll positions. setRecyclerView must be called before touches do anything, and that
 * list's adapter must implement FastScrollIndexer. The bubble is child 0 and the thumb child 1, in
 * the order they are added.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Lies over a song list. Dragging its thumb strip at the right edge scrolls the list, and the
 * bubble shows the section text of the row reached; touches elsewhere go through to the list.
 */
public class FastScroller extends FrameLayout {

    private final TextView bubble;
    private final View thumb;
    private final int stripWidth;
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 24 dp converted to pixels: at density 2 the strip is 48 px wide and the thumb 16 by 96
        // px.
        stripWidth = (int) (24 * getResources().getDisplayMetrics().density);
        bubble = new TextView(context);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(28);
        bubble.setBackgroundColor(0xff3f51b5);
        bubble.setPadding(stripWidth / 2, 0, stripWidth / 2, 0);
        bubble.setVisibility(INVISIBLE);
        LayoutParams bubbleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END);
        // The margin keeps the bubble left of the strip, so it never covers the thumb.
        bubbleParams.rightMargin = stripWidth;
        addView(bubble, bubbleParams);
        thumb = new View(context);
        thumb.setBackgroundColor(Color.LTGRAY);
        addView(thumb, new LayoutParams(stripWidth / 3, stripWidth * 2, Gravity.END));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // Returning false for a DOWN left of the strip hands the whole gesture to the views below.
        // A DOWN on the strip claims the gesture, so its later MOVE and UP events come here.
        if (adapter == null || adapter.getItemCount() == 0 || recyclerView.getVisibility() != VISIBLE
                || event.getAction() == MotionEvent.ACTION_DOWN && event.getX() < getWidth() - stripWidth) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(INVISIBLE);
            return true;
        }
        // Clamped to 0..1, so drags above or below the view reach the first or last row.
        float fraction = Math.max(0, Math.min(1, event.getY() / getHeight()));
        // With 3 rows, y at the bottom gives round(1 * 2) = 2, and y at the middle gives round(0.5
        // * 2) = 1.
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
        // Throws ClassCastException unless the adapter implements FastScrollIndexer.
        bubble.setText(((FastScrollIndexer) adapter).getSectionText(position));
        bubble.setVisibility(VISIBLE);
        // Both offsets subtract the moving view's own height, so at fraction 1 the thumb and
        // bubble end flush with the bottom edge.
        thumb.setTranslationY(fraction * (getHeight() - thumb.getHeight()));
        bubble.setTranslationY(fraction * Math.max(0, getHeight() - bubble.getHeight()));
        return true;
    }
}
