/*
 * Turns lengths designed for a DesignWidth-wide screen into real pixels by the ratio of the
 * display width to 720. Image scaling, the base text size and the reader's font size all build on
 * that ratio. Screens that size text from SampleWidth need initialize to have run first: until
 * then the field holds Java's default 0, and GetTextFontSize would fall back to that 0.
 */
package com.lanrator.Arafe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

/**
 * Screen metrics, fitted asset images and fonts. Lengths and images are designed for a screen
 * DesignWidth pixels wide and scaled to the real width. Only SampleWidth needs initialize; the rest
 * works from the Context alone.
 */
public class CustomResourceManager {
	static final double DesignWidth = 720;
	/** Base text size in pixels, set by initialize. */
	public static float SampleWidth;

	public static void initialize(Context c) {
		// Forty design pixels: on a 1080-pixel-wide screen this gives 40 * 1080 / 720 = 60.
		SampleWidth = GetFit(c, 40);
	}

	public static int Getw(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	public static int Geth(Context c) {
		return c.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getMDpi(Context c) {
		return c.getResources().getDisplayMetrics().densityDpi;
	}

	public static float GetFit(Context c, double v) {
		// Worked in double, so fractions survive: v = 15 on a 360-pixel-wide screen gives 15 * 360
		// / 720 = 7.5.
		return (float) (v * Getw(c) / DesignWidth);
	}

	public static int GetFiti(Context c, double v) {
		// The cast truncates toward zero, so 7.5 becomes 7 and any result below 1 becomes 0.
		return (int) GetFit(c, v);
	}

	/** The asset image scaled from the design width to the screen; null if it cannot be read. */
	public static Bitmap GetFitImage(Context c, String name) {
		try {
			InputStream in = c.getAssets().open(name);
			Bitmap b = BitmapFactory.decodeStream(in);
			in.close();
			// Both sides use the same width ratio, so the aspect is kept. Math.max stops a tiny
			// image from scaling to 0 pixels, which createScaledBitmap rejects.
			return Bitmap.createScaledBitmap(b, Math.max(1, GetFiti(c, b.getWidth())), Math.max(1, GetFiti(c, b.getHeight())), true);
		} catch (IOException e) {
			return null;
		}
	}

	/** The baseline that centres one line of p in a band of height h. */
	public static float Cen(Paint p, float h) {
		Paint.FontMetrics metrics = p.getFontMetrics();
		// top is negative and bottom positive, so (bottom + top) / 2 is the glyph box's centre
		// measured from the baseline. Subtracting it from h / 2 puts that centre at mid-band.
		return h / 2 - (metrics.bottom + metrics.top) / 2;
	}

	public static Typeface GetFont(Context c) {
		return GetTextFont(c, 0);
	}

	/** The platform family at index i of the Fonts array. */
	public static Typeface GetTextFont(Context c, int i) {
		return Typeface.create(c.getResources().getStringArray(R.array.Fonts)[i], Typeface.NORMAL);
	}

	/** The size stored in settings row 3 when above 0, else SampleWidth. */
	public static float GetTextFontSize(Context c) {
		float fs = 0;
		try {
			// A stored value that is not a number leaves fs at 0.
			fs = Float.parseFloat(DataManager.GetData(c).getVal(DataManager.Setting_FontSize));
		} catch (NumberFormatException e) {
		}
		// Zero and negative sizes both mean the base size; the reader test stores 0 and expects
		// SampleWidth.
		return fs > 0 ? fs : SampleWidth;
	}
}
