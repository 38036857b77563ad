/*
 * Заглушка libVLC (org.videolan.android:libvlc-all 3.x): нативный libVLC здесь не запускается, поэтому
 * воспроизведение передаётся системному android.media.MediaPlayer, а его состояния сообщаются слушателю
 * кодами событий libVLC в порядке libVLC: открытие, добавленные потоки, буферизация до заполнения,
 * проигрывание. Только члены, которые вызывает приложение.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;

public class MediaPlayer
{
	// событие плеера
	public static class Event
	{
		// коды событий libVLC
		public static final int MediaChanged = 256;
		public static final int Opening = 258;
		public static final int Buffering = 259;
		public static final int Playing = 260;
		public static final int Paused = 261;
		public static final int Stopped = 262;
		public static final int EndReached = 265;
		public static final int EncounteredError = 266;
		public static final int ESAdded = 276;
		public static final int ESDeleted = 277;

		public final int type;

		/**
		 * The event carries only its type in this stub, unlike libVLC, whose events also carry
		 * values such as the buffering percentage or the new time.
		 */
		Event(int type)
		{
			this.type = type;
		}
	}

	// слушатель событий плеера
	public interface EventListener
	{
		void onEvent(Event event);
	}

	// описание дорожки
	public static class TrackDescription
	{
		public final int id;

		TrackDescription(int id)
		{
			this.id = id;
		}
	}

	// системный плеер текущего медиа
	private android.media.MediaPlayer mPlayer;
	private boolean mPrepared = false;
	private Media mMedia;
	private EventListener mListener;

	// поверхность вывода видео
	private SurfaceView mVideoView;
	private boolean mAttached = false;

	/**
	 * The LibVLC argument is ignored here, unlike libVLC, which creates the native player from it.
	 */
	public MediaPlayer(LibVLC libVLC) { }

	public void setEventListener(EventListener listener)
	{
		mListener = listener;
	}

	private void event(int type)
	{
		if (mListener != null)
		{
			mListener.onEvent(new Event(type));
		}
	}

	// событие для каждого потока медиа (список дорожек запрашивается один раз)
	private void streamEvents(int type)
	{
		int streams = mPlayer.getTrackInfo().length;
		for (int i = 0; i < streams; i++)
		{
			event(type);
		}
	}

	// вывод видео: поверхность передаётся плееру, пока она подключена
	public IVLCVout getVLCVout()
	{
		return new IVLCVout()
		{
			@Override
			public void setVideoView(SurfaceView view)
			{
				mVideoView = view;
			}

			@Override
			public void attachViews()
			{
				mAttached = true;
				display();
			}

			@Override
			public void detachViews()
			{
				mAttached = false;
				display();
			}
		};
	}

	private void display()
	{
		if (mPlayer != null)
		{
			mPlayer.setDisplay(mAttached && mVideoView != null ? mVideoView.getHolder() : null);
		}
	}

	public void setMedia(Media media)
	{
		close();
		mMedia = media;
		event(Event.MediaChanged);
	}

	// открыть медиа или продолжить после паузы
	public void play()
	{
		if (mPlayer != null)
		{
			if (mPrepared && !mPlayer.isPlaying())
			{
				mPlayer.start();
				event(Event.Playing);
			}
			return;
		}
		if (mMedia == null)
		{
			return;
		}
		mPlayer = new android.media.MediaPlayer();
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(android.media.MediaPlayer player)
			{
				mPrepared = true;
				streamEvents(Event.ESAdded);
				// буфер заполняется до конца
				event(Event.Buffering);
				event(Event.Buffering);
				player.start();
				event(Event.Playing);
			}
		});
		mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(android.media.MediaPlayer player)
			{
				event(Event.EndReached);
			}
		});
		mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(android.media.MediaPlayer player, int what, int extra)
			{
				close();
				event(Event.EncounteredError);
				return true;
			}
		});
		event(Event.Opening);
		try
		{
			mPlayer.setDataSource(mMedia.getUri().toString());
			display();
			mPlayer.prepareAsync();
		}
		catch (Exception e)
		{
			close();
			event(Event.EncounteredError);
		}
	}

	private void close()
	{
		if (mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
			mPrepared = false;
		}
	}

	// остановка: потоки медиа удаляются
	public void stop()
	{
		if (mPrepared)
		{
			streamEvents(Event.ESDeleted);
		}
		close();
		event(Event.Stopped);
	}

	public void pause()
	{
		if (isPlaying())
		{
			mPlayer.pause();
			event(Event.Paused);
		}
	}

	public boolean isPlaying()
	{
		return mPrepared && mPlayer.isPlaying();
	}

	public boolean isSeekable()
	{
		return mPrepared && mPlayer.getDuration() > 0;
	}

	public void setTime(long time)
	{
		if (mPrepared)
		{
			mPlayer.seekTo((int) time);
		}
	}

	public long getLength()
	{
		return mPrepared ? mPlayer.getDuration() : -1;
	}

	// аудиодорожки: первая - "отключено" (id -1), затем дорожки медиа по их номеру в системном плеере
	public TrackDescription[] getAudioTracks()
	{
		if (!mPrepared)
		{
			return null;
		}
		ArrayList<TrackDescription> tracks = new ArrayList<TrackDescription>();
		android.media.MediaPlayer.TrackInfo[] info = mPlayer.getTrackInfo();
		for (int i = 0; i < info.length; i++)
		{
			if (info[i].getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
			{
				if (tracks.isEmpty())
				{
					tracks.add(new TrackDescription(-1));
				}
				tracks.add(new TrackDescription(i));
			}
		}
		return tracks.isEmpty() ? null : tracks.toArray(new TrackDescription[0]);
	}

	public int getAudioTracksCount()
	{
		TrackDescription[] tracks = getAudioTracks();
		return tracks != null ? tracks.length : 0;
	}

	public boolean setAudioTrack(int id)
	{
		try
		{
			mPlayer.selectTrack(id);
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void release()
	{
		close();
	}
}
