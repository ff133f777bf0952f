/*
 * Plays one video identified by the VideoCode extra and keeps local records about it. Creation
 * requests GetVideoInfo; its handler stores the info, reads the last saved position from the
 * viewing history, writes a fresh history row and starts playback from there. Until that reply
 * arrives, videoInfo stays null and the play, favourite and download buttons do nothing. onDestroy
 * writes the current position back. The download button starts a thread that copies the file to
 * the download folder while recording progress in the database.
 */
package com.nortaza.vcms.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.google.gson.Gson;
import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.CollectInfo;
import com.nortaza.vcms.model.DownLoadInfo;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.model.ViewHistory;
import com.nortaza.vcms.service.WebServiceTask;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the video given in extra "VideoCode" (GetVideoInfo), records it in the viewing history,
 * adds it to the favourites (AddCollectVideo) and caches its file for offline viewing.
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener { //视频播放

	private BVideoView mVV;
	private Button btnPlay;
	private String videoCode;
	/**
	 * Set only by a successful GetVideoInfo reply; the null checks in onClick and onDestroy depend
	 * on it.
	 */
	private VideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_video);
		initActionBar(null, "");
		videoCode = getIntent().getStringExtra("VideoCode");

		mVV = new BVideoView(this);
		mVV.setDecodeMode(0);
		((RelativeLayout) findViewById(R.id.rectPlayer)).addView(mVV, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		btnPlay = (Button) findViewById(R.id.btnPlay);
		btnPlay.setOnClickListener(this);
		findViewById(R.id.ivFavorite).setOnClickListener(this);
		findViewById(R.id.ivDownload).setOnClickListener(this);
		getVideoInfo();
	}

	private static String now() {
		return CommonUtil.formatDate(new Date(), CommonUtil.DATE_TIME_FORMAT);
	}

	/**
	 * 获取视频信息, 保存并开始播放(从上次观看的位置继续)
	 */
	private void getVideoInfo() {
		// Created on the UI thread, so the reply under "result" is handled there; an error field
		// wins over model, and an empty model array leaves the screen unchanged.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					json = new JSONObject(msg.getData().getString("result"));
					String error = CommonUtil.getJsonString(json, "error");
					JSONArray model = CommonUtil.getJsonArray(json, "model");
					if (!CommonUtil.isNullOrEmpty(error)) {
						showMessageDialog(error);
					} else if (model.length() > 0) {
						videoInfo = new Gson().fromJson(model.getJSONObject(0).toString(), VideoInfo.class);
						((TextView) findViewById(R.id.tvVideoNameTitle)).setText(videoInfo.getVideoName());
						((TextView) findViewById(R.id.tvShortIntro)).setText(videoInfo.getShortIntro());

						DBManager mgr = new DBManager(PlayVideoActivity.this);
						mgr.insertVideoInfo(videoInfo);
						ViewHistory last = mgr.getViewHistoryByKey(videoCode);
						// A video never watched starts at 0; otherwise the saved position is
						// reused when the new history row is written.
						int position = last == null ? 0 : last.getViewPosition();
						mgr.insertViewHistory(new ViewHistory(vcmsApp.getCustomerId(), videoCode, position, "", now(), "", null));
						mgr.closeDB();

						mVV.setVideoPath(CommonUtil.getVideoPath(videoInfo.getVideoURL()));
						// A position at or past the duration is not sought; e.g. duration 600 with
						// a saved 600 (onDestroy caps at the duration) plays without a seek.
						if (position < videoInfo.getDuration()) {
							mVV.seekTo(position);
						}
						mVV.start();
						btnPlay.setText("暂停");
					}
				} catch (Exception e) {
					CommonUtil.log(e);
					showMessageDialog(getText(R.string.msg000).toString());
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("VideoCode", videoCode);
		WebServiceTask task = new WebServiceTask(this, false);
		task.execute(handler, "GetVideoInfo", params);
	}

	@Override
	public void onClick(View v) {
		if (videoInfo == null) {
			return;
		}
		switch (v.getId()) {
		case R.id.btnPlay:
			if (mVV.isPlaying()) {
				mVV.pause();
				btnPlay.setText("播放");
			} else {
				mVV.resume();
				btnPlay.setText("暂停");
			}
			break;
		case R.id.ivFavorite:
			addCollect();
			break;
		case R.id.ivDownload:
			addDownload();
			break;
		}
	}

	/**
	 * 收藏: 需登录, 服务端成功后保存到本地收藏表
	 */
	private void addCollect() {
		// Favourites need a logged-in customer; an empty id stops here with a login hint and sends
		// no request.
		final String custId = vcmsApp.getCustomerId();
		if (CommonUtil.isNullOrEmpty(custId)) {
			showMessageDialog(getText(R.string.login_hint2).toString());
			return;
		}
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					json = new JSONObject(msg.getData().getString("result"));
					String error = CommonUtil.getJsonString(json, "error");
					if (!CommonUtil.isNullOrEmpty(error)) {
						showMessageDialog(error);
					} else if (json.has("success")) {
						DBManager mgr = new DBManager(PlayVideoActivity.this);
						mgr.insertCollectInfo(new CollectInfo(videoCode, custId, now(), videoInfo.getVideoName(), null));
						mgr.closeDB();
						showMessageDialog(getText(R.string.fav_success).toString());
					}
				} catch (Exception e) {
					CommonUtil.log(e);
					showMessageDialog(getText(R.string.msg000).toString());
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("custID", custId);
		params.put("VideoCode", videoCode);
		WebServiceTask task = new WebServiceTask(this, false);
		task.execute(handler, "AddCollectVideo", params);
	}

	/**
	 * 离线缓存: 登记下载任务(DStatus 0), 后台下载文件并更新进度, 完成后 DStatus 2
	 */
	private void addDownload() {
		DBManager mgr = new DBManager(this);
		// One cache entry per video code: a second tap only shows a message.
		if (mgr.getDownloadInfoByKey(videoCode) != null) {
			mgr.closeDB();
			showMessageDialog("该视频已在离线缓存中");
			return;
		}
		String url = CommonUtil.getVideoPath(videoInfo.getVideoURL());
		// The local file is named by the last path segment of the URL, e.g. a URL ending in
		// /v/abc.mp4 gives abc.mp4 in the download folder.
		final String location = CommonUtil.getDownloadVideoDir(this) + url.substring(url.lastIndexOf('/') + 1);
		final DownLoadInfo info = new DownLoadInfo(videoCode, now(), 0, 0, "0", location, now(), null);
		mgr.insertDownLoadInfo(info);
		mgr.closeDB();
		showMessageDialog(getText(R.string.add_to_download_success).toString());

		// The worker uses the application context and its own DBManager, which it closes in
		// finally on both success and failure.
		final Context context = getApplicationContext();
		final String custId = vcmsApp.getCustomerId();
		final String fileUrl = url;
		new Thread() {
			@Override
			public void run() {
				DBManager mgr = new DBManager(context, custId);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					InputStream in = conn.getInputStream();
					if (conn.getContentLength() > 0) { // 登记时未知文件大小, 连接后补上
						info.setVideoFileSize(conn.getContentLength());
						// The row is replaced by a delete plus an insert so that the size, now
						// known, is stored.
						mgr.deleteDownLoadInfo(info.getVideoCode());
						mgr.insertDownLoadInfo(info);
					}
					OutputStream out = new FileOutputStream(location);
					byte[] buffer = new byte[8192];
					long saved = 0;
					int len;
					// Status 1 marks the download as running; it reaches the database with the
					// first progress save.
					info.setDStatus("1");
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
						info.setCurrFilePos(info.getCurrFilePos() + len);
						// Progress is written at most once per 256 KB, e.g. a 1 MB file gives
						// about four progress writes before the final one.
						if (info.getCurrFilePos() - saved >= 256 * 1024) {
							saved = info.getCurrFilePos();
							info.setUpdateTime(now());
							mgr.UpdateDownLoadInfo(info);
						}
					}
					out.close();
					in.close();
					info.setDStatus("2");
					info.setUpdateTime(now());
					mgr.UpdateDownLoadInfo(info);
				} catch (Exception e) {
					CommonUtil.log(e);
				} finally {
					mgr.closeDB();
				}
			}
		}.start();
	}

	/**
	 * 关闭时停止播放, 并记下观看位置
	 */
	@Override
	protected void onDestroy() {
		if (videoInfo != null) {
			ViewHistory history = new ViewHistory();
			history.setVideoCode(videoCode);
			// The saved position is capped at the duration so it never exceeds the video length.
			history.setViewPosition(Math.min(mVV.getCurrentPosition(), videoInfo.getDuration()));
			history.setViewDate(now());
			DBManager mgr = new DBManager(this);
			mgr.UpdateViewHistory(history);
			mgr.closeDB();
		}
		mVV.stopPlayback();
		super.onDestroy();
	}
}
