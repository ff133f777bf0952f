/*
 * Binds SeedInfo items into rows that show two levels: the current level name with its distance,
 * and the next level name with its distance. getView caches the four text views in a ViewHolder
 * tag on first inflation and reuses them when the list recycles the row.
 */
package com.nortaza.vcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.model.SeedInfo;

import java.util.ArrayList;

public class MyPomegranateSeedAdapter extends BaseAdapter{
	
	ArrayList<SeedInfo> list;
	Context context;
	LayoutInflater inflater;
	
	public MyPomegranateSeedAdapter(ArrayList<SeedInfo> list, Context context){
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list never asks for an item. getItem and getView
		// still index the list directly.
		return list == null?0:list.size();
	}

	@Override
	public SeedInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_my_pomegranate_seed, null);
			holder = new ViewHolder();
			holder.txtDegree1 = (TextView)convertView.findViewById(R.id.item_txt_level1);
			holder.txtNeeded1 = (TextView)convertView.findViewById(R.id.item_txt_needed1);
			holder.txtDegree2 = (TextView)convertView.findViewById(R.id.item_txt_level2);
			holder.txtNeeded2 = (TextView)convertView.findViewById(R.id.item_txt_needed2);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// A null entry leaves the row's text as it was from its earlier binding.
		SeedInfo mySeedInfo = list.get(position);
		if(mySeedInfo != null){
			holder.txtDegree1.setText(mySeedInfo.getPLevelName());//等级
			holder.txtNeeded1.setText(mySeedInfo.getDistance()+"");//距离
			// When the next level name is null or empty, the next distance is cleared to "".
			// Otherwise getNextDistance is shown. The next level name itself is set the same way
			// in both branches.
			if(CommonUtil.isNullOrEmpty(mySeedInfo.getNextPLevelName())){
				holder.txtDegree2.setText(mySeedInfo.getNextPLevelName());//等级
				holder.txtNeeded2.setText("");//距离
			}else{
				holder.txtDegree2.setText(mySeedInfo.getNextPLevelName());//等级
				holder.txtNeeded2.setText(mySeedInfo.getNextDistance()+"");//距离
			}
		}
		return convertView;
	}
	
	static class ViewHolder{
		TextView txtDegree1;
		TextView txtDegree2;
		TextView txtNeeded1;
		TextView txtNeeded2;
	}

}
