/*
 * Robolectric entry point that walks the app from MainActivity through each screen it starts, then
 * prints the last screen's visible text and saves a PNG of it. started polls for a started intent
 * while idling the main looper, launch builds the named activity with that intent, and print walks
 * the view tree depth first.
 */
package net.lannedor.trendmake;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here, with Robolectric as its host: launches MainActivity against the running API
 * stand-in, follows the screens it starts, prints the screen reached and saves a PNG of it.
 * Run with: mvn test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Allows up to 1200 polls of 50 ms, about a minute, for the launch's download; later
		// screens get only 10 polls, about half a second, and the walk stops at the first screen
		// that starts nothing.
		Intent next = started(screen, 1200);
		while (next != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			screen = Robolectric.buildActivity(type, next).setup().get();
			next = started(screen, 10);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		View root = screen.getWindow().getDecorView();
		print(root);

		// createBitmap throws if the decor view has zero width or height; native graphics mode
		// makes draw produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", "screen.png").getAbsoluteFile();
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private static Intent started(Activity activity, int tries) throws InterruptedException {
		for (int i = 0; i < tries; i++) {
			// Idling runs tasks posted to the main thread, such as background-task results, before
			// the started activity is checked.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) return next;
			Thread.sleep(50);
		}
		return null;
	}

	private static void print(View view) {
		// A hidden view is skipped along with its whole subtree; EditText is tested first because
		// it is also a TextView, and it prints its text in brackets followed by its tag.
		if (!view.isShown()) return;
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getText() + "] " + view.getTag());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
		}
	}
}
