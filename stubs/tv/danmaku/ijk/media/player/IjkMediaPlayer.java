/*
 * Заглушка ijkplayer (реестры её не раздают): воспроизведение передаётся системному
 * android.media.MediaPlayer, его информационные коды и коды ошибок - как есть. Из опций учитываются те,
 * что меняют видимое вызывающему: "ast" - аудиодорожка (номер в getTrackInfo), которую играет новый
 * плеер, и "start-on-prepared" 0 - готовый плеер ждёт start(). Только члены, которые вызывает приложение.
 */
package tv.danmaku.ijk.media.player;

import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Plays through the system android.media.MediaPlayer, unlike the real ijkplayer, which plays
 * through its own native FFmpeg-based player, and rewraps that player's callbacks so that
 * listeners receive this object. Unlike the library, which hands every option to its native
 * player, setOption keeps only the player options "ast" and "start-on-prepared" and silently drops
 * all others, including every format and codec option.
 */
public class IjkMediaPlayer implements IMediaPlayer
{
	// категории опций
	public static final int OPT_CATEGORY_FORMAT = 1;
	public static final int OPT_CATEGORY_CODEC = 2;
	public static final int OPT_CATEGORY_PLAYER = 4;

	private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
	private boolean mPrepared = false;
	private OnPreparedListener mOnPreparedListener;

	// опции плеера
	private long mAudioTrack = -1;
	private boolean mStartOnPrepared = true;

	public IjkMediaPlayer()
	{
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(android.media.MediaPlayer player)
			{
				mPrepared = true;
				// аудиодорожка из опции "ast"
				ITrackInfo[] tracks = getTrackInfo();
				if (mAudioTrack >= 0 && mAudioTrack < tracks.length && tracks[(int) mAudioTrack].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
				{
					player.selectTrack((int) mAudioTrack);
				}
				if (mStartOnPrepared)
				{
					player.start();
				}
				if (mOnPreparedListener != null)
				{
					mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
				}
			}
		});
	}

	public void setOption(int category, String name, long value)
	{
		if (category == OPT_CATEGORY_PLAYER)
		{
			if (name.equals("ast"))
			{
				mAudioTrack = value;
			}
			else if (name.equals("start-on-prepared"))
			{
				mStartOnPrepared = value != 0;
			}
		}
	}

	public void setOnPreparedListener(OnPreparedListener listener)
	{
		mOnPreparedListener = listener;
	}

	public void setOnInfoListener(final OnInfoListener listener)
	{
		mPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener()
		{
			@Override
			public boolean onInfo(android.media.MediaPlayer player, int what, int extra)
			{
				return listener.onInfo(IjkMediaPlayer.this, what, extra);
			}
		});
	}

	public void setOnCompletionListener(final OnCompletionListener listener)
	{
		mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(android.media.MediaPlayer player)
			{
				listener.onCompletion(IjkMediaPlayer.this);
			}
		});
	}

	public void setOnErrorListener(final OnErrorListener listener)
	{
		mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(android.media.MediaPlayer player, int what, int extra)
			{
				return listener.onError(IjkMediaPlayer.this, what, extra);
			}
		});
	}

	public void setDisplay(SurfaceHolder holder)
	{
		mPlayer.setDisplay(holder);
	}

	public void setScreenOnWhilePlaying(boolean screenOn)
	{
		mPlayer.setScreenOnWhilePlaying(screenOn);
	}

	public void setDataSource(String path) throws IOException
	{
		mPlayer.setDataSource(path);
	}

	public void prepareAsync()
	{
		mPlayer.prepareAsync();
	}

	@Override
	public void start()
	{
		mPlayer.start();
	}

	public void pause()
	{
		mPlayer.pause();
	}

	public void stop()
	{
		mPlayer.stop();
	}

	public void reset()
	{
		mPlayer.reset();
		mPrepared = false;
	}

	public void release()
	{
		mPlayer.release();
		mPrepared = false;
	}

	public boolean isPlaying()
	{
		return mPlayer.isPlaying();
	}

	public void seekTo(long position)
	{
		mPlayer.seekTo((int) position);
	}

	public long getDuration()
	{
		return mPlayer.getDuration();
	}

	// дорожки известны, когда плеер готов
	public ITrackInfo[] getTrackInfo()
	{
		if (!mPrepared)
		{
			return null;
		}
		android.media.MediaPlayer.TrackInfo[] info = mPlayer.getTrackInfo();
		ITrackInfo[] tracks = new ITrackInfo[info.length];
		for (int i = 0; i < info.length; i++)
		{
			final int type = info[i].getTrackType();
			tracks[i] = new ITrackInfo()
			{
				@Override
				public int getTrackType()
				{
					return type;
				}
			};
		}
		return tracks;
	}

	public int getSelectedTrack(int trackType)
	{
		return mPlayer.getSelectedTrack(trackType);
	}
}
