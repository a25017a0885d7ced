package com.dalvedor.laserreflections;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

/**
 * Launcher: measures the screen, loads Multimedia and shows the home surface.
 */
public class HomePageActivity extends Activity {

	/**
	 * Display size in pixels, read by the home screen and the level selector.
	 */
	public static int SCREEN_WIDTH, SCREEN_HEIGHT;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics displaymetrics = fullScreen(this);
		SCREEN_WIDTH = displaymetrics.widthPixels;
		SCREEN_HEIGHT = displaymetrics.heightPixels;

		// The bitmaps are sized from the screen, so they load after it is measured.
		Multimedia.load(this);
		setContentView(new HomePageSurface(this));
	}

	/**
	 * Hides the title and the status bar, and returns the display's size.
	 */
	public static DisplayMetrics fullScreen(Activity activity) {
		//Nascondi il titolo e la barra che contiene l'Orologio
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		//Acquisisco i dati sulla grandezza dello schermo
		DisplayMetrics displaymetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics;
	}

	/**
	 * 1 level selector, 2 the maker's other games, 3 rate this game, 4 about the game.
	 */
	public void startAction(int action) {
		switch (action) {
		case 1:
			startActivity(new Intent(this, LevelSelectorActivity.class));
			break;
		case 2:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Dalvedor")));
			break;
		case 3:
			openStorePage(this);
			break;
		case 4:
			new AlertDialog.Builder(this)
			.setTitle("Laser Reflections")
			.setMessage("Turn the mirrors with a tap so the laser lights every gate and reaches the target. Solve it as fast as you can!")
			.setPositiveButton("OK", null)
			.show();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens this game's page in the app store.
	 */
	public static void openStorePage(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
	}
}
