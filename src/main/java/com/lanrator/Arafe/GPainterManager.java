/*
 * Static helpers that size text to a band height, wrap a string by measured width, and draw those
 * lines right-aligned one per band, plus a one-button dialog.
 */
package com.lanrator.Arafe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;

/**
 * Text fitting, wrapping and drawing, and the app's message box.
 */
public class GPainterManager {

	/** Sets p's text size so that one line is h high. */
	public static void FitTextH(float h, Paint p) {
		// Measuring at a known size gives a ratio, because line height grows in proportion to text
		// size: if a line is 120 high at size 100, then h = 60 needs size 50.
		p.setTextSize(100);
		Paint.FontMetrics m = p.getFontMetrics();
		p.setTextSize(100 * h / (m.descent - m.ascent));
	}

	/** Word wrap of text into lines that fit width, less room kept free for an icon. */
	public static String[] SplitText(float width, Paint p, String text, float room) {
		ArrayList<String> lines = new ArrayList<String>();
		String line = "";
		// Any run of whitespace, newlines included, separates words, so the lines come back joined
		// by single spaces.
		for (String w : text.trim().split("\\s+")) {
			String l = line.equals("") ? w : line + " " + w;
			// A line's first word is always kept, even when it alone is wider than width - room,
			// so no line is empty unless text is.
			if (!line.equals("") && p.measureText(l) > width - room) {
				lines.add(line);
				l = w;
			}
			line = l;
		}
		// The last line is always added, so empty or blank text yields one empty line.
		lines.add(line);
		return lines.toArray(new String[0]);
	}

	/** Draws lines right-aligned in the box (x, y, w, h), right of room kept free, one band each. */
	public static void DrawTextRightJust(Canvas c, float x, float y, float w, float h, String[] lines, Paint p, float room) {
		// Each line gets an equal band: 3 lines in h = 90 give bands of 30, and Cen centres each
		// baseline in its band.
		float lh = h / lines.length;
		for (int i = 0; i < lines.length; i++)
			c.drawText(lines[i], x + w - room - p.measureText(lines[i]), y + i * lh + CustomResourceManager.Cen(p, lh), p);
	}

	/** A dialog whose OK closes it and then calls listener, which may be null. */
	public static void ShowMessage(String text, String title, Context c, final View.OnClickListener listener) {
		new AlertDialog.Builder(c).setTitle(title).setMessage(text)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The listener receives null for the view, since no view was clicked.
						if (listener != null)
							listener.onClick(null);
					}
				}).show();
	}
}
