/*
 * Runs a full-screen WebView that loads the portal page and gives its scripts four bridge objects,
 * player, device, display and sandroid, so the page can drive video playing in a SurfaceView
 * underneath it. onCreate picks one of three Player subclasses by Build.HARDWARE, registers
 * receivers for screen and connectivity changes, configures the WebView and loads PORTAL_URL.
 * Native events go back to the page through callJS, which posts a javascript: URL calling
 * device.OnEvent, device.OnKey or player.OnEvent with numeric or string arguments. An AutoUpdate
 * task runs in the background at the same time: it compares a remote version string with
 * APP_VERSION, downloads and checks a package, and offers to install it. mPlayer, mVideoArea,
 * mSurfaceView and the screen size measured in onCreate are shared by the lifecycle callbacks, the
 * bridge objects and the players.
 */
package com.garrino.tv;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

/**
 * Single activity that owns the WebView, the video surface and the one Player chosen in onCreate;
 * every bridge object and player reaches back into its fields.
 */
public class MainActivity extends AppCompatActivity
{
	// сервис автообновления
	private class AutoUpdate extends AsyncTask<Void, Void, Boolean>
	{
		// общие параметры для работы апдейтера
		private final String UPDATES_URL = "http://updates.example/android/";
		/**
		 * Starts equal to APP_VERSION, so a failed or non-200 version request leaves the two equal
		 * and isNewVersion reports no update.
		 */
		private String NEW_VERSION = APP_VERSION;

		// апдейтер
		private class Updater
		{
			/**
			 * Returns the directory <external storage>/Android/data/<package>/ and calls mkdirs
			 * each time; mkdirs returns false when the directory already exists, and that result
			 * is not checked here.
			 */
			private File path()
			{
				File path = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/");
				path.mkdirs();
				return path;
			}

			/**
			 * With delete set, removes any existing update.apk before returning it; either way the
			 * same File object names the target, so file(true) both clears and locates the
			 * download.
			 */
			private File file(Boolean delete)
			{
				File file = new File(path(), "update.apk");
				if (delete)
				{
					if (file.exists())
					{
						file.delete();
					}
				}
				return file;
			}

			public void delete()
			{
				// Called when no newer version exists, so a package left over from an earlier run
				// is removed.
				file(true);
			}

			/**
			 * Returns true only when the server answers 200, the whole body reaches the file, and
			 * verify accepts the result; a package that fails verify is deleted again. Any
			 * exception gives false.
			 */
			public boolean download()
			{
				boolean loaded = false;
				try
				{
					URL url = new URL(UPDATES_URL + "latest.apk");
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// The && short-circuits, so the file is cleared and opened for writing only
					// after a 200 response; on any other status nothing is touched on disk.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK && write(conn.getInputStream(), new FileOutputStream(file(true))))
					{
						if (verify(file(false)))
						{
							loaded = true;
						}
						else
						{
							file(true);
						}
					}
					conn.disconnect();
				}
				catch (Exception ignore) { }
				return loaded;
			}

			/**
			 * Copies the stream in 1024-byte chunks until read returns -1, then flushes; the
			 * result is true only if the whole copy finishes. Both streams are closed in the
			 * finally block whatever happens.
			 */
			private boolean write(InputStream input, FileOutputStream output)
			{
				boolean written = false;
				try
				{
					byte[] buffer = new byte[1024];
					int count;
					while ((count = input.read(buffer)) != -1)
					{
						output.write(buffer, 0, count);
					}
					output.flush();
					written = true;
				}
				catch (Exception ignore) { }
				finally
				{
					try
					{
						output.close();
						input.close();
					}
					catch (Exception ignore) { }
				}
				return written;
			}

			// проверка пакета: то же имя и та же подпись, что у установленного приложения
			private boolean verify(File file)
			{
				try
				{
					PackageManager pm = getPackageManager();
					PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
					PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
					// getPackageArchiveInfo returns null for a file it cannot parse. Arrays.equals
					// compares the signature arrays element by element, so count and order must
					// match the installed app; a missing package name or any exception leads to
					// false.
					return archive != null && getPackageName().equals(archive.packageName)
						&& archive.signatures != null && archive.signatures.length > 0
						&& installed.signatures != null
						&& Arrays.equals(archive.signatures, installed.signatures);
				}
				catch (Exception ignore) { }
				return false;
			}

			/**
			 * Checks the file again before launching the installer, so a file changed after
			 * download is not offered. The ACTION_VIEW intent carries the file URI with the
			 * package-archive MIME type; NEW_TASK lets it start from this inner class.
			 */
			public void install()
			{
				File file = file(false);
				if (file.exists() && verify(file))
				{
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(intent);
				}
			}
		}

		// инициализация сервиса
		private Context mContext;
		/**
		 * Inner-class instance, so it reaches getPackageName, getPackageManager and startActivity
		 * through the enclosing activity.
		 */
		private Updater mUpdater = new Updater();
		/**
		 * mContext must be able to show a dialog in onPostExecute; onCreate passes the activity
		 * itself.
		 */
		public AutoUpdate(Context context)
		{
			mContext = context;
		}

		// проверить обновление версии
		private Boolean isNewVersion()
		{
			// Reads only the first line of the version resource. Any difference counts as new, not
			// only a higher number: a remote "1.3.27" against APP_VERSION "1.3.28" still returns
			// true and starts a download.
			try
			{
				URL url = new URL(UPDATES_URL + "version");
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					BufferedReader body = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// readLine returns null on an empty body; the null check in the return then
					// treats that as no update.
					NEW_VERSION = body.readLine();
				}
				conn.disconnect();
			}
			catch (Exception ignore) { }
			return NEW_VERSION != null && !NEW_VERSION.equals(APP_VERSION);
		}

		// фоновые задачи сервиса
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Runs on a background thread, so the network and file work in isNewVersion and
			// download stay off the UI thread.
			Boolean update = false;
			if (isNewVersion())
			{
				update = mUpdater.download();
			}
			else
			{
				// No new version: clear any old update.apk so the storage does not keep it.
				mUpdater.delete();
			}
			return update;
		}

		// завершение действий сервиса
		@Override
		protected void onPostExecute(Boolean update)
		{
			// Runs on the UI thread with the value returned by doInBackground; the dialog is built
			// only when a verified package was downloaded.
			super.onPostExecute(update);
			if (update)
			{
				// запрос на обновление версии
				new AlertDialog.Builder(mContext)
					.setMessage(String.format(getString(R.string.update), NEW_VERSION))
					.setNegativeButton(R.string.no, null)
					.setCancelable(false)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// Hands the package to the installer and then closes the activity; the
							// "no" button has no listener and just dismisses.
							mUpdater.install();
							finish();
						}
					})
					.show();
			}
		}
	}

	// общие параметры программы
	private final Handler mHandler = new Handler();
	/**
	 * Compared as a plain string with the remote version, and also sent in the user agent and
	 * returned by GetVersion.
	 */
	private final String APP_VERSION = "1.3.28";
	/**
	 * Loaded once at startup; isPortalUrl uses its host to decide which links the WebView may
	 * open.
	 */
	private final String PORTAL_URL = "http://portal.example/";

	// адрес с сайта портала (только его страницам доступны интерфейсы плеера и устройства)
	private boolean isPortalUrl(String url)
	{
		// Compares hosts only, so scheme, port and path are ignored: any page on the same host
		// passes. Uri.getHost gives null for a URL with no authority, and equals(null) then
		// returns false.
		return Uri.parse(PORTAL_URL).getHost().equals(Uri.parse(url).getHost());
	}

	// константы состояний плеера
	private final int PLAYER_PREPARED = 1;
	/**
	 * Event codes sent as the only argument of player.OnEvent; callJS passes them without quotes
	 * because they are numbers.
	 */
	private final int PLAYER_BUFFERING_START = 2;
	private final int PLAYER_PLAYING = 3;
	private final int PLAYER_BUFFERING_END = 4;
	private final int PLAYER_ENDED = 5;
	private final int PLAYER_ERROR = 6;
	/**
	 * Upper bound used by GetDuration; a reported duration above it, or zero or below, is returned
	 * to the page as 0.
	 */
	private final int PLAYER_MAX_DURATION = 1504800000;
	/**
	 * Milliseconds between onPrepared and the posted player.start in NativePlayer and
	 * FFMpegPlayer.
	 */
	private final int PLAYER_START_DELAY = 1000;

	// константы состояний устройства
	private final int APP_RESTARTED = 1;
	/**
	 * Event codes sent through device.OnEvent by lifecycle callbacks and broadcast receivers.
	 */
	private final int APP_STOPPED = 2;
	private final int DEVICE_SCREEN_ON = 3;
	private final int DEVICE_SCREEN_OFF = 4;
	private final int DEVICE_CONNECTED = 5;
	private final int DEVICE_DISCONNECTED = 6;

	// индикатор работы приложения
	private boolean mAppResumed = false;

	// элементы видео
	private RelativeLayout mVideoArea;
	/**
	 * Looked up again in each onResume; VLCPlayer attaches its output to it and SetVideoArea
	 * resizes it.
	 */
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Kept so the next onResume can remove the listener it added before adding a new one.
	 */
	private View.OnLayoutChangeListener mLayoutListener;

	// вэб-окно
	private WebView mWebView;

	// разрешение экрана
	private int mScreenWidth;
	/**
	 * Real display size from getRealMetrics, measured once; used in the user agent, GetResolution
	 * and FFMpegPlayer's scaling.
	 */
	private int mScreenHeight;

	// индикатор подключения к интернет
	private boolean mNetworkConnected = false;

	// ресивер включения/выключения экрана
	private BroadcastReceiver mScreenOnOffReceiver;

	// ресивер измения состояния подключения к интернет
	private BroadcastReceiver mConnectionReceiver;

	// используемый в данный момент плеер
	private Player mPlayer;

	// обработчик создания поверхности видео
	private final SurfaceHolder.Callback mSurfaceCallback =  new SurfaceHolder.Callback()
	{
		// Called when the surface exists: NativePlayer and FFMpegPlayer store the holder for
		// players created later, and VLCPlayer attaches its views.
		@Override
		public void surfaceCreated(SurfaceHolder holder)
		{
			// установка поверхности плеера
			if (mPlayer != null)
			{
				mPlayer.onSurface(holder);
			}
		}

		// Size changes reach the player through the layout listener added in onResume, not through
		// this callback.
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) { }
	};

	// проверка для используемого плеера
	private boolean isNativePlayer()
	{
		// The candidate list depends on the SDK: one list below JELLY_BEAN_MR2, another from it
		// on. A device matches when Build.HARDWARE starts with an entry, e.g. "rk30board" matches
		// "rk30".
		ArrayList<String> hardwareIds;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			hardwareIds = new ArrayList<String>(Arrays.asList("mt8389", "mt6589", "cardhu"));
		}
		else
		{
			hardwareIds = new ArrayList<String>(Arrays.asList("rockchip", "rk29", "rk30", "rk31", "rk32", "phoenix"));
		}
		for (String hardwareId : hardwareIds)
		{
			if (Build.HARDWARE.equals(hardwareId) || Build.HARDWARE.indexOf(hardwareId) == 0)
			{
				return true;
			}
		}
		return false;
	}
	private boolean isFFMpegPlayer()
	{
		// Same prefix test with a one-entry list; onCreate checks this first, so a match here wins
		// over isNativePlayer.
		ArrayList<String> hardwareIds = new ArrayList<String>(Arrays.asList("amlogic"));
		for (String hardwareId : hardwareIds)
		{
			if (Build.HARDWARE.equals(hardwareId) || Build.HARDWARE.indexOf(hardwareId) == 0)
			{
				return true;
			}
		}
		return false;
	}

	// создание приложения
	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// стартовать проверку обновления версии
		AutoUpdate autoUpdate = new AutoUpdate(this);
		// The update check runs in parallel with the rest of setup; its dialog, if any, appears
		// once the download finishes.
		autoUpdate.execute();

		// получить контейнер видео
		mVideoArea = findViewById(R.id.video);

		// создание плеера
		if (isFFMpegPlayer())
		{
			// Order matters: the FFMpeg hardware test comes first, then the native list, and every
			// other device gets VLCPlayer.
			mPlayer = new FFMpegPlayer();
		}
		else if (isNativePlayer())
		{
			mPlayer = new NativePlayer();
		}
		else
		{
			mPlayer = new VLCPlayer();
		}

		// инициализировать плеер
		mPlayer.onCreate();

		// получить разрешение экрана
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// getRealMetrics reports the full panel size, including areas used by system bars.
		getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
		mScreenWidth = displayMetrics.widthPixels;
		mScreenHeight = displayMetrics.heightPixels;

		// ресивер включения/выключения экрана
		IntentFilter screenFilter = new IntentFilter();
		screenFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Screen events are sent to the page only while mAppResumed is true, that is between
		// onResume and onPause.
		mScreenOnOffReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// если приложение развёрнуто - прослушать состояние экрана
				if (mAppResumed)
				{
					// передать в веб-обёртку приложения состояние экрана
					if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
					{
						callJS("device.OnEvent", String.valueOf(DEVICE_SCREEN_ON));
					}
					else
					if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()))
					{
						callJS("device.OnEvent", String.valueOf(DEVICE_SCREEN_OFF));
					}
				}
			}
		};
		// Registered here and unregistered in onDestroy, so it stays active while the activity
		// exists.
		registerReceiver(mScreenOnOffReceiver, screenFilter);

		// ресивер изменения состояния подключения к интернет
		IntentFilter connectionFilter = new IntentFilter();
		connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Sends only changes of state: DEVICE_CONNECTED on false-to-true, DEVICE_DISCONNECTED on
		// true-to-false. A network in CONNECTING state does not count as a loss, so a reconnect in
		// progress sends nothing.
		mConnectionReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				// если подключились к интернету
				ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = cm.getActiveNetworkInfo();
				if (networkInfo != null && networkInfo.isConnected())
				{
					if (!mNetworkConnected)
					{
						mNetworkConnected = true;
						callJS("device.OnEvent", String.valueOf(DEVICE_CONNECTED));
					}
				}
				else
				{
					// проверить если не происходит попытка подключение
					if (networkInfo == null || networkInfo.getState() != NetworkInfo.State.CONNECTING)
					{
						// если подключение было - сообщить приложению об отключении
						if (mNetworkConnected)
						{
							// mNetworkConnected starts false, so a disconnect before any
							// connection was seen is not reported.
							mNetworkConnected = false;
							callJS("device.OnEvent", String.valueOf(DEVICE_DISCONNECTED));
						}
					}
				}
			}
		};
		registerReceiver(mConnectionReceiver, connectionFilter);

		// при появлении системных панелей - снова развернуть приложение на весь экран
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener()
		{
			@Override
			public void onSystemUiVisibilityChange(int visibility)
			{
				// Reacts when the FULLSCREEN bit is clear, i.e. the system bars became visible,
				// and hides them again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0)
				{
					makeFullscreen();
				}
			}
		});

		// получить веб-обёртку
		mWebView = findViewById(R.id.web);

		// программная отрисовка вэба
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		// Needed both for the page's own scripts and for the javascript: URLs that callJS loads.
		mWebView.getSettings().setJavaScriptEnabled(true);

		// установить веб-клиент
		mWebView.setWebViewClient(new WebViewClient()
		{
			// Always returns true, so the WebView never navigates by itself: links on the portal
			// host are loaded here in the same view, and every other link is dropped.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				if (isPortalUrl(url))
				{
					view.loadUrl(url);
				}
				return true;
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
			{
				// Newer API variant; it passes the request URL to the string overload so both
				// follow the same rule.
				return shouldOverrideUrlLoading(view, request.getUrl().toString());
			}

			// Sends device.OnKey with a name on key release for the listed codes; several codes
			// share a name, e.g. KEYCODE_F1 and KEYCODE_PROG_RED both send "red". It returns
			// false, so the WebView still receives each key as usual.
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
			{
				// принудительная передача нажатий плеера в вэб-плеер
				switch (event.getAction())
				{
					// Key down is ignored, so each press reaches the page once, on release.
					case KeyEvent.ACTION_DOWN:
						break;
					case KeyEvent.ACTION_UP:
						{
							switch (event.getKeyCode())
							{
								case KeyEvent.KEYCODE_MEDIA_PLAY:	// класс play
										callJS("device.OnKey", "play");
										break;
								case KeyEvent.KEYCODE_MEDIA_PAUSE:	// класс pause
										callJS("device.OnKey", "pause");
										break;
								case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:	// класс rewind
								case KeyEvent.KEYCODE_MEDIA_REWIND:
								case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
										callJS("device.OnKey", "rewind");
										break;
								case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:	// класс forward
								case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
								case KeyEvent.KEYCODE_MEDIA_NEXT:
										callJS("device.OnKey", "forward");
										break;
								case KeyEvent.KEYCODE_MEDIA_STOP:	// класс stop
										callJS("device.OnKey", "stop");
										break;
								case KeyEvent.KEYCODE_NAVIGATE_PREVIOUS:	// класс prech
								// The delete key sends the same "prech" name as navigate-previous.
								case KeyEvent.KEYCODE_DEL:
										callJS("device.OnKey", "prech");
										break;
								case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:	//  класс play pause
										// Play/pause is reported as "play"; the page decides
										// whether it toggles.
										callJS("device.OnKey", "play");
										break;
								case KeyEvent.KEYCODE_INFO:	//  класс info
										callJS("device.OnKey", "info");
										break;
								case KeyEvent.KEYCODE_CHANNEL_UP:	//  класс plus // chup
								case KeyEvent.KEYCODE_PAGE_UP:
										callJS("device.OnKey", "plus");
										break;
								case KeyEvent.KEYCODE_CHANNEL_DOWN:	//  класс minus // chdwn
								case KeyEvent.KEYCODE_PAGE_DOWN:
										callJS("device.OnKey", "minus");
										break;
								case KeyEvent.KEYCODE_PROG_RED:	//  класс red
								case KeyEvent.KEYCODE_F8:
								case KeyEvent.KEYCODE_F1:
										callJS("device.OnKey", "red");
										break;
								case KeyEvent.KEYCODE_PROG_GREEN:	//  класс green
								case KeyEvent.KEYCODE_F9:
								case KeyEvent.KEYCODE_F2:
										callJS("device.OnKey", "green");
										break;
								case KeyEvent.KEYCODE_PROG_YELLOW:	//  класс yellow
								case KeyEvent.KEYCODE_F10:
								case KeyEvent.KEYCODE_F3:
										callJS("device.OnKey", "yellow");
										break;
								case KeyEvent.KEYCODE_PROG_BLUE:	//  класс blue
								case KeyEvent.KEYCODE_F11:
								case KeyEvent.KEYCODE_F4:
										callJS("device.OnKey", "blue");
										break;
							}
						}
						break;
					case KeyEvent.ACTION_MULTIPLE: break;
				}
				return false;
			}
		});

		// настройка вэба
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// With wide viewport on, the page's viewport settings apply and overview mode fits it to
		// the screen.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		// принудительный доступ к бд вэб-браузера
		mWebView.getSettings().setDomStorageEnabled(true);
		// DOM storage and the database API let the page keep data between launches.
		mWebView.getSettings().setDatabaseEnabled(true);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			// On versions below KITKAT the database path is set explicitly under the app's
			// database directory.
			mWebView.getSettings().setDatabasePath(getDatabasePath(getPackageName()).getPath());
		}

		// выключить зум
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		// Zoom is turned off completely, both gestures and on-screen controls.
		mWebView.getSettings().setDisplayZoomControls(false);

		// определить нового пользовательского агента, содержащего данные устройства
		// и тип используемого плеера
		mWebView.getSettings().setUserAgentString
		(
			"Android " + Build.VERSION.RELEASE + "; " +
			"Example TV; " +
			"Sandroid TV " + APP_VERSION + "; " +
			Build.BRAND + " " + Build.MODEL + " (" +
			Build.ID + "; " +
			Build.HARDWARE + "; " +
			Build.PRODUCT + "; " +
			Build.DISPLAY + "; " +
			mScreenWidth + "x" + mScreenHeight + "; " +
			mPlayer.getName() + ")"
		)
		;

		// клиент вэб чрома
		mWebView.setWebChromeClient(new WebChromeClient());

		// прозрачность фона
		mWebView.setBackgroundColor(Color.TRANSPARENT);

		// отключить полосы прокрутки
		mWebView.setHorizontalScrollBarEnabled(false);
		// Scroll bars and scroll-container behaviour are off, so the page fills the screen without
		// scroll chrome.
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setScrollContainer(false);

		// автоматическое масштабирование
		mWebView.setInitialScale(0);

		// интерфейс плеера
		mWebView.addJavascriptInterface(new JSPlayerInterface(), "player");

		// интерфейс устройства
		mWebView.addJavascriptInterface(new JSDeviceInterface(), "device");

		// интерфейс дисплея
		mWebView.addJavascriptInterface(new JSDisplayInterface(), "display");

		// интерфейс приложения sandroid
		mWebView.addJavascriptInterface(new JSSAndroidInterface(), "sandroid");

		// перед запуском вэб очистить кэш
		mWebView.clearCache(true);
		// clearCache(true) also removes cached files on disk, and the cleared history means Back
		// starts from the portal.
		mWebView.clearHistory();

		// открыть портал
		mWebView.loadUrl(PORTAL_URL);
	}

	// возобновление работы приложения
	@Override
	public void onResume()
	{
		// Each resume hides the system bars again and lets the screen receiver forward events.
		super.onResume();
		makeFullscreen();
		mAppResumed = true;

		// получить поверхность видео
		mSurfaceView = findViewById(R.id.surface);

		// добавить обработчик изменения поверхности (вместо добавленного при прошлом возобновлении)
		mSurfaceView.removeOnLayoutChangeListener(mLayoutListener);
		// Reports the surface rectangle to the player shifted by mVideoArea's left and top, i.e.
		// in the parent's coordinates; with mVideoArea at left 100 and the surface at 0 the player
		// gets left 100.
		mSurfaceView.addOnLayoutChangeListener
		(mLayoutListener = new View.OnLayoutChangeListener()
			{
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
				{
					if (mPlayer != null)
					{
						mPlayer.onResize((mVideoArea.getLeft() + left), (mVideoArea.getTop() + top), v.getWidth(), v.getHeight());
					}
				}
			}
		);

		// не гасить экран и подписаться на создание поверхности
		mSurfaceHolder = mSurfaceView.getHolder();
		// Keeps the display on while the video surface is shown.
		mSurfaceHolder.setKeepScreenOn(true);
		// surfaceCreated then passes the holder to the current player.
		mSurfaceHolder.addCallback(mSurfaceCallback);
	}

	// приостановка приложения
	@Override
	public void onPause()
	{
		super.onPause();
		// Stops screen-state events from reaching the page while the app is paused.
		mAppResumed = false;
	}

	// при перезапуске приложения - запустить событие
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Fires when the activity comes back after being stopped, e.g. returning from another app.
		callJS("device.OnEvent", String.valueOf(APP_RESTARTED));
	}

	// при остановке приложения - запустить событие
	@Override
	public void onStop()
	{
		super.onStop();
		// Tells the page the activity is no longer visible; the player keeps its state.
		callJS("device.OnEvent", String.valueOf(APP_STOPPED));
	}

	// уничтожение приложения
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Receivers registered in onCreate are removed, then the player releases its resources.
		unregisterReceiver(mScreenOnOffReceiver);
		unregisterReceiver(mConnectionReceiver);
		mPlayer.onDestroy();
	}

	// изменение конфигурации
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Only passes the change on; the activity adds no handling of its own.
		super.onConfigurationChanged(newConfig);
	}

	// при получении фокуса - развернуть окно на весь экран
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Regaining focus, e.g. after a dialog, restores full screen.
		if (hasFocus)
		{
			makeFullscreen();
		}
	}

	// обработчик кнопки назад
	@Override
	public void onBackPressed()
	{
		// Back goes through the WebView history first and closes the activity only when there is
		// nothing left to go back to.
		if (mWebView.canGoBack())
		{
			mWebView.goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	// развернуть приложение на весь экран
	private void makeFullscreen()
	{
		// Sticky immersive mode with hidden status and navigation bars; the layout flags keep
		// content laid out as if the bars were absent.
		getWindow().getDecorView().setSystemUiVisibility
		(
			View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
			View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
			View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
			View.SYSTEM_UI_FLAG_FULLSCREEN |
			View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
		);
	}

	// ВЕБ ИНТЕРФЕЙСЫ =====================================================================================================
	// плеер
	public class JSPlayerInterface
	{
		// собственный класс для изменения размеров видео плеера
		private final class Resize
		{
			/**
			 * Last accepted rectangle from Resize, in whole pixels after rounding up.
			 */
			int left;
			int top;
			int width;
			int height;

			public void onResize(int left, int top, int width, int height)
			{
				this.left = left;
				this.top = top;
				this.width = width;
				this.height = height;
			}

			public int getLeft()
			{
				return left;
			}

			public int getTop()
			{
				return top;
			}

			public int getWidth()
			{
				return width;
			}

			public int getHeight()
			{
				return height;
			}
		}
		/**
		 * Null until the first accepted Resize call; Offset reads the live view until then.
		 */
		private Resize mResize;

		// проиграть ролик
		@JavascriptInterface
		public void Play(String url)
		{
			// Bridge methods run on the WebView's bridge thread; player calls are passed straight
			// on from there.
			mPlayer.play(url);
		}

		// пауза
		@JavascriptInterface
		public void Pause()
		{
			mPlayer.pause();
		}

		// остановить
		@JavascriptInterface
		public void Stop()
		{
			mPlayer.stop();
		}

		// получить продолжительность проигрываемого фильма
		@JavascriptInterface
		public long GetDuration()
		{
			long duration = mPlayer.getDuration();
			// Clamps odd values to 0, e.g. -1 for an unknown length or anything above
			// PLAYER_MAX_DURATION.
			if (duration <= 0 || duration > PLAYER_MAX_DURATION)
			{
				duration = 0;
			}
			return duration;
		}

		// продолжить
		@JavascriptInterface
		public void Continue()
		{
			mPlayer.resume();
		}

		// перейти
		@JavascriptInterface
		public void Seek(int position)
		{
			mPlayer.seek(position);
		}

		// установить аудиодорожку
		@JavascriptInterface
		public boolean SetAudioTrack(int index)
		{
			return mPlayer.setAudioTrack(index);
		}

		// количество аудиодорожек
		@JavascriptInterface
		public int GetAudioTracksCount()
		{
			return mPlayer.getAudioTracksCount();
		}

		// отобразить плеер
		@JavascriptInterface
		public void Show() throws ExecutionException, InterruptedException
		{
			// The view change must run on the UI thread; FutureTask lets the bridge thread wait
			// for it.
			FutureTask<Void> task = new FutureTask<>
			(
				new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{
						mVideoArea.setVisibility(View.VISIBLE);
						return null;
					}
				}
			);
			runOnUiThread(task);
			// get blocks until the UI thread has run the task and rethrows its failure as
			// ExecutionException.
			task.get();
		}

		// скрыть плеер
		@JavascriptInterface
		public void Hide() throws ExecutionException, InterruptedException
		{
			FutureTask<Void> task = new FutureTask<>
			(
				new Callable<Void>()
				{
					@Override
					public Void call() throws Exception
					{
						// INVISIBLE keeps the view's layout space, so Offset still reports its
						// position.
						mVideoArea.setVisibility(View.INVISIBLE);
						return null;
					}
				}
			);
			runOnUiThread(task);
			task.get();
		}

		// установить смещение
		private boolean onResize(int left, int top, int width, int height)
		{
			// Rejects any negative value; zero width or height is accepted and stored.
			boolean result;
			if (left >= 0 && top >= 0 && width >= 0 && height >= 0)
			{
				if (mResize == null)
				{
					mResize = new Resize();
				}
				mResize.onResize(left, top, width, height);
				result = true;
			}
			else
			{
				result = false;
			}
			return result;
		}
		@JavascriptInterface
		public void Resize(float left, float top, float width, float height) throws ExecutionException, InterruptedException
		{
			FutureTask<Boolean> task = new FutureTask<>
			(
				new Callable<Boolean>()
				{
					@Override
					public Boolean call() throws Exception
					{
						Boolean result;
						// Each float is rounded up, e.g. 10.2 becomes 11, and the stored values
						// and the applied margins use the same rounding. The FrameLayout params
						// mean mVideoArea is placed by margins inside its parent.
						if (onResize((int) Math.ceil(left), (int) Math.ceil(top), (int) Math.ceil(width), (int) Math.ceil(height)))
						{
							FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) Math.ceil(width), (int) Math.ceil(height));
							layoutParams.leftMargin = (int) Math.ceil(left);
							layoutParams.topMargin = (int) Math.ceil(top);
							mVideoArea.setLayoutParams(layoutParams);
							result = true;
						}
						else
						{
							result = false;
						}
						return result;
					}
				}
			);
			runOnUiThread(task);
			// The Boolean result only finishes the task; the caller gets nothing back.
			task.get();
		}

		// изменить размер области видео
		@JavascriptInterface
		public void SetVideoArea(float width, float height) throws ExecutionException, InterruptedException
		{
			FutureTask<Boolean> task = new FutureTask<>
			(
				new Callable<Boolean>()
				{
					@Override
					public Boolean call() throws Exception
					{
						// Sets only the surface size inside mVideoArea, using the RelativeLayout
						// params of that container; its position is not changed.
						mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams((int) Math.ceil(width), (int) Math.ceil(height)));
						return true;
					}
				}
			);
			runOnUiThread(task);
			task.get();
		}

		// получить смещение
		@JavascriptInterface
		public String Offset()
		{
			// Answers "left|top|width|height", e.g. "0|0|1280|720". After a Resize it reports the
			// stored values, not the view's current ones.
			return mResize != null
				? String.valueOf(mResize.getLeft()) + "|" +
				  String.valueOf(mResize.getTop()) + "|" +
				  String.valueOf(mResize.getWidth()) + "|" +
				  String.valueOf(mResize.getHeight())
				: String.valueOf(mVideoArea.getLeft()) + "|" +
				  String.valueOf(mVideoArea.getTop()) + "|" +
				  String.valueOf(mVideoArea.getWidth()) + "|" +
				  String.valueOf(mVideoArea.getHeight())
			;
		}

		// определить, отображается ли плеер
		@JavascriptInterface
		public boolean Visible()
		{
			// True only for VISIBLE; both INVISIBLE from Hide and GONE count as hidden.
			return mVideoArea.getVisibility() == View.VISIBLE;
		}
	}

	// устройство
	public class JSDeviceInterface
	{
		// получить серийный номер устройства
		@JavascriptInterface
		public String GetSerial()
		{
			// Falls back to Settings.Secure.ANDROID_ID when the serial is empty or Build.UNKNOWN.
			String serial = Build.SERIAL;
			if (serial.isEmpty() || serial.equals(Build.UNKNOWN))
			{
				serial = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			return serial;
		}

		// получить модель устройства
		@JavascriptInterface
		public String GetModel()
		{
			return Build.MODEL;
		}

		// получить производитель устройства
		@JavascriptInterface
		public String GetManufacturer()
		{
			return Build.MANUFACTURER;
		}

		// получить имя продукта устройства
		@JavascriptInterface
		public String GetProduct()
		{
			return Build.PRODUCT;
		}

		// получить имя аппаратного обеспечения устройства
		@JavascriptInterface
		public String GetHardware()
		{
			return Build.HARDWARE;
		}

		// получить имя фирмы устройства
		@JavascriptInterface
		public String GetBrand()
		{
			return Build.BRAND;
		}

		// получить идентификатор сборки ОС
		@JavascriptInterface
		public String GetId()
		{
			return Build.ID;
		}

		// получить отпечаток сборки ОС
		@JavascriptInterface
		public String GetFingerprint()
		{
			return Build.FINGERPRINT;
		}

		// получить отображаемое имя сборки ОС
		@JavascriptInterface
		public String GetBuild()
		{
			return Build.DISPLAY;
		}
	}

	// разрешение экрана устройства
	public class JSDisplayInterface
	{
		// определить разеление экрана
		@JavascriptInterface
		public String GetResolution()
		{
			// Same "width|height" format as Offset, using the size measured in onCreate.
			return String.valueOf(mScreenWidth) + "|" + String.valueOf(mScreenHeight);
		}
	}

	// приложение sandroid
	public class JSSAndroidInterface
	{
		// версия приложения
		@JavascriptInterface
		public String GetVersion()
		{
			// Same string that AutoUpdate compares with the remote version.
			return APP_VERSION;
		}

		// завершить процесс приложения
		@JavascriptInterface
		public void Exit()
		{
			// System.exit ends the process at once, so onDestroy, the receiver cleanup and player
			// release do not run.
			System.exit(0);
		}
	}

	// вызвать функцию JS в вэб-окне
	public void callJS(String func, @Nullable String... params)
	{
		// Builds "javascript:try{func(args);}catch(e){}", so an exception in the page function is
		// swallowed. callJS("device.OnKey", "play") gives
		// javascript:try{device.OnKey('play');}catch(e){}.
		StringBuilder call = new StringBuilder();
		call.append("javascript:try{".concat(func).concat("("));
		if (params != null && params.length > 0)
		{
			// left counts the parameters still to write: every one but the last gets ", ", and the
			// last closes the call.
			int left = params.length;
			for (String param : params)
			{
				// An optional minus, digits and an optional fraction are passed bare, so "3" and
				// "-1.5" stay numbers; anything else, such as "1e3" or "play", is wrapped in
				// single quotes as it is.
				if (!param.matches("-?\\d+(\\.\\d+)?"))
				{
					param = "'" + param + "'";
				}
				call.append(param.concat(left > 1 ? ", " : ");}catch(e){}"));
				left--;
			}
		}
		else
		{
			call.append(");}catch(e){}");
		}
		// loadUrl runs on the UI thread through post, because callers such as receivers, lifecycle
		// methods and player listeners may run on other threads.
		mWebView.post
		(
			new Runnable()
			{
				@Override
				public void run()
				{
					mWebView.loadUrl(call.toString());
				}
			}
		);
	}

	// ПЛЕЕРЫ =============================================================================================================
	// базовый плеер
	private class Player
	{
		// получить название плеера
		public String getName() { return ""; }

		// создание плеера
		public void onCreate() { }

		// установка поверхности плеера
		public void onSurface(SurfaceHolder holder) { }

		// изменение поверхности плеера
		public void onResize(int left, int top, int width, int height) { }

		// уничтожение плеера
		public void onDestroy() { }

		// проиграть ролик
		public void play(String url) { }

		// остановить
		public void stop() { }

		// пауза
		public void pause() { }

		// продолжить проигрывание
		public void resume() { }

		// перейти к
		public void seek(int position) { }

		// определить продолжительность фильма
		public long getDuration() { return 0; }

		// установить аудиодорожку
		public boolean setAudioTrack(int index) { return false; }

		// определить количество аудиодорожек
		public int getAudioTracksCount() { return 0; }
	}

	// стандартный плеер LibVLC
	private class VLCPlayer extends Player implements MediaPlayer.EventListener
	{
		// параметры плеера
		private LibVLC mLibVLC;
		/**
		 * Created once in onCreate and kept for the activity's lifetime; each play swaps only
		 * mMedia.
		 */
		private MediaPlayer mMediaPlayer;
		private IVLCVout mVout;
		/**
		 * Current media; non-null means something was set to play, and resume, seek and duration
		 * check it.
		 */
		private Media mMedia;

		// индикаторы состояний плеера
		private boolean mReady = false;
		/**
		 * mReady from ESAdded and mBuffered from Buffering decide together when PLAYER_PLAYING is
		 * sent, once per opening.
		 */
		private boolean mBuffered = false;
		private boolean mPlaying = false;

		/**
		 * Private constructor; only the enclosing activity creates it.
		 */
		private VLCPlayer()
		{
			super();
		}

		// получить название плеера
		@Override
		public String getName()
		{
			return "VLC";
		}

		// создание плеера
		@Override
		public void onCreate()
		{
			// Options are passed to LibVLC as given.
			final ArrayList<String> options = new ArrayList<String>();

			// инициализация плеера с автоматическим переподключением к потоку
			options.add("--http-reconnect");

			// запрет отбрасывать опоздавшие кадры
			options.add("--no-drop-late-frames");

			// запрет на пропуск кадров
			options.add("--no-skip-frames");

			// аппаратное ускорение
			options.add("--avcodec-hw=any");

			// создать плеер
			mLibVLC = new LibVLC(getApplicationContext(), options);
			// The player sends its events to this object; mVout is its video output, attached once
			// a surface exists.
			mMediaPlayer = new MediaPlayer(mLibVLC);
			mMediaPlayer.setEventListener(this);
			mVout = mMediaPlayer.getVLCVout();
		}

		// установка поверхности плеера
		@Override
		public void onSurface(SurfaceHolder holder)
		{
			// Attaches output to the activity's mSurfaceView field rather than to the holder
			// passed in.
			if (mVout != null)
			{
				mVout.setVideoView(mSurfaceView);
				mVout.attachViews();
			}
		}

		// уничтожение плеера
		@Override
		public void onDestroy()
		{
			// Shuts down in dependency order: stop and free the media, detach output, release the
			// player, then LibVLC.
			if (mLibVLC != null)
			{
				if (mMediaPlayer != null)
				{
					stop();
					if (mVout != null)
					{
						mVout.detachViews();
						mVout = null;
					}
					mMediaPlayer.release();
					mMediaPlayer = null;
				}
				mLibVLC.release();
				mLibVLC = null;
			}
		}

		// воспроизведение
		@Override
		public void play(String url)
		{
			// Empty URLs are ignored; a previous media is stopped and freed before the new one is
			// created.
			if (url.length() > 0 && mMediaPlayer != null)
			{
				if (mMedia != null)
				{
					stop();
				}
				mMedia= new Media(mLibVLC, AndroidUtil.LocationToUri(url));
				mMedia.setHWDecoderEnabled(true, true);
				if (url.indexOf(".mpg") > 0 || url.indexOf(".mp4") > 0)
				{
					mMedia.addOption(":demux=avformat");
				}
				mMedia.addOption(":video-paused");
				mMedia.addOption(":clock-jitter=0");
				mMedia.addOption(":clock-synchro=0");
				mMediaPlayer.setMedia(mMedia);
				mMediaPlayer.play();
			}
		}

		// остановка проигрывания
		@Override
		public void stop() throws IllegalStateException
		{
			if (mMediaPlayer != null)
			{
				// Releases mMedia after stopping, so resume, seek and getDuration do nothing until
				// the next play.
				mMediaPlayer.stop();
				if (mMedia != null)
				{
					mMedia.release();
					mMedia = null;
				}
			}
		}

		// пауза
		@Override
		public void pause() throws IllegalStateException
		{
			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
			}
		}

		// продолжить
		@Override
		public void resume() throws IllegalStateException
		{
			// Resumes only when media is loaded and not already playing; play() here continues a
			// paused stream.
			if (mMediaPlayer != null && mMedia != null && !mMediaPlayer.isPlaying())
			{
				mMediaPlayer.play();
			}
		}

		// перейти к
		@Override
		public void seek(int position) throws IllegalStateException
		{
			// Seeks only on seekable media; position is passed to setTime unchanged.
			if (mMediaPlayer != null && mMedia != null && mMediaPlayer.isSeekable())
			{
				mMediaPlayer.setTime(position);
			}
		}

		// продолжительность фильма
		@Override
		public long getDuration() throws IllegalStateException
		{
			// Non-seekable streams report 0, which GetDuration passes to the page unchanged.
			return mMediaPlayer != null && mMedia != null && mMediaPlayer.isSeekable() ? mMediaPlayer.getLength() : 0;
		}

		// установить аудиодорожку
		@Override
		public boolean setAudioTrack(int index) throws IllegalStateException
		{
			boolean result = false;
			if (mMediaPlayer != null && mMedia != null && index >= 0)
			{
				int i = 0;
				// The page's index n refers to entry n+1 of the list: index 0 selects the second
				// entry. If that entry has id -1 the loop goes on, but i never matches again, so
				// the result is false.
				final MediaPlayer.TrackDescription[] tracks = mMediaPlayer.getAudioTracks();
				if (tracks == null)
				{
					return result;
				}
				// первая дорожка в списке - "отключено"
				int offset = index + 1;
				for (MediaPlayer.TrackDescription track : tracks)
				{
					if (i > 0 && i == offset && track.id != -1)
					{
						result = mMediaPlayer.setAudioTrack(track.id);
						break;
					}
					i++;
				}
			}
			return result;
		}

		// количество аудиодорожек
		@Override
		public int getAudioTracksCount() throws IllegalStateException
		{
			int result = 0;
			if (mMediaPlayer != null && mMedia != null)
			{
				// Subtracts the first entry and clamps at 0, so a count of 1 or less is reported
				// as 0.
				result = mMediaPlayer.getAudioTracksCount() - 1;
				if (result <= 0)
				{
					result = 0;
				}
			}
			return result;
		}

		// событие проигрывания плеера (коды событий LibVLC)
		@Override
		public void onEvent(MediaPlayer.Event event)
		{
			// On opening: Opening sends BUFFERING_START and clears the flags, ESAdded sets mReady,
			// the first Buffering sets mBuffered, and the next Buffering sends PLAYING once.
			// Stopped and MediaChanged reset the flags silently.
			switch (event.type)
			{
				case MediaPlayer.Event.MediaChanged:
				case MediaPlayer.Event.Stopped:
					mBuffered = false;
					mPlaying = false;
					mReady = false;
				break;
				case MediaPlayer.Event.Opening:
						callJS("player.OnEvent", String.valueOf(PLAYER_BUFFERING_START));
						mPlaying = false;
						mBuffered = false;
						mReady = false;
				break;
				case MediaPlayer.Event.Buffering:
					if (mReady && mBuffered && !mPlaying)
					{
						callJS("player.OnEvent", String.valueOf(PLAYER_PLAYING));
						mPlaying = true;
					}
					else
					{
						mBuffered = true;
					}
				break;
				case MediaPlayer.Event.EndReached:
						// Sends PLAYER_ENDED and clears mPlaying, leaving mReady set.
						callJS("player.OnEvent", String.valueOf(PLAYER_ENDED));
						mPlaying = false;
				break;
				// Clears readiness, so PLAYER_PLAYING is not sent again before a new ESAdded.
				case MediaPlayer.Event.EncounteredError:
						callJS("player.OnEvent", String.valueOf(PLAYER_ERROR));
						mReady = false;
						mPlaying = false;
				break;
				case MediaPlayer.Event.ESAdded:
					mReady = true;
					mBuffered = false;
				break;
				// A removed stream clears readiness until the next ESAdded.
				case MediaPlayer.Event.ESDeleted:
					mBuffered = false;
					mReady = false;
				break;
			}
		}
	}

	// нативный плеер Android
	private class NativePlayer extends Player implements android.media.MediaPlayer.OnPreparedListener, android.media.MediaPlayer.OnInfoListener, android.media.MediaPlayer.OnCompletionListener, android.media.MediaPlayer.OnErrorListener
	{
		// параметры плеера
		private android.media.MediaPlayer mMediaPlayer;
		/**
		 * Holder kept so that each new player from create can be attached to it.
		 */
		private SurfaceHolder mSurface;
		/**
		 * URL of the current stream, used by restart; stop clears it.
		 */
		private String mPlayUrl;
		/**
		 * Pending delayed start, kept so destroy can cancel it.
		 */
		private Runnable mStarter;

		private NativePlayer()
		{
			super();
		}

		// получить название плеера
		@Override
		public String getName()
		{
			return "Native";
		}

		// установка поверхности плеера
		@Override
		public void onSurface(SurfaceHolder holder)
		{
			// Stores the holder even when no player exists, so the next create attaches it.
			mSurface = holder;
			if (mMediaPlayer != null)
			{
				mMediaPlayer.setDisplay(mSurface);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			}
		}

		// уничтожение плеера
		@Override
		public void onDestroy()
		{
			destroy();
		}

		// создание плеера
		private void create()
		{
			// Each play destroys the old player and builds a new one, then binds listeners and
			// attaches the surface if one is known.
			destroy();
			mMediaPlayer = new android.media.MediaPlayer();
			bind();
			if (mSurface != null)
			{
				onSurface(mSurface);
			}
		}

		// привязать обработчики событий
		private void bind()
		{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
			}
		}

		// уничтожение плеера
		private void destroy()
		{
			// The delayed start is cancelled first, so it cannot call start on a player that is
			// being released.
			if (mStarter != null)
			{
				mHandler.removeCallbacks(mStarter);
				mStarter = null;
			}
			if (mMediaPlayer != null)
			{
				// stop, reset and release, after which the reference is cleared so other methods
				// see no player.
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		// перезапустить
		private void restart()
		{
			// Plays the stored URL again from scratch; does nothing after stop.
			if (mPlayUrl != null)
			{
				play(mPlayUrl);
			}
		}

		// воспроизведение
		@Override
		public void play(String url)
		{
			if (url.length() > 0)
			{
				create();
				try
				{
					// The URL is stored before setDataSource, so restart can retry it after a
					// later server error.
					mPlayUrl = url;
					mMediaPlayer.setDataSource(url);
					// Prepares in the background; onPrepared continues the start.
					mMediaPlayer.prepareAsync();
				}
				catch (Exception e)
				{
					// адрес не принят - сообщить об ошибке
					callJS("player.OnEvent", String.valueOf(PLAYER_ERROR));
				}
			}
		}

		// остановка воспроизведение
		@Override
		public void stop() throws IllegalStateException
		{
			destroy();
			// Clearing the URL stops onError from restarting this stream.
			mPlayUrl = null;
		}

		// пауза
		@Override
		public void pause() throws IllegalStateException
		{
			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
			}
		}

		// продолжить
		@Override
		public void resume() throws IllegalStateException
		{
			if (mMediaPlayer != null && !mMediaPlayer.isPlaying())
			{
				// start both continues a paused stream and starts a prepared one.
				mMediaPlayer.start();
			}
		}

		// перейти к
		@Override
		public void seek(int position) throws IllegalStateException
		{
			if (mMediaPlayer != null)
			{
				// Passes position to seekTo unchanged.
				mMediaPlayer.seekTo(position);
			}
		}

		// продолжительность фильма
		@Override
		public long getDuration() throws IllegalStateException
		{
			return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
		}

		// установить аудиодорожку
		@Override
		public boolean setAudioTrack(int index) throws IllegalStateException
		{
			boolean result = false;
			if (mMediaPlayer != null && index >= 0)
			{
				int i = 0;
				// k counts audio tracks only, i counts every track, and selectTrack gets the
				// overall index. With [video, audio, audio] and index 1, the track at i = 2 is
				// selected.
				final android.media.MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
				if (tracks == null)
				{
					return result;
				}
				int k = 0;
				for (android.media.MediaPlayer.TrackInfo track : tracks)
				{
					if (track.getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
					{
						if (index == k)
						{
							mMediaPlayer.selectTrack(i);
							result = true;
							break;
						}
						k++;
					}
					i++;
				}
			}
			return result;
		}

		// определить количество аудиодорожек
		@Override
		public int getAudioTracksCount() throws IllegalStateException
		{
			// Counts tracks of audio type only; a missing track list gives 0.
			int result = 0;
			if (mMediaPlayer != null)
			{
				android.media.MediaPlayer.TrackInfo[] tracks = mMediaPlayer.getTrackInfo();
				if (tracks != null)
				{
					for (android.media.MediaPlayer.TrackInfo track : tracks)
					{
						if (track.getTrackType() == android.media.MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO)
						{
							result++;
						}
					}
				}
			}
			return result;
		}

		// сообщить о готовности плеера
		@Override
		public void onPrepared(final android.media.MediaPlayer player)
		{
			// PREPARED is sent at once and start runs PLAYER_START_DELAY ms later on mHandler; an
			// exception from start is ignored.
			callJS("player.OnEvent", String.valueOf(PLAYER_PREPARED));
			mStarter = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						player.start();
					}
					catch (Exception ignore) { }
				}
			};
			mHandler.postDelayed(mStarter, PLAYER_START_DELAY);
		}

		// информационное событие от плеера
		@Override
		public boolean onInfo(android.media.MediaPlayer mp, int what, int extra)
		{
			// Returns true for the three handled codes and false for the rest.
			boolean event = true;
			switch (what)
			{
				case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
					callJS("player.OnEvent", String.valueOf(PLAYER_BUFFERING_START));
					break;
				case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
					callJS("player.OnEvent", String.valueOf(PLAYER_BUFFERING_END));
					break;
				case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
					callJS("player.OnEvent", String.valueOf(PLAYER_PLAYING));
					break;
				default:
					event = false;
					break;
			}
			return event;
		}

		// событие плеера о завершении проигрывания
		@Override
		public void onCompletion(android.media.MediaPlayer mediaPlayer)
		{
			callJS("player.OnEvent", String.valueOf(PLAYER_ENDED));
		}

		// ошибка плеера
		@Override
		public boolean onError(android.media.MediaPlayer mediaPlayer, int what, int extra)
		{
			// SERVER_DIED replays the stored URL with a new player. Returning true marks the error
			// handled, so the completion listener is not called for it.
			switch (what)
			{
				case android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					// перезапустить воспроизведение
					restart();
					break;
				// These codes send PLAYER_ERROR; codes not listed send nothing.
				case android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN:
				case android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT:
				case android.media.MediaPlayer.MEDIA_ERROR_IO:
				case android.media.MediaPlayer.MEDIA_ERROR_MALFORMED:
				case android.media.MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				case android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					// сообщить об ошибке
					callJS("player.OnEvent", String.valueOf(PLAYER_ERROR));
					break;
			}
			return true;
		}
	}

	// плеер ijkplayer (FFmpeg)
	private class FFMpegPlayer extends Player implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener
	{
		// параметры плеера
		private IjkMediaPlayer mMediaPlayer;
		private SurfaceHolder mSurface;
		private String mPlayUrl;
		private Runnable mStarter;
		/**
		 * Overall track index to apply through the "ast" option on the next create; null makes
		 * setup pass 1.
		 */
		private Integer mAudioTrack;
		/**
		 * Set in onCreate; switches setup options and enables resizing through the sysfs files in
		 * onResize.
		 */
		private boolean mIsAmlogic = false;

		private FFMpegPlayer()
		{
			super();
		}

		// получить название плеера
		@Override
		public String getName()
		{
			return "FF";
		}

		// создание плеера
		@Override
		public void onCreate()
		{
			// True only when Build.HARDWARE matches exactly and the three sysfs files can be read
			// or written as needed; isFFMpegPlayer accepts a prefix, so a prefixed hardware id
			// plays here without this flag.
			mIsAmlogic =
				(Build.HARDWARE.equals("amlogic") && new File("/sys/class/video/device_resolution").canRead() && new File("/sys/class/video/axis").canWrite() && new File("/sys/class/video/screen_mode").canWrite())
			;
		}

		// установка поверхности плеера
		@Override
		public void onSurface(SurfaceHolder holder)
		{
			mSurface = holder;
			if (mMediaPlayer != null)
			{
				mMediaPlayer.setDisplay(mSurface);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			}
		}

		// изменение размеров видео
		@Override
		public void onResize(int left, int top, int width, int height)
		{
			// для amlogic - вручную изменить размер отображаемой области плеера
			if (mIsAmlogic)
			{
				// определить разрешение вывода устройства
				int[] resolution = getAMDeviceResolution();
				// Maps screen coordinates to output resolution: with output 1920x1080 and screen
				// 1280x720 both ratios are 1.5, so left 100 becomes 150 and width 641 becomes
				// ceil(961.5) = 962. If the resolution cannot be read nothing is written.
				if (resolution != null)
				{
					// определить кэфы изменения размера плеера
					float hRatio = resolution[0] / (float) mScreenWidth;
					float vRatio = resolution[1] / (float) mScreenHeight;

					// определить новое положение и размеры плеера
					int x = (int) (Math.ceil(left * hRatio));
					int y = (int) (Math.ceil(top * vRatio));
					int w = (int) (Math.ceil(width * hRatio));
					int h = (int) (Math.ceil(height * vRatio));

					// вручную изменить размер плеера
					setAMScreenMode(1);
					setAMAxis(x, y, x + w, y + h);
				}
			}
		}

		// определение разрешения вывода amlogic
		private int[] getAMDeviceResolution()
		{
			int[] resolution = null;
			try
			{
				// The delimiter splits the file's "WxH" text into two integers; any parse or read
				// error leaves the result null.
				Scanner scanner = new Scanner(new File("/sys/class/video/device_resolution")).useDelimiter("x|\\Z");
				int w = scanner.nextInt();
				int h = scanner.nextInt();
				scanner.close();
				resolution = new int[] {w, h};
			}
			catch (Exception e) { }
			return resolution;
		}

		// установка режима экрана видео amlogic
		private void setAMScreenMode(int mode)
		{
			try
			{
				FileWriter screenMode = new FileWriter("/sys/class/video/screen_mode");
				// Writes the mode as a decimal string; write errors are ignored.
				screenMode.write(String.format("%d", mode));
				screenMode.flush();
				screenMode.close();
			}
			catch (Exception ignore) { }
		}

		// установка координат видео amlogic
		private void setAMAxis(int left, int top, int right, int bottom)
		{
			try
			{
				FileWriter axis = new FileWriter("/sys/class/video/axis");
				// Writes left, top, right and bottom, where right and bottom are the origin plus
				// width and height.
				axis.write(String.format("%d %d %d %d", left, top, right, bottom));
				axis.flush();
				axis.close();
			}
			catch (Exception ignore) { }
		}

		// уничтожение плеера
		@Override
		public void onDestroy()
		{
			destroy();
		}

		// создание плеера
		private void create()
		{
			// Same pattern as NativePlayer.create, plus setup, which must run before the data
			// source is set.
			destroy();
			mMediaPlayer = new IjkMediaPlayer();
			setup();
			bind();
			if (mSurface != null)
			{
				onSurface(mSurface);
			}
		}

		// настройка плеера
		private void setup()
		{
			if (mMediaPlayer != null)
			{
				// The mIsAmlogic branch sets its own player option in place of mediacodec and
				// fast.
				if (mIsAmlogic)
				{
					mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "amlogic", 1);
				}
				else
				{
					// аппаратное декодирование
					mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
					mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
				}
				// выбранная аудиодорожка
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "ast", mAudioTrack != null ? mAudioTrack.intValue() : 1);
				// The remaining values are passed as given; start-on-prepared 0 leaves starting to
				// the delayed task posted by onPrepared.
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", 1572864);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_frame", 8);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
			}
		}

		// привязать обработчики событий
		private void bind()
		{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnInfoListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnErrorListener(this);
			}
		}

		// уничтожение плеера
		private void destroy()
		{
			// Cancels the pending start before releasing, as in NativePlayer.
			if (mStarter != null)
			{
				mHandler.removeCallbacks(mStarter);
				mStarter = null;
			}
			if (mMediaPlayer != null)
			{
				mMediaPlayer.stop();
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		}

		// перезапустить
		private void restart()
		{
			if (mPlayUrl != null)
			{
				play(mPlayUrl);
			}
		}

		// воспроизведение
		@Override
		public void play(String url)
		{
			// A saved audio track is kept only when the same URL plays again, as in a restart from
			// setAudioTrack; a different URL clears it, so setup falls back to 1.
			if (url.length() > 0)
			{
				if (mAudioTrack != null && !url.equals(mPlayUrl))
				{
					mAudioTrack = null;
				}
				create();
				try
				{
					// BUFFERING_START goes out before setDataSource, so the page sees it even when
					// an error follows at once.
					buffering();
					mPlayUrl = url;
					mMediaPlayer.setDataSource(url);
					mMediaPlayer.prepareAsync();
				}
				catch (Exception e)
				{
					// адрес не принят - сообщить об ошибке
					callJS("player.OnEvent", String.valueOf(PLAYER_ERROR));
				}
			}
		}

		// буферизация проигрывания
		private void buffering()
		{
			callJS("player.OnEvent", String.valueOf(PLAYER_BUFFERING_START));
		}

		// остановка воспроизведения
		@Override
		public void stop() throws IllegalStateException
		{
			// Clears the URL and the chosen track, so the next play starts from the defaults.
			destroy();
			mPlayUrl = null;
			mAudioTrack = null;
		}

		// пауза
		@Override
		public void pause() throws IllegalStateException
		{
			if (mMediaPlayer != null && mMediaPlayer.isPlaying())
			{
				mMediaPlayer.pause();
			}
		}

		// продолжить
		@Override
		public void resume() throws IllegalStateException
		{
			if (mMediaPlayer != null && !mMediaPlayer.isPlaying())
			{
				mMediaPlayer.start();
			}
		}

		// перейти к
		@Override
		public void seek(int position) throws IllegalStateException
		{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.seekTo(position);
			}
		}

		// продолжительность фильма
		@Override
		public long getDuration() throws IllegalStateException
		{
			return mMediaPlayer != null ? mMediaPlayer.getDuration() : 0;
		}

		// установить аудиодорожку
		@Override
		public boolean setAudioTrack(int index) throws IllegalStateException
		{
			boolean result = false;
			if (mMediaPlayer != null && index >= 0)
			{
				int i = 0;
				int k = 0;
				// Finds the overall index i of the index-th audio track. If it differs from the
				// selected audio track it is stored and the stream restarts, since ast is read
				// only in setup; the result is true even when the track was already selected.
				final ITrackInfo[] tracks = mMediaPlayer.getTrackInfo();
				if (tracks != null)
				{
					for (ITrackInfo track : tracks)
					{
						if (track.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
						{
							if (index == k)
							{
								if (i != mMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO))
								{
									// выбранная дорожка применяется при перезапуске плеера
									mAudioTrack = i;
									restart();
								}
								result = true;
								break;
							}
							k++;
						}
						i++;
					}
				}
			}
			return result;
		}

		// определить количество аудиодорожек
		@Override
		public int getAudioTracksCount() throws IllegalStateException
		{
			// Same audio-only count as NativePlayer.
			int result = 0;
			if (mMediaPlayer != null)
			{
				ITrackInfo[] tracks = mMediaPlayer.getTrackInfo();
				if (tracks != null)
				{
					for (ITrackInfo track : tracks)
					{
						if (track.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO)
						{
							result++;
						}
					}
				}
			}
			return result;
		}

		// сообщить о готовности плеера
		@Override
		public void onPrepared(final IMediaPlayer player)
		{
			// поток готов к воспроизведению
			callJS("player.OnEvent", String.valueOf(PLAYER_PREPARED));
			// Same delayed start as NativePlayer; start-on-prepared 0 in setup keeps the player
			// from starting by itself.
			mStarter = new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						player.start();
					}
					catch (Exception ignore) { }
				}
			};
			// запуск проигрывания
			mHandler.postDelayed(mStarter, PLAYER_START_DELAY);
		}

		// информационное событие от плеера
		@Override
		public boolean onInfo(IMediaPlayer mp, int what, int extra)
		{
			// Audio rendering start also reports PLAYING, so audio-only streams reach that state
			// too.
			boolean event = true;
			switch (what)
			{
				case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
					buffering();
				break;
				case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
					callJS("player.OnEvent", String.valueOf(PLAYER_BUFFERING_END));
				break;
				case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
				case IMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START:
					callJS("player.OnEvent", String.valueOf(PLAYER_PLAYING));
				break;
				default:
					event = false;
				break;
			}
			return event;
		}

		// событие плеера о завершении проигрывания
		@Override
		public void onCompletion(IMediaPlayer mp)
		{
			callJS("player.OnEvent", String.valueOf(PLAYER_ENDED));
		}

		// ошибка плеера
		@Override
		public boolean onError(IMediaPlayer mp, int what, int extra)
		{
			// default stands first in the shared group, so every error code, listed or not, sends
			// PLAYER_ERROR; no restart is attempted here.
			switch (what)
			{
				default:
				case IMediaPlayer.MEDIA_ERROR_TIMED_OUT:
				case IMediaPlayer.MEDIA_ERROR_IO:
				case IMediaPlayer.MEDIA_ERROR_MALFORMED:
				case IMediaPlayer.MEDIA_ERROR_UNKNOWN:
				case IMediaPlayer.MEDIA_ERROR_UNSUPPORTED:
					// сообщить об ошибке
					callJS("player.OnEvent", String.valueOf(PLAYER_ERROR));
					break;
			}
			return true;
		}
	}
}
