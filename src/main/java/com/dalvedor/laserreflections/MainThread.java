package com.dalvedor.laserreflections;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

//--------------------------------------------------------------
//Thread che mi gestisce il pannello principale del gioco
//--------------------------------------------------------------
public class MainThread extends Thread {
	
	private SurfaceHolder surfaceHolder;

	private MainGamePanel gamePanel;
	private volatile boolean threadactive;

	/**
	 * Also sets this thread to maximum priority on every call.
	 */
	public void setThredActive(boolean state){
		setPriority(Thread.MAX_PRIORITY);
		this.threadactive=state;	
	}
	
	public boolean isThreadActive(){
		return this.threadactive;	
	}

	public MainThread(SurfaceHolder surfaceHolder, MainGamePanel gamePanel) {
		super();
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	@Override
	public void run() {
		// Any exception ends the inner loop. The outer loop starts it again while the flag is
		// still true.
		while (threadactive) {
			Canvas canvas = null;
			try {
				while (threadactive) {
					canvas = surfaceHolder.lockCanvas();
					gamePanel.render(canvas);
					surfaceHolder.unlockCanvasAndPost(canvas);
					canvas = null;
					synchronized (this) { notifyAll(); }
				}
			} catch (Exception e) {
			} finally {
				// A canvas locked but not posted before a failure is posted here, and any error from
				// that is ignored.
				if (canvas != null) {
					try{
						surfaceHolder.unlockCanvasAndPost(canvas);
						synchronized (this) { notifyAll(); }
					}catch(Exception e){
					}
				}
			}
		}
	}
}
