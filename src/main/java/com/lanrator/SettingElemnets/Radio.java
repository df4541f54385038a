/*
 * A RadioButton in the app's font at 0.9 of the base size, whose click listener reports 1 when the
 * button is checked after the click and 0 when not.
 */
package com.lanrator.SettingElemnets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;

import com.lanrator.Arafe.CustomResourceManager;

/**
 * A radio button whose tap, unlike setChecked, tells its EventController.
 */
public class Radio extends RadioButton {
	EventController event;

	public Radio(Context context, String text, EventController ev) {
		super(context);
		event = ev;
		setText(text);
		setTextColor(Color.BLACK);
		setTypeface(CustomResourceManager.GetFont(context));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, CustomResourceManager.SampleWidth * 0.9f);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs after the button has toggled, so isChecked is the new state.
				if (event != null)
					event.OnChanged(isChecked() ? 1 : 0);
			}
		});
	}

	public void SetEvent(EventController ev) {
		// Can be swapped later, or set to null to stop reports.
		event = ev;
	}
}
