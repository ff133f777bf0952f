/*
 * Runs a movie library screen: rows of filter choices on top and a grid of videos below, both
 * filled from web service replies. The filter rows come from type data that initTopView reads from
 * the local database cache; when the device is online, getStoreVideoType fetches fresh type data
 * and handleData redraws the rows and rewrites the cache. getStoreVideoList fetches one page of
 * videos for the current filter fields and either replaces or extends movieList, which the grid's
 * adapter shares. Tapping a filter sets its field and reloads page 1, and scrolling to the bottom
 * asks for the next page. Touches on four horizontal rows show or hide their arrow images.
 */
package com.nortaza.vcms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.adapter.MovieStorageAdapter;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.MovieStorageBean;
import com.nortaza.vcms.model.PageShow;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.view.BottomScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnTouchListener so that the four filter scroll views report their touches to onTouch,
 * which keeps their arrow images in step with the scroll position.
 */
public class MovieStorageFragment extends Fragment implements View.OnTouchListener {

	/**
	 * Static, so every instance of this fragment shares it; it is set from the host activity's
	 * application in onCreateView.
	 */
	private static VCMSApplication vcmsApp = null;
	/**
	 * Each scroll view N is paired with mImgLeftArrowN and mImgRightArrowN, and both onTouch and
	 * initHeadView rely on that pairing.
	 */
	private HorizontalScrollView mHorizontalScrollView1;
	private HorizontalScrollView mHorizontalScrollView2;
	private HorizontalScrollView mHorizontalScrollView3;
	private HorizontalScrollView mHorizontalScrollView4;
	private ImageView mImgLeftArrow1;
	private ImageView mImgRightArrow1;
	private ImageView mImgLeftArrow2;
	private ImageView mImgRightArrow2;
	private ImageView mImgLeftArrow3;
	private ImageView mImgRightArrow3;
	private ImageView mImgLeftArrow4;
	private ImageView mImgRightArrow4;
	private LinearLayout typeLin;// 电影类型布局
	private LinearLayout yearLin;// 年份布局
	private LinearLayout duringLin;// 时长布局
	private LinearLayout mediaUnitLin;// 机构布局
	private LinearLayout sortLin;// 排序布局

	/**
	 * Holds the last parsed reply; the type handler and the list handler both overwrite it.
	 */
	protected JSONObject json;

	/**
	 * The same list object is handed to the adapter, so it is changed in place with clear and
	 * addAll and then followed by notifyDataSetChanged; assigning a new list here would leave the
	 * grid showing the old one.
	 */
	private ArrayList<VideoInfo> movieList;
	private String jsonString;
	
	/**
	 * Current filter codes; an empty string is what the first load sends for every filter. Each
	 * value persists until its own row is tapped, so a choice in one row is kept when another row
	 * changes.
	 */
	private String type1 = "";
	private String year = "";
	private String duration = "";
	private String mediaUnit = "";
	private String tradeType = "";
	private String sortType = "";

	private GridView mGridView;
	/**
	 * Highest page requested so far. It starts at 1, grows by one on each bottom scroll, is reset
	 * to 1 on a filter tap, and steps back by one when a later page comes back empty or with an
	 * error.
	 */
	private int pageIndex = 1;
	private int visibleLastIndex = 0;
	private int visibleItemCount;
	private MovieStorageAdapter adapter;

	/**
	 * Each entry is a [code, name] pair: initHeadView shows the name and keeps the code as the
	 * view's tag, which becomes the filter value when the entry is tapped.
	 */
	private String[][] arrayType1;
	private String[][] arrayYear;
	private String[][] arrayDuration;
	private String[][] arrayMediaUnit;
	private String[][] arrayTradeType;
	private String[][] arraySortType;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_moviestorage, container,
				false);
		// Each view is looked up before initTopView runs, because handleData draws the rows
		// through initHeadView, which reads the scroll views and arrow images.
		vcmsApp = (VCMSApplication) this.getActivity().getApplication();
		typeLin = (LinearLayout) view.findViewById(R.id.typeLin);
		yearLin = (LinearLayout) view.findViewById(R.id.yearLin);
		duringLin = (LinearLayout) view.findViewById(R.id.duringLin);
		mediaUnitLin = (LinearLayout) view.findViewById(R.id.mediaUnitLin);
		sortLin = (LinearLayout) view.findViewById(R.id.sortLin);

		mHorizontalScrollView1 = (HorizontalScrollView) view
				.findViewById(R.id.ms_hsview1);
		mHorizontalScrollView1.setOnTouchListener(this);
		mImgLeftArrow1 = (ImageView) view.findViewById(R.id.img_typeleftarrow);
		mImgRightArrow1 = (ImageView) view
				.findViewById(R.id.img_typerightarrow);

		mHorizontalScrollView2 = (HorizontalScrollView) view
				.findViewById(R.id.ms_hsview2);
		mHorizontalScrollView2.setOnTouchListener(this);
		mImgLeftArrow2 = (ImageView) view.findViewById(R.id.img_timeleftarrow);
		mImgRightArrow2 = (ImageView) view
				.findViewById(R.id.img_timerightarrow);

		mHorizontalScrollView3 = (HorizontalScrollView) view
				.findViewById(R.id.ms_hsview3);
		mHorizontalScrollView3.setOnTouchListener(this);
		mImgLeftArrow3 = (ImageView) view
				.findViewById(R.id.img_durationleftarrow);
		mImgRightArrow3 = (ImageView) view
				.findViewById(R.id.img_durationrightarrow);

		mHorizontalScrollView4 = (HorizontalScrollView) view
				.findViewById(R.id.ms_hsview4);
		mHorizontalScrollView4.setOnTouchListener(this);
		mImgLeftArrow4 = (ImageView) view
				.findViewById(R.id.img_organizationleftarrow);
		mImgRightArrow4 = (ImageView) view
				.findViewById(R.id.img_organizationrightarrow);

		// Draws the rows from cached type data first, so the filters appear even without a network
		// connection.
		initTopView();

		// When online, fresh type data is requested even if cached data has just drawn the rows;
		// its reply redraws them and replaces the cache.
		if(CommonUtil.isConnectNet(getActivity())){
			getStoreVideoType();
		}
		
		BottomScrollView scroll = (BottomScrollView) view.findViewById(R.id.id_scroll);

		// The isBottom value is only logged; each callback requests one more page with the current
		// filters.
		scroll.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {

			@Override
			public void onScrollBottomListener(boolean isBottom) {
				Log.e("SCROLLVIEW", isBottom + "");
				// The pre-increment raises pageIndex before the request is sent, so the reply
				// passes the handler's page <= pageIndex check; with pageIndex at 1 this asks for
				// page 2.
				getStoreVideoList(type1, year, duration, mediaUnit, "", sortType, ++pageIndex);
				System.gc();
			}
		});

		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The list and adapter are created here, after the first request is issued; the reply
		// comes through a Handler on this thread, so it is handled only after this method returns
		// and the adapter is in place.
		movieList = new ArrayList<VideoInfo>();
		// First page with every filter empty.
		getStoreVideoList("", "", "", "", "", "", 1);

		mGridView = (GridView) view.findViewById(R.id.ms_gdview);

		adapter = new MovieStorageAdapter(getContext(), movieList);
		mGridView.setAdapter(adapter);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes movieList directly because the adapter shows that same
				// list.
				VideoInfo videoInfo = movieList.get(position);

				Intent intent=new Intent(getActivity(), PlayVideoActivity.class);
				// Only the video code is passed to the player screen, under the extra key
				// "VideoCode".
				intent.putExtra("VideoCode", videoInfo.getVideoCode());
				startActivity(intent);

			}
		});
	}

	private void initTopView() {

		// Cached type data is stored under the CommonUtil.TYPE_DATA key, which is the key
		// storeTypeDataToDB writes.
		DBManager mgr = new DBManager(getActivity());

		PageShow pageShow = mgr.queryPageShow(CommonUtil.TYPE_DATA);

		// The database is closed before parsing, so a parse failure cannot leave it open.
		mgr.closeDB();

		// With no cached row the type data is requested from the network; a row whose content is
		// empty draws nothing and waits for the network reply.
		if (pageShow == null) {
			getStoreVideoType();
		} else {
			jsonString = pageShow.getContent();
			if (!CommonUtil.isNullOrEmpty(jsonString)) {
				try {
					JSONObject json = new JSONObject(jsonString);
					// Passing false stops data just read from the cache from being written back to
					// it.
					handleData(json, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Parses the six optional arrays into beans, then into [code, name] tables, and redraws the
	 * rows only when type, year, duration, media unit and sort all have entries. Trade type is
	 * parsed into arrayTradeType but is neither required nor drawn. The flag asks for the object
	 * to be saved to the database after drawing. A missing key in any entry throws a
	 * JSONException, which is caught at the end, so no rows are redrawn and nothing is saved.
	 */
	private void handleData(JSONObject obj, boolean flag) {
		try {
			ArrayList<MovieStorageBean> type1List = new ArrayList<MovieStorageBean>();
			ArrayList<MovieStorageBean> yearList = new ArrayList<MovieStorageBean>();
			ArrayList<MovieStorageBean> duringList = new ArrayList<MovieStorageBean>();
			ArrayList<MovieStorageBean> mediaUnitList = new ArrayList<MovieStorageBean>();
			ArrayList<MovieStorageBean> tradeTypeList = new ArrayList<MovieStorageBean>();
			ArrayList<MovieStorageBean> sortTypeList = new ArrayList<MovieStorageBean>();

			// The same variable is reused for each key in turn.
			JSONArray array = null;
			if (obj.has("VideoType")) {
				array = CommonUtil.getJsonArray(obj, "VideoType");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objStr = (JSONObject) array.get(i);
					MovieStorageBean movieStorageBean = new MovieStorageBean();
					movieStorageBean.setTypeCode(objStr.getString("TypeCode"));
					movieStorageBean.setTypeName(objStr.getString("TypeName"));
					movieStorageBean.setSortIndex(objStr.getString("SortIndex"));
					type1List.add(movieStorageBean);
				}
				System.out.println("==========type1List======" + type1List.size());
			}

			if (obj.has("Year")) {
				array = CommonUtil.getJsonArray(obj, "Year");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objStr = (JSONObject) array.get(i);
					MovieStorageBean movieStorageBean = new MovieStorageBean();
					movieStorageBean.setTypeCode(objStr.getString("TypeCode"));
					movieStorageBean.setTypeName(objStr.getString("TypeName"));
					movieStorageBean.setSortIndex(objStr.getString("SortIndex"));
					yearList.add(movieStorageBean);
				}
				System.out.println("==========yearList======" + yearList.size());
			}

			if (obj.has("Duration")) {
				array = CommonUtil.getJsonArray(obj, "Duration");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objStr = (JSONObject) array.get(i);
					MovieStorageBean movieStorageBean = new MovieStorageBean();
					movieStorageBean.setTypeCode(objStr.getString("TypeCode"));
					movieStorageBean.setTypeName(objStr.getString("TypeName"));
					movieStorageBean.setSortIndex(objStr.getString("SortIndex"));
					duringList.add(movieStorageBean);
				}
				System.out.println("==========duringList======" + duringList.size());
			}

			if (obj.has("MediaUnit")) {
				array = CommonUtil.getJsonArray(obj, "MediaUnit");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objStr = (JSONObject) array.get(i);
					MovieStorageBean movieStorageBean = new MovieStorageBean();
					movieStorageBean.setTypeCode(objStr.getString("TypeCode"));
					movieStorageBean.setTypeName(objStr.getString("TypeName"));
					movieStorageBean.setSortIndex(objStr.getString("SortIndex"));
					mediaUnitList.add(movieStorageBean);
				}
				System.out.println("==========mediaUnitList======"
						+ mediaUnitList.size());
			}

			if (obj.has("TradeType")) {
				array = CommonUtil.getJsonArray(obj, "TradeType");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objStr = (JSONObject) array.get(i);
					MovieStorageBean movieStorageBean = new MovieStorageBean();
					movieStorageBean.setTypeCode(objStr.getString("TypeCode"));
					movieStorageBean.setTypeName(objStr.getString("TypeName"));
					movieStorageBean.setSortIndex(objStr.getString("SortIndex"));
					tradeTypeList.add(movieStorageBean);
				}
				System.out.println("==========tradeTypeList======"
						+ tradeTypeList.size());
			}

			if (obj.has("SortType")) {
				array = CommonUtil.getJsonArray(obj, "SortType");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objStr = (JSONObject) array.get(i);
					MovieStorageBean movieStorageBean = new MovieStorageBean();
					movieStorageBean.setTypeCode(objStr.getString("TypeCode"));
					movieStorageBean.setTypeName(objStr.getString("TypeName"));
					movieStorageBean.setSortIndex(objStr.getString("SortIndex"));
					sortTypeList.add(movieStorageBean);
				}
				System.out.println("==========sortTypeList======"
						+ sortTypeList.size());
			}
			
			// A table is replaced only when its list has entries, so a key that is absent or empty
			// keeps the previous table.
			if (type1List != null && type1List.size() != 0) {// 电影类型
				arrayType1 = new String[type1List.size()][2];
				for (int i = 0; i < type1List.size(); i++) {
					arrayType1[i][0] = type1List.get(i).getTypeCode();
					arrayType1[i][1] = type1List.get(i).getTypeName();
				}
			}

			if (yearList != null && yearList.size() != 0) {// 年份
				arrayYear = new String[yearList.size()][2];
				for (int i = 0; i < yearList.size(); i++) {
					arrayYear[i][0] = yearList.get(i).getTypeCode();
					arrayYear[i][1] = yearList.get(i).getTypeName();
				}
			}

			if (duringList != null && duringList.size() != 0) {// 时长
				arrayDuration = new String[duringList.size()][2];
				for (int i = 0; i < duringList.size(); i++) {
					arrayDuration[i][0] = duringList.get(i).getTypeCode();
					arrayDuration[i][1] = duringList.get(i).getTypeName();
				}
			}

			if (mediaUnitList != null && mediaUnitList.size() != 0) {// 机构
				arrayMediaUnit = new String[mediaUnitList.size()][2];
				for (int i = 0; i < mediaUnitList.size(); i++) {
					arrayMediaUnit[i][0] = mediaUnitList.get(i).getTypeCode();
					arrayMediaUnit[i][1] = mediaUnitList.get(i).getTypeName();
				}
			}

			if (tradeTypeList != null && tradeTypeList.size() != 0) {// 交易
				arrayTradeType = new String[tradeTypeList.size()][2];
				for (int i = 0; i < tradeTypeList.size(); i++) {
					arrayTradeType[i][0] = tradeTypeList.get(i).getTypeCode();
					arrayTradeType[i][1] = tradeTypeList.get(i).getTypeName();
				}
			}

			if (sortTypeList != null && sortTypeList.size() != 0) {// 排序
				arraySortType = new String[sortTypeList.size()][2];
				for (int i = 0; i < sortTypeList.size(); i++) {
					arraySortType[i][0] = sortTypeList.get(i).getTypeCode();
					arraySortType[i][1] = sortTypeList.get(i).getTypeName();
				}
			}

			// For example, a reply with no "Year" entries draws nothing and is not saved, even if
			// every other list is full.
			if (type1List != null && type1List.size() != 0 && yearList != null
					&& yearList.size() != 0 && duringList != null
					&& duringList.size() != 0 && mediaUnitList != null
					&& mediaUnitList.size() != 0 && sortTypeList != null
					&& sortTypeList.size() != 0) {

				initHeadView(typeLin, arrayType1, 1);
				initHeadView(yearLin, arrayYear, 2);
				initHeadView(duringLin, arrayDuration, 3);
				initHeadView(mediaUnitLin, arrayMediaUnit, 4);
				initHeadView(sortLin, arraySortType, 5);
				// Saving happens only after all five rows were drawn, so the cache holds only data
				// complete enough to draw them.
				if (flag) {
					storeTypeDataToDB(obj);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds one filter row from a [code, name] table: old children are removed, one item is
	 * inflated per entry, and the first entry is drawn in orange with no left margin. Drawing the
	 * first entry in orange does not change the filter fields. row selects which field a tap sets.
	 */
	private void initHeadView(final LinearLayout parent,
			final String[][] arrayMovieHead, final int row) {
		parent.removeAllViews();
		// The host activity must be a BaseActivity, or this cast throws a ClassCastException.
		BaseActivity activity = (BaseActivity) getActivity();
		for (int i = 0; i < arrayMovieHead.length; i++) {
			View item = View.inflate(activity, R.layout.item_movie_storage_head,
					null);
			final TextView textView = (TextView) item
					.findViewById(R.id.textview);
			textView.setText(arrayMovieHead[i][1]);
			textView.setTag(arrayMovieHead[i][0]);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Resets every entry in the row to the normal color before the tapped one
					// turns orange; each child of parent is taken to be a LinearLayout whose first
					// child is the TextView, as the item layout is inflated.
					for (int i = 0; i < parent.getChildCount(); i++) {
						((TextView) ((LinearLayout) parent.getChildAt(i))
								.getChildAt(0)).setTextColor(getActivity()
								.getResources()
								.getColor(R.color.text_color_without_background));
					}
					textView.setTextColor(getActivity().getResources().getColor(
							R.color.orange_color));
					// row picks which filter this row sets: 1 type, 2 year, 3 duration, 4 media
					// unit, 5 sort. Any other value changes no filter but still reloads.
					if (row == 1) {
						type1 = v.getTag().toString();
					} else if (row == 2) {
						year = v.getTag().toString();
					} else if (row == 3) {
						duration = v.getTag().toString();
					} else if (row == 4) {
						mediaUnit = v.getTag().toString();
					} else if (row == 5) {
						sortType = v.getTag().toString();
					}
					// Later bottom scrolls continue from page 2 of the new filter, and replies for
					// higher pages of the old filter now fail the handler's page <= pageIndex
					// check.
					pageIndex = 1;
					getStoreVideoList(type1, year, duration, mediaUnit, "",
							sortType, 1);
				}
			});

			// 设置第一个textview的左边边距为0
			if (i == 0) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView
						.getLayoutParams();
				lp.leftMargin = 0;
				textView.setLayoutParams(lp);
				textView.setTextColor(getActivity().getResources().getColor(
						R.color.orange_color));
			}

			parent.addView(item);
		}

		// All four scroll views are checked on every call, whichever row was drawn. The right
		// arrow is hidden when the view is wider than the right edge of its last child, meaning
		// the row fits; this code only hides arrows and never shows them.
		View endView = mHorizontalScrollView1.getChildAt(mHorizontalScrollView1
				.getChildCount() - 1);
		if (mHorizontalScrollView1.getWidth() > endView.getRight()) {// 未超出范围时隐藏右箭头
			mImgRightArrow1.setVisibility(View.INVISIBLE);
		}

		endView = mHorizontalScrollView2.getChildAt(mHorizontalScrollView2
				.getChildCount() - 1);
		if (mHorizontalScrollView2.getWidth() > endView.getRight()) {// 未超出范围时隐藏右箭头
			mImgRightArrow2.setVisibility(View.INVISIBLE);
		}

		endView = mHorizontalScrollView3.getChildAt(mHorizontalScrollView3
				.getChildCount() - 1);
		if (mHorizontalScrollView3.getWidth() > endView.getRight()) {// 未超出范围时隐藏右箭头
			mImgRightArrow3.setVisibility(View.INVISIBLE);
		}

		endView = mHorizontalScrollView4.getChildAt(mHorizontalScrollView4
				.getChildCount() - 1);
		if (mHorizontalScrollView4.getWidth() > endView.getRight()) {// 未超出范围时隐藏右箭头
			mImgRightArrow4.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * @Description: 获取电影库的类型数据
	 */
	private void getStoreVideoType() {
		// On DATA_READY the "result" string is parsed; a reply with an "error" key shows that text
		// and draws nothing, otherwise its "model" object goes to handleData with saving turned
		// on. Any exception, including a missing "model", shows the msg000 message instead.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == CommonUtil.DATA_READY) {
					try {
						json = new JSONObject(msg.getData().getString("result"));

						if (json.has("error")) {
							CommonUtil.showMessageDialog(getActivity(), json.getString("error"));
							return;
						}
						JSONObject obj = CommonUtil.getJsonObject(json, "model");
						handleData(obj, true);

					} catch (Exception e) {
						CommonUtil.log(e);
						CommonUtil.showMessageDialog(getActivity(), getText(
								R.string.msg000).toString());
					}
				}
			}
		};
		WebServiceTask task = new WebServiceTask(getActivity(), false);
		// The type request sends no parameters.
		task.execute(handler, "GetStoreVideoType", null);
	}

	/**
	 * @Description: 将从网络加载的类型数据存到数据库
	 * @param obj
	 */
	protected void storeTypeDataToDB(JSONObject obj) {
		// Builds a database row holding the whole model object as text under the
		// CommonUtil.TYPE_DATA key, which initTopView reads on the next start.
		final PageShow pageShow = new PageShow();
		pageShow.setTypeCode(CommonUtil.TYPE_DATA);
		pageShow.setPageName(getResources().getString(R.string.discover_type_data));
		pageShow.setContent(obj.toString());
		
		if (pageShow != null) {
			// The write is posted to the current thread's message queue, so it runs after the
			// current message finishes rather than inside handleData.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					DBManager mgr = new DBManager(getActivity());
					mgr.updatePageShowByNet(pageShow);
					mgr.closeDB();
				}
			});
		}
	}

	// listen for scroll-view touch, to update the arrows
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_MOVE events update arrows. Returning false leaves the event unconsumed, so
		// the scroll view still scrolls.
		int id = v.getId();

		switch (id) {
		case R.id.ms_hsview1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				View endView = mHorizontalScrollView1
						.getChildAt(mHorizontalScrollView1.getChildCount() - 1);
				int endViewRight = endView.getRight();
				int x = mHorizontalScrollView1.getScrollX();
				// The end is the point where the last child's right edge equals width plus scroll
				// offset: with a right edge of 1000 and a width of 600, a scrollX of 400 counts as
				// the end, so only the left arrow shows. The match must be exact, and the end
				// check comes before the start check.
				if (endViewRight == mHorizontalScrollView1.getWidth() + x) {// 滚动到了末尾
					mImgLeftArrow1.setVisibility(View.VISIBLE);
					mImgRightArrow1.setVisibility(View.INVISIBLE);
				} else if (x == 0) {// 滚动到了初始位置
					mImgLeftArrow1.setVisibility(View.INVISIBLE);
					mImgRightArrow1.setVisibility(View.VISIBLE);
				} else {
					mImgLeftArrow1.setVisibility(View.VISIBLE);
					mImgRightArrow1.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case R.id.ms_hsview2:
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				View endView = mHorizontalScrollView2
						.getChildAt(mHorizontalScrollView2.getChildCount() - 1);
				int endViewRight = endView.getRight();
				int x = mHorizontalScrollView2.getScrollX();
				if (endViewRight == mHorizontalScrollView2.getWidth() + x) {// 滚动到了末尾
					mImgLeftArrow2.setVisibility(View.VISIBLE);
					mImgRightArrow2.setVisibility(View.INVISIBLE);
				} else if (x == 0) {// 滚动到了初始位置
					mImgLeftArrow2.setVisibility(View.INVISIBLE);
					mImgRightArrow2.setVisibility(View.VISIBLE);
				} else {
					mImgLeftArrow2.setVisibility(View.VISIBLE);
					mImgRightArrow2.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case R.id.ms_hsview3:
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				View endView = mHorizontalScrollView3
						.getChildAt(mHorizontalScrollView3.getChildCount() - 1);
				int endViewRight = endView.getRight();
				int x = mHorizontalScrollView3.getScrollX();
				if (endViewRight == mHorizontalScrollView3.getWidth() + x) {// 滚动到了末尾
					mImgLeftArrow3.setVisibility(View.VISIBLE);
					mImgRightArrow3.setVisibility(View.INVISIBLE);
				} else if (x == 0) {// 滚动到了初始位置
					mImgLeftArrow3.setVisibility(View.INVISIBLE);
					mImgRightArrow3.setVisibility(View.VISIBLE);
				} else {
					mImgLeftArrow3.setVisibility(View.VISIBLE);
					mImgRightArrow3.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		case R.id.ms_hsview4:
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				View endView = mHorizontalScrollView4
						.getChildAt(mHorizontalScrollView4.getChildCount() - 1);
				int endViewRight = endView.getRight();
				int x = mHorizontalScrollView4.getScrollX();
				if (endViewRight == mHorizontalScrollView4.getWidth() + x) {// 滚动到了末尾
					mImgLeftArrow4.setVisibility(View.VISIBLE);
					mImgRightArrow4.setVisibility(View.INVISIBLE);
				} else if (x == 0) {// 滚动到了初始位置
					mImgLeftArrow4.setVisibility(View.INVISIBLE);
					mImgRightArrow4.setVisibility(View.VISIBLE);
				} else {
					mImgLeftArrow4.setVisibility(View.VISIBLE);
					mImgRightArrow4.setVisibility(View.VISIBLE);
				}
				break;
			}
			break;
		}

		return false;
	}

	/**
	 * @Description: 获取电影库的列表
	 * @param type1
	 * @param year
	 * @param duration
	 * @param mediaUnit
	 * @param tradeType
	 * @param sortType
	 * @param page
	 */
	private void getStoreVideoList(final String type1, final String year,
			final String duration, final String mediaUnit,
			final String tradeType, final String sortType, final int page) {
		// page and the filters are captured when the request is made, so the reply is judged
		// against the page it asked for, even if pageIndex has moved since.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				try {
					// The response body arrives as the "result" string in the message data. Other
					// values of msg.what are ignored.
					// A later page asked for before the filter changed (pageIndex back at 1) is
					// dropped, so it cannot mix into the new filter's results.
					if (what == CommonUtil.DATA_READY && page <= pageIndex) { // 调用成功
						json = new JSONObject(msg.getData().getString("result"));
						if (json.has("error")) {
							String error = json.getString("error");
							// After an error on a later page, pageIndex steps back so the next
							// bottom scroll asks for the same page again; an error on page 1
							// empties the grid. An empty error string shows no dialog and goes on
							// to read "model".
							if (page > 1) {
								pageIndex = pageIndex - 1;
							} else if (page == 1) {
								movieList.clear();
								adapter.notifyDataSetChanged();
							}

							if (!CommonUtil.isNullOrEmpty(error)) {
								CommonUtil.showMessageDialog(getActivity(),
										error);
								return;
							}
						}

						// Each entry must carry all five keys, with "Recommand" as a number; one
						// missing key throws, and the catch shows msg000 with the list unchanged.
						JSONArray array = CommonUtil
								.getJsonArray(json, "model");
						ArrayList<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject videoInfoStr = (JSONObject) array.get(i);
							VideoInfo videoInfo = new VideoInfo();
							videoInfo.setVideoCode(videoInfoStr
									.getString("VideoCode"));
							videoInfo.setVideoName(videoInfoStr
									.getString("VideoName"));
							videoInfo.setRecommand(videoInfoStr
									.getDouble("Recommand"));
							videoInfo.setImageFPath3(videoInfoStr
									.getString("ImageFPath3"));
							videoInfo.setImageFName3(videoInfoStr
									.getString("ImageFName3"));
							videoInfoList.add(videoInfo);
						}

						// An empty later page leaves the list untouched and steps pageIndex back.
						// For example, if pages 1 to 3 are shown and page 4 is empty, pageIndex
						// returns to 3. An empty first page empties the grid.
						if (videoInfoList == null || videoInfoList.size() == 0) {
							if (page > 1) {
								pageIndex = pageIndex - 1;
							} else {
								movieList.clear();
								adapter.notifyDataSetChanged();
							}
							return;
						}

						// Page 1 replaces the list and later pages are appended to it; for
						// example, with 20 items shown, a page 2 of 20 makes 40.
						if (page == 1) {
							movieList.clear();
						}
						movieList.addAll(videoInfoList);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					CommonUtil.log(e);
					// A reply that comes after the screen was left shows nothing.
					if (isAdded()) {
						CommonUtil.showMessageDialog(getActivity(), getText(
								R.string.msg000).toString());
					}
				}
			}
		};

		HashMap<String, Object> params = new HashMap<String, Object>();
		// logonType is always sent as "1", and pageIndex is sent as a number rather than a string.
		params.put("logonType", "1");
		params.put("Type1", type1);
		params.put("Year", year);
		params.put("Duration", duration);
		params.put("MediaUnit", mediaUnit);
		params.put("TradeType", tradeType);
		params.put("SortType", sortType);
		params.put("pageIndex", page);
		WebServiceTask task = new WebServiceTask(getActivity(), false);
		// The reply reaches the handler above as a Message whose data carries the "result" string.
		task.execute(handler, "GetStoreVideoList", params);
	}
}
