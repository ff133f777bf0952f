/*
 * Shows a grid of videos for the channel named by the "TypeCode" intent extra, with one
 * highlighted video as a clickable header image. It first renders the cached page stored in the
 * database. If the device is online, it then requests page 1 from the "GetChannelVideoList" web
 * service, and each scroll-to-bottom event requests the next page. Both cached and network content
 * go through handleData, which parses the JSON array, replaces the list for page 1 and appends for
 * later pages. Only network page-1 results are written back to the database, so the next launch
 * shows the freshest first page.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nortaza.vcms.R;
import com.nortaza.vcms.adapter.ChannelTopicAdapter;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.PageShow;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.view.BottomScrollView;
import com.nortaza.vcms.view.ViewHistoryGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * pageIndex is shared between the scroll listener, handleData and the response handler, so it may
 * change while a request is in flight.
 */
public class ChannelTopicActivity extends BaseActivity {

	/**
	 * Used as the channel-map key for the title, as the cache key in the database and as a request
	 * parameter.
	 */
	private String typeCode;
	/**
	 * The last page requested; it is moved back by one when a later page comes back empty or with
	 * an error, so the next scroll asks for the same page again.
	 */
	private int pageIndex = 1;
	private ArrayList<Integer> mImages;
	private ViewHistoryGridView mGridView;
	private ChannelTopicAdapter adapter;
	private LayoutInflater inflater;

	/**
	 * The adapter is built with this list and only notified after in-place changes; item clicks
	 * read it by grid position.
	 */
	private ArrayList<VideoInfo> videoInfoList;
	private ImageView topImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_topic);

		this.typeCode = getIntent().getStringExtra("TypeCode");
		this.inflater = LayoutInflater.from(this);

		initActionBar(null, vcmsApp.getChannelMap().get(typeCode), true, true);

		// The VIP channel only differs in its action bar background.
		if (CommonUtil.VIP_CHANNEL.equals(typeCode)) {
			RelativeLayout layoutActionBar = (RelativeLayout) findViewById(R.id.viewActionBar);
			layoutActionBar.setBackground(getResources().getDrawable(
					R.drawable.action_bar_background_vip));
		}

		// Must exist before initView, because the adapter is constructed with it there.
		this.videoInfoList = new ArrayList<VideoInfo>();
		initView();
		initData();
	}

	private void initView() {
		mImages = new ArrayList<Integer>();
		mImages.add(R.drawable.inclined_dujai);
		mImages.add(R.drawable.inclined_shoufa);
		mImages.add(R.drawable.inclined_vip);

		mGridView = (ViewHistoryGridView) this
				.findViewById(R.id.grid_view);

		topImage = (ImageView) this.findViewById(R.id.topImage);

		adapter = new ChannelTopicAdapter(this, mImages, videoInfoList);

		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VideoInfo videoInfo = videoInfoList.get(position);
				Intent intent = new Intent(ChannelTopicActivity.this,
						PlayVideoActivity.class);
				intent.putExtra("VideoCode", videoInfo.getVideoCode());
				startActivity(intent);
			}
		});

		BottomScrollView scroll = (BottomScrollView) this
				.findViewById(R.id.scrollView);
		scroll.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
			@Override
			public void onScrollBottomListener(boolean isBottom) {
				Log.e("SCROLLVIEW", isBottom + "");

				// Pre-increment means the page after the last one requested is fetched; the
				// isBottom value is only logged, so every callback starts a request.
				getChannelVideoList(++pageIndex);
			}
		});

	}

	private void initData() {
		DBManager dbManager = new DBManager(this);
		// Cached content is shown first, as page 1, so it replaces the list rather than appending
		// to it.
		PageShow pageShow = dbManager.queryPageShow(this.typeCode);
		dbManager.closeDB();
		this.handleData(pageShow, 1);

		// Offline, only the cached page is shown.
		if (CommonUtil.isConnectNet(this)) {
			this.getChannelVideoList(1);
		}
	}

	/**
	 * 处理频道页显示的视频数据
	 * 
	 * @param pageShow
	 * @param index the page it holds
	 */
	private void handleData(PageShow pageShow, int index) {
		// A null PageShow or empty content leaves the list, header and pageIndex untouched.
		if (pageShow != null) {
			String jsonString = pageShow.getContent();
			try {
				if (!CommonUtil.isNullOrEmpty(jsonString)) {
					VideoInfo topVideoInfo = null;
					VideoInfo videoInfo = null;
					List<VideoInfo> newVideoInfoList = new ArrayList<VideoInfo>();
					JSONArray array = new JSONArray(jsonString);
					JSONObject videoStr = null;
					for (int i = 0; i < array.length(); i++) {
						videoStr = (JSONObject) array.get(i);
						// An entry whose POS equals channel_top_flag becomes the header; if
						// several match, the last one wins. The header reads
						// ImageFPath1/ImageFName1, while grid entries read the ...2 fields; any
						// missing key makes getString or getInt throw.
						if (CommonUtil.channel_top_flag.equals(videoStr.getString("POS"))) {
							topVideoInfo = new VideoInfo();
							topVideoInfo.setVideoCode(videoStr
									.getString("VideoCode"));
							topVideoInfo.setVideoName(videoStr
									.getString("VideoName"));
							topVideoInfo.setShortIntro(videoStr
									.getString("ShortIntro"));
							topVideoInfo.setVideoURL(videoStr
									.getString("VideoURL"));
							topVideoInfo.setRratio(videoStr.getString("Rratio"));
							topVideoInfo.setFavorTimes(videoStr
									.getInt("FavorTimes"));
							topVideoInfo.setImageFPath1(videoStr
									.getString("ImageFPath1"));
							topVideoInfo.setImageFName1(videoStr
									.getString("ImageFName1"));
						} else {
							videoInfo = new VideoInfo();
							videoInfo.setVideoCode(videoStr
									.getString("VideoCode"));
							videoInfo.setVideoName(videoStr
									.getString("VideoName"));
							videoInfo.setShortIntro(videoStr
									.getString("ShortIntro"));
							videoInfo.setVideoURL(videoStr.getString("VideoURL"));
							videoInfo.setRratio(videoStr.getString("Rratio"));
							videoInfo.setFavorTimes(videoStr.getInt("FavorTimes"));
							videoInfo.setImageFPath2(videoStr
									.getString("ImageFPath2"));
							videoInfo.setImageFName2(videoStr
									.getString("ImageFName2"));
							newVideoInfoList.add(videoInfo);
						}
					}
					// Header and list are only applied after the whole array has parsed, so a
					// JSONException partway through changes nothing on screen.
					if (topVideoInfo != null) {
						// The image path is the folder joined to the file name, e.g. "img/top" +
						// "/" + "a.jpg" gives "img/top/a.jpg".
						CommonUtil.showUserAvatar(avatarLoader, this.topImage,
								topVideoInfo.getImageFPath1() + File.separator
										+ topVideoInfo.getImageFName1(), 1);

						final String topVideoCode = topVideoInfo.getVideoCode();
						this.topImage.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										ChannelTopicActivity.this,
										PlayVideoActivity.class);
								intent.putExtra("VideoCode", topVideoCode);
								startActivity(intent);
							}
						});
					}

					// An empty later page rolls the counter back: with pageIndex 3 and page 3
					// empty it becomes 2, and the next scroll requests 3 again. An empty page 1
					// leaves the current list as it is.
					if (newVideoInfoList == null || newVideoInfoList.size() == 0) {
						if (index > 1) {
							this.pageIndex--;
						}
					} else {
						// Page 1, from cache or network, replaces the list; later pages append.
						if (index == 1) {
							this.videoInfoList.clear();
						}
						this.videoInfoList.addAll(newVideoInfoList);
						adapter.notifyDataSetChanged();
					}
					System.out.println("==========videoInfoList======"
							+ this.videoInfoList.size());
				}
			} catch (JSONException e) {
				CommonUtil.log(e);
			}
		}
	}

	/**
	 * 获得频道视频列表数据
	 */
	private void getChannelVideoList(final int index) {
		// A new Handler is created per request on the calling thread, and only what == DATA_READY is
		// handled. It reads the requested index, not the field, which may have moved on since.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == DATA_READY) {
					try {
						json = new JSONObject(msg.getData().getString("result"));
						// For page 1 an error is ignored and the cached content stays; for later
						// pages the counter rolls back and a non-empty message is shown.
						if (json.has("error")) {
							String error = json.getString("error");
							if (index > 1) {
								pageIndex--;
								if (!CommonUtil.isNullOrEmpty(error)) {
									showMessageDialog(error);
								}
							}
						} else if (json.has("model")) {
							JSONArray obj = CommonUtil.getJsonArray(json,
									"model");

							// The "model" array is wrapped in a PageShow so network data goes
							// through the same parsing path as cached data.
							PageShow pageShow = new PageShow();
							pageShow.setTypeCode(typeCode);
							pageShow.setPageName(vcmsApp.getChannelMap().get(
									typeCode));
							pageShow.setContent(obj.toString());

							handleData(pageShow, index);

							// Only page 1 is cached, matching initData, which always shows the
							// cache as page 1.
							if (index == 1) {
								storeChannelTopicDataToDB(pageShow);
							}
						}
					} catch (Exception e) {
						CommonUtil.log(e);
						showMessageDialog(getText(R.string.msg000).toString());
					}
				}
			}
		};

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("logonType", "1");
		params.put("TypeCode", typeCode);
		params.put("pageIndex", index);
		// The handler is passed to the task and receives the response as a DATA_READY message
		// whose bundle holds "result".
		WebServiceTask task = new WebServiceTask(this, false);
		task.execute(handler, "GetChannelVideoList", params);
	}

	/**
	 * 将网络获取的频道推荐数据，保存到数据库中
	 * 
	 * @param pageShow
	 */
	protected void storeChannelTopicDataToDB(final PageShow pageShow) {
		// A Handler created on the calling thread posts the write, so it runs later on that same
		// thread, after the current message has been handled.
		if (pageShow != null) {
			Handler repeatHandler = new Handler();
			repeatHandler.post(new Runnable() {
				@Override
				public void run() {
					DBManager manager = new DBManager(ChannelTopicActivity.this);
					manager.updatePageShowByNet(pageShow);
					manager.closeDB();
				}
			});
		}
	}
}
