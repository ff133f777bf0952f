/*
 * Shows download tasks as rows with downloaded and total sizes, plus the video's name, play count,
 * duration and cover when the task carries a VideoInfo. A ViewHolder tag caches the child views
 * across recycled rows. The flag given at construction switches on an edit mode, in which each
 * row's checkbox is shown and mirrors the task's own isFlag value. Outside that mode the checkbox
 * is hidden and unchecked. The static helpers secToTime and unitFormat turn seconds into mm:ss or
 * hh:mm:ss text.
 */
package com.nortaza.vcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.DownLoadInfo;

import java.io.File;
import java.util.ArrayList;

public class DutyAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DownLoadInfo> mData;
	/**
	 * Set only in the constructor here; it decides whether row checkboxes appear.
	 */
	private boolean mFlag;
	private LoadUserAvatar avatarLoader;

	public DutyAdapter(Context context, boolean flag, ArrayList<DownLoadInfo> data) {
		mInflater = LayoutInflater.from(context);
		mFlag = flag;
		mData = data;
		avatarLoader = new LoadUserAvatar(context, CommonUtil.getCacheImagePath(context));
	}

	public static class ViewHolder {
		public CheckBox checkBox;
		TextView txtVideoName;
		TextView txtDownloadSize;
		TextView txtTotalSize;
		TextView txtPlayNum;
		TextView txtDuration;
		ImageView image;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_load_duty, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
			holder.txtVideoName = (TextView) convertView.findViewById(R.id.txt_videoname);
			holder.txtDownloadSize = (TextView) convertView.findViewById(R.id.txt_downsize);
			holder.txtTotalSize = (TextView) convertView.findViewById(R.id.txt_totalsize);
			holder.txtPlayNum = (TextView) convertView.findViewById(R.id.txt_playnum);
			holder.txtDuration = (TextView) convertView.findViewById(R.id.txt_duration);
			holder.image = (ImageView) convertView.findViewById(R.id.download_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DownLoadInfo downLoadInfo = mData.get(position);
		// Both sizes are written as raw numbers through string concatenation, with no unit
		// formatting.
		holder.txtDownloadSize.setText(downLoadInfo.getCurrFilePos() + "");
		holder.txtTotalSize.setText(downLoadInfo.getVideoFileSize() + "");

		// Name, play count, duration and cover come from the item's VideoInfo; without one they
		// are cleared, so a recycled row shows nothing of its earlier item.
		if (mData.get(position).getVideoInfo() != null) {
			holder.txtVideoName.setText(downLoadInfo.getVideoInfo().getVideoName());
			// The play count is formatted by CommonUtil.getStandardUnits before display.
			holder.txtPlayNum.setText(CommonUtil.getStandardUnits(downLoadInfo.getVideoInfo().getPlayTimes()));

			holder.txtDuration.setText(secToTime(downLoadInfo.getVideoInfo().getDuration()));

			// The cover path is built from the video's second image folder and second file name.
			CommonUtil.showUserAvatar(avatarLoader, holder.image, downLoadInfo.getVideoInfo().getImageFPath2() + File.separator + downLoadInfo.getVideoInfo().getImageFName2(), 2);
		} else {
			holder.txtVideoName.setText("");
			holder.txtPlayNum.setText("");
			holder.txtDuration.setText("");
			holder.image.setImageDrawable(null);
		}
		// In edit mode the checked state is copied from the item on each bind, so a recycled row
		// does not keep a neighbour's tick. Outside edit mode the box is cleared as well as
		// hidden.
		if (mFlag) {
			holder.checkBox.setVisibility(View.VISIBLE);
			if (mData.get(position).isFlag()) {
				holder.checkBox.setChecked(true);
			} else {
				holder.checkBox.setChecked(false);
			}
		} else {
			holder.checkBox.setVisibility(View.GONE);
			holder.checkBox.setChecked(false);
		}

		return convertView;
	}

	/**
	 * Formats a count of seconds. Zero or a negative value gives "00:00", anything under an hour
	 * gives mm:ss, and longer values give hh:mm:ss. For 3725, minute is 62, hour is 1, minute
	 * becomes 2 and second is 3725 - 3600 - 120 = 5, giving "01:02:05". An input of 125 gives
	 * "02:05".
	 */
	public static String secToTime(long time) {
		String timeStr = null;
		long hour = 0;
		long minute = 0;
		long second = 0;
		if (time <= 0)
			return "00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;

				// From 360000 seconds on, hour exceeds 99, and the fixed cap keeps the result to
				// two hour digits.
				if (hour > 99)
					return "99:59:59";

				minute = minute % 60;
				// The remaining seconds come from subtraction rather than time % 60; both give the
				// same value here.
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a leading zero, so 7 becomes "07". Values of 10 and above, and any negative
	 * value, are printed unchanged.
	 */
	public static String unitFormat(long i) {
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Long.toString(i);
		else
			retStr = "" + i;

		return retStr;
	}

}
