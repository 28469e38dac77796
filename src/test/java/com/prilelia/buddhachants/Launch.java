/*
 * Renders the launcher screen's decor view offscreen into a bitmap and writes it out as a PNG;
 * native graphics mode makes draw produce real pixels.
 */
package com.prilelia.buddhachants;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric. With the host's part from HostTest (the media
 * player's durations), it starts the launcher screen and saves a picture of it under target/.
 * Run by: mvn -q test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends HostTest {

	@Test
	public void start() throws IOException {
		MainActivity activity = launch(MainActivity.class).get();
		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view that setup has already laid out; a zero width or height would
		// make createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The path is relative to the working directory, so FileOutputStream fails if target/ does
		// not exist.
		File png = new File("target/screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + png);
	}
}
