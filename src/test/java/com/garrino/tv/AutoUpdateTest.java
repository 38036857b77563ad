/*
 * Drives the update check at startup against the local UpdateServer, which serves a version file
 * and an update package from a temporary folder. Each test first writes the server's version with
 * serve(), which also sets the signature the package manager reports for the downloaded file. It
 * then starts the activity and lets the main looper run. The tests expect an install offer only
 * for a newer version signed like the installed app, and expect the downloaded file to be removed
 * in every other case.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import example.updates.UpdateServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// автообновление с заглушкой сервера обновлений
public class AutoUpdateTest extends Portal
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private HttpServer server;
	private PackageManager packageManager;
	private File update;

	@Before
	public void serveUpdate() throws Exception
	{
		Files.write(folder.newFile("latest.apk").toPath(), new byte[] {'P', 'K', 3, 4});
		server = UpdateServer.start(folder.getRoot());
		// Runs AsyncTask work on the calling thread instead of a background executor, so the
		// update check finishes within the test's own steps.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		packageManager = RuntimeEnvironment.getApplication().getPackageManager();
		// The installed app gets signature 0a0b, and the tests expect a package to be offered only
		// when its signature matches this one.
		shadowOf(packageManager).getInternalMutablePackageInfo("com.garrino.tv").signatures = new Signature[] {new Signature("0a0b")};
		// Path where the tests expect the app to store the downloaded package.
		update = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.garrino.tv/update.apk");
	}

	@After
	public void stopServer()
	{
		server.stop(0);
	}

	// версия на сервере и пакет, который узнаёт система
	private void serve(String version, String signature) throws Exception
	{
		Files.write(new File(folder.getRoot(), "version").toPath(), version.getBytes());
		PackageInfo archive = new PackageInfo();
		archive.packageName = "com.garrino.tv";
		archive.signatures = new Signature[] {new Signature(signature)};
		// Registered under the download path, so the package manager describes whatever the app
		// saves there as this package.
		shadowOf(packageManager).setPackageArchiveInfo(update.getPath(), archive);
	}

	@Test
	public void offersNewVersionAndInstallsIt() throws Exception
	{
		// 1.3.29 is newer than the app's own 1.3.28, which DeviceTest reads back.
		serve("1.3.29", "0a0b");
		start();
		idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Доступна новая версия 1.3.29. Обновить?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(update), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deletesPackageSignedOtherwise() throws Exception
	{
		serve("1.3.29", "0c0d");
		start();
		idle(0);
		assertFalse(update.exists());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	// та же версия или пустой ответ сервера - версия не новая: прежнее обновление удаляется
	@Test
	public void removesEarlierUpdateWhenVersionIsNotNew() throws Exception
	{
		for (String version : new String[] {"1.3.28", ""})
		{
			serve(version, "0a0b");
			// Leaves a package from an earlier run in place, so the test can see startup remove
			// it.
			update.getParentFile().mkdirs();
			Files.write(update.toPath(), new byte[] {1});
			start();
			idle(0);
			assertFalse(version, update.exists());
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		}
	}
}
