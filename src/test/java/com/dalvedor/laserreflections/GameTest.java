/*
 * Plays a level 3 game screen opened from the launcher through the level selector. The tests cover
 * opening, the render loop's canvas handling, turning mirrors, solving, giving up, restarting and
 * pausing. open resets the shared static state and gives each test a fresh screen. It also fetches
 * the private grid and Laser through Host.field.
 */
package com.dalvedor.laserreflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.graphics.Point;
import android.graphics.PointF;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private MainGamePanel panel;
	private SurfaceGame game;
	private Cell[][] cells;
	private Laser laser;

	@Before
	public void open() throws Exception {
		Host.reset();
		panel = Host.game(3);
		game = panel.surfaceGame;
		cells = Host.field(game, "laserCells");
		laser = Host.field(game, "laser");
	}

	private void tapCell(int x, int y) {
		PointF at = cells[x][y].Location();
		Host.tap(panel, at.x + 2, at.y + 2);
		Host.frame(panel);
	}

	/** Sets every mirror of the solution but the first, which is left one turn short. */
	private Point solveAllButOne() {
		int[][] correct = laser.getLaserCorrectData();
		Point last = null;
		for (int i = 0; i < cells.length; i++)
			for (int j = 0; j < cells[i].length; j++)
				if (correct[i][j] > 0 && correct[i][j] < 5) {
					cells[i][j].setCellType(correct[i][j]);
					// The condition leaves out only the 2 by 2 corner at the origin. The
					// mirror-tap test skips that corner too, by starting its search at 2.
					if (last == null && (i > 1 || j > 1))
						last = new Point(i, j);
				}
		// Steps the mirror back one turn, wrapping 1 to 4, so a single tap restores it. For
		// example, a correct 1 is set to 4, and the tap turns 4 back into 1.
		cells[last.x][last.y].setCellType(correct[last.x][last.y] == 1 ? 4 : correct[last.x][last.y] - 1);
		return last;
	}

	@Test
	public void theTappedLevelOpensAGeneratedPuzzleWithItsBackgroundBeamAndClock() {
		assertEquals(3, MainGamePanel.DIFFICULTY);
		assertEquals(5, cells[laser.startX][laser.startY].getCellType());
		// The beam is traced as soon as the screen opens, and tmpPath ends at the source.
		assertEquals(new Point(laser.startX, laser.startY), game.tmpPath.getLast());
		assertTrue(game.tmpPath.size() > 1);
		Bitmap frame = Host.frame(panel);
		// The solve button is drawn against the left edge, so column 1 of the frame matches column
		// 1 of the sprite.
		assertEquals(Multimedia.solve.getPixel(1, Multimedia.solve.getHeight() / 2), frame.getPixel(1, Multimedia.solve.getHeight() / 2));
		assertEquals(R.raw.clock, shadowOf(SurfaceGame.getMultimediaGame()).getSourceResId());
		assertTrue(SurfaceGame.getMultimediaGame().isPlaying());
	}

	@Test
	public void theRenderLoopPostsEachFrameOnce() {
		int[] posts = new int[2];
		MainThread[] loop = new MainThread[1];
		// The fake surface calls stop after its third post, which clears the loop's flag so that
		// run returns. posts[1] stays 0 only if the loop never posts a canvas it did not lock.
		loop[0] = new MainThread(Host.surface(posts, () -> loop[0].setThredActive(false)), panel);
		loop[0].setThredActive(true);
		loop[0].run();
		assertEquals(3, posts[0]);
		assertEquals(0, posts[1]);
	}

	@Test
	public void tappingAMirrorTurnsItRetracesTheBeamAndClicks() {
		Point mirror = null;
		for (int i = 2; i < cells.length && mirror == null; i++)
			for (int j = 2; j < cells[i].length && mirror == null; j++)
				if (cells[i][j].getCellType() > 0 && cells[i][j].getCellType() < 5)
					mirror = new Point(i, j);
		int before = cells[mirror.x][mirror.y].getCellType();
		tapCell(mirror.x, mirror.y);
		// Each tap advances a mirror through 1, 2, 3, 4 and back to 1.
		assertEquals(before == 4 ? 1 : before + 1, cells[mirror.x][mirror.y].getCellType());
		assertEquals(new Point(laser.startX, laser.startY), game.tmpPath.getLast());
		assertTrue(shadowOf(Multimedia.soundPool).wasResourcePlayed(R.raw.click));
	}

	@Test
	public void settingTheLastMirrorSolvesWithStarsSoundAndVibration() {
		Point last = solveAllButOne();
		tapCell(last.x, last.y);
		assertTrue(SurfaceGame.foundSolutionGame);
		assertEquals(7, cells[laser.endX][laser.endY].getCellType());
		assertTrue(shadowOf(Multimedia.soundPool).wasResourcePlayed(R.raw.win));
		assertEquals(50, shadowOf(Multimedia.vibe).getMilliseconds());
		assertTrue(SurfaceActivity.showADS);
		assertFalse(Host.frame(panel).sameAs(Host.frame(panel)));
	}

	@Test
	public void givingUpAsksAndOnYesShowsTheSolutionAndRestart() {
		// (1,1) is on the solve button, which asks for confirmation first. No leaves the ad flag
		// unset.
		Host.tap(panel, 1, 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Solve Laser Reflections Path? You sure?", shadowOf(dialog).getMessage().toString());
		Host.press(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(SurfaceActivity.showADS);

		Host.tap(panel, 1, 1);
		Host.press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(SurfaceActivity.showADS);
		assertTrue(shadowOf(Multimedia.soundPool).wasResourcePlayed(R.raw.win));
		Bitmap frame = Host.frame(panel);
		// Restart is drawn centred horizontally, 0.6 of its width up from the bottom edge.
		int y = SurfaceActivity.SCREEN_HEIGHT - (int) (Multimedia.restart.getWidth() * 0.6f);
		assertEquals(Multimedia.restart.getPixel(Multimedia.restart.getWidth() / 2, Multimedia.restart.getHeight() / 2), frame.getPixel(SurfaceActivity.SCREEN_WIDTH / 2, y));
	}

	@Test
	public void restartStartsANewPuzzleWithANewBackgroundAndSometimesAsksForARating() throws Exception {
		// Aims at the centre of the restart button, half its width up from the bottom.
		int x = SurfaceActivity.SCREEN_WIDTH / 2, y = SurfaceActivity.SCREEN_HEIGHT - Multimedia.restart.getWidth() / 2;
		AlertDialog rate = null;
		// The rating prompt appears only on some restarts, so the test restarts up to 300 times
		// until one shows.
		for (int i = 0; i < 300 && rate == null; i++) {
			int background = Host.field(game, "oldBack");
			// The test marks the puzzle solved before each tap, so the tap is handled as a
			// restart.
			SurfaceGame.foundSolutionGame = true;
			Host.tap(panel, x, y);
			assertFalse(SurfaceGame.foundSolutionGame);
			assertNotSame(laser, laser = Host.field(game, "laser"));
			Host.frame(panel);
			assertNotEquals(background, (int) Host.field(game, "oldBack"));
			rate = ShadowAlertDialog.getLatestAlertDialog();
		}
		Host.press(rate, AlertDialog.BUTTON_POSITIVE);
		// Yes opens the store page built from the package name.
		Intent store = Host.next(panel.surfaceActivity);
		assertEquals("market://details?id=com.dalvedor.laserreflections", store.getDataString());
	}

	@Test
	public void leavingTheScreenPausesUntilPlayIsTapped() throws Exception {
		Host.gameScreen.pause();
		assertTrue(game.onPause);
		// The window takes the surface away while the screen is hidden, and gives it back after.
		MediaPlayer clock = SurfaceGame.getMultimediaGame();
		// Losing the surface releases the clock's player.
		panel.surfaceDestroyed(panel.getHolder());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clock).getState());
		int shown = Host.field(game, "enlapsedTime");
		// More than a second passes, yet the shown time stays the same while the game is paused.
		Thread.sleep(1100);
		assertEquals(shown, (int) Host.field(game, "enlapsedTime"));
		Bitmap frame = Host.frame(panel);
		int cx = SurfaceActivity.SCREEN_WIDTH / 2, cy = SurfaceActivity.SCREEN_HEIGHT / 2;
		assertEquals(Multimedia.play.getPixel(Multimedia.play.getWidth() / 2, Multimedia.play.getHeight() / 4), frame.getPixel(cx, cy - Multimedia.play.getHeight() / 4));
		// A new surface starts fresh music. The tap on the centred play button then resumes the
		// game.
		panel.surfaceCreated(panel.getHolder());
		assertTrue(SurfaceGame.getMultimediaGame().isPlaying());
		Host.tap(panel, cx, cy);
		assertFalse(game.onPause);
		// Destroys the surface so the render loop and the player end with the test.
		panel.surfaceDestroyed(panel.getHolder());
	}
}
