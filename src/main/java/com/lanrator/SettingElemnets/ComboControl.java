/*
 * A custom-drawn settings row: onDraw paints a rounded box with the title at the right and the
 * current item at the left. A finger release opens a single-choice dialog with CurSel checked.
 * Picking an item closes the dialog, stores the index, redraws and only then calls the
 * EventController. Setting CurSel from code changes what is drawn but reports nothing.
 */
package com.lanrator.SettingElemnets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.lanrator.Arafe.CustomResourceManager;

/**
 * A row showing its title and the chosen item (CurSel); a tap offers the items, and a choice sets
 * CurSel and tells the EventController its index.
 */
public class ComboControl extends View {
	public int CurSel = 0;
	String title;
	String[] items;
	EventController event;
	int width;
	Paint Box = new Paint();
	Paint Text = new Paint();

	public ComboControl(Context context, int width, String title, String[] items, EventController ev) {
		super(context);
		this.width = width;
		this.title = title;
		this.items = items;
		event = ev;
		Box.setColor(0xccffffff);
		Box.setAntiAlias(true);
		Text.setAntiAlias(true);
		Text.setTypeface(CustomResourceManager.GetFont(context));
		Text.setTextSize(CustomResourceManager.SampleWidth * 0.9f);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width comes from the constructor and height is always 110 design pixels, whatever the
		// parent offers.
		setMeasuredDimension(width, CustomResourceManager.GetFiti(getContext(), 110));
	}

	@Override
	protected void onDraw(Canvas c) {
		float m = CustomResourceManager.GetFit(getContext(), 15);
		// Inset m at the sides and m / 2 at top and bottom, with corner radius m; 15 design pixels
		// is 22.5 on a 1080-wide screen.
		c.drawRoundRect(new RectF(m, m / 2, getWidth() - m, getHeight() - m / 2), m, m, Box);
		// One baseline, centred in the full height, serves both texts.
		float y = CustomResourceManager.Cen(Text, getHeight());
		Text.setColor(0xff00421c);
		Text.setTextAlign(Paint.Align.RIGHT);
		c.drawText(title, getWidth() - 2 * m, y, Text);
		Text.setColor(0xff3f48cc);
		Text.setTextAlign(Paint.Align.LEFT);
		// CurSel must be a valid index into items.
		c.drawText(items[CurSel], 2 * m, y, Text);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Only the release opens the dialog. Returning true for every action keeps the whole touch
		// coming to this view.
		if (e.getAction() == MotionEvent.ACTION_UP)
			new AlertDialog.Builder(getContext()).setTitle(title)
					.setSingleChoiceItems(items, CurSel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CurSel = which;
							invalidate();
							if (event != null)
								event.OnChanged(which);
						}
					}).show();
		return true;
	}
}
