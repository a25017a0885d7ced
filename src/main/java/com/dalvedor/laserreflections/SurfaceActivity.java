package com.dalvedor.laserreflections;

import ads.InterstitialAd;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Game screen: hosts MainGamePanel at the level chosen in LevelSelectorActivity.
 */
public class SurfaceActivity extends Activity {

	public static int SCREEN_WIDTH, SCREEN_HEIGHT;
	/**
	 * Set by the game after a solve or a give-up, when an ad may show; cleared by each new puzzle.
	 */
	public static boolean showADS = false;
	private static final InterstitialAd interstitial = new InterstitialAd();
	private MainGamePanel mainGamePanel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DisplayMetrics displaymetrics = HomePageActivity.fullScreen(this);
		SCREEN_WIDTH = displaymetrics.widthPixels;
		SCREEN_HEIGHT = displaymetrics.heightPixels;

		Bundle bundle = getIntent().getExtras();
		mainGamePanel = new MainGamePanel(this, bundle.getInt("difficulty"), bundle.getInt("modality"));
		// MainGamePanel.render draws the background before the game, so the first one is set here.
		mainGamePanel.surfaceGame.setBackground();
		setContentView(mainGamePanel);
	}

	@Override
	public void onPause() {
		// The clock stops and the play button shows until the player taps it.
		mainGamePanel.surfaceGame.onPause = true;
		super.onPause();
	}

	/**
	 * Asks the player to rate the game.
	 */
	public void testRate() {
		new AlertDialog.Builder(this)
		.setMessage("Do you like this game? Rate it!")
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				HomePageActivity.openStorePage(SurfaceActivity.this);
			}
		})
		.setNegativeButton("No", null)
		.show();
	}

	public static void loadADS() {
		interstitial.load();
	}

	public static void loadADSInterstitial() {
		interstitial.load();
	}

	public static void displayInterstitial() {
		if (showADS && interstitial.isLoaded())
			interstitial.show();
	}
}
