package com.dalvedor.laserreflections;

import android.graphics.Bitmap;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches the game as Android would, does the window's part for the home surface and
 * writes one frame of the home screen to target/home-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartHomeScreen {

	@Test
	public void start() throws Exception {
		Host.reset();
		HomePageSurface surface = (HomePageSurface) Host.content(Host.home());
		surface.surfaceCreated(surface.getHolder());
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Host.frame(surface).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Home screen: " + png.getAbsolutePath());
		surface.surfaceDestroyed(surface.getHolder());
	}
}
