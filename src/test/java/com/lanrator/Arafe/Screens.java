/*
 * Shared helpers for the Robolectric tests. freshData clears DataManager's static instance by
 * reflection, so each test copies the database anew. open, next and content build activities and
 * find their root view. touch, swipe and tap push synthetic events through dispatchTouchEvent and
 * then run the main looper so posted work finishes. draw renders a view to a bitmap, and each call
 * also runs one frame of a page's redraw.
 */
package com.lanrator.Arafe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Test helpers: a fresh copy of the app's database, touches, drawing and the next screen. */
class Screens {

	/** Drops the shared DataManager so that the next use copies the asset database afresh. */
	static DataManager freshData() throws Exception {
		Field f = DataManager.class.getDeclaredField("Dbm");
		f.setAccessible(true);
		// The field is static, so the target object is null.
		f.set(null, null);
		return DataManager.GetData(RuntimeEnvironment.getApplication());
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The activity that a started, checked to be of class c, opened as Android would. */
	static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Fails the test if the started activity is of another class.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	static View content(Activity a) {
		// The content frame's first child is the view given to setContentView, such as a backpage.
		return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
	}

	static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		// Obtained events come from a pool, so each is recycled once dispatched.
		e.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A quick drag from (x1, y1) to (x2, y2), over 40 ms. */
	static void swipe(View v, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Five events, 10 ms apart, along a straight line sharing one downTime. For x from 720
			// to 20, x runs 720, 545, 370, 195, 20; so short a time reads as a fast fling.
			MotionEvent e = MotionEvent.obtain(t, t + 10 * i, action, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		// The looper runs once, after the whole gesture.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tap(View v, float x, float y) {
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		touch(v, MotionEvent.ACTION_UP, x, y);
	}

	static Bitmap draw(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}
}
