/*
 * onCreate reads the extras and settings, then every page shown goes through ShowPage. ShowPage
 * clamps the page, stores it as last read, loads and joins its rows, turns the markup into plain
 * text, marks the search keys and sets the header title. TextPage records where each touch began
 * and whether it moved; its onUp and onFling turn pages according to movement. A release on the
 * header, after a press that began there, opens Settings with the book and page and closes the
 * reader.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The reader: one page of a book at a time, turned as settings row 6 says, right to left. Extras
 * bookid and Page, and from Search also SearchMethod and SearchKeys, whose keys are marked.
 */
public class textdisplay extends Activity {
	int bookid;
	int page;
	int startPage;
	int pageCount;
	/**
	 * 0 turns by sideways flings, 1 by vertical flings at the page's ends, 2 by taps near an edge;
	 * any other value turns no pages.
	 */
	int movement = 0;
	String[] searchKeys = new String[0];
	TextPage textPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no extras the reader opens book 1 at page 1.
		bookid = getIntent().getIntExtra("bookid", 1);
		page = getIntent().getIntExtra("Page", 1);
		// Search passes the whole phrase for its mode 0 (SearchMethod), else each word
		if (getIntent().hasExtra("SearchKeys"))
			searchKeys = getIntent().getStringArrayExtra("SearchKeys");
		DataManager dm = DataManager.GetData(this);
		startPage = dm.GetStartPage(bookid);
		pageCount = dm.GetPageCount(bookid);
		String ms = dm.getVal(DataManager.Setting_MovementMethod);
		if (!ms.equals(""))
			movement = Integer.parseInt(ms);
		backpage bp = new backpage(this);
		textPage = new TextPage(this);
		bp.SetPage(textPage);
		setContentView(bp);
		ShowPage(page);
	}

	/** Shows page p, kept within the book, and stores it as the last page read. */
	void ShowPage(int p) {
		// Clamps into startPage .. startPage + pageCount - 1. With startPage 1 and 6 pages, 0
		// becomes 1 and 7 becomes 6, so a turn past either end reshows the same page.
		page = Math.max(startPage, Math.min(p, startPage + pageCount - 1));
		DataManager dm = DataManager.GetData(this);
		dm.setVal(DataManager.Setting_LastAccessPage, "" + page);
		String title = dm.GEtBookTitle(bookid, page);
		// A page without its own title takes the book's name.
		if (title == null || title.equals(""))
			title = dm.GEtBookName(bookid);
		textPage.Title = title;

		String Txt = "";
		Cursor cr = dm.GEtBookPage(bookid, page);
		// The page's rows are joined with newlines, in the order the cursor returns them.
		while (cr.moveToNext())
			Txt += (Txt.equals("") ? "" : "\n") + cr.getString(0);
		cr.close();
		// The {| and |} markers become parentheses; {@ @} and {+ +} are dropped, and the text
		// between them stays.
		Txt = Txt.replace("{|", "(").replace("|}", ")").replace("{@", "").replace("@}", "")
				.replace("{+", "").replace("+}", "");
		SpannableString text = new SpannableString(Txt);
		// Keys are found in the cleaned text, so span offsets match what Tv shows. An empty key is
		// skipped, since indexOf would find it at the same spot forever. Each search resumes after
		// the whole match, so matches never overlap: key aa in aaaa is marked at 0 and 2.
		for (String key : searchKeys)
			if (!key.equals(""))
				for (int i = Txt.indexOf(key); i > -1; i = Txt.indexOf(key, i + key.length()))
					text.setSpan(new BackgroundColorSpan(0xFFFFE34D), i, i + key.length(), 0);
		textPage.Tv.setText(text);
		// Each page shown starts scrolled to its top.
		textPage.Sv.scrollTo(0, 0);
	}

	class TextPage extends PageElement {
		String Title = "";
		ScrollView Sv;
		TextView Tv;
		/**
		 * downX and moved describe the current touch: onDown resets them, any scroll sets moved,
		 * and onUp reads both.
		 */
		float downX;
		boolean moved;
		/**
		 * True while a press that began on the header is held; a release there without such a
		 * press does nothing.
		 */
		boolean titleDown;

		public TextPage(Context context) {
			super(context);
			Sv = new ScrollView(context);
			Sv.setBackgroundColor(Color.TRANSPARENT);
			// The scroll view fills the whole width of the area below the header.
			addView(Sv, new AbsoluteLayout.LayoutParams(CustomResourceManager.Getw(context),
					CustomResourceManager.Geth(context) - backpage.HeaderH, 0, 0));
			Tv = new TextView(context);
			Tv.setTypeface(CustomResourceManager.GetTextFont(context, 2));
			Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, CustomResourceManager.GetTextFontSize(context));
			Tv.setTextColor(Color.BLACK);
			Tv.setGravity(Gravity.RIGHT);
			Tv.setTextDirection(TEXT_DIRECTION_RTL);
			// Padding is in raw pixels, not scaled by GetFit.
			Tv.setPadding(15, 15, 15, 15);
			Sv.addView(Tv);
		}

		@Override
		public void DrawTitle(Canvas canvas) {
			DrawTitle(canvas, Title);
		}

		@Override
		public void TitleClicked(MotionEvent me) {
			titleDown = true;
		}

		@Override
		public void TitleCancelled(MotionEvent me) {
			titleDown = false;
		}

		@Override
		public void TitleReleased(MotionEvent me) {
			if (!titleDown)
				return;
			Intent I = new Intent(textdisplay.this, Setting.class);
			I.putExtra("bookid", bookid);
			I.putExtra("pagenum", page);
			startActivity(I);
			// Settings replaces the reader; the settings test shows Settings' back opening a new
			// reader at pagenum.
			finish();
		}

		@Override
		public boolean onDown(MotionEvent me) {
			downX = me.getX();
			moved = false;
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent me, MotionEvent me2, float distanceX, float distanceY) {
			// Any scroll cancels the tap that movement 2 would act on.
			moved = true;
			return true;
		}

		@Override
		public boolean onUp(MotionEvent me) {
			// movement 2: a tap near the left edge turns forward, near the right edge back
			if (movement == 2 && !moved) {
				// On a 720-wide page, taps left of x = 144 turn forward and taps right of 576 turn
				// back; the middle three fifths do nothing.
				if (downX < getWidth() / 5)
					ShowPage(page + 1);
				else if (downX > getWidth() * 4 / 5)
					ShowPage(page - 1);
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// An exact diagonal counts as vertical, since the comparison is strict.
			boolean sideways = Math.abs(velocityX) > Math.abs(velocityY);
			// movement 0: the book reads right to left, so a fling to the right turns forward
			if (movement == 0 && sideways)
				ShowPage(velocityX > 0 ? page + 1 : page - 1);
			// movement 1: a fling up past the page's end turns forward, down past its top back
			if (movement == 1 && !sideways) {
				// canScrollVertically(1) is false only at the bottom, so on a long page the fling
				// scrolls first and turns only at its end; (-1) checks the top the same way.
				if (velocityY < 0 && !Sv.canScrollVertically(1))
					ShowPage(page + 1);
				else if (velocityY > 0 && !Sv.canScrollVertically(-1))
					ShowPage(page - 1);
			}
			return true;
		}
	}
}
