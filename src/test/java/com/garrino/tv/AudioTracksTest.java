/*
 * Plays the same media once under each of the three hardware names that pick a player. For each
 * one it checks the audio-track count and the audio choice through the JavaScript player
 * interface, against the video, audio, audio tracks that Portal.Tracks gives.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

// аудиодорожки каждого плеера: у медиа дорожки видео, аудио, аудио
public class AudioTracksTest extends Portal
{
	@Test
	public void countsAndChoosesAudioTracksWithEachPlayer()
	{
		String url = "http://tv.example/film.mkv";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 100));
		for (String hardware : new String[] {"robolectric", "rk30board", "amlogic"})
		{
			ShadowBuild.setHardware(hardware);
			start();
			assertEquals(0, player.GetAudioTracksCount());
			player.Play(url);
			idle(100);
			assertEquals(2, player.GetAudioTracksCount());
			assertTrue(player.SetAudioTrack(1));
			idle(100);
			// Audio choice 1 is the second audio track, which is system track index 2, after the
			// video at 0 and the first audio track at 1.
			assertEquals(hardware, 2, last().selected);
			assertFalse(player.SetAudioTrack(2));
			assertFalse(player.SetAudioTrack(-1));
		}
	}
}
