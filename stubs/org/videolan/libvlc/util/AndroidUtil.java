/*
 * Заглушка libVLC: адрес потока в Uri.
 */
package org.videolan.libvlc.util;

import android.net.Uri;

public class AndroidUtil
{
	public static Uri LocationToUri(String location)
	{
		return Uri.parse(location);
	}
}
