/*
 * Builds and refreshes a video home page. It parses a JSON payload, at first the hosting
 * activity's "Content" intent extra, into channel configs, featured videos and ads, then fills a
 * channel strip, five fixed video slots, one topic block per flagged channel, and an ad carousel.
 * onCreateView runs initUI, initData, initHeadView, initView and initTip in that order, because
 * each later step reads view references or fields set by an earlier one. A pull-down refresh waits
 * two seconds, then goes through the handler field to call the GetMPVideoList service; on success
 * it saves the model and reruns initData and the view builders. Each topic block can ask
 * GetChangedChannelVList for replacement small videos, and scrolling the page highlights the
 * matching channel in the strip.
 */
package com.nortaza.vcms.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.activity.ChannelTopicActivity;
import com.nortaza.vcms.activity.HistoryActivity;
import com.nortaza.vcms.activity.MyCollectionActivity;
import com.nortaza.vcms.activity.OfflineCacheActivity;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.activity.SearchActivity;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.common.ViewFactory;
import com.nortaza.vcms.model.ADInfo;
import com.nortaza.vcms.model.ChannelConf;
import com.nortaza.vcms.model.PageShow;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.model.ViewHistory;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.view.ObservableHorizontalScrollView;
import com.nortaza.vcms.view.ObservableScrollView;
import com.nortaza.vcms.view.PullDownElasticImp;
import com.nortaza.vcms.view.PullDownScrollView;
import com.nortaza.vcms.view.PullDownScrollView.RefreshListener;
import com.nortaza.vcms.view.ScrollViewListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass. Activities that
 * contain this fragment must implement the
 * {@link com.nortaza.vcms.fragment.HomeFragment.HomeFragmentInteractionListener}
 * interface to handle interaction events.
 */
public class HomeFragment extends Fragment implements OnClickListener,
		RefreshListener, ScrollViewListener {
	/**
	 * Set in onAttach from the hosting activity; onClick calls showChannelPage on it when the
	 * channel navigation icon is tapped.
	 */
	private HomeFragmentInteractionListener mListener;
	private View view;
	private ObservableScrollView oScrollView;
	/**
	 * Five fixed slots at the top of the page. initView fills them from the videos whose SortIndex
	 * is "1" to "5". A slot with no such video keeps its layout defaults and gets no click
	 * listener.
	 */
	private RelativeLayout rectVideoShow, rectVideoShow1, rectVideoShow2,
			rectVideoShow3, rectVideoShow4;
	private LinearLayout linSearch, topicArea;
	/**
	 * Last parsed web-service response; the refresh handler in getMPVideoList and the change-video
	 * handler in initTopicView both overwrite it.
	 */
	protected JSONObject json;
	private CycleViewPager cycleViewPager;
	/**
	 * Carousel pages: a copy of the last ad, one image per ad, then a copy of the first ad, so it
	 * holds two more entries than adinfos whenever any ad exists.
	 */
	private List<ImageView> views = new ArrayList<ImageView>();
	private List<ADInfo> adinfos = new ArrayList<ADInfo>();
	/**
	 * Ads parsed from "admodel" and sorted by OrderComparator; it stays null while no payload has
	 * carried that key.
	 */
	private ArrayList<ADInfo> adInfoList = null;
	/**
	 * Parsed from "mpmodel". initData replaces it only when that key is present, so a later
	 * payload without the key leaves the previous list in place.
	 */
	private ArrayList<VideoInfo> videoInfoList;
	/**
	 * Maps a flagged channel's TypeCode to its videos, in the order they appear in videoInfoList.
	 */
	private HashMap<String, ArrayList<VideoInfo>> arrayHomeTopic = null;
	/**
	 * One row per chanmodel entry: [0] is the TypeCode, used as the strip item's tag, and [1] is
	 * the TypeName shown as its label.
	 */
	private String[][] arrayHomeHead;
	private LinearLayout rectHomeHead;
	private ImageView nav_channel, ivOffline, ivCollect, ivHistory, image,
			image1, image2, image3, image4;
	private ObservableHorizontalScrollView horizontalScrollViewHead;
	private TextView videoName, videoName1, videoName2, videoName3, videoName4;
	private TextView playNum, playNum1, playNum2, playNum3, playNum4;
	private TextView videoInfo, videoInfo1, videoInfo2, videoInfo3, videoInfo4;
	private TextView favNum, favNum1, favNum2, favNum3, favNum4;
	/**
	 * Static, so all instances share it; each onCreateView reassigns it from the hosting
	 * activity's application.
	 */
	private static VCMSApplication vcmsApp = null;
	private LoadUserAvatar avatarLoader;
	/**
	 * Text that initData parses: first the intent's "Content" extra, later the "model" text from a
	 * successful refresh.
	 */
	private String jsonString;
	/**
	 * Badge drawables looked up with mImages.get(Rratio - 1); the order of the three adds in
	 * initData fixes that mapping.
	 */
	private ArrayList<Integer> mImages;
	/**
	 * Copied from CommonUtil.screenWidth in onCreateView; every image size computed in this class
	 * derives from it.
	 */
	private int screenWidth;
	/**
	 * Maps 0, 1, 2, ... to the TypeCode of each flagged channel in chanmodel order;
	 * onScrollChanged turns a scroll offset into one of these keys.
	 */
	private HashMap<Integer, String> channelOrder = null;
	/**
	 * Measured on the first scroll: the summed height of the views above topicArea, and the height
	 * of the first topic block.
	 */
	private int firstChannelTop = 0, channelItemHeight = 0;
	private PullDownScrollView mPullDownScrollView;
	/**
	 * Resolved in onCreateView; a strip item uses orangeColor while selected and textColor
	 * otherwise.
	 */
	private int orangeColor, textColor;
	/**
	 * Set to true by the first onScrollChanged call, so the two measurements above are taken once
	 * and not remeasured.
	 */
	private boolean initFlag = false;

	/**
	 * Routes a tapped ad by its target type. AD_I_TYPE opens RelativeLinkURL as a URI with
	 * ACTION_VIEW when it is not empty. AD_C_TYPE opens the channel topic page with that value as
	 * TypeCode, and AD_V_TYPE plays it as a VideoCode. Any other type does nothing.
	 */
	private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			int actualPosition = position;
			if (cycleViewPager.isCycle()) {
				actualPosition = position - 1;
			}
			if (CommonUtil.AD_I_TYPE.equals(info.getTargetType())) {
				String webUrl = info.getRelativeLinkURL();
				if (!CommonUtil.isNullOrEmpty(webUrl)) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(webUrl));
					startActivity(myIntent);
				}
			} else if (CommonUtil.AD_C_TYPE.equals(info.getTargetType())) {
				String typeCode = info.getRelativeLinkURL();
				Intent intent = new Intent(getActivity(),
						ChannelTopicActivity.class);
				intent.putExtra("TypeCode", typeCode);
				startActivity(intent);
			} else if (CommonUtil.AD_V_TYPE.equals(info.getTargetType())) {
				Intent intent = new Intent(getActivity(),
						PlayVideoActivity.class);
				intent.putExtra("VideoCode", info.getRelativeLinkURL());
				startActivity(intent);
			}
		}
	};

	// Reloads the home page data when a refresh message arrives
	private Handler handler = new Handler() {
		// Because dispatchMessage is overridden, every message triggers a reload, whatever its
		// what or payload; onRefresh sends what 0.
		@Override
		public void dispatchMessage(Message msg) {
			getMPVideoList();
		}
	};

	/**
	 * Orders ads by SeqNo compared as strings. A SeqNo that CommonUtil.isNullOrEmpty accepts sorts
	 * first, and two such values compare equal. Non-empty values compare lexicographically, so
	 * "10" comes before "9".
	 */
	public class OrderComparator implements Comparator<ADInfo> {

		@Override
		public int compare(ADInfo lhs, ADInfo rhs) {
			String seqNo1 = lhs.getSeqNo();
			String seqNo2 = rhs.getSeqNo();

			// Example: SeqNo values "2", "" and "10" sort to "", "10", "2".
			return isEmpty(seqNo1) && isEmpty(seqNo2) ? 0 : isEmpty(seqNo1) ? -1
					: isEmpty(seqNo2) ? 1 : seqNo1.compareTo(seqNo2);

		}

		private boolean isEmpty(String str) {
			return CommonUtil.isNullOrEmpty(str);
		}
	}

	/**
	 * Fails at once with ClassCastException when the host activity does not implement
	 * HomeFragmentInteractionListener, so onClick can use mListener without a check.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (HomeFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	/**
	 * Inflates the layout once per instance; when the view object survives, later calls reuse it
	 * but still redo every lookup, parse and rebuild below. screenWidth and both colors must be
	 * set before initUI and initHeadView read them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater
					.inflate(R.layout.fragment_home, container, false);
		}
		vcmsApp = (VCMSApplication) getActivity().getApplication();
		screenWidth = CommonUtil.screenWidth;
		// One loader serves every thumbnail on this page, with its cache directory taken from
		// CommonUtil.getCacheImagePath.
		avatarLoader = new LoadUserAvatar(getActivity(),
				CommonUtil.getCacheImagePath(getActivity()));
		// When CommonUtil.isNullOrEmpty accepts this value, initData skips parsing and the content
		// areas stay empty.
		jsonString = getActivity().getIntent().getStringExtra("Content");
		orangeColor = getActivity().getResources().getColor(R.color.orange_color);
		textColor = getActivity().getResources().getColor(
				R.color.secondary_text_color_without_background);
		initUI();
		initData();
		// initHeadView needs rectHomeHead from initUI and arrayHomeHead from initData. initData
		// fills arrayHomeHead only when chanmodel has entries; without it the strip stays empty.
		initHeadView(rectHomeHead, arrayHomeHead);
		// initView also builds the topic blocks, so it must follow initData, which sets
		// channelOrder and arrayHomeTopic.
		initView();
		// The history read inside initTip is posted to the message queue, so it happens after
		// onCreateView returns.
		initTip();
		return view;
	}

	/**
	 * Finds and sizes the views and registers this fragment as click, refresh and scroll listener.
	 * It must run before any method that writes into these view fields.
	 */
	private void initUI() {
		RelativeLayout rectTop = (RelativeLayout) view
				.findViewById(R.id.rectTop);
		// When the status bar background is changed, the top bar grows by the status bar height
		// and is padded down by the same amount, so its content sits below the status bar.
		if (CommonUtil.isChangeStatusBarBackground()) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rectTop
					.getLayoutParams();
			lp.height = CommonUtil.getStatusBarHeight()
					+ (int) getResources().getDimension(R.dimen.action_bar_height);
			rectTop.setLayoutParams(lp);
			rectTop.setPadding(0, CommonUtil.getStatusBarHeight(), 0, 0);
		}

		rectHomeHead = (LinearLayout) view.findViewById(R.id.rectHomeHead);
		nav_channel = (ImageView) view.findViewById(R.id.nav_channel);
		nav_channel.setOnClickListener(this);
		rectVideoShow = (RelativeLayout) view.findViewById(R.id.rectVideoShow);
		rectVideoShow1 = (RelativeLayout) view
				.findViewById(R.id.rectVideoShow1);
		rectVideoShow2 = (RelativeLayout) view
				.findViewById(R.id.rectVideoShow2);
		rectVideoShow3 = (RelativeLayout) view
				.findViewById(R.id.rectVideoShow3);
		rectVideoShow4 = (RelativeLayout) view
				.findViewById(R.id.rectVideoShow4);
		// Each top image spans the screen width, with its height scaled by 356/640. For a
		// 1080-pixel width that is 1080 * 356 / 640 = 600 after integer division.
		int w1 = screenWidth;
		int h1 = w1 * 356 / 640;
		image = (ImageView) view.findViewById(R.id.image);
		image.setLayoutParams(new RelativeLayout.LayoutParams(w1, h1));
		image1 = (ImageView) view.findViewById(R.id.image1);
		image1.setLayoutParams(new RelativeLayout.LayoutParams(w1, h1));
		image2 = (ImageView) view.findViewById(R.id.image2);
		image2.setLayoutParams(new RelativeLayout.LayoutParams(w1, h1));
		image3 = (ImageView) view.findViewById(R.id.image3);
		image3.setLayoutParams(new RelativeLayout.LayoutParams(w1, h1));
		image4 = (ImageView) view.findViewById(R.id.image4);
		image4.setLayoutParams(new RelativeLayout.LayoutParams(w1, h1));

		favNum = (TextView) view.findViewById(R.id.favNum);
		favNum1 = (TextView) view.findViewById(R.id.favNum1);
		favNum2 = (TextView) view.findViewById(R.id.favNum2);
		favNum3 = (TextView) view.findViewById(R.id.favNum3);
		favNum4 = (TextView) view.findViewById(R.id.favNum4);

		videoName = (TextView) view.findViewById(R.id.videoName);
		videoName1 = (TextView) view.findViewById(R.id.videoName1);
		videoName2 = (TextView) view.findViewById(R.id.videoName2);
		videoName3 = (TextView) view.findViewById(R.id.videoName3);
		videoName4 = (TextView) view.findViewById(R.id.videoName4);

		playNum = (TextView) view.findViewById(R.id.playNum);
		playNum1 = (TextView) view.findViewById(R.id.playNum1);
		playNum2 = (TextView) view.findViewById(R.id.playNum2);
		playNum3 = (TextView) view.findViewById(R.id.playNum3);
		playNum4 = (TextView) view.findViewById(R.id.playNum4);

		videoInfo = (TextView) view.findViewById(R.id.videoInfo);
		videoInfo1 = (TextView) view.findViewById(R.id.videoInfo1);
		videoInfo2 = (TextView) view.findViewById(R.id.videoInfo2);
		videoInfo3 = (TextView) view.findViewById(R.id.videoInfo3);
		videoInfo4 = (TextView) view.findViewById(R.id.videoInfo4);

		topicArea = (LinearLayout) view.findViewById(R.id.topicArea);
		ivOffline = (ImageView) view.findViewById(R.id.ivOffline);
		ivCollect = (ImageView) view.findViewById(R.id.ivCollect);
		ivHistory = (ImageView) view.findViewById(R.id.ivHistory1);
		ivOffline.setOnClickListener(this);
		ivCollect.setOnClickListener(this);
		ivHistory.setOnClickListener(this);

		linSearch = (LinearLayout) view.findViewById(R.id.linSearch);
		linSearch.setOnClickListener(this);
		// A pull-down gesture calls onRefresh on this fragment.
		mPullDownScrollView = (PullDownScrollView) view
				.findViewById(R.id.refresh_root);
		mPullDownScrollView.setRefreshListener(this);
		mPullDownScrollView.setPullDownElastic(new PullDownElasticImp(
				getActivity()));

		// Scroll events from this view reach onScrollChanged(ObservableScrollView, ...), which
		// keeps the channel strip in step with the topics.
		oScrollView = (ObservableScrollView) view
				.findViewById(R.id.oScrollView);
		oScrollView.setScrollViewListener(this);

		// onScrollChanged animates this view's scrollX to bring the highlighted strip item into
		// view.
		horizontalScrollViewHead = (ObservableHorizontalScrollView) view
				.findViewById(R.id.horizontalScrollViewHead);
	}

	/**
	 * Parses jsonString into the fields the builders read, from the keys "chanmodel", "mpmodel"
	 * and "admodel", in that order; each key is handled only if present. A JSONException is logged
	 * and ends the parse, so keys after the failing one are not read in that call.
	 */
	private void initData() {
		// Local to each call, so the topic and head data below come only from the channels in this
		// payload.
		ArrayList<ChannelConf> channelConfList = null;
		if (!CommonUtil.isNullOrEmpty(jsonString)) {
			try {
				JSONObject json = new JSONObject(jsonString);
				Gson gson = new Gson();
				// Every chanmodel entry needs TypeCode, TypeName, CommonFlag, ImageFPath and
				// ImageFName; org.json getString throws on a missing key, which stops the whole
				// parse.
				if (json.has("chanmodel")) {
					JSONArray array = CommonUtil.getJsonArray(json, "chanmodel");
					channelConfList = new ArrayList<ChannelConf>();
					// TypeCode to TypeName; a repeated TypeCode keeps the later name.
					HashMap<String, String> channelMap = new HashMap<String, String>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject channelStr = (JSONObject) array.get(i);
						ChannelConf channelConf = new ChannelConf();
						String typeCode = channelStr.getString("TypeCode");
						String typeName = channelStr.getString("TypeName");
						String commonFlag = channelStr
								.getString("CommonFlag");
						String imageFPath = channelStr.getString("ImageFPath");
						String imageFName = channelStr.getString("ImageFName");
						channelConf.setTypeCode(typeCode);
						channelConf.setTypeName(typeName);
						channelConf.setShowCommonFlag(commonFlag);
						channelConf.setImageFPath(imageFPath);
						channelConf.setImageFName(imageFName);
						channelConfList.add(channelConf);
						channelMap.put(typeCode, typeName);
					}
					// The application-wide channel map and the database are updated only when at
					// least one channel was parsed.
					if (channelConfList != null
							&& channelConfList.size() != 0) {
						vcmsApp.setChannelMap(channelMap);
						storeChannelConfToDB(channelConfList);
					}
				}
				if (json.has("mpmodel")) {
					videoInfoList = gson.fromJson(
							CommonUtil.getJsonString(json, "mpmodel"),
							new TypeToken<ArrayList<VideoInfo>>() {
							}.getType());
					System.out.println("==========videoInfoList======"
							+ videoInfoList.size());
				}
				if (json.has("admodel")) {
					adInfoList = gson.fromJson(
							CommonUtil.getJsonString(json, "admodel"),
							new TypeToken<ArrayList<ADInfo>>() {
							}.getType());
					// Sorted in place before the carousel reads it, so ad order follows SeqNo
					// rather than payload order.
					Collections.sort(adInfoList, new OrderComparator());
					System.out.println("==========adInfoList======"
							+ adInfoList.size());
				}
			} catch (JSONException e) {
				CommonUtil.log(e);
			}
		}
		// Topics need both videos and channels. If either is missing, arrayHomeTopic and
		// channelOrder keep whatever an earlier call left, or stay null on the first call.
		if (videoInfoList != null && videoInfoList.size() != 0) {
			if (channelConfList != null && channelConfList.size() != 0) {
				arrayHomeTopic = new HashMap<String, ArrayList<VideoInfo>>();
				channelOrder = new HashMap<Integer, String>();
				for (int i = 0; i < channelConfList.size(); i++) {
					// Only channels flagged "Y" get a topic. The key in channelOrder is the number
					// of entries so far (0, 1, ...), so topics keep the chanmodel order. A
					// flagged channel with no videos still gets an entry here.
					if ("Y".equals(channelConfList.get(i).getShowCommonFlag())) {
						// Videos are matched by exact TypeCode equality, so a video whose TypeCode
						// matches no flagged channel appears in no topic.
						ArrayList<VideoInfo> subVideoInfoList = new ArrayList<VideoInfo>();
						for (int j = 0; j < videoInfoList.size(); j++) {
							String typeCode = videoInfoList.get(j).getTypeCode();
							if (channelConfList.get(i).getTypeCode()
									.equals(typeCode)) {
								subVideoInfoList.add(videoInfoList.get(j));
							}
						}
						channelOrder.put(channelOrder.size(), channelConfList.get(i).getTypeCode());
						arrayHomeTopic.put(channelConfList.get(i).getTypeCode(),
								subVideoInfoList);
					}
				}
			}
		}

		// The head strip lists every channel regardless of CommonFlag. Without channels, the
		// previous array, or null, remains.
		if (channelConfList != null && channelConfList.size() != 0) {
			arrayHomeHead = new String[channelConfList.size()][2];
			for (int i = 0; i < channelConfList.size(); i++) {
				arrayHomeHead[i][0] = channelConfList.get(i).getTypeCode();
				arrayHomeHead[i][1] = channelConfList.get(i).getTypeName();
			}
		}

		// Rebuilt on each call; a parsed Rratio of 1 selects the first drawable, 2 the second and
		// 3 the third.
		mImages = new ArrayList<Integer>();
		mImages.add(R.drawable.inclined_dujai);
		mImages.add(R.drawable.inclined_shoufa);
		mImages.add(R.drawable.inclined_vip);
	}

	/**
	 * Saves the parsed channels for the current customer id. The write is posted to a Handler
	 * created on the calling thread, so it runs on that thread after the current call returns. The
	 * manager is closed right after the save.
	 */
	private void storeChannelConfToDB(final ArrayList<ChannelConf> channelConfList) {
		if (channelConfList != null) {
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					DBManager mgr = new DBManager(getActivity(), vcmsApp.getCustomerId());
					mgr.saveChannelList(channelConfList);
					mgr.closeDB();
				}
			});
		}
	}

	/**
	 * Clears and refills the channel strip. Each item carries its TypeCode as tag, which both its
	 * click listener and the findViewWithTag lookup in onScrollChanged rely on. A null array
	 * leaves the strip empty.
	 */
	private void initHeadView(LinearLayout parent, String[][] arrayHomeHead) {
		parent.removeAllViews();
		if (arrayHomeHead == null) {
			return;
		}
		// The cast throws ClassCastException if the host is not a BaseActivity.
		BaseActivity activity = (BaseActivity) getActivity();
		for (int i = 0; i < arrayHomeHead.length; i++) {
			// Items are inflated without a parent and appended in loop order, so the strip follows
			// chanmodel order.
			View item = View.inflate(activity, R.layout.item_home_head, null);
			item.setTag(arrayHomeHead[i][0]);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String typeCode = v.getTag().toString();
					Intent intent = new Intent(getActivity(),
							ChannelTopicActivity.class);
					intent.putExtra("TypeCode", typeCode);
					startActivity(intent);
				}
			});
			item.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
			View ivChannel = item.findViewById(R.id.indexView);
			TextView tvChannel = (TextView) item.findViewById(R.id.indexText);
			tvChannel.setText(arrayHomeHead[i][1]);
			// Index 0 starts highlighted until onScrollChanged moves the highlight.
			if (i == 0) {
				tvChannel.setTextColor(orangeColor);
				ivChannel.setVisibility(View.VISIBLE);
			} else {
				tvChannel.setTextColor(textColor);
				ivChannel.setVisibility(View.INVISIBLE);
			}
			parent.addView(item);
		}
	}

	/**
	 * Fills the five top slots from videos whose TypeCode equals CommonUtil.home_five_TypeCode,
	 * with SortIndex "1" to "5" choosing the slot. Other SortIndex values are skipped, and when
	 * two videos share a SortIndex the later one wins. Topic blocks are rebuilt afterwards, but
	 * only when videoInfoList is not null.
	 */
	private void initView() {
		if (videoInfoList != null) {
			for (int i = 0; i < videoInfoList.size(); i++) {
				if (CommonUtil.home_five_TypeCode.equals(videoInfoList.get(i).getTypeCode())) {
					// The listener reads the videoInfoList field at tap time, so it plays whatever
					// the list holds at this index when tapped.
					final int videoIndex = i;
					if ("1".equals(videoInfoList.get(i).getSortIndex())) {
						// The top slots use ImageFPath1/ImageFName1 joined by the file separator
						// and pass 1 as the last argument, like the large topic slot.
						CommonUtil.showUserAvatar(avatarLoader, image,
								videoInfoList.get(i).getImageFPath1()
								+ File.separator
								+ videoInfoList.get(i).getImageFName1(), 1);
						favNum.setText(videoInfoList.get(i).getFavorTimes()
								+ "");
						videoName.setText(videoInfoList.get(i).getVideoName());
						playNum.setText(CommonUtil.getStandardUnits(videoInfoList.get(i).getPlayTimes()));
						videoInfo.setText(CommonUtil.trimLongText(
								videoInfoList.get(i).getShortIntro(), CommonUtil.textShowNum));
						rectVideoShow.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),
										PlayVideoActivity.class);
								intent.putExtra(
										"VideoCode",
										videoInfoList.get(videoIndex)
										.getVideoCode());
								startActivity(intent);
							}
						});
					} else if ("2".equals(videoInfoList.get(i).getSortIndex())) {
						CommonUtil.showUserAvatar(avatarLoader, image1,
								videoInfoList.get(i).getImageFPath1()
								+ File.separator
								+ videoInfoList.get(i).getImageFName1(), 1);
						favNum1.setText(videoInfoList.get(i).getFavorTimes()
								+ "");
						videoName1
						.setText(videoInfoList.get(i).getVideoName());
						playNum1.setText(CommonUtil.getStandardUnits(videoInfoList.get(i).getPlayTimes()));
						videoInfo1.setText(CommonUtil.trimLongText(videoInfoList.get(i).getShortIntro(), CommonUtil.textShowNum));
						rectVideoShow1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
								intent.putExtra("VideoCode",videoInfoList.get(videoIndex).getVideoCode());
								startActivity(intent);
							}
						});
					} else if ("3".equals(videoInfoList.get(i).getSortIndex())) {
						CommonUtil.showUserAvatar(avatarLoader, image2,
								videoInfoList.get(i).getImageFPath1()
								+ File.separator
								+ videoInfoList.get(i).getImageFName1(), 1);
						favNum2.setText(videoInfoList.get(i).getFavorTimes()
								+ "");
						videoName2
						.setText(videoInfoList.get(i).getVideoName());
						playNum2.setText(CommonUtil.getStandardUnits(videoInfoList.get(i).getPlayTimes()));
						videoInfo2.setText(CommonUtil.trimLongText(videoInfoList.get(i).getShortIntro(), CommonUtil.textShowNum));
						rectVideoShow2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
								intent.putExtra("VideoCode",videoInfoList.get(videoIndex).getVideoCode());
								startActivity(intent);
							}
						});
					} else if ("4".equals(videoInfoList.get(i).getSortIndex())) {
						CommonUtil.showUserAvatar(avatarLoader, image3,
								videoInfoList.get(i).getImageFPath1()
								+ File.separator
								+ videoInfoList.get(i).getImageFName1(), 1);
						favNum3.setText(videoInfoList.get(i).getFavorTimes()
								+ "");
						videoName3
						.setText(videoInfoList.get(i).getVideoName());
						playNum3.setText(CommonUtil.getStandardUnits(videoInfoList.get(i).getPlayTimes()));
						videoInfo3.setText(CommonUtil.trimLongText(videoInfoList.get(i).getShortIntro(), CommonUtil.textShowNum));
						rectVideoShow3.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
								intent.putExtra("VideoCode",videoInfoList.get(videoIndex).getVideoCode());
								startActivity(intent);
							}
						});
					} else if ("5".equals(videoInfoList.get(i).getSortIndex())) {
						CommonUtil.showUserAvatar(avatarLoader, image4,
								videoInfoList.get(i).getImageFPath1()
								+ File.separator
								+ videoInfoList.get(i).getImageFName1(), 1);
						favNum4.setText(videoInfoList.get(i).getFavorTimes()
								+ "");
						videoName4
						.setText(videoInfoList.get(i).getVideoName());
						playNum4.setText(CommonUtil.getStandardUnits(videoInfoList.get(i).getPlayTimes()));
						videoInfo4.setText(CommonUtil.trimLongText(videoInfoList.get(i).getShortIntro(), CommonUtil.textShowNum));
						rectVideoShow4.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
								intent.putExtra("VideoCode",videoInfoList.get(videoIndex).getVideoCode());
								startActivity(intent);
							}
						});
					}

				}
			}
			// Skipped when videoInfoList is null, so the topic area keeps its previous children in
			// that case.
			initTopicView(topicArea, arrayHomeTopic);
		}
	}

	/**
	 * Rebuilds the topic area from scratch; removeAllViews drops the items from any earlier call.
	 * Relies on channelOrder and arrayHomeTopic from initData, and on the channel names that
	 * initData stores in vcmsApp. Without channels (no chanmodel) the area stays empty.
	 */
	private void initTopicView(LinearLayout parent,HashMap<String, ArrayList<VideoInfo>> arrayHomeTopic) {
		// Titles come from the TypeCode-to-name map that initData stored in vcmsApp.
		HashMap<String, String> channelMap = vcmsApp.getChannelMap();

		BaseActivity activity = (BaseActivity) getActivity();
		parent.removeAllViews();
		if (channelOrder == null) {
			return;
		}
		// Walks keys 0 to size - 1, so blocks appear in chanmodel order; a channel with an empty
		// video list produces no block.
		for (int i = 0; i < channelOrder.size(); i++) {
			final String typeCode = channelOrder.get(i);
			final String typeName = channelMap.get(typeCode);
			final ArrayList<VideoInfo> subVideoInfoList = arrayHomeTopic.get(typeCode);
			if (subVideoInfoList != null && subVideoInfoList.size() != 0) {
				VideoInfo videoInfo1 = null, videoInfo2 = null, videoInfo3 = null, videoInfo4 = null, videoInfo5 = null;
				View item = View.inflate(activity, R.layout.item_home_topic, null);
				TextView todayTopic = (TextView) item.findViewById(R.id.todayTopic);
				todayTopic.setText(typeName);
				ImageView rightMore = (ImageView)item.findViewById(R.id.todayMore);
				((LinearLayout)rightMore.getParent()).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								ChannelTopicActivity.class);
						intent.putExtra("TypeCode", typeCode);
						startActivity(intent);
					}
				});
				
				RelativeLayout todayVideoShow1, todayVideoShow2, todayVideoShow3, todayVideoShow4, todayVideoShow5;
				todayVideoShow1 = (RelativeLayout) item.findViewById(R.id.todayVideoShow1);
				todayVideoShow2 = (RelativeLayout) item.findViewById(R.id.todayVideoShow2);
				todayVideoShow3 = (RelativeLayout) item.findViewById(R.id.todayVideoShow3);
				todayVideoShow4 = (RelativeLayout) item.findViewById(R.id.todayVideoShow4);
				todayVideoShow5 = (RelativeLayout) item.findViewById(R.id.todayVideoShow5);

				ImageView todayImg, todayImg2, todayImg3, todayImg4, todayImg5;
				// The large image spans the screen minus both big margins, with its height scaled
				// by 330/592. Example: a 1080 screen and a 30 margin give w1 = 1020 and h1 = 1020
				// * 330 / 592 = 568.
				int w1 = screenWidth - 2 * (int) getResources().getDimension(R.dimen.activity_horizontal_big_margin);
				int h1 = w1 * 330 / 592;
				todayImg = (ImageView) item.findViewById(R.id.todayImg);
				todayImg.setLayoutParams(new RelativeLayout.LayoutParams(w1, h1));

				int w2 = (w1 - (int) getResources().getDimension(R.dimen.gip_small_margin)) / 2;
				int h2 = w2 * 160 / 286;
				todayImg2 = (ImageView) item.findViewById(R.id.todayImg2);
				todayImg3 = (ImageView) item.findViewById(R.id.todayImg3);
				todayImg4 = (ImageView) item.findViewById(R.id.todayImg4);
				todayImg5 = (ImageView) item.findViewById(R.id.todayImg5);

				LinearLayout changeVideo = (LinearLayout) item.findViewById(R.id.changeVideo);
				ArrayList<VideoInfo> channelVideoList = new ArrayList<VideoInfo>();
				// The "TOP" video goes to the large slot, the rest fill the small slots in order
				for (int j = 0; j < subVideoInfoList.size(); j++) {
					// If several videos carry the top flag, the last one stays in the large slot.
					if (CommonUtil.channel_top_flag.equals(subVideoInfoList.get(j).getPOS())) {
						videoInfo1 = subVideoInfoList.get(j);
					} else {
						channelVideoList.add(subVideoInfoList.get(j));
					}
				}

				// Up to four non-top videos go to slots 2 to 5 in list order; videos beyond the
				// fourth are not shown. A slot without a video keeps its layout defaults and gets
				// no listener.
				int index = 0;
				if (index < channelVideoList.size()) {
					videoInfo2 = channelVideoList.get(index++);
				}
				if (index < channelVideoList.size()) {
					videoInfo3 = channelVideoList.get(index++);
				}
				if (index < channelVideoList.size()) {
					videoInfo4 = channelVideoList.get(index++);
				}
				if (index < channelVideoList.size()) {
					videoInfo5 = channelVideoList.get(index++);
				}

				// The large slot shows the same fields as the small ones, but its image uses
				// ImageFPath1/ImageFName1 and passes 1 to showUserAvatar.
				if (videoInfo1 != null) {
					final String videoCode = videoInfo1.getVideoCode();
					todayVideoShow1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtra("VideoCode", videoCode);
							startActivity(intent);
						}
					});
					todayVideoShow1.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
					CommonUtil.showUserAvatar(avatarLoader, todayImg, videoInfo1.getImageFPath1() + File.separator + videoInfo1.getImageFName1(), 1);

					TextView todayNum = (TextView) item.findViewById(R.id.todayNum);
					todayNum.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo1.getPlayTimes())));
					TextView todayTitle = (TextView) item.findViewById(R.id.todayTitle);
					todayTitle.setText(videoInfo1.getVideoName());
					TextView todayDes = (TextView) item.findViewById(R.id.todayDes);
					todayDes.setText(CommonUtil.trimLongText(videoInfo1.getShortIntro(), CommonUtil.textShowNum));
					ImageView jiaoBiaoImg = (ImageView) item.findViewById(R.id.jiaoBiaoImg);

					// The badge becomes visible whenever Rratio passes the non-empty check. Its
					// image is set only when Rratio equals one of the three superscript constants,
					// and then mImages.get(Rratio - 1) picks it, so a value of 2 would use the
					// second drawable.
					if (!CommonUtil.isNullOrEmpty(videoInfo1.getRratio())) {
						int jiaoFlag = Integer.parseInt(videoInfo1.getRratio());
						if (CommonUtil.exclusive_superscript.equals(videoInfo1.getRratio())) {
							jiaoBiaoImg.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.first_publish_superscript.equals(videoInfo1.getRratio())) {
							jiaoBiaoImg.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.vip_superscript.equals(videoInfo1.getRratio())) {
							jiaoBiaoImg.setImageResource(mImages.get(jiaoFlag - 1));
						}
						jiaoBiaoImg.setVisibility(View.VISIBLE);
					} else {
						jiaoBiaoImg.setVisibility(View.GONE);
					}
				}

				// Slots 2 to 5 repeat this pattern with ImageFPath2/ImageFName2 and 2 as the last
				// argument; showVideo2 to showVideo5 redo it when a video is changed.
				if (videoInfo2 != null) {
					final String videoCode2 = videoInfo2.getVideoCode();
					todayVideoShow2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtra("VideoCode", videoCode2);
							startActivity(intent);
						}
					});
					todayVideoShow2.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
					CommonUtil.showUserAvatar(avatarLoader, todayImg2, videoInfo2.getImageFPath2() + File.separator + videoInfo2.getImageFName2(), 2);

					TextView todayNum2 = (TextView) item.findViewById(R.id.todayNum2);
					todayNum2.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo2.getPlayTimes())));
					TextView todayTitle2 = (TextView) item.findViewById(R.id.todayTitle2);
					todayTitle2.setText(videoInfo2.getVideoName());
					TextView todayDes2 = (TextView) item.findViewById(R.id.todayDes2);
					todayDes2.setText(CommonUtil.trimLongText(videoInfo2.getShortIntro(), CommonUtil.textShowNum));
					ImageView jiaoBiaoImg2 = (ImageView) item.findViewById(R.id.jiaoBiaoImg2);

					if (!CommonUtil.isNullOrEmpty(videoInfo2.getRratio())) {
						int jiaoFlag = Integer.parseInt(videoInfo2.getRratio());
						if (CommonUtil.exclusive_superscript.equals(videoInfo2.getRratio())) {
							jiaoBiaoImg2.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.first_publish_superscript.equals(videoInfo2.getRratio())) {
							jiaoBiaoImg2.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.vip_superscript.equals(videoInfo2.getRratio())) {
							jiaoBiaoImg2.setImageResource(mImages.get(jiaoFlag - 1));
						}
						jiaoBiaoImg2.setVisibility(View.VISIBLE);
					} else {
						jiaoBiaoImg2.setVisibility(View.GONE);
					}
				}

				if (videoInfo3 != null) {
					final String videoCode3 = videoInfo3.getVideoCode();
					todayVideoShow3.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),PlayVideoActivity.class);
							intent.putExtra("VideoCode", videoCode3);
							startActivity(intent);
						}
					});
					todayVideoShow3.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
					CommonUtil.showUserAvatar(avatarLoader, todayImg3, videoInfo3.getImageFPath2() + File.separator + videoInfo3.getImageFName2(), 2);

					TextView todayNum3 = (TextView) item.findViewById(R.id.todayNum3);
					todayNum3.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo3.getPlayTimes())));
					TextView todayTitle3 = (TextView) item.findViewById(R.id.todayTitle3);
					todayTitle3.setText(videoInfo3.getVideoName());
					TextView todayDes3 = (TextView) item.findViewById(R.id.todayDes3);
					todayDes3.setText(CommonUtil.trimLongText(videoInfo3.getShortIntro(), CommonUtil.textShowNum));
					ImageView jiaoBiaoImg3 = (ImageView) item.findViewById(R.id.jiaoBiaoImg3);

					if (!CommonUtil.isNullOrEmpty(videoInfo3.getRratio())) {
						int jiaoFlag = Integer.parseInt(videoInfo3.getRratio());
						if (CommonUtil.exclusive_superscript.equals(videoInfo3.getRratio())) {
							jiaoBiaoImg3.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.first_publish_superscript.equals(videoInfo3.getRratio())) {
							jiaoBiaoImg3.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.vip_superscript.equals(videoInfo3.getRratio())) {
							jiaoBiaoImg3.setImageResource(mImages.get(jiaoFlag - 1));
						}
						jiaoBiaoImg3.setVisibility(View.VISIBLE);
					} else {
						jiaoBiaoImg3.setVisibility(View.GONE);
					}
				}

				if (videoInfo4 != null) {
					final String videoCode4 = videoInfo4.getVideoCode();
					todayVideoShow4.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtra("VideoCode", videoCode4);
							startActivity(intent);
						}
					});
					todayVideoShow4.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
					CommonUtil.showUserAvatar(avatarLoader, todayImg4, videoInfo4.getImageFPath2() + File.separator + videoInfo4.getImageFName2(), 2);

					TextView todayNum4 = (TextView) item.findViewById(R.id.todayNum4);
					todayNum4.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo4.getPlayTimes())));
					TextView todayTitle4 = (TextView) item.findViewById(R.id.todayTitle4);
					todayTitle4.setText(videoInfo4.getVideoName());
					TextView todayDes4 = (TextView) item.findViewById(R.id.todayDes4);
					todayDes4.setText(CommonUtil.trimLongText(videoInfo4.getShortIntro(), CommonUtil.textShowNum));
					ImageView jiaoBiaoImg4 = (ImageView) item.findViewById(R.id.jiaoBiaoImg4);

					if (!CommonUtil.isNullOrEmpty(videoInfo4.getRratio())) {
						int jiaoFlag = Integer.parseInt(videoInfo4.getRratio());
						if (CommonUtil.exclusive_superscript.equals(videoInfo4.getRratio())) {
							jiaoBiaoImg4.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.first_publish_superscript.equals(videoInfo4.getRratio())) {
							jiaoBiaoImg4.setImageResource(mImages.get(jiaoFlag - 1));
						}
						if (CommonUtil.vip_superscript.equals(videoInfo4.getRratio())) {
							jiaoBiaoImg4.setImageResource(mImages.get(jiaoFlag - 1));
						}
						jiaoBiaoImg4.setVisibility(View.VISIBLE);
					} else {
						jiaoBiaoImg4.setVisibility(View.GONE);
					}
				}

				// The fifth slot holds the fourth non-top video when there is one.
				if (videoInfo5 != null) {
					final String videoCode5 = videoInfo5.getVideoCode();
					todayVideoShow5.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									PlayVideoActivity.class);
							intent.putExtra("VideoCode", videoCode5);
							startActivity(intent);
						}
					});
					todayVideoShow5.setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
					CommonUtil.showUserAvatar(avatarLoader, todayImg5,
							videoInfo5.getImageFPath2() + File.separator
							+ videoInfo5.getImageFName2(), 2);

					TextView todayNum5 = (TextView) item
							.findViewById(R.id.todayNum5);
					todayNum5.setText(String.format(
							getText(R.string.page_count).toString(),
							CommonUtil.getStandardUnits(videoInfo5.getPlayTimes())));
					TextView todayTitle5 = (TextView) item
							.findViewById(R.id.todayTitle5);
					todayTitle5.setText(videoInfo5.getVideoName());
					TextView todayDes5 = (TextView) item
							.findViewById(R.id.todayDes5);
					todayDes5.setText(CommonUtil.trimLongText(
							videoInfo5.getShortIntro(), CommonUtil.textShowNum));
					ImageView jiaoBiaoImg5 = (ImageView) item
							.findViewById(R.id.jiaoBiaoImg5);

					if (!CommonUtil.isNullOrEmpty(videoInfo5.getRratio())) {
						int jiaoFlag = Integer.parseInt(videoInfo5.getRratio());
						if (CommonUtil.exclusive_superscript.equals(videoInfo5.getRratio())) {
							jiaoBiaoImg5.setImageResource(mImages
									.get(jiaoFlag - 1));
						}
						if (CommonUtil.first_publish_superscript.equals(videoInfo5.getRratio())) {
							jiaoBiaoImg5.setImageResource(mImages
									.get(jiaoFlag - 1));
						}
						if (CommonUtil.vip_superscript.equals(videoInfo5.getRratio())) {
							jiaoBiaoImg5.setImageResource(mImages
									.get(jiaoFlag - 1));
						}
						jiaoBiaoImg5.setVisibility(View.VISIBLE);
					} else {
						jiaoBiaoImg5.setVisibility(View.GONE);
					}
				}

				// These are the codes currently shown, and they are sent with the change request.
				// An empty slot contributes an empty string, so two small videos give "a,b,,".
				// showVideo2 to showVideo5 update the small slots' codes, so each tap sends what
				// the block shows at that moment.
				final String topVideoCode = videoInfo1 == null ? "" : videoInfo1
						.getVideoCode();
				final String[] otherVideoCodes = { videoInfo2 == null ? ""
						: videoInfo2.getVideoCode(),
						videoInfo3 == null ? "" : videoInfo3.getVideoCode(),
						videoInfo4 == null ? "" : videoInfo4.getVideoCode(),
						videoInfo5 == null ? "" : videoInfo5.getVideoCode() };
				// A tap sends the channel code, the unchanged top code and the four small codes.
				// The response only refills small slots, so the large slot keeps its video.
				changeVideo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new handler is created for each tap. It reads only what == DATA_READY,
						// with the response text under "result" in the message data.
						Handler handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								int what = msg.what;
								try {
									if (what == CommonUtil.DATA_READY) {
										String result = msg.getData().getString("result");
										json = new JSONObject(result);
										String error = "";
										if (json.has("error")) {
											error = json.getString("error");
										}
										// A non-empty "error" field is shown in a dialog, and no
										// slot changes.
										if (!CommonUtil.isNullOrEmpty(error)) {
											CommonUtil.showMessageDialog(getActivity() , error);
										} else {
											if (json.has("model")) {
												JSONArray array = CommonUtil.getJsonArray(json, "model");
												VideoInfo videoInfo = null;
												// Entry i of "model" refills small slot i + 2 for i
												// from 0 to 3. Extra entries are parsed but not
												// shown, and with fewer entries the remaining slots
												// keep their current videos. A missing key throws;
												// the catch then shows msg000, and any slots already
												// refilled keep their new content.
												if (array != null && array.length() > 0) {
													for (int i = 0; i < array.length(); i++) {
														JSONObject videoStr = (JSONObject) array.get(i);
														videoInfo = new VideoInfo();
														videoInfo.setVideoCode(videoStr.getString("VideoCode"));
														videoInfo.setVideoName(videoStr.getString("VideoName"));
														videoInfo.setShortIntro(videoStr.getString("ShortIntro"));
														videoInfo.setRratio(videoStr.getString("Rratio"));
														videoInfo.setPlayTimes(videoStr.getInt("PlayTimes"));
														videoInfo.setFavorTimes(videoStr.getInt("FavorTimes"));
														videoInfo.setImageFPath2(videoStr.getString("ImageFPath2"));
														videoInfo.setImageFName2(videoStr.getString("ImageFName2"));
														if (i == 0) {
															showVideo2(videoInfo);
														} else if (i == 1) {
															showVideo3(videoInfo);
														} else if (i == 2) {
															showVideo4(videoInfo);
														} else if (i == 3) {
															showVideo5(videoInfo);
														}
													}
												}

											}
										}
									}
								} catch (Exception e) {
									// Any exception here, including JSON errors, is logged and
									// reported with the msg000 text.
									CommonUtil.log(e);
									CommonUtil.showMessageDialog(getActivity(),getText(R.string.msg000).toString());
								}
							}

							// Stores the new code in otherVideoCodes[0] first, so the next change
							// request reports this video. It then rebinds the slot's click target,
							// image, count, title, intro and badge through item's views.
							private void showVideo2(VideoInfo videoInfo) {
								final String videoCode2 = videoInfo.getVideoCode();
								otherVideoCodes[0] = videoCode2;
								item.findViewById(R.id.todayVideoShow2).setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
										intent.putExtra("VideoCode", videoCode2);
										startActivity(intent);
									}
								});
								item.findViewById(R.id.todayVideoShow2).setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
								CommonUtil.showUserAvatar(avatarLoader, (ImageView) item.findViewById(R.id.todayImg2), videoInfo.getImageFPath2() + File.separator + videoInfo.getImageFName2(), 2);

								TextView todayNum2 = (TextView) item.findViewById(R.id.todayNum2);
								todayNum2.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo.getPlayTimes())));
								TextView todayTitle2 = (TextView) item.findViewById(R.id.todayTitle2);
								todayTitle2.setText(videoInfo.getVideoName());
								TextView todayDes2 = (TextView) item.findViewById(R.id.todayDes2);
								todayDes2.setText(CommonUtil.trimLongText(videoInfo.getShortIntro(), CommonUtil.textShowNum));
								ImageView jiaoBiaoImg2 = (ImageView) item.findViewById(R.id.jiaoBiaoImg2);

								if (!CommonUtil.isNullOrEmpty(videoInfo.getRratio())) {
									int jiaoFlag = Integer.parseInt(videoInfo.getRratio());
									if (CommonUtil.exclusive_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg2.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.first_publish_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg2.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.vip_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg2.setImageResource(mImages.get(jiaoFlag - 1));
									}
									jiaoBiaoImg2.setVisibility(View.VISIBLE);
								} else {
									jiaoBiaoImg2.setVisibility(View.GONE);
								}
							}

							// Same as showVideo2, for slot 3 and otherVideoCodes[1].
							private void showVideo3(VideoInfo videoInfo) {
								final String videoCode3 = videoInfo.getVideoCode();
								otherVideoCodes[1] = videoCode3;
								item.findViewById(R.id.todayVideoShow3).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
										intent.putExtra("VideoCode", videoCode3);
										startActivity(intent);
									}
								});
								item.findViewById(R.id.todayVideoShow3).setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
								CommonUtil.showUserAvatar(avatarLoader, (ImageView) item.findViewById(R.id.todayImg3), videoInfo.getImageFPath2() + File.separator + videoInfo.getImageFName2(), 2);

								TextView todayNum3 = (TextView) item.findViewById(R.id.todayNum3);
								todayNum3.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo.getPlayTimes())));
								TextView todayTitle3 = (TextView) item.findViewById(R.id.todayTitle3);
								todayTitle3.setText(videoInfo.getVideoName());
								TextView todayDes3 = (TextView) item.findViewById(R.id.todayDes3);
								todayDes3.setText(CommonUtil.trimLongText(videoInfo.getShortIntro(), CommonUtil.textShowNum));
								ImageView jiaoBiaoImg3 = (ImageView) item.findViewById(R.id.jiaoBiaoImg3);

								if (!CommonUtil.isNullOrEmpty(videoInfo.getRratio())) {
									int jiaoFlag = Integer.parseInt(videoInfo.getRratio());
									if (CommonUtil.exclusive_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg3.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.first_publish_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg3.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.vip_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg3.setImageResource(mImages.get(jiaoFlag - 1));
									}
									jiaoBiaoImg3.setVisibility(View.VISIBLE);
								} else {
									jiaoBiaoImg3.setVisibility(View.GONE);
								}
							}

							// Same as showVideo2, for slot 4 and otherVideoCodes[2].
							private void showVideo4(VideoInfo videoInfo) {
								final String videoCode4 = videoInfo.getVideoCode();
								otherVideoCodes[2] = videoCode4;
								item.findViewById(R.id.todayVideoShow4).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
										intent.putExtra("VideoCode", videoCode4);
										startActivity(intent);
									}
								});
								item.findViewById(R.id.todayVideoShow4).setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
								CommonUtil.showUserAvatar(avatarLoader, (ImageView) item.findViewById(R.id.todayImg4), videoInfo.getImageFPath2() + File.separator+ videoInfo.getImageFName2(), 2);

								TextView todayNum4 = (TextView) item.findViewById(R.id.todayNum4);
								todayNum4.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo.getPlayTimes())));
								TextView todayTitle4 = (TextView) item.findViewById(R.id.todayTitle4);
								todayTitle4.setText(videoInfo.getVideoName());
								TextView todayDes4 = (TextView) item.findViewById(R.id.todayDes4);
								todayDes4.setText(CommonUtil.trimLongText(videoInfo.getShortIntro(), CommonUtil.textShowNum));
								ImageView jiaoBiaoImg4 = (ImageView) item.findViewById(R.id.jiaoBiaoImg4);

								if (!CommonUtil.isNullOrEmpty(videoInfo.getRratio())) {
									int jiaoFlag = Integer.parseInt(videoInfo.getRratio());
									if (CommonUtil.exclusive_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg4.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.first_publish_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg4.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.vip_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg4.setImageResource(mImages.get(jiaoFlag - 1));
									}
									jiaoBiaoImg4.setVisibility(View.VISIBLE);
								} else {
									jiaoBiaoImg4.setVisibility(View.GONE);
								}
							}

							// Same as showVideo2, for slot 5 and otherVideoCodes[3].
							private void showVideo5(VideoInfo videoInfo) {
								final String videoCode5 = videoInfo.getVideoCode();
								otherVideoCodes[3] = videoCode5;
								item.findViewById(R.id.todayVideoShow5).setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
										intent.putExtra("VideoCode", videoCode5);
										startActivity(intent);
									}
								});
								item.findViewById(R.id.todayVideoShow5).setBackground(getActivity().getResources().getDrawable(R.drawable.btn_list_item_bg));
								CommonUtil.showUserAvatar(avatarLoader, (ImageView) item.findViewById(R.id.todayImg5), videoInfo.getImageFPath2() + File.separator+ videoInfo.getImageFName2(), 2);

								TextView todayNum5 = (TextView) item.findViewById(R.id.todayNum5);
								todayNum5.setText(String.format(getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(videoInfo.getPlayTimes())));
								TextView todayTitle5 = (TextView) item.findViewById(R.id.todayTitle5);
								todayTitle5.setText(videoInfo.getVideoName());
								TextView todayDes5 = (TextView) item.findViewById(R.id.todayDes5);
								todayDes5.setText(CommonUtil.trimLongText(videoInfo.getShortIntro(), CommonUtil.textShowNum));
								ImageView jiaoBiaoImg5 = (ImageView) item.findViewById(R.id.jiaoBiaoImg5);

								if (!CommonUtil.isNullOrEmpty(videoInfo.getRratio())) {
									int jiaoFlag = Integer.parseInt(videoInfo.getRratio());
									if (CommonUtil.exclusive_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg5.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.first_publish_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg5.setImageResource(mImages.get(jiaoFlag - 1));
									}
									if (CommonUtil.vip_superscript.equals(videoInfo.getRratio())) {
										jiaoBiaoImg5.setImageResource(mImages.get(jiaoFlag - 1));
									}
									jiaoBiaoImg5.setVisibility(View.VISIBLE);

								} else {
									jiaoBiaoImg5.setVisibility(View.GONE);
								}
							}
						};
						// Example: if an earlier change returned four videos w, x, y and z, the
						// next tap sends otherVCode "w,x,y,z" with the same topVCode.
						HashMap<String, Object> params = new HashMap<String, Object>();
						params.put("ChannelCode", typeCode);
						params.put("topVCode", topVideoCode);
						params.put("otherVCode", TextUtils.join(",", otherVideoCodes));
						WebServiceTask task = new WebServiceTask(getActivity(),	false);
						task.execute(handler, "GetChangedChannelVList", params);
					}
				});
				// Only channels with at least one video add a block here.
				parent.addView(item);
			}
		}
	}

	/**
	 * Runs after onCreateView, so adInfoList from initData is ready when the carousel is built.
	 * The refresh path in getMPVideoList does not call initializeAd, so the carousel keeps the ads
	 * from the first payload.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initializeAd();
	}

	/**
	 * Dispatches by view identity for the views registered in initUI. The channel icon goes
	 * through mListener, and the other views open their activities. The collection page receives
	 * an empty "collectString" extra.
	 */
	@Override
	public void onClick(View v) {
		if (v.equals(nav_channel)) {
			mListener.showChannelPage();
		} else if (v.equals(ivOffline)) {
			Intent intent = new Intent(getActivity(), OfflineCacheActivity.class);
			startActivity(intent);
		} else if (v.equals(ivCollect)) {
			Intent intent = new Intent(getActivity(),MyCollectionActivity.class);
			intent.putExtra("collectString", "");
			startActivity(intent);
		} else if (v.equals(ivHistory)) {
			Intent intent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(intent);
		} else if (v.equals(linSearch)) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Looks up the carousel child fragment, refills adinfos from adInfoList, and builds the padded
	 * page list: ads A, B, C give the pages C, A, B, C, A. Each image URL is WebPath followed
	 * directly by FileName, with no separator. With no ads both lists stay empty and setData still
	 * runs.
	 */
	private void initializeAd() {
		cycleViewPager = (CycleViewPager) getChildFragmentManager().findFragmentById(R.id.fragment_cycle_viewpager_content);
		adinfos.clear();
		views.clear();
		if (adInfoList != null) {
			adinfos.addAll(adInfoList);
		}

		if (adinfos.size() > 0) {
			// 将最后一个ImageView添加进来
			views.add(ViewFactory.getImageView(getActivity(), adinfos.get(adinfos.size() - 1).getWebPath() + adinfos.get(adinfos.size() - 1).getFileName()));
			for (int i = 0; i < adinfos.size(); i++) {
				views.add(ViewFactory.getImageView(getActivity(), adinfos.get(i).getWebPath() + adinfos.get(i).getFileName()));
			}
			// 将第一个ImageView添加进来
			views.add(ViewFactory.getImageView(getActivity(), adinfos.get(0).getWebPath() + adinfos.get(0).getFileName()));
		}

		cycleViewPager.setCycle(true);
		// 在加载数据前设置是否循环
		cycleViewPager.setData(views, adinfos, mAdCycleViewListener);
		// 设置轮播
		cycleViewPager.setWheel(true);
		// 设置轮播时间
		cycleViewPager.setTime(2000);
	}

	/**
	 * After 2000 ms, sends an empty message to the handler field, which calls getMPVideoList, and
	 * ends the pull-down animation in the same runnable.
	 */
	@Override
	public void onRefresh(PullDownScrollView view) {
		// This local Handler exists only for the delay; the runnable writes
		// HomeFragment.this.handler to reach the field.
		Handler handler = new Handler();
		Runnable runnable =new Runnable() {
			@Override
			public void run () {
				HomeFragment.this.handler.sendEmptyMessage(0);
				mPullDownScrollView.finishRefresh();
			}
		};
		handler.postDelayed(runnable, 2000);
	}
	
	/**
	 * Requests the home model with logonType "1" and rebuilds the page from the DATA_READY reply.
	 * An "error" field shows a dialog and stops. A "model" object is saved as the home page record
	 * and becomes jsonString; it then drives initData, initHeadView and initView in that order,
	 * because the builders read what initData sets.
	 */
	protected void getMPVideoList() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				try {
					// Only what == CommonUtil.DATA_READY is read. Any other code leaves the page as it is.
					if (what == CommonUtil.DATA_READY) {
						String result = msg.getData().getString("result");
						// A result of exactly "{}" skips parsing and leaves the page as it is.
						if (!"{}".equals(result)) {
							json = new JSONObject(result);
							String error = "";
							if (json.has("error")) {
								error = json.getString("error");
							}
							if (!CommonUtil.isNullOrEmpty(error)) {
								CommonUtil.showMessageDialog(getActivity(), error);
								return;
							} else {
								JSONObject obj = CommonUtil.getJsonObject(json,
										"model");
								if (obj != null) {
									result = obj.toString();
									jsonString = result;
									storeMPDataToDB(obj);
									initData();
									initHeadView(rectHomeHead, arrayHomeHead);
									initView();
								}
							}
						}
						// After a rebuild, jsonString holds the model text. If "model" is absent
						// it takes the whole response instead, and for "{}" it becomes "{}".
						if (!CommonUtil.isNullOrEmpty(result)) {
							jsonString = result;
						}
					}
				} catch (Exception e) {
					// Any exception, such as malformed JSON, is logged and shown as the msg000
					// text.
					CommonUtil.log(e);
					CommonUtil.showMessageDialog(getActivity(),
							getText(R.string.msg000).toString());
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("logonType", "1");
		WebServiceTask task = new WebServiceTask(getActivity(), false);
		task.execute(handler, "GetMPVideoList", params);
	}

	/**
	 * Saves the model JSON as the home page record for the current customer, keyed by
	 * CommonUtil.HOME_PAGE and named from ui_navi_bar_home. The write is posted to run after the
	 * current message has been handled.
	 */
	private void storeMPDataToDB(JSONObject obj) {
		PageShow pageShow = new PageShow();
		pageShow.setTypeCode(CommonUtil.HOME_PAGE);
		pageShow.setPageName(getResources().getString(R.string.ui_navi_bar_home));
		pageShow.setContent(obj.toString());
        if(pageShow != null ){
        	Handler handler = new Handler();
        	handler.post(new Runnable() {
				@Override
				public void run() {
					DBManager mgr = new DBManager(getActivity(), vcmsApp.getCustomerId());
					mgr.updatePageShowByNet(pageShow);
					mgr.closeDB();
				}
			});
        }
	}

	/**
	 * Reads the view history in a posted runnable and, if any entry exists, hands entry 0 to
	 * handlerTip. The handler shows a carousel tip with the video name and formatted view
	 * position, tagged with the video code, and hides it 5000 ms later.
	 */
	private void initTip() {
		final Handler handlerTip = new Handler() {
			// dispatchMessage handles every message; only a non-null ViewHistory in obj shows a
			// tip.
			@Override
			public void dispatchMessage(Message msg) {
				ViewHistory history = (ViewHistory) msg.obj;
				if (history != null) {
					cycleViewPager.setTipText(
							String.format(
									getText(R.string.play_tip).toString(),
									history.getVideoInfo().getVideoName(),
									CommonUtil.formatDurationForChineseChar(history.getViewPosition())),
							history.getVideoCode());
					Handler handlerHideTip = new Handler();
					handlerHideTip.postDelayed(new Runnable() {
						@Override
						public void run() {
							cycleViewPager.hideTipText();
						}
					}, 5000);
				}
			}
		};

		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The manager is scoped to the current customer id and closed before the list is
				// used.
				DBManager mgr = new DBManager(getActivity(),	vcmsApp.getCustomerId());
				ArrayList<ViewHistory> viewHistoryList = mgr.queryViewHistoryList();
				mgr.closeDB();
				// With no history, no message is sent and no tip appears.
				if (viewHistoryList != null && viewHistoryList.size() > 0) {
					Message msg = handlerTip.obtainMessage();
					msg.obj = viewHistoryList.get(0);
					handlerTip.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Implemented by the hosting activity; showChannelPage is called when the channel navigation
	 * icon is tapped.
	 */
	public interface HomeFragmentInteractionListener {
		public void showChannelPage();
	}

	// Highlights the channel head entry matching the topic scrolled into view
	@Override
	public void onScrollChanged(ObservableScrollView view, int x, int y,
			int oldx, int oldy) {
		// On the first call, measures the area above topicArea by adding the heights of the
		// earlier children of the scroll view's content layout.
		if(!initFlag) {
			LinearLayout layout = (LinearLayout) oScrollView.getChildAt(0);
			for (int i = 0; i < layout.getChildCount(); i++) {
				View child = layout.getChildAt(i);
				if(child.getId() == R.id.topicArea) {
					// The first topic item's height is used as the step for every topic; with no
					// topic it stays 0 and nothing is highlighted.
					View firstTopic = ((LinearLayout)child).getChildAt(0);
					channelItemHeight = firstTopic == null ? 0 : firstTopic.getHeight();
					break;	
				} 
				firstChannelTop += child.getHeight();
			}
			initFlag = true;
		}
		
		if(view == oScrollView && channelItemHeight > 0) {
			// Example: with 800 pixels above the topics and 900-pixel blocks, y = 2000 gives (2000
			// - 800) / 900 = 1, the second entry of channelOrder. Java integer division truncates
			// toward zero, so any y from 0 to 1699 gives index 0.
			int index = (y - firstChannelTop) / channelItemHeight;
			if (index > -1 && index < channelOrder.size()) {
				// The strip lists every channel, tagged with its TypeCode; the topics only the
				// flagged ones, so the topic's channel is looked up by its tag.
				View subview = rectHomeHead.findViewWithTag(channelOrder.get(index));
				// Centers the strip item in the width left after the channel icon. With a 1080
				// screen, a 120 icon and a 200 item, offset = (1080 - 120 - 200) / 2 = 380. An
				// item at left 900 then scrolls the strip to 520, and one at left 300 scrolls it
				// to 0.
				int curPos = subview.getLeft();
				int offset = (screenWidth - nav_channel.getWidth() - subview.getWidth()) / 2;
				if (curPos > offset) {
					curPos -= offset;
				} else {
					curPos = 0;
				}
				// Animates scrollX over 300 ms instead of jumping to the new position.
				ObjectAnimator objectAnimator = ObjectAnimator.ofInt(horizontalScrollViewHead,
								"scrollX", curPos).setDuration(300);
				objectAnimator.start();
				// Only the matched item is highlighted. Every other item goes back to textColor,
				// with its indicator INVISIBLE so it keeps its space.
				for (int i = 0; i < rectHomeHead.getChildCount(); i++) {
					View child = rectHomeHead.getChildAt(i);
					if (child == subview) {
						((TextView) child.findViewById(R.id.indexText)).setTextColor(orangeColor);
						child.findViewById(R.id.indexView).setVisibility(View.VISIBLE);
					} else {
						((TextView) child.findViewById(R.id.indexText)).setTextColor(textColor);
						child.findViewById(R.id.indexView).setVisibility(View.INVISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onScrollChanged(ObservableHorizontalScrollView view, int x,
			int y, int oldx, int oldy) {
	}

}
