/*
 * Holds the game's drawing surface. The constructor copies difficulty and modality into static
 * fields, builds the SurfaceGame and a MainThread. surfaceCreated starts the thread and, when
 * music is on, the clock sound. surfaceDestroyed stops the sound and waits for the thread to end.
 * ACTION_DOWN touches go to surfaceGame, and render, called from the thread, draws the background
 * and then surfaceGame.
 */
package com.dalvedor.laserreflections;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

//--------------------------------------------------
//Pannello principale
//--------------------------------------------------
public class MainGamePanel extends SurfaceView implements SurfaceHolder.Callback  {

	public static final int MODALITY_CLASSIC=1;
	public static final int MODALITY_EVOLUTION=2;

	// Variabili statiche che mi portano la difficoltà del gioco
	public static   int MODALITY = MODALITY_CLASSIC;
	/**
	 * Static, so every panel and any other reader share the last values set by setDifficulty.
	 */
	public static   int DIFFICULTY = 1;
	public static final int UNO=1;
	public static final int DUE=2;
	public static final int TRE=3;
	public static final int QUATTRO=4;
	public static final int CINQUE=5;
	public static final int SEI=6;
	public static final int SETTE=7;
	public static final int OTTO=8;
	public static final int NOVE=9;
	public static final int DIECI=10;
	
	//variabile di collegamento che serve per manipolare le informazioni e le varie funzioni dell'activity principale del gioco
	public SurfaceActivity surfaceActivity;
	public MainThread thread = null;
	private Paint paint = new Paint();
	private Rect dest;
	public SurfaceGame surfaceGame;

	
	public MainGamePanel(SurfaceActivity context, int difficulty, int modality) {
		super(context);
		getHolder().addCallback(this);
		surfaceActivity = context;
		setDifficulty(difficulty, modality);
		// Full-screen rectangle from SurfaceActivity's sizes; the background bitmap is stretched
		// to fill it.
		dest = new Rect(0, 0, SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT);
		paint.setColor(Color.BLACK);
		surfaceGame = new SurfaceGame(this);
        thread = new MainThread(getHolder(), this);
		setFocusable(true);
	}
	
	public void setDifficulty(int difficulty, int modality){
		DIFFICULTY=difficulty;
		// Any modality other than MODALITY_CLASSIC, for example 0 or 5, is treated as
		// MODALITY_EVOLUTION.
		if(modality==MainGamePanel.MODALITY_CLASSIC)
			MODALITY=MainGamePanel.MODALITY_CLASSIC;
		else 
			MODALITY=MainGamePanel.MODALITY_EVOLUTION;
	}
	

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A Thread can be started only once, so a thread that is not running is replaced before
		// start.
		if(!thread.isAlive()){
            thread = new MainThread(getHolder(), this);
		}
		thread.setThredActive(true);
		thread.start();
		
		if(HomePageLayout.MUSIC){
			// The clock player is kept in SurfaceGame and created only when none is stored yet.
			if(SurfaceGame.getMultimediaGame() == null){
				SurfaceGame.setMultimediaGame(MediaPlayer.create(getContext(), R.raw.clock));
			}
			SurfaceGame.getMultimediaGame().start();	
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		
		// The player is released and cleared so the next surfaceCreated creates a fresh one.
		if(SurfaceGame.getMultimediaGame()!=null){
			SurfaceGame.getMultimediaGame().stop();
			SurfaceGame.getMultimediaGame().reset();
			SurfaceGame.getMultimediaGame().release();
			SurfaceGame.setMultimediaGame(null);
		}
		
		// Clearing the flag ends the render loop, and the join loop retries on interrupts until
		// the thread has finished, so no frame is drawn after the surface is gone.
		thread.setThredActive(false);
		boolean retry = true;
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        	try{
        		// Any exception from the touch handler is ignored.
        		surfaceGame.handleActionDown((int) event.getX(), (int) event.getY());
        	}catch(Exception e){
        	}
        } 
        return true;
    }

	public void render(Canvas canvas) {
			canvas.drawBitmap(Multimedia.backGame, null, dest, null);
			surfaceGame.draw(canvas);
	}

}
