package com.dalvedor.laserreflections;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part that Robolectric leaves out: media, the window's surface calls, frames and
 * touches. Every screen is reached from the launcher as the program joins them.
 */
final class Host {

	/** The game screen that game(level) opened, for its life cycle. */
	static ActivityController<SurfaceActivity> gameScreen;
	/** The level selector that levelSelector() opened, for its life cycle. */
	static ActivityController<LevelSelectorActivity> selectorScreen;

	static void reset() {
		// The host's media: MediaPlayer.create finds nothing unless told what media there is.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		HomePageLayout.MUSIC = HomePageLayout.SOUND = HomePageLayout.VIBER = true;
		HomePageLayout.setMultimediaGame(null);
		SurfaceGame.setMultimediaGame(null);
		SurfaceActivity.showADS = false;
	}

	static HomePageActivity home() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(HomePageActivity.class, launcher).setup().get();
	}

	static View content(Activity activity) {
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static LevelSelectorActivity levelSelector() {
		HomePageActivity home = home();
		HomePageSurface surface = (HomePageSurface) content(home);
		tap(surface, HomePageActivity.SCREEN_WIDTH / 2, HomePageActivity.SCREEN_HEIGHT / 2);
		selectorScreen = Robolectric.buildActivity(LevelSelectorActivity.class, next(home)).setup();
		return selectorScreen.get();
	}

	/** Taps level (1..10) in the selector and opens the game screen it asks for. */
	static MainGamePanel game(int level) {
		LevelSelectorActivity selector = levelSelector();
		GridView grid = selector.findViewById(R.id.gridview);
		grid.performItemClick(grid.getAdapter().getView(level - 1, null, grid), level - 1, 0);
		gameScreen = Robolectric.buildActivity(SurfaceActivity.class, next(selector)).setup();
		return (MainGamePanel) content(gameScreen.get());
	}

	static void tap(View view, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap frame(HomePageSurface surface) {
		Bitmap frame = Bitmap.createBitmap(HomePageActivity.SCREEN_WIDTH, HomePageActivity.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		surface.render(new Canvas(frame));
		return frame;
	}

	static Bitmap frame(MainGamePanel panel) {
		Bitmap frame = Bitmap.createBitmap(SurfaceActivity.SCREEN_WIDTH, SurfaceActivity.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888);
		panel.render(new Canvas(frame));
		return frame;
	}

	/**
	 * A window surface whose canvases draw into bitmaps, as a device's would. posts[0] counts the
	 * frames posted, posts[1] the posts of a canvas that is not locked, which throw as on a device;
	 * stop runs at the third frame.
	 */
	static SurfaceHolder surface(int[] posts, Runnable stop) {
		Canvas[] locked = new Canvas[1];
		return (SurfaceHolder) Proxy.newProxyInstance(Host.class.getClassLoader(), new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
			if (method.getName().equals("lockCanvas"))
				return locked[0] = new Canvas(Bitmap.createBitmap(HomePageActivity.SCREEN_WIDTH, HomePageActivity.SCREEN_HEIGHT, Bitmap.Config.ARGB_8888));
			if (method.getName().equals("unlockCanvasAndPost")) {
				if (args[0] != locked[0]) {
					posts[1]++;
					throw new IllegalStateException("Surface was not locked");
				}
				locked[0] = null;
				if (++posts[0] == 3)
					stop.run();
			}
			return null;
		});
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object object, String name) throws ReflectiveOperationException {
		Field field = object.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(object);
	}
}
