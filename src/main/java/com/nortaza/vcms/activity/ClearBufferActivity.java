/*
 * Settings screen that lets the user pick cached data to clear and shows the total size of what is
 * selected. Four ClearBuffer rows are built in a fixed order and shown in a ListView; tapping a
 * row toggles its checkbox and flag and adds or subtracts its size from a running total. The first
 * row asks for confirmation before it is selected. The clear button acts only on flagged rows: it
 * deletes the view history and the image cache, zeroes those rows, then shows a dialog that closes
 * the activity.
 */
package com.nortaza.vcms.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortaza.vcms.R;
import com.nortaza.vcms.adapter.ClearAdapter;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.common.DataCleanManager;
import com.nortaza.vcms.model.ClearBuffer;
import com.nortaza.vcms.model.ViewHistory;

import java.io.File;
import java.util.ArrayList;

public class ClearBufferActivity extends BaseActivity implements View.OnClickListener {
	private TextView txtClearValue;
	private ListView lstClear;
	private Button btnClear;
	/**
	 * Running sum of getNum over the rows counted as selected, shown formatted in txtClearValue.
	 */
	private long volume = 0l;
	
	private ArrayList<ClearBuffer> data;
	/**
	 * The same four objects are stored in data at indices 0 to 3, so flags read through these
	 * fields and through data.get agree.
	 */
	private ClearBuffer clearBuffer1, clearBuffer2, clearBuffer3, clearBuffer4;
	private ClearAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clear_buffer);
		
		initActionBar(null, this.getText(R.string.set_clear).toString());
		
		initViews();
	}
	
	private void initViews() {
		txtClearValue = (TextView) findViewById(R.id.txt_activity_clear_value);
		lstClear = (ListView) findViewById(R.id.lst_clear);
		btnClear = (Button) findViewById(R.id.btn_clear_data);
		btnClear.setOnClickListener(this);
		
		lstClear.setDivider(null);
		initData();
		// The starting total counts rows 1 to 3, the ones initData flags, and leaves out row 0;
		// e.g. 0 + 1024 + an image folder of 2048 gives 3072.
		volume = data.get(1).getNum() + data.get(2).getNum();
		volume = volume + data.get(3).getNum();
		
		adapter = new ClearAdapter(this, data);
		lstClear.setAdapter(adapter);
		lstClear.setOnItemClickListener(listViewItemClickListener);
		lstClear.setItemsCanFocus(true);
		adapter.notifyDataSetChanged();
		
		txtClearValue.setText(DataCleanManager.getFormatSize(volume));
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		data = new ArrayList<ClearBuffer>();
		clearBuffer1 = new ClearBuffer();
		clearBuffer1.setName("本地视频");
		clearBuffer1.setNum(0);
		clearBuffer2 = new ClearBuffer();
		clearBuffer2.setName("播放缓存");
		clearBuffer2.setNum(0);
		clearBuffer2.setFlag(true);
		
		DBManager dbManager = new DBManager(this);
		ArrayList<ViewHistory> viewHistoryList = dbManager.queryViewHistoryList();
		dbManager.closeDB();
		
		clearBuffer3 = new ClearBuffer();
		clearBuffer3.setName("播放记录");
		// The history row uses a fixed 1024 when any history exists, otherwise 0.
		if (viewHistoryList != null && viewHistoryList.size() > 0) {
			clearBuffer3.setNum(1024);
		} else {
			clearBuffer3.setNum(0);
		}
		clearBuffer3.setFlag(true);
		
		clearBuffer4 = new ClearBuffer();
		clearBuffer4.setName("图片缓存");
		// If the image folder size can't be read, the row shows 0 instead of failing the screen.
		try {
			clearBuffer4.setNum(DataCleanManager.getFolderSize(new File(
					CommonUtil.getCacheImagePath(this))));
		} catch (Exception e) {
			clearBuffer4.setNum(0);
		}
		clearBuffer4.setFlag(true);
		
		// Insertion order sets the indices that onClick and the item listener use.
		data.add(clearBuffer1);
		data.add(clearBuffer2);
		data.add(clearBuffer3);
		data.add(clearBuffer4);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_clear_data:
			// At least one flagged row is needed; otherwise only a toast is shown.
			if (clearBuffer1.isFlag() || clearBuffer2.isFlag() || clearBuffer3.isFlag() || clearBuffer4.isFlag()) {
				// Any message delivered to this handler finishes the activity; it is handed to
				// showMessageDialog, which decides when to send one.
				Handler closeHandler = new Handler() {
					public void dispatchMessage(Message msg)
					{
						ClearBufferActivity.this.finish();
					}
				};
				Handler repeatHandler = new Handler();
				// The clearing work runs on the UI thread, after this click handler returns.
				repeatHandler.post(new Runnable() {
					
					@Override
					public void run() {
						if (data.get(0).isFlag()) {
							
						}
						if (data.get(1).isFlag()) {
							
						}
						if (data.get(2).isFlag()) {//清除播放记录
							DBManager dbManager = new DBManager(ClearBufferActivity.this);
							dbManager.deleteViewHistory();
							dbManager.closeDB();
							// Zeroing the row and notifying the adapter makes the list show the
							// cleared size.
							data.get(2).setNum(0);
							adapter.notifyDataSetChanged();
						}
						if (data.get(3).isFlag()) {//清除图片缓存
							DataCleanManager.cleanInternalCache(
									ClearBufferActivity.this,
									DataCleanManager.Cache_Type.Image);
							data.get(3).setNum(0);
							adapter.notifyDataSetChanged();
						}
						
						// Shown only after all flagged clearing steps have run.
						showMessageDialog(getText(R.string.msg_dialog).toString(), closeHandler);
					}
				});
				
			} else {
				Toast.makeText(this, getResources()
						.getString(R.string.no_clear), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}
	
	/**
	 * Unchecking subtracts the row's size and clears its flag; checking adds it and sets the flag,
	 * e.g. unchecking a 2048 image row takes 3072 down to 1024.
	 */
	private AdapterView.OnItemClickListener listViewItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long arg3) {
			final CheckBox ckb_clear = (CheckBox) view.findViewById(R.id.ckb_clear);
			
			if (ckb_clear.isChecked()) {
				ckb_clear.setChecked(false);
				volume -= data.get(position).getNum();
				data.get(position).setFlag(false);
			} else {
				// Row 0 is checked, added and flagged only if the positive button is pressed;
				// cancel leaves it unselected.
				if (position == 0) {
					new AlertDialog.Builder(ClearBufferActivity.this)
						.setTitle(ClearBufferActivity.this.getResources().getString(R.string.clear))
						.setMessage(ClearBufferActivity.this.getResources().getString(R.string.msg029))
						.setNegativeButton(
								ClearBufferActivity.this.getResources().getString(R.string.message_dialog_cancel), 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton(ClearBufferActivity.this.getResources().getString(R.string.crop), 
								new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ckb_clear.setChecked(true);
										volume += data.get(position).getNum();
										data.get(position).setFlag(true);
										dialog.dismiss();
									}
								})
						.create().show();
				} else {
					ckb_clear.setChecked(true);
					volume += data.get(position).getNum();
					data.get(position).setFlag(true);
				}
			}
			txtClearValue.setText(DataCleanManager.getFormatSize(volume));
		}
	};
	
	/**
	 * Builds the same confirmation dialog; cancel unchecks the adapter's ckbClear, and the
	 * positive button only dismisses.
	 */
	public void CreateDialog() {
		new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.clear))
			.setMessage(getResources().getString(R.string.msg029))
			.setNegativeButton(getResources().getString(R.string.message_dialog_cancel), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							ClearBufferActivity.this.adapter.ckbClear.setChecked(false);
							dialog.dismiss();
						}
					})
			.setPositiveButton(getResources().getString(R.string.crop), 
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							dialog.dismiss();
						}
					})
			.create().show();
	}
}
