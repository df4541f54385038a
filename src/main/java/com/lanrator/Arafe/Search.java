/*
 * Shows a search screen with a query box, three radio choices that pick search mode 0, 1 or 2, and
 * a search button. A click runs DataManager.Search on a background thread, then on the UI thread
 * swaps the result cursor and builds one tappable card per matching record, each with a text
 * snippet around the match. Tapping a card opens textdisplay with the book, page, mode and search
 * keys. A configuration change rebuilds the page, and the new panel reads the query, mode and
 * cursor back from the activity fields so earlier results reappear.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lanrator.SettingElemnets.CustomButton;
import com.lanrator.SettingElemnets.EventController;
import com.lanrator.SettingElemnets.Radio;

import java.util.Vector;

/**
 * Search screen. The result cursor, search mode and searched words live on the activity, not the
 * view, so results survive the page being rebuilt.
 */
public class Search extends Activity {

	/**
	 * Mode of the last search that matched (0 for CB1, 1 for CB2, 2 for CB3), kept so a rebuilt
	 * page draws its rows the same way.
	 */
	int searchMethod = 0;
	/**
	 * Held on the activity so the editor's Done action can trigger the same click handler.
	 */
	CustomButton searchButton;
	Searching searchPage;
	/**
	 * Owned by the activity: closed before it is replaced, set to null when a search finds
	 * nothing, and reused on rebuild.
	 */
	Cursor resultCursor = null;
	String searchText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before loadPage, because the page reads screen sizes and fonts from
		// CustomResourceManager while it is built.
		CustomResourceManager.initialize(this);
		loadPage();
	}

	private void loadPage() {
		searchPage = new Searching(this);
		setContentView(searchPage);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The whole view tree is rebuilt for the new size, and the panel constructor restores its
		// text and results from the activity fields.
		loadPage();
	}

	class Searching extends backpage {
		Bitmap backgroundBitmap;

		private Searching(Context context) {
			super(context);
			backgroundBitmap = CustomResourceManager.GetFitImage(context,"ListBg.jpg");

			SearchPanel S = new SearchPanel(getContext());
			SetPage(S);
		}

		
		@Override
		protected void onDraw(Canvas canvas) {
			// In landscape the bitmap is drawn a quarter turn rotated about the top-right corner;
			// otherwise it is drawn at the origin.
			if (CustomResourceManager.Getw(getContext()) > CustomResourceManager.Geth(getContext())) {
				canvas.save();
				canvas.rotate(90, getWidth(), 0);
				canvas.drawBitmap(backgroundBitmap, getWidth(), 0, null);
				canvas.restore();
			} else {
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			}
			// Called after the background so the page's own drawing lands on top of it.
			super.onDraw(canvas);
		}
		
	}

	class SearchPanel extends PageElement {

		public SearchPanel(Context context) {
			super(context);
			Titp.setTypeface(CustomResourceManager.GetFont(context));
			Titp.setColor(0xFFFFFC00);
			Titp.setTextAlign(Align.CENTER);
			// Title text size is fitted to 65% of the header height.
			GPainterManager.FitTextH(backpage.HeaderH * .65f, Titp);
			Titp.setAntiAlias(true);
			
			ScrollView sv = new ScrollView(context);
			sv.setBackgroundColor(Color.TRANSPARENT);
			this.setBackgroundColor(Color.TRANSPARENT);
			// The scroll area spans the screen width and the screen height less the GetFiti(100)
			// strip that the title is centred in.
			this.addView(sv, new AbsoluteLayout.LayoutParams(CustomResourceManager.Getw(context),
					CustomResourceManager.Geth(context) - CustomResourceManager.GetFiti(getContext(), 100.0), 0, 0));
			
			HoldingLayout = new LinearLayout(context);
			HoldingLayout.setPadding(1, 15, 1, 0);
			HoldingLayout.setOrientation(LinearLayout.VERTICAL);
			HoldingLayout.setGravity(Gravity.TOP);
			HoldingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			HoldingLayout.setBackgroundColor(Color.TRANSPARENT);
			sv.addView(HoldingLayout);
			
			AbsoluteLayout TL = new AbsoluteLayout(context);
			Et = new EditText(context);
			// Restores the last query so a rebuilt page keeps it.
			Et.setText(searchText);
			Et.setTypeface(CustomResourceManager.GetFont(context));
			Et.setPadding(5, 1, 5, 1);
			Et.setBackgroundColor(Color.TRANSPARENT);
			Et.setTextColor(0xFF333333);
			Et.setGravity(Gravity.RIGHT);
			Et.setSingleLine(true);
			Et.setImeOptions(EditorInfo.IME_ACTION_DONE);
			Et.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						// Returning false leaves the editor's default Done handling in place after
						// the click.
						searchButton.performClick();
					}
					return false;
				}
			});
			// The box is 30 px narrower than the screen and centred, so el is 15 px on each side:
			// a 720 px screen gives ew 690 and el 15.
			float ew = CustomResourceManager.Getw(context) - 30;
			float eh =  CustomResourceManager.GetFiti(getContext(), 100.0);
			float el = (CustomResourceManager.Getw(context) - ew) / 2;
			TL.addView(Et, new AbsoluteLayout.LayoutParams((int) ew, (int) (eh - 2), (int) el, 0));
			HoldingLayout.addView(TL, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) eh));

			Paint P = new Paint();
			P.setTypeface(CustomResourceManager.GetFont(context));
			// Font fitted to the box height over 1.7.
			GPainterManager.FitTextH(eh / 1.7f, P);
			// FitTextH yields a pixel size, but setTextSize(float) takes scaled units, so it is
			// multiplied by the default density (160) over getMDpi, e.g. 30 px at 240 gives 20.
			Et.setTextSize(P.getTextSize() *  ((float) DisplayMetrics.DENSITY_DEFAULT / CustomResourceManager.getMDpi(context)));

			Paint Border = new Paint();
			Border.setColor(Color.BLACK);
			Border.setStyle(Style.STROKE);
			Border.setAntiAlias(true);

			Paint Fill = new Paint();
			Fill.setColor(Color.WHITE);
			Fill.setStyle(Style.FILL);
			Fill.setAntiAlias(true);

			TL.setBackgroundDrawable(new Drawable() {

				@Override
				public void setColorFilter(ColorFilter arg0) {

				}

				@Override
				public void setAlpha(int arg0) {

				}

				@Override
				public int getOpacity() {
					return 255;
				}

				@Override
				public void draw(Canvas c) {
					// The white rounded box reaches 5 px beyond the edit text on each side at full
					// height; the black outline is stroked over the fill.
					c.drawRoundRect(new RectF(el - 5, 0, el + ew + 5, eh), 15, 15, Fill);
					c.drawRoundRect(new RectF(el - 5, 0, el + ew + 5, eh), 15, 15, Border);
				}
			});
			// The first AddCheck call sees CB1 still null and checks its radio, so mode 0 is the
			// default.
			CB1 = AddCheck(HoldingLayout, context, getResources().getString(R.string.Ein));
			CB2 = AddCheck(HoldingLayout, context, getResources().getString(R.string.Tamam));
			CB3 = AddCheck(HoldingLayout, context, getResources().getString(R.string.Hadeaghal));

			LinearLayout LL = new LinearLayout(context);
			LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LL.setBackgroundColor(Color.TRANSPARENT);
			LL.setGravity(Gravity.CENTER_HORIZONTAL);

			searchButton = new CustomButton(context);
			int H = searchButton.GetRecommendedHeight();
			searchButton.setLayoutParams(new LinearLayout.LayoutParams(CustomResourceManager.Getw(getContext())/2, H));
			searchButton.setText(getResources().getString(R.string.search));
			LL.addView(searchButton);
			HoldingLayout.addView(LL);
			
			searchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager) Search.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(Et.getWindowToken(), 0); // hide keyboard
					// Saved on the activity so a rebuild and the worker thread see the same query.
					searchText = Et.getText().toString();

					// Mode comes from the checked radio: 1 for CB2, 2 for CB3, otherwise 0.
					int TT = 0;
					if (CB2.isChecked())
						TT = 1;
					else if (CB3.isChecked())
						TT = 2;

					final int T = TT;
					pd = new ProgressDialog(getContext());
					pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					pd.setTitle(getResources().getString(R.string.search));
					pd.show();

					// The query runs off the UI thread. Views are touched only inside post(), on
					// the UI thread, through the page shown then, which a rotation may have rebuilt.
					new Thread(new Runnable() {
						public void run() {
							// Runs on the worker thread with the trimmed query, and only the
							// cursor is handed back.
							final Cursor found = DataManager.GetData(getContext()).Search(searchText.trim(), T);

							searchPage.post(new Runnable() { // for UI thread ...
								public void run() {
									// The earlier cursor is closed. On no match the new one is
									// dropped too, so a rebuild won't redraw it. Rows from an
									// earlier search stay on screen.
									if (resultCursor != null)
										resultCursor.close();
									resultCursor = found;
									// moveToFirst is false for an empty result, which is how no
									// match is detected.
									if (resultCursor.moveToFirst()) {
										pd.dismiss();
										searchMethod = T;
										((SearchPanel) searchPage.page).AddRecords(T, resultCursor);
									} else {
										resultCursor.close();
										resultCursor = null;
										pd.dismiss();
										GPainterManager.ShowMessage(getResources().getString(R.string.notfound),
												getResources().getString(R.string.search), getContext(), null);
									}
								}
							});
						}
					}).start();
				}
			});
			
			if (resultCursor != null) { // show previous results again when the page is rebuilt
				resultCursor.moveToFirst();
				AddRecords(searchMethod, resultCursor);
			}
		}

		/**
		 * Cards and dividers added by AddRow, removed at the next AddRecords so new results
		 * replace old ones while the box, radios and button stay.
		 */
		Vector<LinearLayout> LastRows = new Vector<LinearLayout>();

		Paint Titp = new Paint();
		/**
		 * Title and snippet pixel sizes, set in AddRecords before any AddRow uses them.
		 */
		float  TitF, DetF; 
		EditText Et;
		LinearLayout HoldingLayout;
		Radio CB1, CB2, CB3;
		ProgressDialog pd;

		@Override
		public void DrawTitle(Canvas canvas) {
			canvas.drawText(getResources().getString(R.string.search), getWidth() / 2,
					CustomResourceManager.Cen(Titp, CustomResourceManager.GetFiti(getContext(), 100.0)), Titp);
		}
		
		/**
		 * Attached as each card's tag, so a tap can read which page of which book to open.
		 */
		class Row {
			public Row(int p, int b) {
				pagen = p;
				book = b;
			}
			public int pagen;
			public int book;
		}

		private Radio AddCheck(LinearLayout L, Context c, String S) {
			LinearLayout L1 = new LinearLayout(c);
			L1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			L1.setGravity(Gravity.RIGHT);
			L1.setPadding(10, 10, 10, 10);
			final Radio CB = new Radio(c,S,null);
			CB.SetEvent(new EventController() {
				@Override
				public void OnChanged(int newstatus) {
					// Clearing all three and rechecking the changed one keeps exactly one mode
					// selected.
					CB1.setChecked(false);
					CB2.setChecked(false);
					CB3.setChecked(false);
					CB.setChecked(true);
				}
			});
			if (CB1 == null)
				CB.setChecked(true);
			L1.addView(CB);
			L.addView(L1);
			return CB;
		}

		private String farsinum(int number) {
			return ("" + number).replace("0", "\u0660").replace("1", "\u0661").replace("2", "\u0662").replace("3", "\u0663").replace("4", "\u0664")
					.replace("5", "\u0665").replace("6", "\u0666").replace("7", "\u0667").replace("8", "\u0668").replace("9", "\u0669");
		}

		/**
		 * The cursor must already be on its first row, since the do-while reads before moving.
		 * Column 0 is text, 1 is page and 2 is book id.
		 */
		private void AddRecords(int TT, Cursor cr) {
			for (LinearLayout LL : LastRows)
				HoldingLayout.removeView(LL);
			LastRows.clear();

			String Ets = Et.getText().toString();
			TitF= CustomResourceManager.SampleWidth * 0.9f;
			DetF= CustomResourceManager.SampleWidth * 0.8f;
			// Split on runs of spaces, as DataManager.Search does, so no empty token matches at 0.
			String[] Rs = Ets.trim().split(" +");
			// Card numbers start at 1 and count up across the whole result.
			int RowNum = 1;

			do {
				// Markup is stripped before matching: {| and |} become parentheses and the {@ @}
				// {+ +} markers are removed, so "{|a|}" becomes "(a)".
				String Txt = cr.getString(0).replace("{|", "(").replace("|}", ")").replace("{@", "").replace("@}", "")
						.replace("{+", "").replace("+}", "");
				int pgn = cr.getInt(1);
				int book = cr.getInt(2);
				String titl = DataManager.GetData(getContext()).GEtBookName(book);
				if (TT == 0) {
					// Mode 0 looks for the untrimmed box text as one phrase; if it is not found
					// the snippet stays empty but the card is still added.
					int fp = Txt.indexOf(Ets);
					String Pr = "";
					if (fp > -1) {
						Pr = GetPart(Txt, fp);
					}

					AddRow(farsinum(RowNum) + "-" + titl + "(" + farsinum(pgn) + ")", Pr, new Row(pgn, book), TT, Ets);
					RowNum++;
				} else if (TT == 1 || TT == 2) {
					String Pr = "";
					// Modes 1 and 2 append one snippet per query word that is found, so two found
					// words give two joined snippets.
					for (String P : Rs) {
						int fp = Txt.indexOf(P);
						if (fp > -1) {
							Pr += (GetPart(Txt, fp));
						}
					}
					AddRow(farsinum(RowNum) + "-" + titl + "(" + farsinum(pgn) + ")", Pr, new Row(pgn, book), TT, Ets);
					RowNum++;
				}
			} while (cr.moveToNext());
		}

		/**
		 * Builds a snippet from at most 35 chars on each side of fp, clipped to the text. Text up
		 * to the first space, newline or period is dropped, each later word is added with the
		 * delimiter that ends it, and a trailing word with no delimiter is dropped. For the window
		 * "ab cd ef g" this traces to " cd ef ". A window that is clipped at either end gets "..."
		 * on that side.
		 */
		private String GetPart(String Txt, int fp) {
			String Res = "";
			String W = "";
			boolean strt = true;
			int s = fp - 35;
			if (s <= 0)
				s = 0;
			int e = fp + 35;
			if (e > Txt.length())
				e = Txt.length();

			boolean Pren = true;
			for (int i = s; i < e; i++) {
				char c = Txt.charAt(i);
				if (strt) {
					if (c == ' ' || c == '\n' || c == '.') {
						W = "";
						strt = false;
					}
				} else {
					if (c == ' ' || c == '\n' || c == '.') {
						Res += W + c;
						W = "";
						continue;
					}
				}
				// Only a newline met while Pren is still true is skipped; Pren starts true and is
				// then set from the last char added to W.
				if (c == '\n' && Pren)
					continue;
				Pren = c == '\n';
				W += c;
			}
			if (s > 0)
				Res = "..." + Res;
			if (e < Txt.length())
				Res = Res + "...";
			return Res;
		}

		/**
		 * Appends a card and a 1 px divider to HoldingLayout and records both in LastRows for the
		 * next clear.
		 */
		private LinearLayout AddRow(String Tit, String Det, Row r, int Methid, String Word) {
			LinearLayout LL = new LinearLayout(getContext());
			LL.setBackgroundColor(0xCCFFFFFF);

			LL.setPadding(10, 10, 10, 10);
			LL.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			LL.setOrientation(LinearLayout.VERTICAL);
			LL.setGravity(Gravity.TOP);
			HoldingLayout.addView(LL);

			TextView Titv = new TextView(getContext());
			Titv.setText(Tit);
			Titv.setGravity(Gravity.RIGHT);
			Titv.setBackgroundColor(Color.TRANSPARENT);
			Titv.setTypeface(CustomResourceManager.GetFont(getContext()));
			// Sizes are in raw pixels, taken from TitF and DetF.
			Titv.setTextSize(TypedValue.COMPLEX_UNIT_PX, TitF);
			Titv.setTextColor(0xFF3F48CC);
			Titv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LL.addView(Titv);

			TextView Detv = new TextView(getContext());
			Detv.setText(Det);
			Detv.setGravity(Gravity.RIGHT);
			Detv.setBackgroundColor(Color.TRANSPARENT);
			Detv.setTypeface(CustomResourceManager.GetFont(getContext()));
			Detv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DetF);
			Detv.setTextColor(0xFF555555);
			Detv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			LL.addView(Detv);

			LinearLayout del = new LinearLayout(getContext());
			del.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
			del.setBackgroundColor(0xff999999);
			HoldingLayout.addView(del);

			LL.setClickable(true);
			LL.setTag(r);

			LL.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Down darkens the card, up opens the result page, and cancel restores the
					// card colour; returning true claims every event.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: // down
						v.setBackgroundColor(0xFF8E9B99);
						break;
					case MotionEvent.ACTION_UP: // up: open the page of the result
						int id = ((Row) v.getTag()).pagen;
						int book = ((Row) v.getTag()).book;

						Intent I = new Intent(getContext(), textdisplay.class);
						I.putExtra("bookid", book);
						I.putExtra("Page", id);
						I.putExtra("SearchMethod" , Methid);
						
						// Mode 0 passes the whole query as a single key; the other modes split it
						// on single spaces.
						String[] Sk;
						if(Methid == 0)
							Sk = new String[] { Word };
						else
							Sk = Word.split(" ");

						I.putExtra("SearchKeys", Sk);
						v.setBackgroundColor(0xCCFFFFFF);
						startActivity(I);

					// ACTION_UP has no break, so after it runs, execution continues into this case
					// as well.
					case MotionEvent.ACTION_CANCEL: // cancel
						v.setBackgroundColor(0xCCFFFFFF);
						break;
					}
					return true;
				}
			});

			LastRows.add(del);
			LastRows.add(LL);
			return LL;
		}

	}

}
