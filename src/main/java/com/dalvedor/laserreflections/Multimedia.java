/*
 * Fills the static image, sound and vibrator fields that every screen reads directly, scaling most
 * images from HomePageActivity's measured screen size. Because those sizes are read at the start
 * of load, it must run only after SCREEN_WIDTH and SCREEN_HEIGHT have been set. Until it runs,
 * every field here is null. The grid sprite fields are not assigned in load.
 */
package com.dalvedor.laserreflections;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;

/**
 * Bitmaps, sounds and the vibrator shared by every screen. HomePageActivity loads them once, after
 * the screen size is known; SurfaceGame loads the grid sprites and the game background itself.
 */
public class Multimedia {

	// home screen
	public static Bitmap back, backStar, start, musicon, musicoff, soundon, soundoff, vibeon, vibeoff, moregames, rate, info, backName;
	// game screen
	public static Bitmap backGame, star1, star2, star3, star4, play, restart, solve;
	// grid sprites
	public static Bitmap wv, wh, m1, m2, m3, m4, m1r, m2r, m3r, m4r, la, on, onyellow, off, amp, ampon;

	/**
	 * Samples are numbered in load order: 1 new puzzle, 2 spare, 3 solve, 4 mirror turn.
	 */
	public static SoundPool soundPool;
	public static Vibrator vibe;

	@SuppressWarnings("deprecation")
	public static void load(Context context) {
		// If the screen has not been measured, these are 0, and every getImage call below would
		// fail because a scaled bitmap needs a width and a height of at least 1.
		int w = HomePageActivity.SCREEN_WIDTH;
		int h = HomePageActivity.SCREEN_HEIGHT;
		Resources res = context.getResources();

		back = getImage(res, R.drawable.back, w, h);
		// Both sides come from the width, so the star stays square on any aspect ratio: on a 720
		// pixel wide screen it is 648 by 648.
		backStar = getImage(res, R.drawable.backstar, w * 0.9f, w * 0.9f);
		start = getImage(res, R.drawable.start, w / 3, w / 3);
		// The toggles take 20% of the width and 12% of the height. On a 720 by 1280 screen that is
		// 144 by 153, since 153.6 is truncated.
		musicon = getImage(res, R.drawable.musicon, w * 0.2f, h * 0.12f);
		musicoff = getImage(res, R.drawable.musicoff, w * 0.2f, h * 0.12f);
		soundon = getImage(res, R.drawable.soundon, w * 0.2f, h * 0.12f);
		soundoff = getImage(res, R.drawable.soundoff, w * 0.2f, h * 0.12f);
		vibeon = getImage(res, R.drawable.vibeon, w * 0.2f, h * 0.12f);
		vibeoff = getImage(res, R.drawable.vibeoff, w * 0.2f, h * 0.12f);
		// The three bottom buttons take 26% by 8%. On 720 by 1280 that is 187 by 102.
		moregames = getImage(res, R.drawable.moregames, w * 0.26f, h * 0.08f);
		rate = getImage(res, R.drawable.rate, w * 0.26f, h * 0.08f);
		info = getImage(res, R.drawable.info, w * 0.26f, h * 0.08f);
		backName = getImage(res, R.drawable.backname, w, h);

		// The stars keep their resource size because ParticleSystem stretches each one into its
		// own square.
		star1 = BitmapFactory.decodeResource(res, R.drawable.star1);
		star2 = BitmapFactory.decodeResource(res, R.drawable.star2);
		star3 = BitmapFactory.decodeResource(res, R.drawable.star3);
		star4 = BitmapFactory.decodeResource(res, R.drawable.star4);
		// On a 720 pixel wide screen, play and restart are 180 pixel squares and solve is a 90
		// pixel square.
		play = getImage(res, R.drawable.play, w / 4, w / 4);
		restart = getImage(res, R.drawable.restart, w / 4, w / 4);
		solve = getImage(res, R.drawable.solve, w / 8, w / 8);

		// The IDs that load returns are discarded, so players depend on this call order. Swapping
		// two load calls swaps the sounds behind their IDs.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		soundPool.load(context, R.raw.newgame, 1);
		soundPool.load(context, R.raw.spare, 1);
		soundPool.load(context, R.raw.win, 1);
		soundPool.load(context, R.raw.click, 1);

		vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Decodes at the resource's own size, then scales with filtering. The float sizes are cast to
	 * int, so fractions are dropped.
	 */
	private static Bitmap getImage(Resources res, int image, float width, float height) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, image), (int) width, (int) height, true);
	}
}
