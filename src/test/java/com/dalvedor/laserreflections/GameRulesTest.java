/*
 * Checks the game's rules under Robolectric: how Laser builds a puzzle, how SurfaceGame traces the
 * beam and lights gates on a hand-built grid, which sprite a Cell draws, and how a star burst
 * fades out. The grid tests open a real game screen through Host.game, so that Multimedia and the
 * sprites are loaded. They reach private fields through Host.field.
 */
package com.dalvedor.laserreflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

	/** TURN[direction][mirror]: where a mirror sends the beam; 1 right, 2 down, 3 left, 4 up. */
	private static final int[][] TURN = { {}, { 0, 4, 0, 0, 2 }, { 0, 3, 1, 0, 0 }, { 0, 0, 4, 2, 0 }, { 0, 0, 0, 1, 3 } };

	/**
	 * Consecutive path points differ on only one axis, so the first comparison that holds decides.
	 * Two equal points fall through to 4.
	 */
	private static int direction(Point from, Point to) {
		return to.x > from.x ? 1 : to.y > from.y ? 2 : to.x < from.x ? 3 : 4;
	}

	@Test
	public void generatedPuzzleRunsFromColumnZeroThroughItsGatesToTheLastColumn() {
		int width = 29, height = 42, gates = 10;
		Laser laser = new Laser();
		laser.Generate(gates, 30, width, height);
		int[][] grid = laser.getLaserData(), solution = laser.getLaserCorrectData();
		assertEquals(0, laser.startX);
		assertEquals(5, grid[0][laser.startY]);
		assertEquals(width - 1, laser.endX);
		assertEquals(6, grid[laser.endX][laser.endY]);
		assertEquals(0, grid[0][0]);
		int count = 0;
		for (int[] column : grid)
			for (int cell : column)
				if (cell == 8)
					count++;
		assertEquals(gates, count);

		// Follow the solution from the source: straight runs over empty cells and gates, and at
		// each corner a mirror that turns the beam the way the path goes.
		List<Point> path = laser.path;
		// The beam leaves the source heading right, which is why the first run is asserted to be
		// 1.
		int heading = 1;
		// The path is stored from the target, at index 0, back to the source, so counting k down
		// follows the beam forwards.
		for (int k = path.size() - 1; k > 0; k--) {
			Point from = path.get(k), to = path.get(k - 1);
			int next = direction(from, to);
			// Every corner after the source must hold a solution mirror that turns the current
			// heading into the next one. For example, heading 1 into mirror 4 gives TURN[1][4] =
			// 2, so the beam goes down.
			if (k < path.size() - 1)
				assertEquals(next, TURN[heading][solution[from.x][from.y]]);
			else
				assertEquals(1, next);
			// Walks the run's cells in ascending order along the axis that changes, skipping both
			// ends. Those inner cells may only be empty or gates.
			for (int x = Math.min(from.x, to.x), y = Math.min(from.y, to.y); x <= Math.max(from.x, to.x) && y <= Math.max(from.y, to.y); x += from.x == to.x ? 0 : 1, y += from.x == to.x ? 1 : 0)
				if (!new Point(x, y).equals(from) && !new Point(x, y).equals(to))
					assertTrue(grid[x][y] == 0 || grid[x][y] == 8);
			heading = next;
		}
		assertEquals(new Point(laser.endX, laser.endY), path.get(0));
	}

	@Test
	public void theLastRunToTheTargetTurnsTheRunsItCrossesIntoGates() throws Exception {
		// java.util.Random's sequence is fixed by its specification: on every JVM this seed gives a
		// puzzle whose beam crosses itself four times, once on its last run.
		Laser laser = new Laser();
		// Swaps in a seeded generator so the puzzle is the same on each run.
		Field rand = Laser.class.getDeclaredField("rand");
		rand.setAccessible(true);
		rand.set(laser, new Random(3));
		laser.Generate(4, 8, 10, 14);
		int[][] grid = laser.getLaserData(), visits = new int[10][14];
		int crossings = 0;
		for (int k = laser.path.size() - 1; k > 0; k--) {
			Point from = laser.path.get(k), to = laser.path.get(k - 1);
			int dx = Integer.signum(to.x - from.x), dy = Integer.signum(to.y - from.y);
			// Starts one step past from and stops before to, so corners are never counted as
			// crossings.
			for (int x = from.x + dx, y = from.y + dy; x != to.x || y != to.y; x += dx, y += dy)
				if (++visits[x][y] == 2) {
					assertEquals(8, grid[x][y]);
					crossings++;
				}
		}
		assertEquals(4, crossings);
	}

	/** An empty level 1 grid with the source at (0,5) and the target at (9,8). */
	private static SurfaceGame emptyGrid() throws Exception {
		Host.reset();
		MainGamePanel panel = Host.game(1);
		Cell[][] cells = Host.field(panel.surfaceGame, "laserCells");
		for (Cell[] column : cells)
			for (Cell cell : column)
				cell.setCellType(0);
		Laser laser = Host.field(panel.surfaceGame, "laser");
		laser.startX = 0;
		laser.startY = 5;
		laser.endX = 9;
		laser.endY = 8;
		cells[0][5].setCellType(5);
		cells[9][8].setCellType(6);
		return panel.surfaceGame;
	}

	private static void turn(SurfaceGame game, int x, int y) throws Exception {
		Cell[][] cells = Host.field(game, "laserCells");
		// Taps 2 pixels inside the cell's top-left corner so the hit lands on that cell. The
		// asserts then read the state left after this one frame is drawn.
		game.handleActionDown((int) cells[x][y].Location().x + 2, (int) cells[x][y].Location().y + 2);
		game.draw(new Canvas(Bitmap.createBitmap(SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void aGateCrossedTwiceLightsAndTheTargetReachedWithEnoughLitGatesSolves() throws Exception {
		SurfaceGame game = emptyGrid();
		Cell[][] cells = Host.field(game, "laserCells");
		// right to (5,5), up to (5,3), left to (3,3), down across the gate at (3,5), right at (3,8)
		cells[3][5].setCellType(8);
		cells[5][5].setCellType(1);
		cells[5][3].setCellType(4);
		cells[3][3].setCellType(3);
		cells[3][8].setCellType(1);
		// Mirror 1 becomes 2. Heading down (2), TURN[2][2] = 1 sends the beam right to the target.
		// Before the tap, TURN[2][1] = 3 sent it left.
		turn(game, 3, 8);
		// The gate is crossed once along row 5 and once down column 3.
		assertEquals(9, cells[3][5].getCellType());
		assertEquals(new Point(9, 8), game.tmpPath.getFirst());
		assertTrue(SurfaceGame.foundSolutionGame);
	}

	@Test
	public void aGateCrossedOnceGoesOffAndTheTargetAloneDoesNotSolve() throws Exception {
		SurfaceGame game = emptyGrid();
		Cell[][] cells = Host.field(game, "laserCells");
		// The gate starts lit. The beam crosses it only once, going right along row 5.
		cells[3][5].setCellType(9);
		cells[5][5].setCellType(3);
		cells[5][8].setCellType(2);
		// 3 becomes 4. TURN[1][4] = 2 sends the beam down to (5,8), then TURN[2][2] = 1 sends it
		// right to (9,8).
		turn(game, 5, 5);
		assertEquals(4, cells[5][5].getCellType());
		assertEquals(8, cells[3][5].getCellType());
		assertEquals(new Point(9, 8), game.tmpPath.getFirst());
		assertFalse(SurfaceGame.foundSolutionGame);
	}

	/**
	 * Stretches the expected sprite over a 32 pixel square and requires the cell's own drawing to
	 * match it pixel for pixel.
	 */
	private static Bitmap drawn(Cell cell, boolean wrong, Bitmap sprite) {
		Bitmap expected = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		new Canvas(expected).drawBitmap(sprite, null, new RectF(0, 0, 32, 32), null);
		Bitmap actual = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		cell.draw(new Canvas(actual), wrong);
		assertTrue(expected.sameAs(actual));
		return actual;
	}

	@Test
	public void aCellShowsItsPieceOrInTheSolutionTheExpectedOneMarkedWhenWrong() {
		Host.reset();
		Host.game(2);
		Cell cell = new Cell(new PointF(0, 0), new Point(1, 1), 32, 32, false, false, false, false);
		cell.setCellType(2);
		cell.setCellCorrectType(1);
		drawn(cell, false, Multimedia.m2);
		// When the type differs from the correct one and wrong is true, the drawing shows the
		// correct mirror's r sprite.
		drawn(cell, true, Multimedia.m1r);
		cell.setCellType(1);
		drawn(cell, true, Multimedia.m1);
		cell.setCellCorrectType(0);
		// A correct type of 0 is never treated as a mismatch.
		drawn(cell, true, Multimedia.m1);
		cell.setCellType(6);
		drawn(cell, true, Multimedia.onyellow);
		drawn(cell, false, Multimedia.off);
	}

	@Test
	public void aStarBurstFadesOutAndEnds() {
		Bitmap star = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		star.eraseColor(Color.YELLOW);
		// Alpha starts at 255 and drops by 2 each step. After 127 steps it is 1, and the 128th
		// step clamps it to 0, which hides the burst.
		ParticleSystem burst = new ParticleSystem(8, 6, star, star, star, star, 4, 2);
		Bitmap blank = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		burst.start(50, 50);
		burst.draw(new Canvas(frame));
		assertFalse(blank.sameAs(frame));
		for (int i = 0; i < 128; i++)
			burst.updatePhysics();
		frame.eraseColor(0);
		burst.draw(new Canvas(frame));
		assertTrue(blank.sameAs(frame));
	}
}
