/*
 * Runs the rk30board player choice on a 60-second media that takes 100 ms to prepare. It checks
 * the events the player reports and how it handles errors.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;

import android.media.MediaPlayer;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

// нативный плеер Android - на rockchip
public class NativePlayerTest extends Portal
{
	private static final String URL = "http://tv.example/film.mp4";
	private final MediaInfo media = new MediaInfo(60000, 100);

	@Before
	public void startOnRockchip()
	{
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(URL), media);
		ShadowBuild.setHardware("rk30board");
		start();
	}

	@Test
	public void playsAfterStartDelayAndReportsEvents()
	{
		media.scheduleInfoAtOffset(1000, MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		media.scheduleInfoAtOffset(2000, MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		media.scheduleInfoAtOffset(3000, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
		player.Play(URL);
		idle(100);
		assertEquals(Arrays.asList("1"), calls("player.OnEvent"));
		assertEquals(State.PREPARED, last().getState());
		// Start follows within 1000 ms after prepare, and the 60000 ms after that cover the
		// scheduled info events and the end of the media.
		idle(1000);
		assertEquals(State.STARTED, last().getState());
		assertEquals(60000, player.GetDuration());
		idle(60000);
		assertEquals(Arrays.asList("1", "2", "4", "3", "5"), calls("player.OnEvent"));
	}

	// ошибка (система сообщает её как неизвестную) и непринятый адрес - сообщить, отказ сервера - перезапустить тот же адрес
	@Test
	public void reportsErrorsAndRestartsWhenServerDied()
	{
		media.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
		player.Play(URL);
		// 100 ms prepare, 1000 ms start delay and the error at 1000 ms make 2100 ms; the extra 100
		// ms lets the restarted player prepare.
		idle(2200);
		assertEquals(2, players.size());
		assertEquals(DataSource.toDataSource(URL), last().getDataSource());
		assertEquals(Arrays.asList("1", "1"), calls("player.OnEvent"));

		// The SERVER_DIED entry stays scheduled on the shared media, but this error at 500 ms
		// fires first: 100 + 1000 + 500 = 1600 ms, within the 1700 ms waited.
		media.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		player.Play(URL);
		idle(1700);
		assertEquals(Arrays.asList("1", "1", "1", "6"), calls("player.OnEvent"));

		// адрес, который плеер не принимает, - ошибка
		player.Play("http://tv.example/missing.mp4");
		assertEquals(Arrays.asList("1", "1", "1", "6", "6"), calls("player.OnEvent"));
	}
}
