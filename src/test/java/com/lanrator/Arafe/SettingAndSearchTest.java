/*
 * Robolectric tests of the Setting and Search screens, each on a fresh database. choose taps a
 * ComboControl and clicks an item in its dialog. search types the words, taps the mode's Radio,
 * presses the search button and waits for the background search. cards reads page numbers and
 * snippets off the result cards. The tests cover storing font size and movement, back navigation,
 * the three match modes, snippet cutting, and results surviving rotation, including a rotation
 * during a search.
 */
package com.lanrator.Arafe;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrator.SettingElemnets.ComboControl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Settings and Search. */
@RunWith(RobolectricTestRunner.class)
public class SettingAndSearchTest {
	DataManager db;

	@Before
	public void setUp() throws Exception {
		db = Screens.freshData();
	}

	static Setting.SettingPanel panel(Setting s) {
		return (Setting.SettingPanel) s.settingPage.page;
	}

	static void choose(ComboControl c, int item) {
		// The tap's release is what opens the dialog.
		Screens.tap(c, 5, 5);
		// Clicking an item runs ComboControl's listener, which stores the index and tells the
		// settings screen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsStoreFontSizeAndMovementAndShowThemOnReopening() {
		// The offered font sizes are these multiples of the base size, in the combo's order.
		float[] factors = {0.6f, 1.1f, 1.7f};
		for (int i = 0; i < 3; i++) {
			Setting.SettingPanel p = panel(Screens.open(Setting.class, null));
			// the stored 0 and each stored size map back to their choice
			assertEquals(i == 0 ? 1 : i - 1, ((ComboControl) p.HoldingLayout.getChildAt(0)).CurSel);
			choose((ComboControl) p.HoldingLayout.getChildAt(0), i);
			// With a base of 40, choice 2 stores 40 * 1.7 = 68.
			float fs = CustomResourceManager.SampleWidth * factors[i];
			assertEquals(fs, Float.parseFloat(db.getVal(DataManager.Setting_FontSize)), 0.001);
			// The panel's sample text takes the new size at once.
			assertEquals(fs, p.Tv.getTextSize(), 0.001);
		}
		Setting s = Screens.open(Setting.class, null);
		// The last choice, 2, shows again on reopening.
		assertEquals(2, ((ComboControl) panel(s).HoldingLayout.getChildAt(0)).CurSel);
		choose((ComboControl) panel(s).HoldingLayout.getChildAt(2), 2);
		assertEquals("2", db.getVal(DataManager.Setting_MovementMethod));
		assertEquals(2, ((ComboControl) panel(Screens.open(Setting.class, null)).HoldingLayout.getChildAt(2)).CurSel);

		s.onBackPressed();
		assertTrue(s.isFinishing());
		// Opened without a book, back closes Settings and starts nothing.
		assertNull(shadowOf(s).getNextStartedActivity());
		Setting fromBook = Screens.open(Setting.class, new Intent().putExtra("bookid", 1).putExtra("pagenum", 3));
		fromBook.onBackPressed();
		// Opened with bookid and pagenum, back starts the reader at that page.
		assertEquals(3, Screens.next(fromBook, textdisplay.class).page);
	}

	static Search.SearchPanel search(Search s, String words, int mode) throws Exception {
		Search.SearchPanel p = (Search.SearchPanel) s.searchPage.page;
		p.Et.setText(words);
		// Tapping, rather than setChecked, makes the Radio tell its EventController; mode 0, 1 or
		// 2 picks CB1, CB2 or CB3.
		Screens.tap(new com.lanrator.SettingElemnets.Radio[]{p.CB1, p.CB2, p.CB3}[mode], 5, 5);
		s.searchButton.performClick();
		awaitSearch(p);
		return p;
	}

	/** Waits up to 5 s for the search that p started to end. */
	static void awaitSearch(Search.SearchPanel p) throws Exception {
		// 250 checks 20 ms apart give the 5 s limit, and each looper run delivers whatever the
		// search posted back.
		for (int i = 0; i < 250 && p.pd.isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The page numbers on the cards, and each card's snippet. */
	static List<String> cards(Search.SearchPanel p, List<String> snippets) {
		List<String> pages = new ArrayList<String>();
		// Only clickable rows in LastRows are result cards. The page number is read from between
		// the title's last '(' and its final character, so a title ending in (3) gives 3.
		for (int i = 0; i < p.HoldingLayout.getChildCount(); i++)
			if (p.LastRows.contains(p.HoldingLayout.getChildAt(i)) && p.HoldingLayout.getChildAt(i).isClickable()) {
				LinearLayout card = (LinearLayout) p.HoldingLayout.getChildAt(i);
				String title = ((TextView) card.getChildAt(0)).getText().toString();
				pages.add(title.substring(title.lastIndexOf('(') + 1, title.length() - 1));
				snippets.add(((TextView) card.getChildAt(1)).getText().toString());
			}
		return pages;
	}

	@Test
	public void searchFindsCardsOpensTheReaderAndKeepsResultsOnRotation() throws Exception {
		ActivityController<Search> c = Robolectric.buildActivity(Search.class).setup();
		Search s = c.get();
		Search.SearchPanel p = search(s, "خدا", 0);
		List<String> snippets = new ArrayList<String>();
		// One card for each of the five pages holding the word, in page order.
		assertEquals(List.of("١", "٢", "٣", "٤", "٥"), cards(p, snippets));
		assertTrue(((TextView) ((LinearLayout) p.LastRows.get(1)).getChildAt(0)).getText().toString().startsWith("١-دعای عرفه (نمونه)"));

		LinearLayout second = (LinearLayout) p.LastRows.get(3);
		Screens.touch(second, MotionEvent.ACTION_DOWN, 5, 5);
		Screens.touch(second, MotionEvent.ACTION_UP, 5, 5);
		Intent open = shadowOf(s).getNextStartedActivity();
		assertEquals(textdisplay.class.getName(), open.getComponent().getClassName());
		assertEquals(2, open.getIntExtra("Page", 0));
		assertEquals(1, open.getIntExtra("bookid", 0));
		// Mode 0 sends SearchMethod 0 and the whole phrase as a single key.
		assertEquals(0, open.getIntExtra("SearchMethod", -1));
		assertArrayEquals(new String[]{"خدا"}, open.getStringArrayExtra("SearchKeys"));

		Search.Searching before = s.searchPage;
		Configuration port = new Configuration(s.getResources().getConfiguration()), land = new Configuration(port);
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		c.configurationChange(land);
		assertNull(before.timer); // the page left behind stops redrawing
		// the rebuilt page keeps the words: the same snippets, and a card opens with them
		Search.SearchPanel rebuilt = (Search.SearchPanel) s.searchPage.page;
		List<String> kept = new ArrayList<String>();
		assertEquals(5, cards(rebuilt, kept).size());
		assertEquals(snippets, kept);
		Screens.touch(rebuilt.LastRows.get(3), MotionEvent.ACTION_DOWN, 5, 5);
		Screens.touch(rebuilt.LastRows.get(3), MotionEvent.ACTION_UP, 5, 5);
		assertArrayEquals(new String[]{"خدا"}, shadowOf(s).getNextStartedActivity().getStringArrayExtra("SearchKeys"));

		// a rotation while a search runs: its results reach the page that is shown
		SQLiteDatabase base = (SQLiteDatabase) StartAndMenuTest.field(db, "myDataBase");
		base.beginTransaction(); // holds the search back until the page is rebuilt
		rebuilt.Et.setText("خدا مهربان");
		s.searchButton.performClick();
		// The rotation happens while the search is held, so its results must land on the page that
		// is rebuilt, not on the one it began on.
		c.configurationChange(port);
		base.endTransaction();
		// Waits on the progress dialog of the page where the search began, then reads the cards
		// from the page now shown.
		awaitSearch(rebuilt);
		assertTrue(!rebuilt.pd.isShowing());
		assertEquals(List.of("٢"), cards((Search.SearchPanel) s.searchPage.page, new ArrayList<String>()));

		search(s, "ناپیدا", 0);
		// A search with no match shows the notfound message in a dialog.
		assertEquals(s.getString(R.string.notfound), shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void searchModesMatchThePhraseAllWordsOrAnyWordAndCutSnippets() throws Exception {
		Search s = Screens.open(Search.class, null);
		List<String> snippets = new ArrayList<String>();
		// the exact phrase as whole words: page 5 has it before a joined suffix, page 3 apart
		assertEquals(List.of("٢"), cards(search(s, "خدا مهربان", 0), snippets));
		// every word, anywhere on the page
		assertEquals(List.of("٢", "٣", "٥"), cards(search(s, "خدا مهربان", 1), snippets));
		// any word
		assertEquals(List.of("١", "٢", "٣", "٥"), cards(search(s, "عرفه مهربان", 2), snippets));
		// a word with the Persian yeh, which the stored text holds as it is typed
		snippets.clear();
		assertEquals(List.of("٣"), cards(search(s, "ستایش", 1), snippets));
		assertTrue(snippets.get(0), snippets.get(0).contains("ستایش"));

		snippets.clear();
		cards(search(s, "نمونه", 2), snippets);
		// the snippet is the text around the word, cut at word ends, markup shown as parentheses
		String second = snippets.get(1);
		assertTrue(second, second.contains("(در این نمونه)") && second.startsWith("...") && second.endsWith("..."));
		// Snippets are at most 76 characters, dots included.
		assertTrue(second, second.length() <= 76);
	}
}
