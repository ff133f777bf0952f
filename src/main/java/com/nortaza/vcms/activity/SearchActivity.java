/*
 * Drives a search screen with two lists sharing one area: saved search words and server results.
 * Each text change requeries the saved words from the local database and shows that list in place
 * of the results. search() stores a new word locally, then requests the first page of
 * GetSearchVideoList. The reply fills resultList and resultNames in the same order and switches to
 * the result list. Tapping a saved word fills the box and searches; tapping a result opens
 * PlayVideoActivity with its code.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.SearchShowInfo;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.service.WebServiceTask;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Searches videos by name (GetSearchVideoList). With the field empty the earlier searches are
 * listed; typing lists the earlier searches that match; a result opens PlayVideoActivity.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener { //搜索

	private EditText txtSearch;
	private View rectHistory;
	private View txtClearHistory;
	private ListView lstHistory;
	private ListView lstResult;
	/**
	 * Backing list of historyAdapter; it is cleared and refilled in place so the adapter keeps the
	 * same list object.
	 */
	private ArrayList<String> historyNames = new ArrayList<String>();
	/**
	 * resultNames and resultList share indexes: the adapter shows the names, and a click at
	 * position i plays resultList.get(i).
	 */
	private ArrayList<String> resultNames = new ArrayList<String>();
	private ArrayList<VideoInfo> resultList = new ArrayList<VideoInfo>();
	private ArrayAdapter<String> historyAdapter;
	private ArrayAdapter<String> resultAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		txtSearch = (EditText) findViewById(R.id.txtSearch);
		rectHistory = findViewById(R.id.search_history);
		txtClearHistory = findViewById(R.id.txt_clear_history);
		lstHistory = (ListView) findViewById(R.id.search_listview1);
		lstResult = (ListView) findViewById(R.id.search_listview2);
		findViewById(R.id.tvSearchText).setOnClickListener(this);
		findViewById(R.id.search_cancel).setOnClickListener(this);
		txtClearHistory.setOnClickListener(this);

		historyAdapter = new ArrayAdapter<String>(this, R.layout.item_searchactivity, R.id.search_videoname, historyNames);
		lstHistory.setAdapter(historyAdapter);
		lstHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText fires afterTextChanged, which shows the matching history first; the
				// search reply then swaps in the results.
				txtSearch.setText(historyNames.get(position));
				search();
			}
		});
		resultAdapter = new ArrayAdapter<String>(this, R.layout.item_searchactivity, R.id.search_videoname, resultNames);
		lstResult.setAdapter(resultAdapter);
		lstResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchActivity.this, PlayVideoActivity.class);
				intent.putExtra("VideoCode", resultList.get(position).getVideoCode());
				startActivity(intent);
			}
		});

		txtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is consumed; other actions fall through to
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		txtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including clearing the box, hides the results and shows saved words
				// again.
				showHistory();
			}
		});
		showHistory();
	}

	/**
	 * 搜索记录: 输入框为空时列出全部(可清除), 否则列出包含输入文字的记录
	 */
	private void showHistory() {
		// The word is trimmed, so spaces alone count as empty and list every saved word.
		String word = txtSearch.getText().toString().trim();
		DBManager mgr = new DBManager(this);
		ArrayList<SearchShowInfo> list = word.length() == 0 ? mgr.querySearchShowInfo() : mgr.querySearchShowInfoOfVague(word);
		mgr.closeDB();
		historyNames.clear();
		for (SearchShowInfo info : list) {
			historyNames.add(info.getVideoName());
		}
		historyAdapter.notifyDataSetChanged();
		// Clear is offered only for the full list and only when it has entries.
		txtClearHistory.setVisibility(word.length() == 0 && historyNames.size() > 0 ? View.VISIBLE : View.GONE);
		rectHistory.setVisibility(View.VISIBLE);
		lstResult.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvSearchText:
			search();
			break;
		case R.id.search_cancel:
			finish();
			break;
		case R.id.txt_clear_history:
			DBManager mgr = new DBManager(this);
			// Removes every saved word, then redraws the now empty history.
			mgr.deleteSearchShowInfoAll();
			mgr.closeDB();
			showHistory();
			break;
		}
	}

	/**
	 * 保存搜索词并查询视频
	 */
	private void search() {
		final String word = txtSearch.getText().toString().trim();
		// A blank or space-only box sends nothing and stores nothing.
		if (word.length() == 0) {
			return;
		}
		DBManager mgr = new DBManager(this);
		// A word already stored is not added again, so repeated searches leave one entry.
		if (mgr.querySearchShowInfoByVideoName(word) == null) {
			SearchShowInfo info = new SearchShowInfo();
			info.setVideoName(word);
			mgr.insertSearchShowInfo(info);
		}
		mgr.closeDB();

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					json = new JSONObject(msg.getData().getString("result"));
					String error = CommonUtil.getJsonString(json, "error");
					if (!CommonUtil.isNullOrEmpty(error)) {
						showMessageDialog(error);
					} else if (json.has("model")) {
						// Gson parses the model array from its string form into VideoInfo objects
						// through the TypeToken.
						ArrayList<VideoInfo> list = new Gson().fromJson(CommonUtil.getJsonString(json, "model"),
								new TypeToken<ArrayList<VideoInfo>>() {
								}.getType());
						resultList.clear();
						resultNames.clear();
						for (VideoInfo videoInfo : list) {
							resultList.add(videoInfo);
							resultNames.add(videoInfo.getVideoName());
						}
						resultAdapter.notifyDataSetChanged();
						rectHistory.setVisibility(View.GONE);
						lstResult.setVisibility(View.VISIBLE);
						// An empty result still switches to the empty list and also shows a
						// not-found message naming the word.
						if (resultList.size() == 0) {
							showMessageDialog("没有找到与“" + word + "”相关的视频");
						}
					}
				} catch (Exception e) {
					CommonUtil.log(e);
					showMessageDialog(getText(R.string.msg000).toString());
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("VideoName", word);
		// Only the first page is requested.
		params.put("pageIndex", 1);
		WebServiceTask task = new WebServiceTask(this, false);
		task.execute(handler, "GetSearchVideoList", params);
	}
}
