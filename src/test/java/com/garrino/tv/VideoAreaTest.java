/*
 * Checks the video area on the rk30board player choice. It covers visibility, plus position and
 * size set from the page through the player interface. It also checks the size of the surface, and
 * how the surface and later resizes reach the player. Offset() returns values as
 * left|top|width|height.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.mockito.Mockito;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

// область видео: видимость, положение, размер, поверхность плеера
public class VideoAreaTest extends Portal
{
	private RelativeLayout video;
	private SurfaceView surface;

	@Before
	public void startOnRockchip()
	{
		ShadowBuild.setHardware("rk30board");
		start();
		video = activity.findViewById(R.id.video);
		surface = activity.findViewById(R.id.surface);
	}

	@Test
	public void showsHidesMovesAndSizesVideo() throws Exception
	{
		player.Hide();
		assertFalse(player.Visible());
		player.Show();
		assertTrue(player.Visible());

		// Before any resize, the area covers the whole 320x470 screen.
		assertEquals("0|0|320|470", player.Offset());
		player.Resize(10.2f, 20, 300, 200);
		FrameLayout.LayoutParams area = (FrameLayout.LayoutParams) video.getLayoutParams();
		// 10.2 gives 11, so fractions are rounded up, not to the nearest.
		assertEquals(11, area.leftMargin);
		assertEquals(20, area.topMargin);
		assertEquals(300, area.width);
		assertEquals(200, area.height);
		assertEquals("11|20|300|200", player.Offset());

		// отрицательные значения не меняют ничего
		player.Resize(5, -1, 100, 100);
		assertSame(area, video.getLayoutParams());
		assertEquals("11|20|300|200", player.Offset());

		player.SetVideoArea(640, 359.5f);
		assertEquals(640, surface.getLayoutParams().width);
		// 359.5 gives 360, which is in line with rounding up.
		assertEquals(360, surface.getLayoutParams().height);
	}

	@Test
	public void handsSurfaceAndItsLayoutToPlayer() throws Exception
	{
		SurfaceHolder holder = surface.getHolder();
		// Tells every registered callback that the surface exists, as the system would once the
		// surface is shown.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks())
		{
			callback.surfaceCreated(holder);
		}
		String url = "http://tv.example/film.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(60000, 100));
		player.Play(url);
		// The holder reaches the system player through setDisplay, which Portal.Tracks records.
		assertSame(holder, last().display);

		// Swaps the activity's private player for a Mockito spy, so the call made by Resize can be
		// verified.
		Object spy = Mockito.spy((Object) ReflectionHelpers.getField(activity, "mPlayer"));
		ReflectionHelpers.setField(activity, "mPlayer", spy);
		player.Resize(10, 20, 300, 200);
		idle(0);
		Method onResize = Class.forName("com.garrino.tv.MainActivity$Player").getDeclaredMethod("onResize", int.class, int.class, int.class, int.class);
		onResize.setAccessible(true);
		// onResize is private, so it is verified through reflection on the object that
		// Mockito.verify returns.
		onResize.invoke(Mockito.verify(spy), 10, 20, 300, 200);
	}
}
