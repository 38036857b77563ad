/*
 * Заглушка libVLC: медиа - адрес потока для системного плеера (см. MediaPlayer).
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media
{
	private final Uri mUri;

	public Media(LibVLC libVLC, Uri uri)
	{
		mUri = uri;
	}

	Uri getUri()
	{
		return mUri;
	}

	// декодер и опции libVLC выбирает системный плеер сам
	public void setHWDecoderEnabled(boolean enabled, boolean force) { }

	public void addOption(String option) { }

	public void release() { }
}
