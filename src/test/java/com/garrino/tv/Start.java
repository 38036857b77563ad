/*
 * Starts the app once against the local update server, using the folder named by the updates
 * system property. Instead of asserting, it prints the portal URL, the user agent and the class of
 * each of four JavaScript interfaces. AsyncTask work runs on the calling thread, and the server is
 * stopped after printing.
 */
package com.garrino.tv;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import example.updates.UpdateServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// запуск приложения под Robolectric (create, start, resume) с заглушкой сервера обновлений,
// который отдаёт папку -Dupdates (по умолчанию updates/)
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void start() throws Exception
	{
		HttpServer server = UpdateServer.start(new File(System.getProperty("updates", "updates")));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Builds the lifecycle up to resume step by step rather than with setup().
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		WebView web = activity.findViewById(R.id.web);
		System.out.println("portal: " + shadowOf(web).getLastLoadedUrl());
		System.out.println("user agent: " + web.getSettings().getUserAgentString());
		for (String name : new String[] {"player", "device", "display", "sandroid"})
		{
			System.out.println("interface " + name + ": " + shadowOf(web).getJavascriptInterface(name).getClass().getSimpleName());
		}
		server.stop(0);
	}
}
