/*
 * Checks what the device JavaScript interface reports about the device and which events it sends
 * to the page. Device data is read straight from the interface objects the activity registered on
 * the web view. Events are read from the JavaScript calls the page received, which Portal.calls()
 * collects.
 */
package com.garrino.tv;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

// данные и события устройства
public class DeviceTest extends Portal
{
	/**
	 * Broadcasts are delivered through the main looper, so the looper is run before anything is
	 * checked.
	 */
	private void broadcast(String action)
	{
		activity.sendBroadcast(new Intent(action));
		idle(0);
	}

	@Test
	public void givesDeviceData()
	{
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ShadowBuild.setModel("X96");
		ShadowBuild.setFingerprint("box/x96/x96:9/PI/1:user/release-keys");
		start();
		MainActivity.JSDeviceInterface device = (MainActivity.JSDeviceInterface) shadowOf(web).getJavascriptInterface("device");
		assertEquals("a1b2c3", device.GetSerial());
		// Once Build.SERIAL holds a value, that value is expected instead of the ANDROID_ID
		// returned before it was set.
		ReflectionHelpers.setStaticField(Build.class, "SERIAL", "SN0042");
		assertEquals("SN0042", device.GetSerial());
		// GetBuild is compared with Build.DISPLAY, not with a build number.
		assertEquals(Arrays.asList("X96", Build.MANUFACTURER, Build.PRODUCT, Build.HARDWARE, Build.BRAND, Build.ID, "box/x96/x96:9/PI/1:user/release-keys", Build.DISPLAY),
			Arrays.asList(device.GetModel(), device.GetManufacturer(), device.GetProduct(), device.GetHardware(), device.GetBrand(), device.GetId(), device.GetFingerprint(), device.GetBuild()));
		// 320|470 is the default Robolectric screen size, given in width|height form.
		assertEquals("320|470", ((MainActivity.JSDisplayInterface) shadowOf(web).getJavascriptInterface("display")).GetResolution());
		assertEquals("1.3.28", ((MainActivity.JSSAndroidInterface) shadowOf(web).getJavascriptInterface("sandroid")).GetVersion());
	}

	@Test
	public void reportsScreenOnlyWhileResumedAndAppRestartedStopped()
	{
		start();
		broadcast(Intent.ACTION_SCREEN_OFF);
		broadcast(Intent.ACTION_SCREEN_ON);
		controller.pause().stop();
		// This broadcast is sent while the activity is stopped, and the four expected events leave
		// no room for one from it.
		broadcast(Intent.ACTION_SCREEN_OFF);
		controller.restart().resume();
		assertEquals(Arrays.asList("4", "3", "2", "1"), calls("device.OnEvent"));
	}

	// подключение - один раз, попытка подключения - без события, отключение - после подключения
	@Test
	public void reportsNetworkConnectedThenDisconnected()
	{
		start();
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State[] states = {NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTED, NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED};
		for (NetworkInfo.State state : states)
		{
			// Each state is set on an ethernet network marked available and then announced with a
			// connectivity broadcast.
			shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_ETHERNET, 0, true, state));
			broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		}
		assertEquals(Arrays.asList("5", "6"), calls("device.OnEvent"));
		// With no active network after the disconnection, no further event is expected.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		broadcast(ConnectivityManager.CONNECTIVITY_ACTION);
		assertEquals(Arrays.asList("5", "6"), calls("device.OnEvent"));
	}
}
