/*
 * Plays media under the default Robolectric hardware, which picks the VLC player. It checks
 * events, pause, seek, stop and a failing URL through the player interface.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

// плеер VLC (заглушка libVLC) - на устройствах не amlogic и не rockchip, в том числе под Robolectric
public class VLCPlayerTest extends Portal
{
	private static final String URL = "http://tv.example/film.mp4";

	@Before
	public void describeMedia()
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), new MediaInfo(60000, 100));
		start();
	}

	@Test
	public void playsPausesSeeksAndStops()
	{
		player.Play(URL);
		idle(100);
		assertEquals(Arrays.asList("2", "3"), calls("player.OnEvent"));
		assertEquals(60000, player.GetDuration());
		player.Pause();
		assertEquals(State.PAUSED, last().getState());
		player.Continue();
		assertEquals(State.STARTED, last().getState());
		player.Seek(30000);
		idle(0);
		// The seek is applied to the first system player, the only one created in this test.
		assertEquals(30000, players.get(0).getCurrentPosition());
		// From 30000 ms, another 30000 ms reaches the 60000 ms end, which adds one event.
		idle(30000);
		assertEquals(Arrays.asList("2", "3", "5"), calls("player.OnEvent"));
		player.Stop();
		assertEquals(State.END, last().getState());
		// After stop the system player is released, and the duration reads 0.
		assertEquals(0, player.GetDuration());
	}

	@Test
	public void reportsMediaThatFails()
	{
		player.Play("http://tv.example/missing.mp4");
		assertEquals(Arrays.asList("2", "6"), calls("player.OnEvent"));
	}
}
