/*
 * Runs the amlogic player choice on a 60-second media that takes 100 ms to prepare. It checks the
 * start delay, the duration, audio-track switching and errors through the JavaScript player
 * interface.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

// плеер FF (заглушка ijkplayer) - на amlogic
public class FFMpegPlayerTest extends Portal
{
	private static final String URL = "http://tv.example/live.ts";
	private final MediaInfo media = new MediaInfo(60000, 100);

	@Before
	public void startOnAmlogic()
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
		ShadowBuild.setHardware("amlogic");
		start();
	}

	@Test
	public void playsAfterStartDelayAndSwitchesAudioTrackByRestart()
	{
		player.Play(URL);
		idle(100);
		assertEquals(Arrays.asList("2", "1"), calls("player.OnEvent"));
		assertEquals(State.PREPARED, last().getState());
		// After 100 ms the player is only prepared; within a further 1000 ms it is expected to
		// have started.
		idle(1000);
		assertEquals(State.STARTED, last().getState());
		assertEquals(60000, player.GetDuration());
		assertEquals(2, player.GetAudioTracksCount());

		assertTrue(player.SetAudioTrack(1));
		idle(100);
		// Switching audio is expected to create a second system player for the same URL, select
		// the track on it and repeat the opening events.
		assertEquals(2, players.size());
		assertEquals(DataSource.toDataSource(URL), last().getDataSource());
		assertEquals(2, last().selected);
		assertEquals(Arrays.asList("2", "1", "2", "1"), calls("player.OnEvent"));

		assertTrue(player.SetAudioTrack(1));
		// Choosing the track already in use still returns true but creates no further player.
		assertEquals(2, players.size());
	}

	@Test
	public void reportsError()
	{
		media.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		player.Play(URL);
		// 100 ms to prepare, plus the 1000 ms start delay, plus 5000 ms into playback, makes 6100
		// ms, which is when the scheduled error fires.
		idle(6100);
		assertEquals(Arrays.asList("2", "1", "6"), calls("player.OnEvent"));

		// адрес, который плеер не принимает, - ошибка
		player.Play("http://tv.example/missing.ts");
		assertEquals(Arrays.asList("2", "1", "6", "2", "6"), calls("player.OnEvent"));
	}
}
