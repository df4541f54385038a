/*
 * A Button in the app's font at the base size in raw pixels, with a suggested height equal to
 * ComboControl's 110-design-pixel rows.
 */
package com.lanrator.SettingElemnets;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

import com.lanrator.Arafe.CustomResourceManager;

/**
 * A button in the app's font.
 */
public class CustomButton extends Button {

	public CustomButton(Context context) {
		super(context);
		setTypeface(CustomResourceManager.GetFont(context));
		setTextSize(TypedValue.COMPLEX_UNIT_PX, CustomResourceManager.SampleWidth);
	}

	public int GetRecommendedHeight() {
		return CustomResourceManager.GetFiti(getContext(), 110);
	}
}
