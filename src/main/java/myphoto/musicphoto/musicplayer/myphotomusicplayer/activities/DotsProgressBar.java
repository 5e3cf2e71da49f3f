/*
 * Draws a horizontal row of equal-sized dots in which one dot, drawn in the active colour, bounces
 * from end to end. Every constructor sets the same defaults and calls initPaints, whose
 * resetAndStart posts the DotsAnimator, so the animation starts as soon as the view is built. Each
 * animator run moves activeDot one step, calls invalidate so onDraw repaints, and posts itself
 * again 300 ms later. onMeasure stores the width and height that onDraw uses to place the dots.
 */
package myphoto.musicphoto.musicplayer.myphotomusicplayer.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class DotsProgressBar extends View {

	private Paint activePaint, inactivePaint;

	private int measuredWidth, measuredHeight;

	private float dotRadius;

	private Handler handler;

	private Runnable animator;

	/**
	 * direction is +1 or -1 and is the step added to activeDot on each animator run.
	 */
	private int activeDot, dotSpacing, dotsCount, direction;

	public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handler = new Handler();
		activeDot = 0;
		dotSpacing = 7;
		dotsCount = 6;
		direction = 1;
		animator = new DotsAnimator();
		initPaints(context);
	}

	public DotsProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handler = new Handler();
		activeDot = 0;
		dotSpacing = 7;
		dotsCount = 6;
		direction = 1;
		animator = new DotsAnimator();
		initPaints(context);
	}

	public DotsProgressBar(Context context) {
		super(context);
		activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		handler = new Handler();
		activeDot = 0;
		dotSpacing = 7;
		dotsCount = 6;
		direction = 1;
		animator = new DotsAnimator();
		initPaints(context);
	}

	private void initPaints(Context context) {
		dotRadius = 8;
		activePaint.setStyle(Paint.Style.FILL);
		activePaint.setColor(Color.parseColor("#000000"));
		inactivePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setColor(Color.parseColor("#F0E8D0"));
		resetAndStart();
	}

	public void resetAndStart() {
		// Setting -1 makes the next run land on dot 0, because direction is added before the range
		// checks.
		activeDot = -1;
		// Removing pending callbacks first keeps one animation loop running instead of stacking a
		// second one.
		handler.removeCallbacks(animator);
		handler.post(animator);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Starts from half of the space left after the dots and gaps. With width 200, 6 dots,
		// radius 8 and spacing 7, the row needs 96 + 35 = 131, so cx starts at 34.5 and each later
		// dot is 23 further right.
		float cx = (measuredWidth - ((2 * dotRadius * dotsCount) + ((dotsCount - 1) * dotSpacing))) / 2.0f;
		float cy = measuredHeight / 2;

		Paint paint = null;
		float radius = 0;
		for (int i = 0; i < dotsCount; i++) {
			if (i == activeDot) {
				radius = this.dotRadius;
				paint = activePaint;
			} else {
				radius = this.dotRadius;
				paint = inactivePaint;
			}
			canvas.drawCircle(cx, cy, radius, paint);
			cx += (dotRadius * 2) + dotSpacing;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Height fits one dot's diameter plus vertical padding, for example 16 + padding. Width is
		// whatever the spec gives, whatever its mode.
		measuredHeight = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/* Moves the active dot back and forth across the row */
	class DotsAnimator implements Runnable {

		@Override
		public void run() {
			// With 6 dots the sequence runs 0,1,2,3,4,5,4,3,2,1,0,1,…, bouncing back one step
			// inside each end.
			activeDot += direction;
			if (activeDot < 0) {
				activeDot = 1;
				direction = 1;
			} else if (activeDot > dotsCount - 1) {
				// With fewer than two dots there is no inner dot to bounce to, so the active dot
				// resets to 0 and keeps moving forward.
				if (dotsCount - 2 >= 0) {
					activeDot = dotsCount - 2;
					direction = -1;
				} else {
					activeDot = 0;
					direction = 1;
				}
			}
			invalidate();
			handler.postDelayed(animator, 300);
		}

	}

	/**
	 * Triggers no redraw itself; the next animator tick, at most 300 ms later, draws with the new
	 * count.
	 */
	public void setDotsCount(int dotsCount) {
		this.dotsCount = dotsCount;
	}
}
