/*
 * Robolectric tests that drive the splash, main menu and About screens through the Screens
 * helpers: open a screen, tap or touch its content view, then check the next started screen,
 * toasts, dialogs or drawn pixels. Settings written through DataManager beforehand choose the
 * splash's path and the menu's last-page cell. Native graphics mode makes drawn bitmaps hold real
 * pixels, and private view fields are read by reflection.
 */
package com.lanrator.Arafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start, the main menu and About. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAndMenuTest {
	/**
	 * Replaced before every test by setUp; tests write settings here that the opened screens read
	 * back.
	 */
	DataManager db;

	@Before
	public void setUp() throws Exception {
		db = Screens.freshData();
	}

	@Test
	public void unpaidStartShowsTheSplashAndATapOpensTheMenu() {
		Splash s = Screens.open(Splash.class, null);
		View splash = Screens.content(s);
		assertTrue(splash instanceof SplashView);
		Screens.draw(splash); // the first draw asks the billing stand-in for the purchase
		Screens.tap(splash, 10, 10);
		// The tap starts the menu and finishes the splash, and the unpaid path stores no purchase
		// code.
		Screens.next(s, DoaArafe.class);
		assertTrue(s.isFinishing());
		assertEquals("", db.getVal(DataManager.Setting_PurchaseCode));
	}

	@Test
	public void purchaseCodeOfThisDevicePassesAndAForeignOneClosesTheApp() {
		// A code equal to what GetUI gives for this app context passes the splash's check.
		db.setVal(DataManager.Setting_PurchaseCode, db.GetUI(RuntimeEnvironment.getApplication()));
		View passed = Screens.content(Screens.open(Splash.class, null));
		assertTrue(passed instanceof SplashView);
		Screens.tap(passed, 10, 10); // stops its timer

		// Any other code brings up the invalidapp dialog, whose positive button closes the app.
		db.setVal(DataManager.Setting_PurchaseCode, "0123456789ABCDEF0123456789ABCDEF");
		Splash s = Screens.open(Splash.class, null);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.invalidapp), shadowOf(d).getMessage());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// AlertDialog posts its dismissal to the main looper, so the looper must be idled before
		// isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(s.isFinishing());
		assertTrue(!d.isShowing());
	}

	@Test
	public void menuCellsOpenTheirScreens() throws Exception {
		DoaArafe m = Screens.open(DoaArafe.class, null);
		View menu = Screens.content(m);
		// PntS and PntE hold each cell's top-left and bottom-right corners, and taps go to their
		// midpoint, e.g. a cell from (100,200) to (300,400) is tapped at (200,300).
		PointF[] s = (PointF[]) field(menu, "PntS");
		PointF[] e = (PointF[]) field(menu, "PntE");
		// Index 0 is null because cell 0 reopens the last read page, which is tested separately
		// below.
		Class<?>[] screens = {null, AboutApp.class, Setting.class, DoaArafeTree.class, Search.class, note.class};

		// a pressed cell shows the pressed picture on it alone
		Screens.touch(menu, MotionEvent.ACTION_DOWN, (s[4].x + e[4].x) / 2, (s[4].y + e[4].y) / 2);
		// Samples 5 px inside each corner: the pressed cell 4 must be reddish and cell 2 not.
		Bitmap b = Screens.draw(menu);
		int pressed = b.getPixel((int) s[4].x + 5, (int) s[4].y + 5);
		int other = b.getPixel((int) s[2].x + 5, (int) s[2].y + 5);
		assertTrue(Color.red(pressed) > 150 && Color.red(other) < 100);
		Screens.touch(menu, MotionEvent.ACTION_UP, (s[4].x + e[4].x) / 2, (s[4].y + e[4].y) / 2);
		Screens.next(m, Search.class);

		Screens.tap(menu, (s[0].x + e[0].x) / 2, (s[0].y + e[0].y) / 2);
		assertEquals(m.getString(R.string.nolastaccess), ShadowToast.getTextOfLatestToast());
		// With no last page stored, cell 0 shows a toast and starts nothing.
		assertNull(shadowOf(m).getNextStartedActivity());

		// getNextStartedActivity removes what it returns, so each check sees only that tap's
		// screen.
		for (int i = 1; i < 6; i++) {
			Screens.tap(menu, (s[i].x + e[i].x) / 2, (s[i].y + e[i].y) / 2);
			assertEquals(screens[i].getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		}

		// Once page 4 is stored, cell 0 opens it in book 1.
		db.setVal(DataManager.Setting_LastAccessPage, "4");
		Screens.tap(menu, (s[0].x + e[0].x) / 2, (s[0].y + e[0].y) / 2);
		textdisplay r = Screens.next(m, textdisplay.class);
		assertEquals(4, r.page);
		assertEquals(1, r.bookid);
	}

	@Test
	public void leavingTheMenuStopsItsRedrawTimer() throws Exception {
		ActivityController<DoaArafe> c = Robolectric.buildActivity(DoaArafe.class).setup();
		Timer t = (Timer) field(Screens.content(c.get()), "T");
		// Scheduling on a cancelled java.util.Timer throws IllegalStateException, so reaching fail
		// means the timer outlived destroy.
		c.pause().stop().destroy();
		try {
			t.schedule(new TimerTask() {
				public void run() {
				}
			}, 1);
			fail("the timer still runs");
		} catch (IllegalStateException cancelled) {
		}
	}

	@Test
	public void aboutShowsHeaderImageAndTitle() {
		AboutApp a = Screens.open(AboutApp.class, null);
		Bitmap b = Screens.draw(Screens.content(a));
		// The corner pixel lies in the header and the centre pixel in the image.
		int header = b.getPixel(2, 2);
		int image = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		assertTrue(Color.green(header) < 100 && Color.blue(image) > 200);
		boolean title = false; // the title is drawn in the header in its own colour
		for (int x = 0; x < b.getWidth(); x++) {
			int p = b.getPixel(x, backpage.HeaderH / 2);
			title |= Color.red(p) > 200 && Color.blue(p) < 100;
		}
		assertTrue(title);
	}

	/**
	 * getDeclaredField searches only the object's own class, not its superclasses.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
