/*
 * Drives the level selector under Robolectric. It checks the heading, a ten-item two-column grid
 * and music from the raw resource. It then checks that pausing and resuming replaces the player,
 * that a tap starts the game at the chosen difficulty, and that the layout's last child closes the
 * selector.
 */
package com.dalvedor.laserreflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectorTest {

	@Test
	public void showsTenLevelsWithMusicAndOpensTheTappedOneThenExits() {
		Host.reset();
		List<MediaPlayer> players = new ArrayList<>();
		// Records each MediaPlayer created, so the newest one can be taken as the current music.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		LevelSelectorActivity selector = Host.levelSelector();

		assertEquals("* Select Difficulty Level *", ((TextView) selector.findViewById(R.id.levelDescription)).getText().toString());
		GridView grid = selector.findViewById(R.id.gridview);
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals(2, grid.getNumColumns());
		MediaPlayer music = players.get(players.size() - 1);
		assertEquals(R.raw.musica, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying());
		// After the cycle, the first player must be in END while a newer one plays.
		Host.selectorScreen.pause().resume();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
		assertTrue(players.get(players.size() - 1).isPlaying());

		// Grid positions are zero-based, so position 6 yields difficulty 7.
		grid.performItemClick(grid.getAdapter().getView(6, null, grid), 6, 0);
		Intent game = Host.next(selector);
		assertEquals(SurfaceActivity.class.getName(), game.getComponent().getClassName());
		assertEquals(7, game.getIntExtra("difficulty", 0));

		ViewGroup layout = (ViewGroup) Host.content(selector);
		// Relies on the exit control being the layout's last child.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		assertTrue(selector.isFinishing());
	}
}
