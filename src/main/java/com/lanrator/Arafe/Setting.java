/*
 * Shows a settings screen with a font-size choice, a live sample of text at that size, and a
 * movement-method choice, each saved right away through DataManager.setVal. Each choice's saved
 * value is read back to set its initial selection. When the screen is opened with bookid and
 * pagenum extras, Back reopens textdisplay at that page instead of returning normally. A
 * configuration change rebuilds the whole page.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrator.SettingElemnets.ComboControl;
import com.lanrator.SettingElemnets.EventController;

public class Setting extends Activity {

	Settings settingPage;
	/**
	 * 0 means no book page was passed in, and Back then behaves normally.
	 */
	int bookid = 0;
	int pagenum = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are optional, and a missing one leaves the field at 0.
		if(this.getIntent().hasExtra("bookid")){
			bookid = this.getIntent().getExtras().getInt("bookid");
		}
		if(this.getIntent().hasExtra("pagenum")){
			pagenum = this.getIntent().getExtras().getInt("pagenum");
		}
		loadPage();
	}
	
	
	private void loadPage() {
		settingPage = new Settings(this);
		setContentView(settingPage);	
	}

	@Override
	public void onBackPressed() { // go back to the page the settings were opened from
		if(bookid == 0)
			super.onBackPressed();
		else {
			// Reopens the book page under the same "bookid" and "Page" keys that Search uses, then
			// finishes this screen so it is not left behind on the back stack.
			Intent I = new Intent(this, textdisplay.class);
			I.putExtra("bookid", bookid);
			I.putExtra("Page", pagenum);
			startActivity(I);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The view tree is rebuilt for the new size; each combo's selection is read back from
		// stored settings.
		loadPage();
	}
	
	class Settings extends backpage {
		Bitmap backgroundBitmap;

		private Settings(Context context) {
			super(context);
			backgroundBitmap = CustomResourceManager.GetFitImage(context,"ListBg.jpg");
			
			SettingPanel S = new SettingPanel(getContext());
			SetPage(S);
			
		}
		@Override
		protected void onDraw(Canvas canvas) {
			// In landscape the background is drawn a quarter turn rotated about the top-right
			// corner, as on the search screen.
			if (CustomResourceManager.Getw(getContext()) > CustomResourceManager.Geth(getContext())) {
				canvas.save();
				canvas.rotate(90, getWidth(), 0);
				canvas.drawBitmap(backgroundBitmap, getWidth(), 0, null);
				canvas.restore();
			} else {
				canvas.drawBitmap(backgroundBitmap, 0, 0, null);
			}
			super.onDraw(canvas);
		}
		
	}
	
	class SettingPanel extends PageElement {

		public SettingPanel(Context context) {
			super(context);
			Titp.setTypeface(CustomResourceManager.GetFont(context));
			Titp.setColor(0xFFFFFC00);
			Titp.setTextAlign(Align.CENTER);
			GPainterManager.FitTextH(backpage.HeaderH * .65f, Titp);
			Titp.setAntiAlias(true);
			
			ScrollView sv = new ScrollView(context);
			sv.setBackgroundColor(Color.TRANSPARENT);
			this.addView(sv, new AbsoluteLayout.LayoutParams(CustomResourceManager.Getw(context),
					CustomResourceManager.Geth(context) - CustomResourceManager.GetFiti(getContext(), 100.0), 0, 0));
			
			HoldingLayout = new LinearLayout(context);
			HoldingLayout.setPadding(1, 15, 1, 0);
			HoldingLayout.setOrientation(LinearLayout.VERTICAL);
			HoldingLayout.setGravity(Gravity.TOP);
			HoldingLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			HoldingLayout.setBackgroundColor(Color.TRANSPARENT);
			sv.addView(HoldingLayout);
			
			String[] Fntsz = getResources().getStringArray(R.array.Fontsize);
			ComboControl fontSizeCombo = new ComboControl(context, CustomResourceManager.Getw(getContext()), getResources().getString(R.string.SetfontSize), Fntsz, new EventController() {
				@Override
				public void OnChanged(int newstatus) {
					// Choice 0, 1 and 2 map to 0.6, 1.1 and 1.7 times SampleWidth, and any other
					// index to 1.0; with a SampleWidth of 20, choice 2 stores "34.0".
					float FS = CustomResourceManager.SampleWidth * 1.0f;
					if (newstatus == 0)
						FS = CustomResourceManager.SampleWidth * 0.6f;
					else if (newstatus == 1)
						FS = CustomResourceManager.SampleWidth * 1.1f;
					else if (newstatus == 2)
						FS = CustomResourceManager.SampleWidth * 1.7f;
					DataManager.GetData(getContext()).setVal(DataManager.Setting_FontSize,"" + FS);
					// The sample text changes size at once so the choice can be previewed.
					Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,FS);
				}
			});
			// The stored size is mapped back to a choice: up to 0.85 times SampleWidth gives 0, up
			// to 1.4 times gives 1, and larger gives 2. So the stored 0.6, 1.1 and 1.7 return 0, 1
			// and 2, and a non-positive value falls to 1.
			float FS = Float.parseFloat(DataManager.GetData(context).getVal(DataManager.Setting_FontSize));
			int FSI = 1;
			if (FS > 0 && FS <= CustomResourceManager.SampleWidth * 0.85f)
				FSI = 0;
			else if (FS <= CustomResourceManager.SampleWidth * 1.4f)
				FSI = 1;
			else if (FS >= CustomResourceManager.SampleWidth * 1.1f)
				FSI = 2;
			// The initial selection is set after construction, which is why it sits apart from the
			// constructor call.
			fontSizeCombo.CurSel = FSI;
			
			HoldingLayout.addView(fontSizeCombo);
			
			Tv = new TextView(context);
			Tv.setTypeface(CustomResourceManager.GetTextFont(context,2));
			Tv.setBackgroundColor(Color.TRANSPARENT);
			Tv.setTextColor(Color.BLACK);
			Tv.setText(getResources().getString(R.string.SampleText));
			// Starts at the stored text size from GetTextFontSize, the size the combo change
			// handler also sets.
			Tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,CustomResourceManager.GetTextFontSize(context));
			Tv.setGravity(Gravity.RIGHT);
			Tv.setPadding(15, 15, 15, 15);

			HoldingLayout.addView(Tv);

			String[] Movements = new String[]{
					getResources().getString(R.string.movemnt1), 
					getResources().getString(R.string.movemnt2), 
					getResources().getString(R.string.movemnt3)
			};
			ComboControl movementCombo = new ComboControl(context, CustomResourceManager.Getw(getContext()), getResources().getString(R.string.movement), Movements, new EventController() {
				@Override
				public void OnChanged(int newstatus) {
					// Stored as the choice index in string form.
					DataManager.GetData(getContext()).setVal(DataManager.Setting_MovementMethod, "" + newstatus);
				}
			});
			HoldingLayout.addView(movementCombo);
			
			int mm = 0;
			String ms = DataManager.GetData(context).getVal(DataManager.Setting_MovementMethod);
			// An empty stored value keeps movement choice 0.
			if ( !ms.equals(""))
				mm =Integer.parseInt(ms);
			movementCombo.CurSel = mm;
		}

		Paint Titp = new Paint();
		CheckBox CB1, CB2, CB3;
		ProgressDialog pd;
		LinearLayout HoldingLayout;
		TextView Tv;

		@Override
		public void DrawTitle(Canvas canvas) {
			canvas.drawText(getResources().getString(R.string.setting), getWidth() / 2,
					CustomResourceManager.Cen(Titp, CustomResourceManager.GetFiti(getContext(), 100.0)), Titp);
		}

		/**
		 * Same digit mapping as on the search screen: each ASCII digit becomes the Arabic-Indic
		 * digit U+0660 plus its value.
		 */
		private String farsinum(int number) {
			return ("" + number).replace("0", "\u0660").replace("1", "\u0661").replace("2", "\u0662").replace("3", "\u0663").replace("4", "\u0664")
					.replace("5", "\u0665").replace("6", "\u0666").replace("7", "\u0667").replace("8", "\u0668").replace("9", "\u0669");
		}
	}
}
