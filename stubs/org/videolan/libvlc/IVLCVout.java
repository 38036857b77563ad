/*
 * Заглушка libVLC: вывод видео на поверхность (см. MediaPlayer).
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

public interface IVLCVout
{
	void setVideoView(SurfaceView view);

	void attachViews();

	void detachViews();
}
