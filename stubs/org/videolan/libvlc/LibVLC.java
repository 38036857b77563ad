/*
 * Заглушка libVLC (org.videolan.android:libvlc-all 3.x): библиотека грузит нативные модули Android
 * и без них завершает процесс, поэтому здесь её заменяет системный плеер (см. MediaPlayer).
 * Только члены, которые вызывает приложение.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.List;

public class LibVLC
{
	// параметры libVLC системному плееру не нужны
	public LibVLC(Context context, List<String> options) { }

	public void release() { }
}
