/*
 * Starts the main screen the way the launcher would, prints its visible view tree and menu titles
 * to standard output, and saves a PNG screenshot of it. Native graphics mode gives a real bitmap
 * to draw into.
 */
package com.meltevel.flashblink;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the launcher does, prints what the main screen holds and writes a screenshot
 * to target/main-screen.png. Not part of the test run: see the README.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends FlashTestBase {

	@Test
	public void start() throws Exception {
		// visible() attaches the window, so the decor view has a tree to print and to draw.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		System.out.println("Screen: " + main.getTitle());
		View decor = main.getWindow().getDecorView();
		print(decor, "  ");
		Menu menu = menuOf(main);
		for (int i = 0; i < menu.size(); i++)
			System.out.println("Menu item: " + menu.getItem(i).getTitle());

		// Measuring and laying out at the display size exactly gives the decor its final size
		// before it draws into a bitmap of the same size.
		int width = main.getResources().getDisplayMetrics().widthPixels;
		int height = main.getResources().getDisplayMetrics().heightPixels;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		decor.layout(0, 0, width, height);
		Bitmap shot = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// The path is relative to the working directory, and opening the stream fails if no target
		// folder exists there.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Prints one indented line per visible view: its class name, its id entry name when the id is
	 * positive, and any non-empty text. Children of a hidden view are skipped along with it.
	 */
	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView && ((TextView) view).getText().length() > 0
				? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
