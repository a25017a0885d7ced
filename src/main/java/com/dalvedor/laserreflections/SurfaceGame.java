/*
 * Runs one round of a laser-and-mirror puzzle on a grid of Cells. The grid is sized by difficulty,
 * filled from a level that Laser generates, and drawn on a Canvas. The constructor must call
 * setFontSize, initialize (which sizes the grid and sprites), startNewGame and startTimerLoopGame
 * in that order, since each step reads fields the previous one set. Touches reach
 * handleActionDown, which only records the tap; the next draw call turns it into a mirror rotation
 * through handleActionClick. That call re-traces the beam into tmpPath with the recursive makePath
 * and checks whether enough gates are lit when the end cell is hit. A Timer thread counts the
 * solving seconds from the same pause and solved flags.
 */
package com.dalvedor.laserreflections;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;

import java.util.LinkedList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SurfaceGame {
	/**
	 * Set by handleActionClick when the beam reaches the end with enough lit gates, and cleared by
	 * startNewGame; while true, taps no longer reach the grid.
	 */
	public static boolean foundSolutionGame = false;
	/**
	 * Shows the level-1 hint text; startNewGame sets it and the first touch in handleActionDown
	 * clears it.
	 */
	public static boolean enableInfo = false;
	// music
	private static MediaPlayer mediasound = null;
	public static int countInterstitial = 0;
	// font size
	private int FONT_SIZE1;
	private int FONT_SIZE2;
	private int FONT_SIZE3;
	// grid variables
	private Cell[][] laserCells;
	private Laser laser;
	private int cellSide;
	/**
	 * Passed to Laser.Generate together with minimumNumberGate; both are chosen per difficulty in
	 * initialize.
	 */
	private int numberMirror;
	/**
	 * A solution needs at least twice this many gate entries in tmpPath, i.e. this many gates each
	 * crossed twice.
	 */
	private int minimumNumberGate;
	/**
	 * Pixel width and height of one cell; they can differ because the grid counts are rounded down
	 * independently.
	 */
	private float unitX;
	private float unitY;
	/**
	 * Counts entries of tmpPath that stand on a lit gate (type 9); reset before each re-trace.
	 */
	private int countTmpGate;
	/**
	 * Beam cells, filled with push, so the newest cell is at index 0 and the start cell is last.
	 */
	public LinkedList<Point> tmpPath;
	private int dimensionWidth;
	private int dimensionHeight;
	// star creation
	private Typeface tf1 = Typeface.create(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
	private ParticleSystem particleStarSystem1 = null;
	private ParticleSystem particleStarSystem2 = null;
	private ParticleSystem particleStarSystem3 = null;
	private ParticleSystem particleStarSystem4 = null;	
	// variables
	private boolean fakeSolution = false;
	/**
	 * Asks the next draw call to load a new random background, then is cleared there.
	 */
	private boolean changeBack = false;
	/**
	 * Raw timer ticks since startNewGame; enlapsedTime advances every quoteForSecond ticks.
	 */
	private int totalEnlapsedTime;
	/**
	 * Seconds shown after solving; starts at -1 so the first tick, fired at once, brings it to 0.
	 */
	private int enlapsedTime;
	/**
	 * Rightmost columns left out of play; every grid loop and Laser.Generate use dimensionWidth -
	 * columnsReduced as the playable width.
	 */
	private int columnsReduced;


	/**
	 * Timer ticks per counted second; with 1 and a 1000 ms period each tick adds one second.
	 */
	private int quoteForSecond;
	/**
	 * Its task runs on the Timer's own thread, not the drawing thread, and reads the same flags
	 * draw and the touch handlers change.
	 */
	public Timer timerloop = new Timer();

	private Rect bounds = new Rect();
	private Paint pen = new Paint();
	private Paint pen1 = new Paint();
	private Paint pt1 = new Paint();
	private Paint ptB1 = new Paint();
	private Paint pt2 = new Paint();
	private Paint ptB2 = new Paint();
	private Paint pt3 = new Paint();
	private Paint ptB3 = new Paint();
	private Random rand = new Random();
	private boolean generate = false;
	public boolean onPause = false;

	/**
	 * Timer period in milliseconds.
	 */
	private final int timingTimer = 1000;

	// laser directions
	private final int Right = 1;
	private final int Down = 2;
	private final int Left = 3;
	private final int Up = 4;

	/**
	 * Supplies the Context, Resources and SurfaceActivity used for images, music, dialogs and
	 * rating prompts.
	 */
	private MainGamePanel mainGamePanel;
	
	/**
	 * A touch recorded by handleActionDown and consumed by the next draw call; clickedOn marks
	 * that one is pending, so a second tap is ignored until then.
	 */
	private int currentEventX = 0;
	private int currentEventY = 0;
	private boolean clickedOn = false;
	/**
	 * Lets drawInfoGame animate the star bursts only after handleActionClick has started them.
	 */
	private boolean startParticles = false;

	/**
	 * Index of the previous background so setBackground never picks the same one twice running; -1
	 * allows any first pick.
	 */
	private int oldBack = -1;

	// //////////////////////////////////////////////////////////////////////////////////
	public SurfaceGame(MainGamePanel mainGamePanel) {
		// get game objects
		this.mainGamePanel = mainGamePanel;
		setFontSize();
		initialize();
		startNewGame();
		startTimerLoopGame();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	// initialize game
	private void initialize() {
		// Each timer tick counts as a second.
		quoteForSecond = 1;

		// ///////////////////////////////////////////////
		// reset timers
		enlapsedTime = -1;

		// ///////////////////////////////////
		// setup holders
		pen.setColor(Color.RED);
		pen.setAntiAlias(true);
		pen1.setColor(Color.rgb(255, 127, 65));
		pen1.setAntiAlias(true);
		// Must exist before startNewGame, which clears it.
		tmpPath = new LinkedList<Point>();
		
		// ////////////////////////////////////////
		// initialize new game objects

		switch (MainGamePanel.DIFFICULTY) {
		case 1:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 320) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 320);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 320) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 320);
			// In pixels. It gives about 10 columns here and about 28 at level 10.
			cellSide = SurfaceActivity.SCREEN_WIDTH / 10;
			numberMirror = 8;
			minimumNumberGate = 1;
			break;
		case 2:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 340) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 340);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 340) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 340);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 12;
			numberMirror = 12;
			minimumNumberGate = 2;
			break;
		case 3:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 360) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 360);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 360) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 360);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 14;
			numberMirror = 14;
			minimumNumberGate = 3;
			break;
		case 4:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 380) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 380);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 380) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 380);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 16;
			numberMirror = 16;
			minimumNumberGate = 4;
			break;
		case 5:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 400) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 400);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 400) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 400);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 18;
			numberMirror = 18;
			minimumNumberGate = 5;
			break;
		case 6:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 420) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 420);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 420) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 420);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 20;
			numberMirror = 20;
			minimumNumberGate = 6;
			break;
		case 7:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 440) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 440);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 440) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 440);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 22;
			numberMirror = 22;
			minimumNumberGate = 7;
			break;
		case 8:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 460) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 460);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 460) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 460);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 24;
			numberMirror = 24;
			minimumNumberGate = 8;
			break;
		case 9:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 480) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 480);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 480) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 480);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 26;
			numberMirror = 26;
			minimumNumberGate = 9;
			break;
		case 10:
			pen.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 500) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 500);
			pen1.setStrokeWidth((SurfaceActivity.SCREEN_WIDTH / 500) < 1 ? 1 : SurfaceActivity.SCREEN_WIDTH / 500);
			cellSide = SurfaceActivity.SCREEN_WIDTH / 28;
			// Level 10 uses 30 mirrors, breaking the 2n pattern of the other levels.
			numberMirror = 30;
			minimumNumberGate = 10;
			break;
		default:
			break;
		}

		// Four identical star emitters, each sized to a fiftieth of the screen height;
		// handleActionClick starts them at separate random points.
		particleStarSystem1 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50, Multimedia.star1, Multimedia.star2, Multimedia.star3, Multimedia.star4, 4, 2);
		particleStarSystem2 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50, Multimedia.star1, Multimedia.star2, Multimedia.star3, Multimedia.star4, 4, 2);
		particleStarSystem3 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50, Multimedia.star1, Multimedia.star2, Multimedia.star3, Multimedia.star4, 4, 2);
		particleStarSystem4 = new ParticleSystem(SurfaceActivity.SCREEN_HEIGHT / 50, SurfaceActivity.SCREEN_HEIGHT / 50, Multimedia.star1, Multimedia.star2, Multimedia.star3, Multimedia.star4, 4, 2);

		// MediaPlayer.create returns null when the sound cannot be prepared, hence the check
		// before start.
		if (HomePageLayout.MUSIC) {
			setMultimediaGame(MediaPlayer.create(mainGamePanel.getContext(), R.raw.clock));
			if (getMultimediaGame() != null)
				getMultimediaGame().start();
		}

		// Column and row counts, rounded down. For a 720x1280 screen at level 1: cellSide = 72,
		// grid = 720/72 = 10 by 1280/72 = 17 cells, unitX = 72.0, unitY ≈ 75.3.
		dimensionWidth = SurfaceActivity.SCREEN_WIDTH / cellSide;
		dimensionHeight = SurfaceActivity.SCREEN_HEIGHT / cellSide;
		unitX = (float) SurfaceActivity.SCREEN_WIDTH / (float) dimensionWidth;
		unitY = (float) SurfaceActivity.SCREEN_HEIGHT / (float) dimensionHeight;
		// Must come after unitX and unitY are set, since the sprite sizes derive from them.
		setRightDimensionByDifficult();
	}

	// //////////////////////////////////////////////////////////////////////////////////
	public void setBackground() {
		// //////////////////////////////////BACKGROUND IMAGE//////////////////////////////////////////////
		// create the game background
		int randomBack;
		// Draws 1..7, retrying until the value differs from the last pick.
		do{
		 randomBack  = rand.nextInt(7) + 1;
		}while(oldBack == randomBack);
		oldBack = randomBack;
		// The old background bitmap is recycled before a new one is decoded, so only one
		// full-screen image is held at a time.
		if (Multimedia.backGame != null)
			Multimedia.backGame.recycle();
		Multimedia.backGame = null;
		System.gc();
		// Values 1 to 6 map to backlevel1 to backlevel6; 7 gives 7 % 7 = 0 and falls to the final
		// branch, backlevel7.
		if (randomBack % 7 == 1)
			Multimedia.backGame = getImage(R.drawable.backlevel1, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		else if (randomBack % 7 == 2)
			Multimedia.backGame = getImage(R.drawable.backlevel2, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		else if (randomBack % 7 == 3)
			Multimedia.backGame = getImage(R.drawable.backlevel3, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		else if (randomBack % 7 == 4)
			Multimedia.backGame = getImage(R.drawable.backlevel4, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		else if (randomBack % 7 == 5)
			Multimedia.backGame = getImage(R.drawable.backlevel5, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		else if (randomBack % 7 == 6)
			Multimedia.backGame = getImage(R.drawable.backlevel6, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		else
			Multimedia.backGame = getImage(R.drawable.backlevel7, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void setRightDimensionByDifficult() {
		int screenX;
		int screenY;

		// Sprites are square with the smaller of the two cell sides, truncated; with unitX 72.0
		// and unitY about 75.3 they are 72 by 72.
		if (unitX > unitY) {
			screenX = (int) unitY;
			screenY = (int) unitY;
		} else {
			screenX = (int) unitX;
			screenY = (int) unitX;
		}

		// Only wv is tested, so the whole set is assumed to be loaded and released together;
		// recycling frees the old bitmaps before resizing for a new grid.
		if (Multimedia.wv != null) {
			Multimedia.wv.recycle();
			Multimedia.wh.recycle();
			Multimedia.m1.recycle();
			Multimedia.m2.recycle();
			Multimedia.m3.recycle();
			Multimedia.m4.recycle();
			Multimedia.m1r.recycle();
			Multimedia.m2r.recycle();
			Multimedia.m3r.recycle();
			Multimedia.m4r.recycle();
			Multimedia.la.recycle();
			Multimedia.on.recycle();
			Multimedia.onyellow.recycle();
			Multimedia.off.recycle();
			Multimedia.amp.recycle();
			Multimedia.ampon.recycle();
			Multimedia.wv = null;
			Multimedia.wh = null;
			Multimedia.m1 = null;
			Multimedia.m2 = null;
			Multimedia.m3 = null;
			Multimedia.m4 = null;
			Multimedia.m1r = null;
			Multimedia.m2r = null;
			Multimedia.m3r = null;
			Multimedia.m4r = null;
			Multimedia.la = null;
			Multimedia.on = null;
			Multimedia.onyellow = null;
			Multimedia.off = null;
			Multimedia.amp = null;
			Multimedia.ampon = null;
		}
		// Wall sprites are a thirtieth of the sprite side thick, but at least 1 pixel; a 72-pixel
		// side gives 2-pixel walls spanning a full cell length.
		Multimedia.wv = getImage(R.drawable.wallv, screenX / 30 < 1 ? 1 : screenX / 30, unitY);
		Multimedia.wh = getImage(R.drawable.wallh, unitX, screenY / 30 < 1 ? 1 : screenY / 30);
		Multimedia.m1 = getImage(R.drawable.m1, screenX, screenY);
		Multimedia.m2 = getImage(R.drawable.m2, screenX, screenY);
		Multimedia.m3 = getImage(R.drawable.m3, screenX, screenY);
		Multimedia.m4 = getImage(R.drawable.m4, screenX, screenY);
		Multimedia.m1r = getImage(R.drawable.m1r, screenX, screenY);
		Multimedia.m2r = getImage(R.drawable.m2r, screenX, screenY);
		Multimedia.m3r = getImage(R.drawable.m3r, screenX, screenY);
		Multimedia.m4r = getImage(R.drawable.m4r, screenX, screenY);
		Multimedia.la = getImage(R.drawable.laser128, screenX, screenY);
		Multimedia.on = getImage(R.drawable.on, screenX, screenY);
		Multimedia.onyellow = getImage(R.drawable.onyellow, screenX, screenY);
		Multimedia.off = getImage(R.drawable.off, screenX, screenY);
		Multimedia.amp = getImage(R.drawable.amp, screenX, screenY);
		Multimedia.ampon = getImage(R.drawable.ampon, screenX, screenY);

	}

	// //////////////////////////////////////////////////////////////////////////////////
	private Bitmap getImage(int image_, float width_, float height_) {
		// Decoded as RGB_565, two bytes per pixel with no alpha channel, then scaled with
		// filtering; the float sizes are truncated to whole pixels.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bmp0 = BitmapFactory.decodeResource(mainGamePanel.getResources(), image_, options);
		return Bitmap.createScaledBitmap(bmp0, (int) width_, (int) height_, true);

	}

	// //////////////////////////////////////////////////////////////////////////////////
	public void startNewGame() {
		// Resets all round state; the grid array is rebuilt with the current dimensions, so a
		// difficulty change only takes effect after initialize has run again.
		SurfaceActivity.loadADS();
		SurfaceActivity.showADS = false;
		foundSolutionGame = false;
		fakeSolution = false;
		onPause = false;

		totalEnlapsedTime = 0;
		enlapsedTime = -1;

		startParticles = false;
		
		// Cleared before generateLaser, which pushes the start cell and re-traces from it.
		tmpPath.clear();

		// Cells are placed at column i times unitX and row j times unitY, with every wall flag
		// true at creation.
		laserCells = new Cell[dimensionWidth][dimensionHeight];
		// create the laser cells
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				laserCells[i][j] = new Cell(new PointF(i * unitX, j * unitY), new Point(i, j), (int) unitX, (int) unitY, true, true, true, true);
			}

		generateLaser();

		// The background swap and the hint display happen on the next draw call.
		changeBack = true;
		enableInfo = true;
		// Sound pool id 1 plays on every new round when sound is enabled.
		if (HomePageLayout.SOUND)
			Multimedia.soundPool.play(1, 1, 1, 1, 0, 1);

	}

	// //////////////////////////////////////////////////////////////////////////////////
	public static MediaPlayer getMultimediaGame() {
		return mediasound;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	public static void setMultimediaGame(MediaPlayer media) {
		// Every media player stored here loops, so the clock sound plays until stopped elsewhere.
		mediasound = media;
		if (mediasound != null)
			mediasound.setLooping(true);

	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void setFontSize() {
		// Sizes scale with screen width; a 720-pixel width gives 37, 18 and 22.
		FONT_SIZE1 = SurfaceActivity.SCREEN_WIDTH / 19;
		FONT_SIZE2 = SurfaceActivity.SCREEN_WIDTH / 38;
		FONT_SIZE3 = SurfaceActivity.SCREEN_WIDTH / 32;

		// pt1 and ptB1 are writings for "Congratulations!"
		pt1.setTextSize(FONT_SIZE1);
		pt1.setTypeface(tf1);
		pt1.setColor(Color.WHITE);
		pt1.setAntiAlias(true);

		ptB1.setTextSize(FONT_SIZE1);
		ptB1.setTypeface(tf1);
		ptB1.setColor(Color.GREEN);
		ptB1.setAntiAlias(true);

		// pt2 and ptB2 are writings for "Make red the cross and the light!"
		pt2.setTextSize(FONT_SIZE2);
		pt2.setTypeface(tf1);
		pt2.setColor(Color.rgb(255, 127, 65));
		pt2.setAntiAlias(true);

		ptB2.setTextSize(FONT_SIZE2);
		ptB2.setTypeface(tf1);
		ptB2.setColor(Color.RED);
		ptB2.setAntiAlias(true);

		// pt3 and ptB3 are writings for the solving time
		pt3.setTextSize(FONT_SIZE3);
		pt3.setTypeface(tf1);
		pt3.setColor(Color.WHITE);
		pt3.setAntiAlias(true);

		ptB3.setTextSize(FONT_SIZE3);
		ptB3.setTypeface(tf1);
		ptB3.setColor(Color.YELLOW);
		ptB3.setAntiAlias(true);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void drawInfoGame(Canvas canvas) {
		// //////////////////////////DRAW GAME INFO///////////////////////////////////
		if(startParticles && foundSolutionGame){
			particleStarSystem1.draw(canvas);
			particleStarSystem1.updatePhysics();
			particleStarSystem2.draw(canvas);
			particleStarSystem2.updatePhysics();
			particleStarSystem3.draw(canvas);
			particleStarSystem3.updatePhysics();
			particleStarSystem4.draw(canvas);
			particleStarSystem4.updatePhysics();
		}
		if (foundSolutionGame && !fakeSolution) {
			// Each string is measured and centered, drawn first 1 pixel right and up in the bright
			// shadow paint, then in place with the main paint.
			pt1.getTextBounds("Congratulations!", 0, "Congratulations!".length(), bounds);
			canvas.drawText("Congratulations!", SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2 + 1, SurfaceActivity.SCREEN_HEIGHT / 2 - bounds.height() / 2 - 1, ptB1);
			canvas.drawText("Congratulations!", SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2, SurfaceActivity.SCREEN_HEIGHT / 2 - bounds.height() / 2, pt1);
			// The timing line sits below the screen center by its own height, under the title.
			pt3.getTextBounds("Solved in " + enlapsedTime + " seconds!", 0, ("Solved in " + enlapsedTime + " seconds!").length(), bounds);
			canvas.drawText("Solved in " + enlapsedTime + " seconds!", SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2 + 1, SurfaceActivity.SCREEN_HEIGHT / 2 + bounds.height() - 1, ptB3);
			canvas.drawText("Solved in " + enlapsedTime + " seconds!", SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2, SurfaceActivity.SCREEN_HEIGHT / 2 + bounds.height(), pt3);
		}
		// draw the pause button
		if (onPause && !foundSolutionGame && !fakeSolution) {
			canvas.drawBitmap(Multimedia.play, SurfaceActivity.SCREEN_WIDTH / 2 - Multimedia.play.getWidth() / 2, SurfaceActivity.SCREEN_HEIGHT / 2 - Multimedia.play.getHeight() / 2, null);
		}
		// draw restart button
		if (foundSolutionGame || fakeSolution) {
			canvas.drawBitmap(Multimedia.restart, SurfaceActivity.SCREEN_WIDTH / 2 - Multimedia.restart.getWidth() / 2, SurfaceActivity.SCREEN_HEIGHT - (Multimedia.restart.getWidth() * 1.1f), null);
		}
		// draw solve
		if (!foundSolutionGame && !fakeSolution) {
			canvas.drawBitmap(Multimedia.solve, 0, 0, null);
		}
		// draw Make sure of cross red
		if (enableInfo && MainGamePanel.DIFFICULTY == 1) {
			pt2.getTextBounds("Make red the cross and the light!", 0, "Make red the cross and the light!".length(), bounds);
			canvas.drawText("Make red the cross and the light!", SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2 + 1, SurfaceActivity.SCREEN_HEIGHT / 5 - bounds.height() / 2 - 1, ptB2);
			canvas.drawText("Make red the cross and the light!", SurfaceActivity.SCREEN_WIDTH / 2 - bounds.width() / 2, SurfaceActivity.SCREEN_HEIGHT / 5 - bounds.height() / 2, pt2);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	public void startTimerLoopGame() {
		// Fires immediately and then every timingTimer milliseconds; seconds are counted only
		// while the round is unpaused and unsolved, so enlapsedTime freezes at the solving time.
		timerloop.scheduleAtFixedRate(new TimerTask() {
			public void run() {
				totalEnlapsedTime++;
				if (!onPause && !foundSolutionGame && !fakeSolution) {
					if (totalEnlapsedTime % quoteForSecond == 0) {
						enlapsedTime++;
					}
				}
			}
		}, 0, timingTimer);
	}

	// //////////////////////////////////////////////////////////////////////////////////
	public void draw(Canvas canvas) {
		// Nothing is drawn while generateLaser rebuilds the level.
		if (generate) {
			// TouchEvent
			if (clickedOn) {
				// The pending tap is applied before drawing, so the frame already shows the
				// rotated mirror and new beam.
				handleActionClick(currentEventX, currentEventY);
				clickedOn = false;
			}
			if (fakeSolution)
				// Draw the laser path solved again
				drawSolvedPathLaser(canvas);
			else
				// draw the game grid
				drawLaser(canvas);

			// Draw game info
			if (changeBack) {
				// The background bitmap is reloaded here, on the drawing path, when startNewGame
				// has asked for it.
				setBackground();
				changeBack = false;
			}
			drawInfoGame(canvas);
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void setData(int[][] d) {
		// Copies the generated cell types into the grid, column by column.
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				laserCells[i][j].setCellType(d[i][j]);
			}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void setCorrectData(int[][] c) {
		// Stores the correct type of each cell beside its current type; drawSolvedPathLaser asks
		// the cells to draw that solved layout.
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				laserCells[i][j].setCellCorrectType(c[i][j]);
			}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void generateLaser() {
		// Cleared so draw skips frames while the level is rebuilt.
		generate = false;
		laser = new Laser();
		laser.Generate(minimumNumberGate, numberMirror, dimensionWidth - columnsReduced, dimensionHeight);
		setData(laser.getLaserData());
		setCorrectData(laser.getLaserCorrectData());
		// Seeds the path with the start cell; the beam then enters the next column moving Right.
		tmpPath.push(new Point(laser.startX, laser.startY));
		makePath(Right, laser.startX + 1, laser.startY);
		generate = true;
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void drawLaser(Canvas canvas) {
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				// Wall opacity is 255 divided by the level, halved above level 2: level 1 or 3
				// gives 255, level 2 gives 127, level 10 gives 51.
				laserCells[i][j].drawWall(canvas, 255 / (MainGamePanel.DIFFICULTY > 2 ? MainGamePanel.DIFFICULTY / 2 : MainGamePanel.DIFFICULTY));
			}
		// Segments join cell centers; since tmpPath is newest-first, index 0 is the beam's last
		// cell.
		for (int i = 1; i < tmpPath.size(); i++) {
			canvas.drawLine((tmpPath.get(i - 1).x * unitX) + (unitX / 2), (tmpPath.get(i - 1).y * unitY) + (unitY / 2), (tmpPath.get(i).x * unitX) + (unitX / 2), (tmpPath.get(i).y * unitY) + (unitY / 2), pen);
			// While unsolved, the segment between the last two beam cells is redrawn in the orange
			// pen to mark where the beam ends.
			if (i == 1 && tmpPath.size() > 2 && !foundSolutionGame) {
				canvas.drawLine((tmpPath.get(i - 1).x * unitX) + (unitX / 2), (tmpPath.get(i - 1).y * unitY) + (unitY / 2), (tmpPath.get(i).x * unitX) + (unitX / 2), (tmpPath.get(i).y * unitY) + (unitY / 2), pen1);
			}
		}
		// Cells are drawn after the beam so mirrors and gates cover it.
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				laserCells[i][j].draw(canvas, false);
			}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void drawSolvedPathLaser(Canvas canvas) {
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				laserCells[i][j].drawWall(canvas, 255 / (MainGamePanel.DIFFICULTY > 2 ? MainGamePanel.DIFFICULTY / 2 : MainGamePanel.DIFFICULTY));
			}
		for (int i = 1; i < tmpPath.size(); i++) {
			canvas.drawLine((tmpPath.get(i - 1).x * unitX) + (unitX / 2), (tmpPath.get(i - 1).y * unitY) + (unitY / 2), (tmpPath.get(i).x * unitX) + (unitX / 2), (tmpPath.get(i).y * unitY) + (unitY / 2), pen);
		}
		// The generated solution path is overlaid in orange on top of the player's current beam.
		for (int i = 1; i < laser.path.size(); i++) {
			canvas.drawLine((laser.path.get(i - 1).x * unitX) + (unitX / 2), (laser.path.get(i - 1).y * unitY) + (unitY / 2), (laser.path.get(i).x * unitX) + (unitX / 2), (laser.path.get(i).y * unitY) + (unitY / 2), pen1);
		}
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				// true makes each cell draw its solved layout.
				laserCells[i][j].draw(canvas, true);
			}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void handleActionClick(int x_, int y_) {
		// Pixel coordinates are turned into a cell index by dividing by the cell size and
		// truncating.
		int nx = (int) (x_ / unitX);
		int ny = (int) (y_ / unitY);
		int current_cell = laserCells[nx][ny].getCellType();

		// Only mirror types 1 to 4 respond; a tap cycles them 1, 2, 3, 4, 1.
		if (current_cell > 0 && current_cell < 5) {
			if (current_cell == 4)
				laserCells[nx][ny].setCellType(1);
			else
				laserCells[nx][ny].setCellType(current_cell + 1);

			if (HomePageLayout.SOUND)
				Multimedia.soundPool.play(4, 1, 1, 1, 0, 1);

			// The beam is traced again from the start, since one rotation can change its whole
			// course.
			countTmpGate = 0;
			tmpPath.clear();
			tmpPath.push(new Point(laser.startX, laser.startY));
			makePath(Right, laser.startX + 1, laser.startY);
			// testGateOnOff switches off every gate not crossed exactly twice; the loop below then
			// lights any off gate (8) whose position occurs more than once in tmpPath.
			testGateOnOff();
			boolean onOff = false;
			for (int i = 0; i < tmpPath.size(); i++) {
				if (laserCells[tmpPath.get(i).x][tmpPath.get(i).y].getCellType() == 9) {
					for (int j = 0; j < tmpPath.size(); j++) {
						if (tmpPath.get(i).x == tmpPath.get(j).x && tmpPath.get(i).y == tmpPath.get(j).y && i != j) {
							onOff = true;
							break;
						}
					}
					if (!onOff) {
						laserCells[tmpPath.get(i).x][tmpPath.get(i).y].setCellType(8);
					}
				} else if (laserCells[tmpPath.get(i).x][tmpPath.get(i).y].getCellType() == 8) {
					for (int j = 0; j < tmpPath.size(); j++) {
						if (tmpPath.get(i).x == tmpPath.get(j).x && tmpPath.get(i).y == tmpPath.get(j).y && i != j) {
							laserCells[tmpPath.get(i).x][tmpPath.get(i).y].setCellType(9);
							break;
						}
					}
				}
			}
			// end testGate
			for (int i = 0; i < tmpPath.size(); i++) {
				if (tmpPath.get(i).x == laser.endX && tmpPath.get(i).y == laser.endY) {
					for (int k = 0; k < tmpPath.size(); k++)
						if (laserCells[tmpPath.get(k).x][tmpPath.get(k).y].getCellType() == 9)
							countTmpGate++;
					if (countTmpGate >= (minimumNumberGate * 2)) {
						// SOLUTION
						SurfaceActivity.showADS = true;

						if (HomePageLayout.SOUND)
							Multimedia.soundPool.play(3, 1, 1, 1, 0, 1);
						if (HomePageLayout.VIBER)
							Multimedia.vibe.vibrate(50);

						foundSolutionGame = true;
						// Type 7 marks the reached end cell.
						laserCells[laser.endX][laser.endY].setCellType(7);

						// Each burst starts at a random point in the central half of the screen, x
						// from W/4 up to 3W/4 and likewise for y.
						particleStarSystem1.start(rand.nextInt(SurfaceActivity.SCREEN_WIDTH/2) + SurfaceActivity.SCREEN_WIDTH/4, rand.nextInt(SurfaceActivity.SCREEN_HEIGHT/2) + SurfaceActivity.SCREEN_HEIGHT/4);
						particleStarSystem2.start(rand.nextInt(SurfaceActivity.SCREEN_WIDTH/2) + SurfaceActivity.SCREEN_WIDTH/4, rand.nextInt(SurfaceActivity.SCREEN_HEIGHT/2) + SurfaceActivity.SCREEN_HEIGHT/4);
						particleStarSystem3.start(rand.nextInt(SurfaceActivity.SCREEN_WIDTH/2) + SurfaceActivity.SCREEN_WIDTH/4, rand.nextInt(SurfaceActivity.SCREEN_HEIGHT/2) + SurfaceActivity.SCREEN_HEIGHT/4);
						particleStarSystem4.start(rand.nextInt(SurfaceActivity.SCREEN_WIDTH/2) + SurfaceActivity.SCREEN_WIDTH/4, rand.nextInt(SurfaceActivity.SCREEN_HEIGHT/2) + SurfaceActivity.SCREEN_HEIGHT/4);
						startParticles = true;
					}
					// Only the first occurrence of the end cell in the path is examined.
					break;
				}
			}
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void testGateOnOff() {
		// switch off every gate not crossed exactly twice by the path
		for (int i = 0; i < (dimensionWidth - columnsReduced); i++)
			for (int j = 0; j < dimensionHeight; j++) {
				// Each lit gate counts how many path entries stand on it; one crossing or three or
				// more turn it off.
				if (laserCells[i][j].getCellType() == 9) {
					int isOn = 0;
					for (int k = 0; k < tmpPath.size(); k++) {
						if (tmpPath.get(k).x == i && tmpPath.get(k).y == j) {
							isOn++;
						}
					}
					if (isOn != 2) {
						laserCells[i][j].setCellType(8);
					}
				}
			}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	private void makePath(int From, int nX, int nY) {

		/*
		 * From is the direction the laser is travelling: Right, Down, Left or Up.
		 * Empty cells and gates (0, 8, 9) let it go straight, mirrors (1-4) reflect it.
		 */
		switch (From) {
		// Each call pushes the cell it reaches and recurses into the next one, so the recursion is
		// as deep as the beam is long. Moving Right, type 1 turns the beam Up and type 4 turns it
		// Down; moving Down, 1 turns Left and 2 Right; moving Left, 2 turns Up and 3 Down; moving
		// Up, 3 turns Right and 4 Left.
		case Right:
			if (((laserCells[nX][nY].getCellType() == 0 || laserCells[nX][nY].getCellType() == 9 || laserCells[nX][nY].getCellType() == 8) && nX < ((dimensionWidth - columnsReduced) - 1))) {
				tmpPath.push(new Point(nX, nY));
				makePath(Right, nX + 1, nY);
			} else if (laserCells[nX][nY].getCellType() == 1 && nY > 0) {
				tmpPath.push(new Point(nX, nY));
				makePath(Up, nX, nY - 1);
			} else if (laserCells[nX][nY].getCellType() == 4 && nY < (dimensionHeight - 1)) {
				tmpPath.push(new Point(nX, nY));
				makePath(Down, nX, nY + 1);
			} else {
				tmpPath.push(new Point(nX, nY));
			}
			break;
		case Down:
			if (((laserCells[nX][nY].getCellType() == 0 || laserCells[nX][nY].getCellType() == 9 || laserCells[nX][nY].getCellType() == 8) && nY < (dimensionHeight - 1))) {
				tmpPath.push(new Point(nX, nY));
				makePath(Down, nX, nY + 1);
			} else if (laserCells[nX][nY].getCellType() == 1 && nX > 0) {
				tmpPath.push(new Point(nX, nY));
				makePath(Left, nX - 1, nY);
			} else if (laserCells[nX][nY].getCellType() == 2 && nX < (dimensionWidth - 1)) {
				tmpPath.push(new Point(nX, nY));
				makePath(Right, nX + 1, nY);
			} else {
				tmpPath.push(new Point(nX, nY));
			}
			break;
		case Left:
			if (((laserCells[nX][nY].getCellType() == 0 || laserCells[nX][nY].getCellType() == 9 || laserCells[nX][nY].getCellType() == 8) && nX > 0)) {
				tmpPath.push(new Point(nX, nY));
				makePath(Left, nX - 1, nY);
			} else if (laserCells[nX][nY].getCellType() == 2 && nY > 0) {
				tmpPath.push(new Point(nX, nY));
				makePath(Up, nX, nY - 1);
			} else if (laserCells[nX][nY].getCellType() == 3 && nY < (dimensionHeight - 1)) {
				tmpPath.push(new Point(nX, nY));
				makePath(Down, nX, nY + 1);
			} else {
				tmpPath.push(new Point(nX, nY));

			}
			break;
		case Up:
			if (((laserCells[nX][nY].getCellType() == 0 || laserCells[nX][nY].getCellType() == 9 || laserCells[nX][nY].getCellType() == 8) && nY > 0)) {
				tmpPath.push(new Point(nX, nY));
				makePath(Up, nX, nY - 1);
			} else if (laserCells[nX][nY].getCellType() == 3 && nX < (dimensionWidth - 1)) {
				tmpPath.push(new Point(nX, nY));
				makePath(Right, nX + 1, nY);
			} else if (laserCells[nX][nY].getCellType() == 4 && nX > 0) {
				tmpPath.push(new Point(nX, nY));
				makePath(Left, nX - 1, nY);
			} else {
				tmpPath.push(new Point(nX, nY));

			}
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////
	public void handleActionDown(int eventX, int eventY) throws InterruptedException {

		// Any touch hides the hint.
		enableInfo = false;
		// It is automatically reset if and only if found a solution
		// obtain the x, y of sensor touched
		if (!foundSolutionGame && !onPause && !fakeSolution && !clickedOn) {
			currentEventX = eventX;
			currentEventY = eventY;
			clickedOn = true;
		}
		// check if is touched the PLAY button
		if (eventX >= SurfaceActivity.SCREEN_WIDTH / 2 - Multimedia.play.getWidth() / 2 && eventX <= SurfaceActivity.SCREEN_WIDTH / 2 + Multimedia.play.getWidth() / 2) {
			if (eventY >= SurfaceActivity.SCREEN_HEIGHT / 2 - Multimedia.play.getHeight() / 2 && eventY <= SurfaceActivity.SCREEN_HEIGHT / 2 + Multimedia.play.getHeight() / 2) {
				if (onPause)
					onPause = false;
			} else if (foundSolutionGame || fakeSolution) {
				// After a solve, a tap within that span and below three quarters of the height
				// minus half the restart width starts a new round.
				if (eventY > SurfaceActivity.SCREEN_HEIGHT / 4 * 3 - Multimedia.restart.getWidth() / 2) {
					// One time in 20 the rating prompt is shown; otherwise an interstitial ad is
					// shown and the next one loaded.
					if(rand.nextInt(20) == 0)
					 mainGamePanel.surfaceActivity.testRate();
					else{
					SurfaceActivity.displayInterstitial();
					SurfaceActivity.loadADSInterstitial();
					}
					System.gc();
					startNewGame();
				}
			}
		}
		// The solve button's hit area is the rectangle from the top-left corner to the button's
		// size; it is ignored once solved.
		if (eventX <= Multimedia.solve.getWidth() && eventY <= Multimedia.solve.getHeight() && !foundSolutionGame) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(mainGamePanel.getContext());
			builder.setMessage("Solve Laser Reflections Path? You sure?");
			builder.setCancelable(false);
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SurfaceActivity.showADS = true;
					if (HomePageLayout.SOUND)
						Multimedia.soundPool.play(3, 1, 1, 1, 0, 1);
					// Confirming sets fakeSolution, which stops the timer count and switches draw
					// to showing the generated path.
					fakeSolution = true;
				}
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.create();
			builder.show();

		}
	}

}
