/*
 * A manual run, not a check. It opens the launcher activity, draws it to a PNG and sleeps in real
 * time past the splash. It then runs the main looper so that the splash's posted start happens,
 * opens whatever activity the splash started and draws that too. It asserts nothing, and the
 * target folder must exist for the files to be written.
 */
package com.lanrator.Arafe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, lets the splash pass and writes target/splash.png and
 * target/menu.png. Run: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lanrator.Arafe");
		Activity splash = open(launch);
		snap(splash, "splash");
		// Real time passes here; the idle below then runs the main-looper tasks that have come
		// due.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		Activity menu = open(shadowOf(splash).getNextStartedActivity());
		snap(menu, "menu");
		System.out.println("Started " + launch.getComponent().getShortClassName() + ", then "
				+ menu.getLocalClassName() + "; pictures in target/splash.png and target/menu.png");
	}

	static Activity open(Intent i) throws Exception {
		// The class comes from the intent's component, so whatever activity was started can be
		// opened without naming it.
		Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static void snap(Activity a, String name) throws Exception {
		// Runs pending layout and posted work first, so the decor view has a size to draw at.
		shadowOf(Looper.getMainLooper()).idle();
		View v = a.getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
			// PNG is lossless, so the quality of 100 has no effect.
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
