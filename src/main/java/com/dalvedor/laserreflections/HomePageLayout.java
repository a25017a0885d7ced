/*
 * Animates and draws the home screen and maps taps to actions. `update` moves the background
 * star's rotation angle randomly and swings `stopScale` up and down, and `draw` paints the rotated
 * star under the start button, the three toggle icons and the bottom button row.
 * `handleActionDown` hit-tests the same screen-fraction positions that `draw` uses, so the two
 * must change together. It calls `homePageActivity.startAction` with codes 1–4 or flips the static
 * `MUSIC`, `SOUND` and `VIBER` flags. One looping static `MediaPlayer` is shared with
 * `HomePageSurface`, which also creates and releases it.
 */
package com.dalvedor.laserreflections;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaPlayer;

import java.util.Random;

public class HomePageLayout {

	/**
	 * `stopScale` moves by `downValue` each `update`, and `direction` records whether it is rising
	 * (1) or falling (-1). From 1 at 0.002 per call it takes about 50 calls to reach 1.1 and about
	 * 50 to fall back.
	 */
	private float stopScale =1;
	private float downValue=0.002f;
	private int direction=1;
	private Random rand;
	public HomePageSurface surfaceHome=null;
	public static int nextpixel=0;
	public static boolean
	startLunched=false,
	MUSIC = true, SOUND=true, VIBER=true;
	
	/**
	 * Star rotation in radians, kept roughly within 0 to 6.28. `directionRotation` selects whether
	 * it grows or shrinks.
	 */
	private float rotationAngleUser=0;
	/**
	 * Turns the radian angle into the degrees that `Matrix.postRotate` expects.
	 */
	private final float degreesPerRadian=57.32484f;
	private boolean directionRotation=false;
	
	private static MediaPlayer multimediaGame=null; 
	
	public HomePageLayout(HomePageSurface surface) {
		this.rand=new Random();
		surfaceHome=surface;
	}
	
	/**
	 * Centers the bitmap on (x, y): first it moves the bitmap's center to the origin, then it
	 * scales about that center, then it moves to the target. The half sizes use integer division,
	 * so a 101-pixel width shifts by 50.
	 */
	public void drawRotatedBitmap(Canvas canvas, Bitmap bm, float x, float y, float scale) {

		canvas.save();
		Matrix m = new Matrix();
		m.postTranslate(-bm.getWidth() /2, -bm.getHeight() /2);
		m.postScale(scale, scale);
		m.postTranslate(x,y);
		canvas.drawBitmap(bm,m,null);
		canvas.restore();
	}
	
	/**
	 * Same as the other overload but rotates about the bitmap center after scaling. A matrix
	 * passed to `drawBitmap` does not change the canvas's own transform, so no save or restore is
	 * needed.
	 */
	public void drawRotatedBitmap(Canvas canvas, Bitmap bm, float angle, float x, float y, float scale) {
		Matrix m = new Matrix();
		m.postTranslate(-bm.getWidth()/2, -bm.getHeight()/2);
		m.postScale(scale, scale);
		m.postRotate(angle);
		m.postTranslate(x, y);
		canvas.drawBitmap(bm, m, null);
	}
	
	/**
	 * Each call moves the angle by a random 0.002 to just under 0.102 radians. A 1-in-50 chance
	 * per call reverses the spin direction.
	 */
	public void update() {
		if(directionRotation){
			rotationAngleUser += rand.nextFloat()/10+0.002f;
		}
		else {
			rotationAngleUser -= rand.nextFloat()/10+0.002f;
		}
		if(rand.nextInt(50)==0){
			directionRotation=!directionRotation;
		}
		// The angle wraps by snapping, not by modular arithmetic. Passing 6.28 resets it to 0, and
		// going below 0 sets it to 6.28, so a step's remainder is dropped.
		if(rotationAngleUser>6.28)
			rotationAngleUser=0;
		else if(rotationAngleUser<0)
			rotationAngleUser=6.28f;
		
		// The scale reverses once it reaches 1.1 going up or 1 going down. `direction` makes sure
		// each bound flips `downValue` only once, even if the value overshoots slightly.
		if((stopScale >=1.1f) && (direction==1)){
			downValue=-downValue;
			direction=-1;
		}else if((stopScale <=1f) && (direction==-1)){
			downValue=-downValue;
			direction=1;
		}
		stopScale +=downValue;
	}
	
	/**
	 * Layer order matters: background, rotating star, then the start button centered on screen.
	 * The toggles sit at 12% of the width, and the bottom row's bottom edges sit at 90% of the
	 * height. `backName` is drawn last, on top of everything.
	 */
	public void draw(Canvas canvas) {
		canvas.drawBitmap(Multimedia.back,0,0,null);
		drawRotatedBitmap(canvas,Multimedia.backStar,rotationAngleUser*degreesPerRadian,HomePageActivity.SCREEN_WIDTH/2,HomePageActivity.SCREEN_HEIGHT/2,1);
		canvas.drawBitmap(Multimedia.start,HomePageActivity.SCREEN_WIDTH/2-Multimedia.start.getWidth()/2,HomePageActivity.SCREEN_HEIGHT/2-Multimedia.start.getHeight()/2,null );
		// Each off icon is placed using its on counterpart's size, as the hit test does.
		if(MUSIC)
			canvas.drawBitmap(Multimedia.musicon, (float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.musicon.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.24-Multimedia.musicon.getHeight()/2), null);
		else
			canvas.drawBitmap(Multimedia.musicoff, (float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.musicon.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.24-Multimedia.musicon.getHeight()/2), null);
		if(SOUND)
			canvas.drawBitmap(Multimedia.soundon, (float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.soundon.getWidth()/2),(float) (HomePageActivity.SCREEN_HEIGHT*0.4-Multimedia.soundon.getHeight()/2), null);
		else
			canvas.drawBitmap(Multimedia.soundoff, (float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.soundon.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.4-Multimedia.soundon.getHeight()/2), null);
		if(VIBER)
			canvas.drawBitmap(Multimedia.vibeon, (float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.vibeon.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.56-Multimedia.vibeon.getHeight()/2), null);
		else
			canvas.drawBitmap(Multimedia.vibeoff, (float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.vibeon.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.56-Multimedia.vibeon.getHeight()/2), null);
		
		canvas.drawBitmap(Multimedia.moregames, (float)(HomePageActivity.SCREEN_WIDTH*0.2-Multimedia.moregames.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.9-Multimedia.moregames.getHeight()), null);
		canvas.drawBitmap(Multimedia.rate, (float)(HomePageActivity.SCREEN_WIDTH*0.5-Multimedia.rate.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.9-Multimedia.rate.getHeight()), null);
		// The info button's vertical position uses the height of `moregames`, and its hit test at
		// the matching spot does too.
		canvas.drawBitmap(Multimedia.info, (float)(HomePageActivity.SCREEN_WIDTH*0.8-Multimedia.info.getWidth()/2), (float)(HomePageActivity.SCREEN_HEIGHT*0.9-Multimedia.moregames.getHeight()), null);
		canvas.drawBitmap(Multimedia.backName, 0,0, null);
	}
	
	public void handleActionUp(int x,int y) {
	}
	
	/**
	 * Every region is tested on its own with no early return, so one tap can trigger every region
	 * it falls in. Edges are strict, so a border pixel is not a hit. The bottom-row boxes stretch
	 * one full button height below 90%: with height 800 and a 60-pixel button, taps from 660 to
	 * 780 count, while the image covers 660 to 720.
	 */
	public void handleActionDown(int x,int y) {
		
		if(x>HomePageActivity.SCREEN_WIDTH/2-Multimedia.start.getWidth()/2 
				&& x<HomePageActivity.SCREEN_WIDTH/2+Multimedia.start.getWidth()/2
				&& y>HomePageActivity.SCREEN_HEIGHT/2-Multimedia.start.getHeight()/2
				&& y<HomePageActivity.SCREEN_HEIGHT/2+Multimedia.start.getHeight()/2){
			// The flag is set before the activity is asked to start action 1.
			startLunched=true;
			surfaceHome.homePageActivity.startAction(1);

		}
		if(x>(float)(HomePageActivity.SCREEN_WIDTH*0.2-Multimedia.moregames.getWidth()/2)
				&& x<(float)(HomePageActivity.SCREEN_WIDTH*0.2+Multimedia.moregames.getWidth()/2)
				&& y>(float)(HomePageActivity.SCREEN_HEIGHT*0.9-Multimedia.moregames.getHeight())
				&& y<(float)(HomePageActivity.SCREEN_HEIGHT*0.9+Multimedia.moregames.getHeight()))
			surfaceHome.homePageActivity.startAction(2);
		
		if(x>(float)(HomePageActivity.SCREEN_WIDTH*0.5-Multimedia.rate.getWidth()/2)
				&& x<(float)(HomePageActivity.SCREEN_WIDTH*0.5+Multimedia.rate.getWidth()/2)
				&& y>(float)(HomePageActivity.SCREEN_HEIGHT*0.9-Multimedia.rate.getHeight())
				&& y<(float)(HomePageActivity.SCREEN_HEIGHT*0.9+Multimedia.rate.getHeight()))
			surfaceHome.homePageActivity.startAction(3);
		
		if(x>(float)(HomePageActivity.SCREEN_WIDTH*0.8-Multimedia.info.getWidth()/2)
				&& x<(float)(HomePageActivity.SCREEN_WIDTH*0.8+Multimedia.info.getWidth()/2)
				&& y>(float)(HomePageActivity.SCREEN_HEIGHT*0.9-Multimedia.moregames.getHeight())
				&& y<(float)(HomePageActivity.SCREEN_HEIGHT*0.9+Multimedia.moregames.getHeight()))
			surfaceHome.homePageActivity.startAction(4);
		
		
		//MUSIC
		if(x>(float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.musicon.getWidth()/2)
				&& x<(float)(HomePageActivity.SCREEN_WIDTH*0.12+Multimedia.musicon.getWidth()/2)
				&& y>(float)(HomePageActivity.SCREEN_HEIGHT*0.24-Multimedia.musicon.getHeight()/2)
				&& y<(float)(HomePageActivity.SCREEN_HEIGHT*0.24+Multimedia.musicon.getHeight()/2)){
			// Turning music on creates the shared player only if none exists, then starts it.
			// Turning it off tears the player down fully.
			MUSIC=!MUSIC;
			// Turning music on creates the player only if none exists. Turning it off stops,
			// resets, releases and drops it, so the next "on" builds a fresh one.
			if(MUSIC) {
				if(getMultimediaGame()==null){
					setMultimediaGame(MediaPlayer.create(surfaceHome.getContext(), R.raw.musica));
				}
				getMultimediaGame().start();
	
			}else{
				if(getMultimediaGame()!=null){
					getMultimediaGame().stop();
					getMultimediaGame().reset();
					getMultimediaGame().release();
					setMultimediaGame(null);
				}
			}
		}			
		// The sound and vibration toggles only flip their flags. Nothing else here reacts to them.
		if(x>(float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.soundon.getWidth()/2)
				&& x<(float)(HomePageActivity.SCREEN_WIDTH*0.12+Multimedia.soundon.getWidth()/2)
				&& y>(float)(HomePageActivity.SCREEN_HEIGHT*0.4-Multimedia.soundon.getHeight()/2)
				&& y<(float)(HomePageActivity.SCREEN_HEIGHT*0.4+Multimedia.soundon.getHeight()/2))
			SOUND=!SOUND;
		if(x>(float)(HomePageActivity.SCREEN_WIDTH*0.12-Multimedia.vibeon.getWidth()/2)
				&& x<(float)(HomePageActivity.SCREEN_WIDTH*0.12+Multimedia.vibeon.getWidth()/2)
				&& y>(float)(HomePageActivity.SCREEN_HEIGHT*0.56-Multimedia.vibeon.getHeight()/2)
				&& y<(float)(HomePageActivity.SCREEN_HEIGHT*0.56+Multimedia.vibeon.getHeight()/2))
			VIBER=!VIBER;
		

		
	}

	/**
	 * This player is shared across the home screen's objects, and `HomePageSurface` also creates
	 * and releases it.
	 */
	public static MediaPlayer getMultimediaGame() {
		return multimediaGame;
	}

	/**
	 * Every non-null player set here is made to loop, so the music repeats until it is stopped.
	 */
	public static void setMultimediaGame(MediaPlayer mpG) {
		multimediaGame = mpG;
		if(multimediaGame!=null)
			multimediaGame.setLooping(true);
	}


}
