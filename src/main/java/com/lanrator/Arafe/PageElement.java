/*
 * Base view for each screen's content. A GestureDetector sees every touch before the children do
 * and forwards down, scroll and fling to overridable methods. Up and cancel are caught from the
 * raw action. draw reposts itself every 30 ms, so a page keeps redrawing while it is shown.
 * Subclasses override DrawTitle(Canvas) and usually call DrawTitle(Canvas, String), which builds
 * the header paint once.
 */
package com.lanrator.Arafe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * The page that a backpage shows below its header. It draws its title in the header, hears the
 * header's touches from backpage, and turns its own touches into the gesture calls below, also
 * while a child view handles them.
 */
public class PageElement extends AbsoluteLayout {
	GestureDetector gestures;

	public PageElement(Context context) {
		super(context);
		// A ViewGroup with nothing to draw may skip draw altogether, and the 30 ms redraw loop
		// there would then never start.
		setWillNotDraw(false);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return PageElement.this.onDown(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return PageElement.this.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return PageElement.this.onFling(e1, e2, velocityX, velocityY);
			}
		});
	}

	/** A design length scaled to the screen. */
	public float scaleDimension(float v) {
		return CustomResourceManager.GetFit(getContext(), v);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		// The detector gets the event first, even one that a child such as a ScrollView consumes
		// below.
		gestures.onTouchEvent(e);
		// The listener has no plain up or cancel callback, so these two come from the raw action.
		if (e.getAction() == MotionEvent.ACTION_UP)
			onUp(e);
		if (e.getAction() == MotionEvent.ACTION_CANCEL)
			onCancel();
		super.dispatchTouchEvent(e);
		// Returning true for every event keeps the rest of each gesture coming to this page,
		// whatever the children return.
		return true;
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
		// animations such as Tree's advance one step a frame
		postInvalidateDelayed(30);
	}

	public void DrawTitle(Canvas c) {
	}

	Paint headerPaint;

	/** Draws title centred in the header, as the screens draw theirs. */
	void DrawTitle(Canvas c, String title) {
		// Built on the first title draw and reused for every later one.
		if (headerPaint == null) {
			headerPaint = new Paint();
			headerPaint.setTypeface(CustomResourceManager.GetFont(getContext()));
			headerPaint.setColor(0xFFFFFC00);
			headerPaint.setTextAlign(Paint.Align.CENTER);
			// The title's line is 65% of the header height.
			GPainterManager.FitTextH(backpage.HeaderH * .65f, headerPaint);
			headerPaint.setAntiAlias(true);
		}
		c.drawText(title, getWidth() / 2, CustomResourceManager.Cen(headerPaint, backpage.HeaderH), headerPaint);
	}

	public void TitleClicked(MotionEvent me) {
	}

	public void TitleReleased(MotionEvent me) {
	}

	public void TitleCancelled(MotionEvent me) {
	}

	/**
	 * These defaults do nothing and report the event as handled; subclasses override only the ones
	 * they use.
	 */
	public boolean onDown(MotionEvent me) {
		return true;
	}

	public boolean onUp(MotionEvent me) {
		return true;
	}

	public void onCancel() {
	}

	public boolean onScroll(MotionEvent me, MotionEvent me2, float distanceX, float distanceY) {
		return true;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return true;
	}
}
