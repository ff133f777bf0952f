/*
 * Lists the viewing history from the local database in a grid and lets the user open or delete
 * entries. The list is reloaded on every resume, so entries added while a video played show up on
 * return. An edit toggle in the action bar changes what a row click does: instead of opening
 * PlayVideoActivity with the entry's video code, it flips that entry's mark. The toggle also
 * reveals a delete button that removes the marked entries from the database and reloads.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.adapter.ViewHistoryAdapter;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.ViewHistory;
import com.nortaza.vcms.view.ViewHistoryGridView;

import java.util.ArrayList;

/**
 * Viewing history. A row opens PlayVideoActivity; in edit mode rows are marked and the marked
 * ones deleted.
 */
public class HistoryActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener { //观看历史

	private ViewHistoryGridView gridView;
	private TextView tvExt;
	private Button btnDelete;
	private ArrayList<ViewHistory> data;
	private ViewHistoryAdapter adapter;
	/**
	 * The adapter receives this at construction, so a change reaches the grid only through
	 * loadData.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initActionBar(null, getText(R.string.ui_title_history).toString(), getText(R.string.title_edit).toString());

		tvExt = (TextView) findViewById(R.id.tvExt);
		tvExt.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.deleteButton);
		btnDelete.setOnClickListener(this);
		gridView = (ViewHistoryGridView) findViewById(R.id.grid_view);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	/**
	 * Each call opens and closes its own DBManager and replaces data and adapter together, so
	 * positions in onItemClick index the list the grid currently shows.
	 */
	private void loadData() {
		DBManager mgr = new DBManager(this);
		data = mgr.queryViewHistoryList();
		mgr.closeDB();
		adapter = new ViewHistoryAdapter(this, data, isEdit);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(tvExt)) {
			isEdit = !isEdit;
			tvExt.setText(isEdit ? R.string.complete : R.string.title_edit);
			btnDelete.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			loadData();
		} else if (v.equals(btnDelete)) {
			ArrayList<ViewHistory> selected = new ArrayList<ViewHistory>();
			for (ViewHistory viewHistory : data) {
				if (viewHistory.isFlag()) {
					selected.add(viewHistory);
				}
			}
			// Nothing marked: show a hint and leave the database untouched.
			if (selected.size() == 0) {
				Toast.makeText(this, R.string.no_detele, Toast.LENGTH_SHORT).show();
				return;
			}
			DBManager mgr = new DBManager(this);
			mgr.deleteViewHistoryList(selected);
			mgr.closeDB();
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ViewHistory viewHistory = data.get(position);
		if (isEdit) {
			viewHistory.setFlag(!viewHistory.isFlag());
			adapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent(this, PlayVideoActivity.class);
			intent.putExtra("VideoCode", viewHistory.getVideoCode());
			startActivity(intent);
		}
	}
}
