/*
 * Заглушка ijkplayer (реестры её не раздают): интерфейс плеера с кодами событий системного
 * android.media.MediaPlayer, которому IjkMediaPlayer передаёт воспроизведение.
 * Только члены, которые вызывает приложение.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer
{
	// информационные коды
	int MEDIA_INFO_VIDEO_RENDERING_START = android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
	int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
	int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
	// у системного плеера такого кода нет: отдельное значение
	int MEDIA_INFO_AUDIO_RENDERING_START = 10001;

	// коды ошибок
	int MEDIA_ERROR_UNKNOWN = android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN;
	int MEDIA_ERROR_IO = android.media.MediaPlayer.MEDIA_ERROR_IO;
	int MEDIA_ERROR_MALFORMED = android.media.MediaPlayer.MEDIA_ERROR_MALFORMED;
	int MEDIA_ERROR_UNSUPPORTED = android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED;
	int MEDIA_ERROR_TIMED_OUT = android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT;

	void start();

	interface OnPreparedListener
	{
		void onPrepared(IMediaPlayer mp);
	}

	interface OnInfoListener
	{
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnCompletionListener
	{
		void onCompletion(IMediaPlayer mp);
	}

	interface OnErrorListener
	{
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
