/*
 * Robolectric tests that drive the contents tree, the reader and the notes screen with touches
 * from Screens. Each runs on a fresh copy of the asset database. They check tree opening,
 * scrolling and closing, the wrapping of long titles, scroll targets for nested nodes, the
 * reader's title, markup, key marking, font size and page store, every movement setting in both
 * directions at the book's ends, and that notes outlive a restart.
 */
package com.lanrator.Arafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Paint;
import android.text.Spanned;
import android.view.MotionEvent;
import android.text.style.BackgroundColorSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The contents tree, the reader and the notes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentsReaderNotesTest {
	DataManager db;

	@Before
	public void setUp() throws Exception {
		// Each test starts from the asset data, so settings written by one test never reach the
		// next.
		db = Screens.freshData();
	}

	static Tree settle(Tree t) {
		// Sixty drawn frames give the tree's step-per-frame animations time to finish before
		// positions are read.
		for (int i = 0; i < 60; i++)
			Screens.draw(t);
		return t;
	}

	@Test
	@Config(qualifiers = "land")
	public void contentsOpenChaptersScrollAndOpenTheReaderAtASection() {
		DoaArafeTree a = Screens.open(DoaArafeTree.class, null);
		Tree t = settle((Tree) ((backpage) Screens.content(a)).page);
		// One row is a line plus the gap between nodes, so row * 1.5 falls in the middle of the
		// second row.
		float row = t.LineHeight + t.NodeDistnace;
		assertEquals("مقدمه", t.FirstNode.GetTitle());
		assertEquals("ترجمه", t.FirstNode.NextBrother.NextBrother.GetTitle());

		Screens.tap(t, 10, row * 1.5f); // the second chapter opens with its two sections
		settle(t);
		assertTrue(t.FirstNode.NextBrother.Open);
		assertEquals("بخش دوم", t.FirstNode.NextBrother.FirstChild.NextBrother.GetTitle());
		Screens.swipe(t, 10, t.getHeight() - 10, 10, 10); // a drag up scrolls to the end
		// Three chapters and the two opened sections make five rows, so the lowest offset puts the
		// fifth row's end at the view's bottom.
		assertEquals(t.getHeight() - 5 * row, t.offsety, 0.5);
		Screens.swipe(t, 10, 10, 10, t.getHeight() - 10);
		assertEquals(0, t.offsety, 0.5);

		Screens.tap(t, 10, row * 3.5f); // the second section of that chapter
		textdisplay r = Screens.next(a, textdisplay.class);
		// The section tapped is page 4 of book 1 in the sample data.
		assertEquals(4, r.page);
		assertEquals(1, r.bookid);

		Screens.tap(t, 10, row * 1.5f); // a second tap closes it
		assertTrue(!t.FirstNode.NextBrother.Open);
	}

	@Test
	public void longTitlesWrapBesideTheIconInTextFittedToTheLine() {
		String title = "فصل نخست کتاب نمونه با عنوانی چنان بلند که در یک سطر نمی‌گنجد و می‌شکند";
		MatrixCursor c = new MatrixCursor(new String[]{"title", "id", "hc"});
		c.addRow(new Object[]{title, 1, 0});
		Tree t = new Tree(RuntimeEnvironment.getApplication(), new Tree.DataProvider() {
			public Cursor Nodes(Tree.Node parent) {
				return c;
			}

			public void LeafeClick(Tree.Node node) {
			}
		}, "");
		// FitTextH sized the tree's text so that one line takes 65% of LineHeight.
		Paint.FontMetrics m = t.Text.getFontMetrics();
		assertEquals(t.LineHeight * .65f, m.descent - m.ascent, 0.5);
		String[] lines = t.FirstNode.lines;
		assertTrue(lines.length > 1);
		// Joining with single spaces gives the title back, so no word was lost or split.
		assertEquals(title, String.join(" ", lines));
		// The width of the third icon plus 6 is the room that stays free beside the text.
		float room = t.Icon3.getWidth() + 6;
		// Each line fits the screen width less the outer and inner padding on both sides and the
		// icon room.
		for (String l : lines)
			assertTrue(l, t.Text.measureText(l) <= t.getResources().getDisplayMetrics().widthPixels - 2 * t.OutPadding - 2 * t.inpadding - room);
		// A node's inner height is one LineHeight per wrapped line.
		assertEquals(lines.length * t.LineHeight, t.FirstNode.InnerHeight, 0.01);
	}

	@Test
	public void openingANestedNodeScrollsByTheNodesAboveIt() {
		// roots 1 and 2 hold 11 and 12, and 11 holds 111
		Tree t = new Tree(RuntimeEnvironment.getApplication(), new Tree.DataProvider() {
			public Cursor Nodes(Tree.Node parent) {
				String p = parent == null ? "" : parent.GetTitle();
				MatrixCursor c = new MatrixCursor(new String[]{"title", "id", "hc"});
				c.addRow(new Object[]{p + "1", 1, p.length() < 2 ? 1 : 0});
				if (p.length() < 2)
					c.addRow(new Object[]{p + "2", 2, p.isEmpty() ? 1 : 0});
				return c;
			}

			public void LeafeClick(Tree.Node node) {
			}
		}, "");
		// A fixed 320 by 470 layout makes the expected offset exact.
		t.layout(0, 0, 320, 470);
		t.StartAnimate = false;
		t.offsety = 0;
		float row = t.FirstNode.InnerHeight + t.NodeDistnace;
		for (float y : new float[]{row / 2, row * 1.5f}) { // open 1, then 11
			// onDown and onUp are called directly, bypassing the detector, so each pair acts as a
			// tap at y.
			t.onDown(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
			t.onUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
		}
		assertTrue(t.FirstNode.FirstChild.Open);
		// Node 11 sits one row down, so the target is minus one row plus a tenth of 470, that is
		// 47.
		assertEquals(-row + 470 / 10, t.destoffset, 0.01);
	}

	static textdisplay reader(int page, String... keys) {
		Intent i = new Intent().putExtra("bookid", 1).putExtra("Page", page);
		// Keys are passed as Search passes them in its word modes, each word its own key.
		if (keys.length > 0)
			i.putExtra("SearchMethod", 1).putExtra("SearchKeys", keys);
		return Screens.open(textdisplay.class, i);
	}

	@Test
	public void readerShowsThePageMarksKeysStoresItAndOpensSettingsFromTheHeader() {
		// row 3 holds 0: the base size; no section or chapter before page 1: the book's name
		textdisplay first = reader(1);
		assertEquals(CustomResourceManager.SampleWidth, first.textPage.Tv.getTextSize(), 0.01);
		assertEquals("دعای عرفه (نمونه)", first.textPage.Title);

		db.setVal(DataManager.Setting_FontSize, "30");
		textdisplay r = reader(2, "خدا", "دعا");
		String text = r.textPage.Tv.getText().toString();
		assertTrue(text, text.startsWith("درباره دعا\nدعا گفتگوی بنده با خدا است و (در این نمونه) تنها"));
		Spanned marked = (Spanned) r.textPage.Tv.getText(); // "دعا" three times, "خدا" twice
		assertEquals(5, marked.getSpans(0, text.length(), BackgroundColorSpan.class).length);
		// The stored size of 30 overrides the base size.
		assertEquals(30, r.textPage.Tv.getTextSize(), 0.01);
		assertEquals("مقدمه", r.textPage.Title);
		// Showing a page stores it as the last one read.
		assertEquals("2", db.getVal(DataManager.Setting_LastAccessPage));

		// A tap inside the header band reaches the reader's title handlers through backpage.
		Screens.tap(Screens.content(r), 20, backpage.HeaderH / 2);
		Intent settings = shadowOf(r).getNextStartedActivity();
		assertEquals(Setting.class.getName(), settings.getComponent().getClassName());
		assertEquals(2, settings.getIntExtra("pagenum", 0));
		assertEquals(1, settings.getIntExtra("bookid", 0));
		assertTrue(r.isFinishing());
	}

	@Test
	public void eachMovementTurnsBothWaysWithinTheBook() {
		for (int m = 0; m < 3; m++) {
			db.setVal(DataManager.Setting_MovementMethod, "" + m);
			// Each row holds a start page and the pages expected after the first and second
			// gestures. Pages 1 and 6 are the book's ends, so the first gesture, pushing past the
			// end, keeps the page.
			for (int[] start : new int[][]{{1, 1, 2}, {6, 5, 6}}) {
				textdisplay r = reader(start[0]);
				PageElement p = r.textPage;
				int w = p.getWidth(), h = p.getHeight();
				if (start[0] == 1) { // back first, so that page 1 stays, then forward
					turn(m, p, w, h, false);
					assertEquals(start[1], r.page);
					turn(m, p, w, h, true);
				} else {
					turn(m, p, w, h, true);
					assertEquals(start[2], r.page);
					turn(m, p, w, h, false);
				}
				assertEquals(start[0] == 1 ? start[2] : start[1], r.page);
				// Every turn, a clamped one too, stores the page shown.
				assertEquals("" + r.page, db.getVal(DataManager.Setting_LastAccessPage));
			}
		}
		// movement 1 scrolls a long page before it turns
		textdisplay r = reader(3);
		// Page 3 is long, so the upward drag only scrolls it.
		turn(1, r.textPage, r.textPage.getWidth(), r.textPage.getHeight(), true);
		assertEquals(3, r.page);
	}

	/** The gesture of movement m that turns forward, or back: the book reads right to left. */
	static void turn(int m, PageElement p, int w, int h, boolean forward) {
		// Movement 0: a drag to the right is forward. Movement 1: a drag upward is forward.
		// Movement 2: x = 5 lies in the left fifth (forward) and w - 5 in the right fifth (back).
		if (m == 0)
			Screens.swipe(p, forward ? 20 : w - 20, h / 2, forward ? w - 20 : 20, h / 2);
		else if (m == 1)
			Screens.swipe(p, w / 2, forward ? h - 20 : 20, w / 2, forward ? 20 : h - 20);
		else
			Screens.tap(p, forward ? 5 : w - 5, h / 2);
	}

	@Test
	public void notesAreKeptWhenTheScreenIsLeftAndAfterARestart() throws Exception {
		ActivityController<note> c = Robolectric.buildActivity(note.class).setup();
		assertEquals("", c.get().Et.getText().toString());
		c.get().Et.setText("یادداشت اول\nسطر دوم");
		// The pause step writes the text to the database.
		c.pause().stop().destroy();
		db = Screens.freshData(); // the app started anew
		c = Robolectric.buildActivity(note.class).setup();
		assertEquals("یادداشت اول\nسطر دوم", c.get().Et.getText().toString());
		// An emptied field is stored as it is, not skipped.
		c.get().Et.setText("");
		c.pause();
		assertEquals("", db.getVal(DataManager.Setting_Notes));
	}
}
