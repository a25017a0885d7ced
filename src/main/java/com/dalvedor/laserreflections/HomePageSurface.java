/*
 * Hosts the home screen on a `SurfaceView`. It registers itself for surface callbacks, builds the
 * `HomePageLayout` and a `HomePageThread`, and passes each frame's `update` and `render` calls on
 * to the layout. Creating the surface starts a render thread and, if `MUSIC` is on, the shared
 * music player. Destroying it releases the player and waits for the thread to end. A touch-down
 * goes to the layout's hit tests.
 */
package com.dalvedor.laserreflections;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@SuppressLint("ClickableViewAccessibility")
public class HomePageSurface extends SurfaceView implements SurfaceHolder.Callback {
	
	public HomePageThread thread=null;
	public HomePageActivity homePageActivity;
	private Paint paint = new Paint();
	public HomePageLayout homePageLayout;

	public HomePageSurface(HomePageActivity context) {
		super(context);
		this.homePageActivity=context;
		getHolder().addCallback(this);
		homePageLayout=new HomePageLayout(this);
		thread = new HomePageThread(getHolder(), this);
		paint.setColor(Color.rgb(240, 240, 255));
		setFocusable(true);

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// `isAlive` is false both for a thread never started and for one that has finished. So a
		// new thread is built every time, and `start` is never called twice on the same thread.
		if(!thread.isAlive())
			thread = new HomePageThread(getHolder(), this);
		thread.setThredActive(true);
		thread.start();
		if(HomePageLayout.MUSIC){
			if(HomePageLayout.getMultimediaGame()==null){
				HomePageLayout.setMultimediaGame(MediaPlayer.create(getContext(), R.raw.musica));
			}
			HomePageLayout.getMultimediaGame().start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(HomePageLayout.getMultimediaGame()!=null){
			HomePageLayout.getMultimediaGame().stop();
			HomePageLayout.getMultimediaGame().reset();
			HomePageLayout.getMultimediaGame().release();
			HomePageLayout.setMultimediaGame(null);
		}
		// Join is retried after each interruption, so this returns only once the render loop has
		// exited and no longer locks the surface's canvas.
		boolean retry = true;
		thread.setThredActive(false);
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
		if(event.getAction() == MotionEvent.ACTION_UP){
			homePageLayout.handleActionUp((int)event.getX(),(int)event.getY());
		}else
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				// Any exception from a tap handler, including one raised by a music player call,
				// is swallowed here.
				try {
					homePageLayout.handleActionDown((int)event.getX(),(int)event.getY());
				} catch (Exception ex) {

				}
			}
		// Returning true claims the whole gesture, so the later `ACTION_UP` for the same touch is
		// still delivered.
		return true;
	}

	public void render(Canvas canvas) {
		homePageLayout.draw(canvas);
	}

	public void update() {
		homePageLayout.update();
	}
}
