/*
 * Base class of the tests. Each test builds MainActivity with start(), calls the JavaScript
 * interfaces the activity registers on its web view, and advances the main looper with idle(). Two
 * shadows replace WebView and the system MediaPlayer. Web records every loaded URL, from which
 * calls() picks out the JavaScript calls sent to the page, and Tracks gives each player fixed
 * tracks and records the track choice and the display. Every MediaPlayer created during a test is
 * kept in players, so last() reaches the newest one.
 */
package com.garrino.tv;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

// портал под Robolectric: запускает MainActivity, вызывает его интерфейсы и читает вызовы JS
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Portal.Web.class, Portal.Tracks.class})
public abstract class Portal
{
	// WebView, запоминающий все загруженные адреса
	@Implements(WebView.class)
	public static class Web extends ShadowWebView
	{
		final List<String> urls = new ArrayList<>();

		@Implementation
		@Override
		protected void loadUrl(String url)
		{
			urls.add(url);
			super.loadUrl(url);
		}
	}

	// системный плеер с дорожками видео, аудио, аудио
	@Implements(MediaPlayer.class)
	public static class Tracks extends ShadowMediaPlayer
	{
		/**
		 * Starts at 1, the first audio track, and getSelectedTrack returns it for any track type.
		 */
		int selected = 1;
		SurfaceHolder display;

		@Implementation
		protected MediaPlayer.TrackInfo[] getTrackInfo()
		{
			int[] types = {MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_VIDEO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO, MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO};
			MediaPlayer.TrackInfo[] tracks = new MediaPlayer.TrackInfo[types.length];
			for (int i = 0; i < types.length; i++)
			{
				// TrackInfo's constructor is not public, so it is called through reflection.
				tracks[i] = ReflectionHelpers.callConstructor(MediaPlayer.TrackInfo.class, ClassParameter.from(int.class, types[i]), ClassParameter.from(MediaFormat.class, new MediaFormat()));
			}
			return tracks;
		}

		@Implementation
		protected void selectTrack(int index)
		{
			selected = index;
		}

		@Implementation
		protected int getSelectedTrack(int type)
		{
			return selected;
		}

		@Implementation
		protected void setDisplay(SurfaceHolder holder)
		{
			display = holder;
		}
	}

	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	protected WebView web;
	protected MainActivity.JSPlayerInterface player;
	protected final List<MediaPlayer> players = new ArrayList<>();

	@Before
	public void recordPlayers()
	{
		// JUnit runs this before the @Before methods of subclasses, so players created while those
		// methods start the activity are recorded too.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(mediaPlayer));
	}

	// запустить приложение, как его запускает система
	protected void start()
	{
		// setup() takes the activity through create, start and resume to visible. Players keep
		// accumulating across repeated start() calls within one test.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		web = activity.findViewById(R.id.web);
		player = (MainActivity.JSPlayerInterface) shadowOf(web).getJavascriptInterface("player");
	}

	protected static void idle(long millis)
	{
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	// аргументы вызовов функции JS, полученных порталом
	protected List<String> calls(String func)
	{
		// Runs queued work first, so calls the app posted to the page are loaded before the URLs
		// are read.
		idle(0);
		List<String> args = new ArrayList<>();
		// For example, javascript:try{player.OnEvent(2);}catch(e){} matched for player.OnEvent
		// gives 2.
		Pattern call = Pattern.compile("javascript:try\\{" + Pattern.quote(func) + "\\((.*)\\);\\}catch\\(e\\)\\{\\}");
		for (String url : ((Web) Shadow.extract(web)).urls)
		{
			Matcher matcher = call.matcher(url);
			if (matcher.matches())
			{
				args.add(matcher.group(1));
			}
		}
		return args;
	}

	// Returns the shadow of the newest system player; throws when none has been created yet.
	protected Tracks last()
	{
		return Shadow.extract(players.get(players.size() - 1));
	}
}
