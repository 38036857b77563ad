/*
 * Заглушка ijkplayer: описание дорожки с типами системного android.media.MediaPlayer.
 */
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo
{
	int MEDIA_TRACK_TYPE_AUDIO = android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO;

	int getTrackType();
}
