/*
 * Each hardware name is paired with the player name it should select. For each pair the test
 * expects the portal page to be loaded and the user agent to be built from fixed text, the
 * hardware name and the 320x470 screen, ending with that player name. It also expects the three
 * other interfaces to be registered and the window to be in full screen.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

public class StartTest extends Portal
{
	@Test
	public void opensPortalFullScreenWithPlayerChosenByHardware()
	{
		String[][] hardware = {{"robolectric", "VLC"}, {"rk30board", "Native"}, {"amlogic", "FF"}};
		for (String[] choice : hardware)
		{
			ShadowBuild.setHardware(choice[0]);
			start();
			assertEquals("http://portal.example/", shadowOf(web).getLastLoadedUrl());
			String userAgent = web.getSettings().getUserAgentString();
			// The hardware name is expected between "; " separators, so it must appear as a field
			// of its own.
			assertTrue(userAgent.startsWith("Android 15; Example TV; Sandroid TV 1.3.28; ") && userAgent.contains("; " + choice[0] + "; "));
			assertTrue(userAgent.endsWith("; 320x470; " + choice[1] + ")"));
			assertEquals(MainActivity.JSDeviceInterface.class, shadowOf(web).getJavascriptInterface("device").getClass());
			assertEquals(MainActivity.JSDisplayInterface.class, shadowOf(web).getJavascriptInterface("display").getClass());
			assertEquals(MainActivity.JSSAndroidInterface.class, shadowOf(web).getJavascriptInterface("sandroid").getClass());
			assertNotEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}
}
