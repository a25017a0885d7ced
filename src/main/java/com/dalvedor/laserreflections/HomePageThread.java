/*
 * Runs the home screen's render loop. While `threadactive` is true, each pass locks the canvas,
 * updates and renders the panel, posts the frame and wakes threads waiting on this object. There
 * is no sleep, so the frame rate depends on how fast `lockCanvas` returns. Setting the volatile
 * flag false ends the loop after the current frame.
 */
package com.dalvedor.laserreflections;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class HomePageThread extends Thread {

	private SurfaceHolder surfaceHolder;
	private HomePageSurface gamePanel;
	private volatile boolean threadactive;

	public void setThredActive(boolean state){
		// Every call raises the priority to the maximum, whatever state is passed in.
		this.setPriority(Thread.MAX_PRIORITY);
		threadactive = state;	
	}
	
	public boolean isThreadActive() {
		return threadactive;
	}

	public HomePageThread(SurfaceHolder surfaceHolder, HomePageSurface gamePanel) {
		this.surfaceHolder = surfaceHolder;
		this.gamePanel = gamePanel;
	}

	@Override
	public void run() {
		while (threadactive) {
			Canvas canvas=null;
			if(threadactive) {
				try {
					canvas = this.surfaceHolder.lockCanvas();
					this.gamePanel.update();
					this.gamePanel.render(canvas);
					this.surfaceHolder.unlockCanvasAndPost(canvas);
					// Clearing `canvas` after a successful post keeps the `finally` block from
					// posting it twice. If `update` or `render` throws, the locked canvas is
					// posted there instead.
					canvas = null;
					synchronized (this) { notifyAll(); }
				} catch (Exception e) {
				} finally {
					try {
						if (canvas != null) {
							this.surfaceHolder.unlockCanvasAndPost(canvas);
						}
						synchronized (this) { notifyAll(); }
					} catch (Exception e2) {
					}

				}
			} else {
				return;
			}
		}
	}
}
