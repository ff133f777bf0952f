/*
 * Downloads either an application package or a zipped set of native player libraries over HTTP,
 * and reports progress in one status-bar notification. onStartCommand chooses the target file and
 * MIME type from the intent extras and recreates the file empty. It then posts the notification
 * through createNotification and starts the download through createThread. The background thread
 * runs downloadUpdateFile, which streams into the file and advances the shared RemoteViews in 5%
 * steps, then posts a result message to a handler. On success the handler unzips and registers the
 * libraries or opens the package installer; in every case it rewrites the notification and stops
 * the service.
 */
package com.nortaza.vcms.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;

import com.baidu.cyberplayer.core.CyberPlayer;
import com.baidu.cyberplayer.utils.ZipUtils;
import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateVerisonService extends Service {
	private static final int TIMEOUT = 10 * 1000;
	private static final int DOWNLOAD_SUCCESS = 1;
	private static final int DOWNLOAD_ERROR = 0;
	/**
	 * Target of the current download; set in onStartCommand and read by both the download thread
	 * and the handler.
	 */
	private static File updateFile;
	private Notification notification;
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	/**
	 * Fixed id derived from a constant string, so every notify call replaces the same notification
	 * instead of adding another.
	 */
	private int notificationId;
	private Intent updateIntent;
	private String libraryType;
	private String mime;
	/**
	 * Selects the download URL, the destination file, the MIME type and the action taken after a
	 * successful download.
	 */
	private boolean isLibrary;
	RemoteViews contentView;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		notificationId = "VCMS-Update".hashCode();
		notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
		isLibrary = false;
		// Only the exact extra value "Y" selects library mode; libraryType is then appended to the
		// download URL and also names the unzip directory.
		if ("Y".equals(intent.getStringExtra("islib"))) {
			isLibrary = true;
			libraryType = intent.getStringExtra("type");
		}
		if (isLibrary) {
			updateFile = new File(CommonUtil.getCacheImagePath(this.getApplicationContext()) + "native-cores.zip");
			mime = "application/zip";
		} else {
			updateFile = new File(CommonUtil.getSDCardFolder() + File.separator + "shiliu.apk");
			mime = "application/vnd.android.package-archive";
		}

		// Deleting and recreating leaves an empty file; a failed create is only logged, and the
		// download still opens the path for overwriting.
		if (updateFile.exists()) {
			updateFile.delete();
		}
		try {
			updateFile.createNewFile();
		} catch (IOException e) {
			CommonUtil.log(e);
		}
		// The notification must exist first, because downloadUpdateFile updates contentView,
		// notification and notificationManager as it reads.
		createNotification();
		createThread();
		// A restart after the system killed the service gets the same intent again, never null.
		return START_REDELIVER_INTENT;
	}

	public void createThread() {
		final String appName = this.getApplicationContext().getText(R.string.app_name).toString();
		// Created on the thread that runs onStartCommand, so notification changes and
		// startActivity run on that thread's looper rather than on the download thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_SUCCESS:
					Intent intent;
					if (isLibrary) {
						ZipUtils zip = ZipUtils.getInstance();
						try {
							zip.unZip(getApplicationContext(), updateFile.getAbsolutePath(),
									CommonUtil.getLibraryDir(UpdateVerisonService.this.getApplicationContext(),
											UpdateVerisonService.this.libraryType));
						} catch (Exception e) {
							CommonUtil.log(e);
							// An unzip failure reposts as DOWNLOAD_ERROR, so the error branch
							// shows the failure text and stops the service; library registration
							// is skipped.
							sendEmptyMessage(DOWNLOAD_ERROR);
							break;
						}
						CyberPlayer.setNativeLlibsDirectory(CommonUtil.getLibraryDir(UpdateVerisonService.this.getApplicationContext(),
								UpdateVerisonService.this.libraryType));
						// Empty intent used only as the notification's tap action in library mode.
						intent = new Intent();
						intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
					} else {
						Uri uri = Uri.fromFile(updateFile);
						intent = new Intent(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setDataAndType(uri, mime);
						// The installer opens at once, and the same intent also becomes the
						// notification's tap action.
						UpdateVerisonService.this.startActivity(intent);
					}

					pendingIntent = PendingIntent.getActivity(UpdateVerisonService.this, 0, intent, 0);
					notification.setLatestEventInfo(
							UpdateVerisonService.this,
							appName,
							UpdateVerisonService.this.getApplicationContext()
									.getText(isLibrary ? R.string.msg027 : R.string.msg022).toString(), pendingIntent);
					notificationManager.notify(notificationId, notification);
					// updateIntent targets this service class, so this stops the service itself.
					stopService(updateIntent);
					break;
				case DOWNLOAD_ERROR:
					// Reuses the pending intent from createNotification, which points back at this
					// service class.
					notification.setLatestEventInfo(UpdateVerisonService.this, appName, UpdateVerisonService.this.getApplicationContext()
							.getText(R.string.msg023).toString(), pendingIntent);
					notificationManager.notify(notificationId, notification);
					stopService(updateIntent);
					break;
				default:
					stopService(updateIntent);
					break;
				}
			}
		};

		// One Message instance, sent exactly once by whichever branch runs.
		final Message message = new Message();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long down_count = downloadUpdateFile(isLibrary ? CommonUtil.downloadNativeLibraryUrl + libraryType
							: CommonUtil.downloadApkUrl, updateFile.toString());
					// A zero count from a 404 or an empty body counts as failure, as does any
					// exception thrown by the download.
					if (down_count > 0) {
						message.what = DOWNLOAD_SUCCESS;
						handler.sendMessage(message);
					} else {
						message.what = DOWNLOAD_ERROR;
						handler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					message.what = DOWNLOAD_ERROR;
					handler.sendMessage(message);
				}

			}
		}).start();
	}

	public void createNotification() {
		notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = this.getApplicationContext().getText(R.string.msg024).toString();
		// Kept as a field so downloadUpdateFile can change the percent text and progress bar in
		// place.
		contentView = new RemoteViews(getPackageName(), R.layout.item_notification_update);
		contentView.setTextViewText(R.id.notificationTitle, notification.tickerText);
		contentView.setTextViewText(R.id.notificationPercent, "0%");
		contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
		notification.contentView = contentView;

		updateIntent = new Intent(this, this.getClass());
		updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentIntent = pendingIntent;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(notificationId, notification);
	}

	public long downloadUpdateFile(String down_url, String file) throws Exception {

		int down_step = 5;
		int totalSize; // 总大小
		int downloadCount = 0; // 已经下载好的大小
		int updateCount = 0; // 已显示的下载进度百分比
		URL url = new URL(down_url);
		HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
		httpURLConnection.setConnectTimeout(TIMEOUT);
		httpURLConnection.setReadTimeout(TIMEOUT);
		// Length from the response headers; the progress percentage below divides by it.
		totalSize = httpURLConnection.getContentLength();
		// Only 404 is answered here with a zero count; for other error statuses getInputStream
		// throws, and the caller's catch handles that.
		if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
			CommonUtil.log("404");
			httpURLConnection.disconnect();
			return 0;
		}
		InputStream inputStream = httpURLConnection.getInputStream();
		OutputStream outputStream = new FileOutputStream(file, false);// 文件存在则覆盖掉

		byte buffer[] = new byte[1024];
		int readsize = 0;

		try {
			while ((readsize = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, readsize);
				downloadCount += readsize;// 时时获取下载到的大小
				/**
				 * 每次增长5%
				 */
				if (updateCount == 0 || (downloadCount * 100L / totalSize - down_step) >= updateCount) {
					// The first chunk always shows 5%; after that a step happens once the whole
					// percent is at least the shown value plus 5. For example, with 200000 bytes
					// total, 21000 read gives 10, and 10 - 5 >= 5 moves the display to 10%. Each
					// chunk adds at most one step.
					updateCount += down_step;
					contentView.setTextViewText(R.id.notificationPercent, updateCount + "%");
					contentView.setProgressBar(R.id.notificationProgress, 100, updateCount, false);
					notificationManager.notify(notificationId, notification);
				}
			}
		} finally {
			// Runs even when a read or write throws, so the connection and both streams are
			// released before the exception reaches the thread.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			inputStream.close();
			outputStream.close();
		}

		// Bytes written; the caller treats any positive value as success.
		return downloadCount;
	}
}
