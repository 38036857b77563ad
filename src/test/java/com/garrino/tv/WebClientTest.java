/*
 * Checks the web view client and back handling. Remote keys are passed to the page as device.OnKey
 * calls, and links of the portal open in the same web view. Back goes back in history before it
 * closes the activity.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebViewClient;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

// пульт, ссылки и кнопка назад в вэб-окне
public class WebClientTest extends Portal
{
	private WebViewClient client;

	@Before
	public void startPortal()
	{
		start();
		client = shadowOf(web).getWebViewClient();
	}

	@Test
	public void passesRemoteKeysOnRelease()
	{
		// A key press sends nothing to the page; only the releases below are expected to produce
		// calls.
		assertFalse(client.shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY)));
		int[] keys = {KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_PROG_RED, KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_CHANNEL_DOWN, KeyEvent.KEYCODE_A};
		for (int key : keys)
		{
			assertFalse(client.shouldOverrideKeyEvent(web, new KeyEvent(KeyEvent.ACTION_UP, key)));
		}
		// KEYCODE_A is released too, but it is expected to send no call.
		assertEquals(Arrays.asList("'play'", "'red'", "'rewind'", "'minus'"), calls("device.OnKey"));
	}

	@Test
	public void opensLinksInSameWebViewAndGoesBack()
	{
		assertTrue(client.shouldOverrideUrlLoading(web, "http://portal.example/films"));
		assertEquals("http://portal.example/films", shadowOf(web).getLastLoadedUrl());
		// страница другого сайта не открывается там, где ей доступны интерфейсы портала
		assertTrue(client.shouldOverrideUrlLoading(web, "http://other.example/"));
		assertEquals("http://portal.example/films", shadowOf(web).getLastLoadedUrl());

		// With history present, back goes back once and keeps the activity open; without history,
		// back finishes the activity.
		shadowOf(web).setCanGoBack(true);
		activity.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		shadowOf(web).setCanGoBack(false);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
