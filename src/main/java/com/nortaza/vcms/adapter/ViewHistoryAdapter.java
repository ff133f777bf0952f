/*
 * Lists viewing-history entries, each with its video's name, intro, play count and cover. A resume
 * line shows the saved position and the total duration unless the video was watched to the end. A
 * ViewHolder tag caches the child views for each recycled row. When the constructor flag is set,
 * each row shows a multi-select icon that reflects the entry's isFlag value. On each bind the
 * image loader gets a Handler that, when a message is dispatched, sets the height of the layout
 * around the resume line to the height of the cover image's container.
 */
package com.nortaza.vcms.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.ViewHistory;

import java.io.File;
import java.util.ArrayList;

public class ViewHistoryAdapter extends BaseAdapter {

	static class ViewHolder {
		TextView txtVideoName;
		TextView txtComment;
		TextView txtPosition;
		TextView txtDuration;
		TextView txtPlayTip;
		TextView txtPlayNum;
		ImageView img;
		ImageView imgSelect;
		LinearLayout linearLayout;
	}

	private LoadUserAvatar avatarLoader;

	private Context context;
	private ArrayList<ViewHistory> mViewHistories;
	private LayoutInflater mInflater;
	/**
	 * Set only in the constructor; it decides whether the selection icon is drawn.
	 */
	private boolean mFlag;

	public ViewHistoryAdapter(Context context, ArrayList<ViewHistory> viewHistories, boolean flag) {
		this.mInflater = LayoutInflater.from(context);
		this.mViewHistories = viewHistories;
		mFlag = flag;
		this.context = context;
		this.avatarLoader = new LoadUserAvatar(context, CommonUtil.getCacheImagePath(context));
	}

	@Override
	public int getCount() {
		return this.mViewHistories.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mViewHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.mInflater.inflate(R.layout.item_viewhistory, parent, false);
			holder = new ViewHolder();
			holder.txtVideoName = (TextView) convertView.findViewById(R.id.video_name);
			holder.txtComment = (TextView) convertView.findViewById(R.id.txt_recordcomment);
			holder.txtPosition = (TextView) convertView.findViewById(R.id.txt_position);
			holder.txtDuration = (TextView) convertView.findViewById(R.id.txt_duration);
			holder.txtPlayNum = (TextView) convertView.findViewById(R.id.txtPlayNum);
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_select);

			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.ll_historylayout);
			holder.txtPlayTip = (TextView) convertView.findViewById(R.id.txt1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ViewHistory viewHistory = this.mViewHistories.get(position);
		// An entry counts as fully played only when the saved position exactly equals the
		// duration. Any other position, say 30 of 600 seconds, shows the continue-play text with
		// "00:30" and "10:00".
		if (viewHistory.getViewPosition() == viewHistory.getVideoInfo().getDuration()) {
			holder.txtPlayTip.setText(context.getResources().getString(R.string.history_played));
			holder.linearLayout.setVisibility(View.GONE);
		} else {
			holder.txtPlayTip.setText(context.getResources().getString(R.string.history_continueplay));
			holder.linearLayout.setVisibility(View.VISIBLE);
			holder.txtPosition.setText(secToTime(viewHistory.getViewPosition()));
			holder.txtDuration.setText(secToTime(viewHistory.getVideoInfo().getDuration()));
		}
		// page_count is a format string, filled with the play count after getStandardUnits.
		holder.txtPlayNum.setText(String.format(context.getText(R.string.page_count).toString(), CommonUtil.getStandardUnits(viewHistory.getVideoInfo().getPlayTimes())));// 播放数
		holder.txtVideoName.setText(viewHistory.getVideoInfo().getVideoName());

		holder.txtComment.setText(viewHistory.getVideoInfo().getShortIntro());
		// The layout's parent is taken as a LinearLayout, and its params are cast to
		// RelativeLayout.LayoutParams. That cast holds only if the parent sits inside a
		// RelativeLayout in item_viewhistory.
		final LinearLayout view = (LinearLayout) holder.linearLayout.getParent();
		final ImageView iv = holder.img;// 图片控件
		// A new Handler is made on each bind, tied to the looper of the calling thread, here the
		// UI thread that runs getView. Because dispatchMessage is overridden, every message it
		// receives triggers the resize after the default dispatch, whatever its what value.
		Handler handler = new Handler() {
			@Override
			public void dispatchMessage(Message msg) {
				super.dispatchMessage(msg);
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
				// 获取图片高度
				lp.height = ((RelativeLayout) iv.getParent()).getHeight();
				view.setLayoutParams(lp);
			}
		};
		CommonUtil.showUserAvatar(this.avatarLoader, holder.img, viewHistory.getVideoInfo().getImageFPath2() + File.separator + viewHistory.getVideoInfo().getImageFName2(), false, false, handler, 2);

		// In select mode the icon switches between the checked and unchecked drawables from the
		// entry's flag on every bind, so recycled rows show their own state.
		if (mFlag) {
			if (mViewHistories.get(position).isFlag()) {
				holder.imgSelect.setImageResource(R.drawable.multiple_choice);
			} else {
				holder.imgSelect.setImageResource(R.drawable.multiple_choice_box);
			}
		} else {
			holder.imgSelect.setVisibility(View.GONE);

		}

		return convertView;
	}

	/**
	 * Does the same conversion as DutyAdapter.secToTime: 0 or less gives "00:00", 3725 gives
	 * "01:02:05", and 360000 or more gives "99:59:59".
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

				if (hour > 99)
					return "99:59:59";

				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with a zero, so 5 becomes "05"; other values are printed unchanged.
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
