/*
 * Lists cache entries as rows, each with a name, a size formatted by
 * DataCleanManager.getFormatSize and a checkbox, and hides the divider under the last row. A
 * recycled row is reused when one is given, but its child views are looked up again on every bind
 * and stored in adapter fields. As a result ckbClear refers to the checkbox of the row bound most
 * recently.
 */
package com.nortaza.vcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.DataCleanManager;
import com.nortaza.vcms.model.ClearBuffer;

import java.util.ArrayList;

public class ClearAdapter extends BaseAdapter
{
	private Context context;
	private ArrayList<ClearBuffer> arrayList;
	private LayoutInflater inflater;
	private TextView txtName;
	private TextView txtValue;
	public CheckBox ckbClear;

	public ClearAdapter(Context context, ArrayList<ClearBuffer> arrayList)
	{
		this.context = context;
		this.arrayList = arrayList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount()
	{
		return arrayList.size();
	}

	@Override
	public ClearBuffer getItem(int position)
	{
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_clear, null);
		}
		txtName = (TextView) convertView.findViewById(R.id.txt_clear);
		txtValue = (TextView) convertView.findViewById(R.id.txt_clear_value);
		ckbClear = (CheckBox) convertView.findViewById(R.id.ckb_clear);
		txtName.setText(arrayList.get(position).getName());
		txtValue.setText(DataCleanManager.getFormatSize(arrayList.get(position).getNum()));

		// The checkbox state comes from position alone, not from the item: the first entry starts
		// unchecked and every other entry starts checked, each time it is bound.
		if (position == 0)
		{
			ckbClear.setChecked(false);
		}
		else
		{
			ckbClear.setChecked(true);
		}
		View view = convertView.findViewById(R.id.innerLine);
		// The innerLine divider is hidden only for the last row and set visible again on every
		// other row, since a reused view may still carry the hidden state.
		if(position == arrayList.size() - 1){
			view.setVisibility(View.GONE);
		}else{
			view.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
