/*
 * Shows one EditText below the header, filled from the notes setting when NotePanel is built and
 * written back in onPause. NotePanel's constructor assigns the activity's Et field, which is how
 * onPause reaches the text. onCreate must therefore build the panel before any pause.
 */
package com.lanrator.Arafe;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.EditText;

/**
 * The user's notes: one multi-line field, kept in settings row 4 and saved when the screen is
 * left.
 */
public class note extends Activity {
	EditText Et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		backpage page = new backpage(this);
		page.SetPage(new NotePanel(this));
		setContentView(page);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onPause runs whenever the screen is left, before it is destroyed, so edits are stored
		// with no save button; an emptied field is stored too.
		DataManager.GetData(this).setVal(DataManager.Setting_Notes, Et.getText().toString());
	}

	class NotePanel extends PageElement {

		public NotePanel(Context context) {
			super(context);
			Et = new EditText(context);
			Et.setTypeface(CustomResourceManager.GetFont(context));
			Et.setTextSize(TypedValue.COMPLEX_UNIT_PX, CustomResourceManager.SampleWidth);
			Et.setTextColor(0xFF333333);
			Et.setBackgroundColor(Color.WHITE);
			// Text starts at the top right, where right-to-left lines begin.
			Et.setGravity(Gravity.TOP | Gravity.RIGHT);
			Et.setSingleLine(false);
			Et.setTextDirection(TEXT_DIRECTION_RTL);
			Et.setText(DataManager.GetData(context).getVal(DataManager.Setting_Notes));
			// A 20-design-pixel margin on each side: on a 720-wide screen the field is 680 wide
			// and placed at (20, 20).
			int m = CustomResourceManager.GetFiti(context, 20);
			addView(Et, new AbsoluteLayout.LayoutParams(CustomResourceManager.Getw(context) - 2 * m,
					CustomResourceManager.Geth(context) - backpage.HeaderH - 2 * m, m, m));
		}

		@Override
		public void DrawTitle(Canvas canvas) {
			DrawTitle(canvas, getResources().getString(R.string.notes));
		}
	}
}
