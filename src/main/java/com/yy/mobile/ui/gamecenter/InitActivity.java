/*
 * Bootstraps an external game-center plugin APK. On creation it makes sure the plugin and download
 * directories exist and can delete the previously copied APK. It then fetches plugin metadata
 * (download URL and size) as JSON on a background thread and hands them to a PluginDownloader. The
 * downloader's listener copies the result to the plugin path, checks that its package name and
 * signatures match this app, then launches it and finishes. Each failure shows a toast, reports a
 * statistics event chosen by exception text, and finishes the activity.
 */
package com.yy.mobile.ui.gamecenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.yy.meplus.R;
import com.yy.mobile.util.FileHashUtil;
import com.yy.mobile.util.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class InitActivity extends FragmentActivity {

	/**
	 * Endpoint whose JSON body must carry "apkUrl" and "apkSize", read in fetchPluginInfo.
	 */
	public static final String GAME_DETAIL_URL = "http://gamecenter.example/client/gameDetail.do?game=MYYCJ";
	/**
	 * Intent extra; when true, onCreate deletes the APK at GAMECENTER_APK_PATH before fetching
	 * anything.
	 */
	public static final String EXTRA_DELETE_OLD_FILE = "extra_delete_old_file";
	public static final String GAMECENTER_PACKAGE = "com.duowan.mobile.gamecenter";
	/**
	 * Destination every copied APK is written to and then validated by isValidPluginApk.
	 */
	public static final String GAMECENTER_APK_PATH = GameCenterPlugin.PLUGIN_DIR + "gamecenter.apk";
	/**
	 * Computed once at class load, e.g. the external storage root plus "/download/"; fileNameFor
	 * supplies the file name.
	 */
	private static final String DOWNLOAD_DIR = new File(Environment.getExternalStorageDirectory(), "download").getAbsolutePath() + File.separator;

	private boolean deleteOldFile = false;
	private static final String TAG = "InitActivity";

	/**
	 * Callbacks handed to PluginDownloader; onError's last argument is the target file path.
	 */
	public interface DownloadListener {

		void onProgress(final long cur, final long total, final int progress);

		void onError(Exception error, final String url, final String filePath);

		void onComplete(final String url);
	}

	public InitActivity() {
		// Never runs; only references Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout stays on screen while the worker thread runs, until one of its paths calls
		// finish.
		setContentView(R.layout.cd);
		StatisticsReporter.init(this);
		// Defaults to false when the extra is absent.
		deleteOldFile = getIntent().getBooleanExtra(EXTRA_DELETE_OLD_FILE, false);
		File file = new File(GameCenterPlugin.PLUGIN_DIR);

		// The mkdirs result is ignored; if creation fails, opening a FileOutputStream there later
		// throws and lands in a logged catch.
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(DOWNLOAD_DIR);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Deletion happens before the fetch, so a later download failure leaves no APK at the
		// plugin path.
		if (deleteOldFile) {
			file = new File(GAMECENTER_APK_PATH);
			if (file.exists()) {
				file.delete();
			}
		}
		StatisticsReporter.report("login/yyplugin");
		fetchPluginInfo();
	}

	/**
	 * Copies the APK packaged in assets to the plugin path, launching it if valid and otherwise
	 * falling back to the network fetch. If copyStream returns false, nothing further happens and
	 * the activity stays open; exceptions are only logged.
	 */
	private void installBundledApk() {
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			inputStream = getAssets().open("gameCenter.apk");
			if (inputStream != null) {
				outputStream = new FileOutputStream(GAMECENTER_APK_PATH);
				if (copyStream(inputStream, outputStream)) {
					File file = new File(GAMECENTER_APK_PATH);
					if (file.exists() && isValidPluginApk(GAMECENTER_APK_PATH)) {
						GameCenterPlugin.launch(this);
						finish();
					} else {
						fetchPluginInfo();
					}
				}
			}
		} catch (Throwable t) {
			Logger2.error(TAG, t);
		} finally {
			// Each stream is closed in its own try so a failure closing one does not skip the
			// other.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Throwable t) {
					Logger2.error(TAG, t);
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Throwable t) {
					Logger2.error(TAG, t);
				}
			}
		}
	}

	/**
	 * Copies in 8 KB chunks until read returns -1. Returns true only after the whole copy; returns
	 * false for a null stream or any logged exception. Neither stream is flushed or closed here,
	 * so callers own them.
	 */
	public static boolean copyStream(final InputStream inputStream, final OutputStream outputStream) {
		boolean succeed = false;
		if (inputStream != null && outputStream != null) {
			try {
				int n;
				byte[] buf = new byte[8192];
				while ((n = inputStream.read(buf, 0, 8192)) != -1) {
					outputStream.write(buf, 0, n);
				}
				succeed = true;
			} catch (Throwable t) {
				Logger2.error(TAG, t);
			}
		}

		return succeed;
	}

	/**
	 * Network I/O runs on a new thread, so every UI effect goes through showToast's handler.
	 */
	private void fetchPluginInfo() {
		new Thread() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				HttpClient httpClient = null;
				try {
					HttpGet httpGet = new HttpGet(GAME_DETAIL_URL);
					BasicHttpParams basicHttpParams = new BasicHttpParams();
					// 30 s connect and 30 s read timeouts; a timeout throws into the catch, where
					// its class name usually sorts it under "Socket".
					HttpConnectionParams.setConnectionTimeout(basicHttpParams, 30000);
					HttpConnectionParams.setSoTimeout(basicHttpParams, 30000);
					httpClient = new DefaultHttpClient(basicHttpParams);
					HttpResponse response = httpClient.execute(httpGet);
					int code = response.getStatusLine().getStatusCode();
					// Only 200 proceeds. Any other code, e.g. 404, shows a toast, reports
					// "login/yyplugininfo_error/404" and finishes.
					if (code == 200) {
						String responseJson = EntityUtils.toString(response.getEntity(), "UTF-8");
						JSONObject pluginInfoObj = new JSONObject(responseJson);
						if (pluginInfoObj != null) {
							// getString and getLong throw JSONException for missing or mistyped
							// keys, which the catch reports as "JSON".
							String url = pluginInfoObj.getString("apkUrl");
							long size = pluginInfoObj.getLong("apkSize");
							StatisticsReporter.report("login/downyyplugin");
							downloadPlugin(url, size);
						} else {
							StatisticsReporter.report("login/yyplugininfo_error/nodata");
							downloadPlugin("http://res.gamecenter.example/apk/gameCenterPluginNew28.apk", 541308L);
						}
					} else {
						showToast("插件获取失败");
						StatisticsReporter.report("login/yyplugininfo_error/" + code);
						InitActivity.this.finish();
					}
				} catch (Exception e) {
					Logger2.info(TAG, e.getMessage());
					showToast("插件获取失败");
					if (e != null) {
						String error = e.toString();
						// toString starts with the exception class name, so SocketTimeoutException
						// matches "Socket" and JSONException matches "JSON".
						if (error.indexOf("Socket") != -1) {
							StatisticsReporter.report("login/yyplugininfo_error/Socket");
						} else if (error.indexOf("JSON") != -1) {
							StatisticsReporter.report("login/yyplugininfo_error/JSON");
						} else {
							StatisticsReporter.report("login/yyplugininfo_error/exception");
						}
					} else {
						StatisticsReporter.report("login/yyplugininfo_error/exception");
					}
					InitActivity.this.finish();
				} finally {
					if (httpClient != null) {
						// Runs on success and failure alike, releasing the client's connections.
						httpClient.getConnectionManager().shutdown();
					}
				}
			}
		}.start();
	}

	/**
	 * Built during activity construction on the main thread, so posted runnables run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Lets worker threads show a toast by posting the work to the handler's thread.
	 */
	private void showToast(final String msg) {
		handler.post(new Runnable() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void run() {
				Toast.makeText(InitActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The listener's onComplete rebuilds the download path from the url it receives, so it depends
	 * on that url matching the one passed here. Progress callbacks are ignored.
	 */
	private void downloadPlugin(String url, long size) {
		new PluginDownloader(url, DOWNLOAD_DIR + fileNameFor(url), size, new DownloadListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onProgress(final long cur, final long total, final int progress) {
			}

			@Override
			public void onError(Exception e, String url, String id) {
				// Errors are sorted by substrings of the exception text; note that "space "
				// includes a trailing space.
				showToast("插件下载失败");
				if (e != null) {
					String error = e.toString();
					if (error.indexOf("Socket") != -1) {
						StatisticsReporter.report("login/downyyplugin_error/socket");
					} else if (error.indexOf("space ") != -1) {
						StatisticsReporter.report("login/downyyplugin_error/nospace");
					} else if (error.indexOf("FileNotFoundException") != -1) {
						StatisticsReporter.report("login/downyyplugin_error/fileExce");
					} else {
						StatisticsReporter.report("login/downyyplugin_error/exception");
					}
				} else {
					StatisticsReporter.report("login/downyyplugin_error/exception");
				}
				InitActivity.this.finish();
			}

			@Override
			public void onComplete(String url) {
				StatisticsReporter.report("login/downyyplugin_end");
				File asset = new File(DOWNLOAD_DIR + fileNameFor(url));
				boolean copied = false;
				// If the downloaded file is missing, copied stays false and the invalid branch
				// runs.
				if (asset.exists()) {
					InputStream inputStream = null;
					OutputStream outputStream = null;
					try {
						inputStream = new FileInputStream(asset);
						if (inputStream != null) {
							outputStream = new FileOutputStream(GAMECENTER_APK_PATH);
							copied = copyStream(inputStream, outputStream);
						}
					} catch (Throwable t) {
						Logger2.error(TAG, t);
					} finally {
						if (inputStream != null) {
							try {
								inputStream.close();
							} catch (Throwable t) {
								Logger2.error(TAG, t);
							}
						}
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (Throwable t) {
								Logger2.error(TAG, t);
							}
						}
					}
				}
				// Launch requires both a finished copy and an APK whose package and signatures
				// match this app.
				if (copied && isValidPluginApk(GAMECENTER_APK_PATH)) {
					StatisticsReporter.report("login/downyyplugin_launch");
					GameCenterPlugin.launch(InitActivity.this);
					InitActivity.this.finish();
				} else {
					StatisticsReporter.report("login/downyyplugin_invalid");
					showToast("插件下载失败");
					// Both files are removed only when the download exists, which also clears a
					// partial or rejected copy at the plugin path.
					if (asset.exists()) {
						asset.delete();
						new File(GAMECENTER_APK_PATH).delete();
					}
					InitActivity.this.finish();
				}
			}
		}).start();
	}

	/**
	 * Hashing the URL maps the same URL to the same file name. When the hash is null or empty,
	 * TextUtils.isEmpty makes it fall back to "game.apk"; otherwise ".apk" is appended.
	 */
	public static String fileNameFor(String url) {
		String fileName = FileHashUtil.hash(url);
		if (TextUtils.isEmpty(fileName)) {
			fileName = "game.apk";
		} else {
			fileName = fileName + ".apk";
		}
		return fileName;
	}

	/**
	 * Parses the archive with its signatures and compares them to this app's own. Arrays.equals
	 * needs the same count and order. An unparsable archive (null info), a null signature array or
	 * any exception yields false.
	 */
	public boolean isValidPluginApk(String apkPath) {
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);

			if (packageInfo != null) {
				return GAMECENTER_PACKAGE.equals(packageInfo.packageName) && packageInfo.signatures != null
						&& Arrays.equals(packageInfo.signatures, packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures);
			}
		} catch (Throwable e) {
			Logger2.error(TAG, e);
		}
		return false;
	}
}
