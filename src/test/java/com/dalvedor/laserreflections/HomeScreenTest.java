/*
 * Tests the home screen opened by the launcher intent: its first frame, the turning star and the
 * music, the three toggles, the surface coming and going, the render loop, and the four buttons.
 * It also checks that presses outside every button do nothing. Each test creates the surface
 * before it runs and destroys it after, so that no music is left playing into the next test.
 */
package com.dalvedor.laserreflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	private HomePageActivity home;
	private HomePageSurface surface;
	private int w, h;

	@Before
	public void launch() {
		Host.reset();
		home = Host.home();
		surface = (HomePageSurface) Host.content(home);
		surface.surfaceCreated(surface.getHolder());
		w = HomePageActivity.SCREEN_WIDTH;
		h = HomePageActivity.SCREEN_HEIGHT;
	}

	@After
	public void close() {
		surface.surfaceDestroyed(surface.getHolder());
	}

	/**
	 * Samples a quarter of the way down rather than the true centre. Frame points are therefore
	 * raised by a quarter of the image height. For example, a 240 pixel image is sampled at row 60
	 * and compared with the frame at h/2 − 60, which holds only if the image is centred at h/2.
	 */
	private static int centre(Bitmap image) {
		return image.getPixel(image.getWidth() / 2, image.getHeight() / 4);
	}

	@Test
	public void startShowsTheHomeScreenWithTurningStarAndMusic() {
		// The manifest's launcher entry must be the home activity.
		Intent launch = home.getPackageManager().getLaunchIntentForPackage(home.getPackageName());
		assertEquals(HomePageActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue(HomePageLayout.getMultimediaGame().isPlaying());
		assertEquals(R.raw.musica, shadowOf(HomePageLayout.getMultimediaGame()).getSourceResId());
		Bitmap first = Host.frame(surface);
		assertEquals(centre(Multimedia.start), first.getPixel(w / 2, h / 2 - Multimedia.start.getHeight() / 4));
		// Since the sample lies a quarter of the image down at 0.9h − 0.75 of its height, the info
		// button's bottom edge sits at 0.9h, and the button is centred horizontally at 0.8w.
		assertEquals(centre(Multimedia.info), first.getPixel((int) (w * 0.8), (int) (h * 0.9 - Multimedia.info.getHeight() * 0.75)));
		boolean turned = false;
		// The star may need several updates before its turn shows in the pixels, so the test
		// allows up to 100 updates.
		for (int i = 0; i < 100 && !turned; i++) {
			surface.update();
			turned = !first.sameAs(Host.frame(surface));
		}
		assertTrue(turned);
	}

	@Test
	public void togglesFlipMusicSoundAndVibrationAndTheirImages() {
		// The toggles sit in one column at 0.12w, in rows 0.24h, 0.4h and 0.56h.
		int x = (int) (w * 0.12);
		MediaPlayer music = HomePageLayout.getMultimediaGame();
		Host.tap(surface, x, h * 0.24f);
		assertFalse(HomePageLayout.MUSIC);
		// Switching music off releases the player and clears it.
		assertNull(HomePageLayout.getMultimediaGame());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		Host.tap(surface, x, h * 0.4f);
		Host.tap(surface, x, h * 0.56f);
		assertFalse(HomePageLayout.SOUND);
		assertFalse(HomePageLayout.VIBER);
		Bitmap off = Host.frame(surface);
		// All three toggles are as tall as musicon, so one offset serves every row.
		int dy = Multimedia.musicon.getHeight() / 4;
		assertEquals(centre(Multimedia.musicoff), off.getPixel(x, (int) (h * 0.24) - dy));
		assertEquals(centre(Multimedia.soundoff), off.getPixel(x, (int) (h * 0.4) - dy));
		assertEquals(centre(Multimedia.vibeoff), off.getPixel(x, (int) (h * 0.56) - dy));
		Host.tap(surface, x, h * 0.24f);
		assertTrue(HomePageLayout.MUSIC);
		assertTrue(HomePageLayout.getMultimediaGame().isPlaying());
		assertEquals(centre(Multimedia.musicon), Host.frame(surface).getPixel(x, (int) (h * 0.24) - dy));
	}

	@Test
	public void theSurfaceGoingReleasesTheMusicAndItsReturnPlaysItAgain() {
		MediaPlayer music = HomePageLayout.getMultimediaGame();
		surface.surfaceDestroyed(surface.getHolder());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		surface.surfaceCreated(surface.getHolder());
		assertTrue(HomePageLayout.getMultimediaGame().isPlaying());
	}

	@Test
	public void theRenderLoopPostsEachFrameOnce() {
		int[] posts = new int[2];
		HomePageThread[] loop = new HomePageThread[1];
		// The fake surface stops the loop after three posts. posts[1] counts canvases posted
		// without first being locked.
		loop[0] = new HomePageThread(Host.surface(posts, () -> loop[0].setThredActive(false)), surface);
		loop[0].setThredActive(true);
		loop[0].run();
		assertEquals(3, posts[0]);
		assertEquals(0, posts[1]);
	}

	@Test
	public void startOpensTheLevelSelector() {
		Host.tap(surface, w / 2, h / 2);
		assertEquals(LevelSelectorActivity.class.getName(), Host.next(home).getComponent().getClassName());
	}

	@Test
	public void moreGamesOpensTheMakersGamesInTheStore() {
		Host.tap(surface, w * 0.2f, h * 0.9f);
		Intent intent = Host.next(home);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString().startsWith("market://search?q=pub:"));
	}

	@Test
	public void rateOpensThisGamesStorePage() {
		Host.tap(surface, w * 0.5f, h * 0.9f);
		Intent intent = Host.next(home);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.dalvedor.laserreflections", intent.getDataString());
	}

	@Test
	public void infoShowsADialogAboutTheGame() {
		Host.tap(surface, w * 0.8f, h * 0.9f);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(shadowOf(dialog).getMessage().toString().contains("mirrors"));
		// The dialog opens no activity.
		assertNull(Host.next(home));
	}

	@Test
	public void pressesOnAnEdgeOrOutsideEveryRegionDoNothing() {
		// A press exactly on the start button's left edge, one near the top of the screen, and one
		// on the music toggle's top edge must all miss. This shows the hit areas leave out their
		// left and top boundaries.
		Host.tap(surface, w / 2 - Multimedia.start.getWidth() / 2, h / 2);
		Host.tap(surface, w / 2, h * 0.08f);
		Host.tap(surface, w * 0.12f, h * 0.24f - Multimedia.musicon.getHeight() / 2);
		assertNull(Host.next(home));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(HomePageLayout.MUSIC);
	}
}
