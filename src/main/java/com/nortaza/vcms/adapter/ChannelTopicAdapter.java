/*
 * Supplies list rows for a list of VideoInfo items, each showing a corner badge, a favor count,
 * the video name, a trimmed intro and a background image. getView inflates item_channel_topic only
 * when no recycled row is given, and caches the row's child views in a ViewHolder tag. It then
 * rebinds every field from getItem(position). The badge drawable is picked from the image id list
 * passed to the constructor, indexed by the item's numeric ratio string. Background images load
 * through one LoadUserAvatar that works on the app's image cache path.
 */
package com.nortaza.vcms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;

public class ChannelTopicAdapter extends BaseAdapter {

	/**
	 * Keeps the row's child views so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {// 节省资源
		ImageView img_xie;
		TextView txtMovieName;
		TextView txtDescription;
		TextView txtHeartNum;
		ImageView imgBackground;
	}

	private int padding;
	private ArrayList<VideoInfo> videoInfoList;
	private LayoutInflater mInflater;
	/**
	 * Badge drawable ids, where entry k-1 serves a ratio value of k.
	 */
	private ArrayList<Integer> mImages;

	private LoadUserAvatar avatarLoader;

	public ChannelTopicAdapter(Context context, ArrayList<Integer> images, ArrayList<VideoInfo> videoInfoList) {
		mInflater = LayoutInflater.from(context);
		this.mImages = images;
		this.videoInfoList = videoInfoList;
		avatarLoader = new LoadUserAvatar(context, CommonUtil.getCacheImagePath(context));
		padding = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
	}

	@Override
	public int getCount() {
		return videoInfoList.size();
	}

	@Override
	public VideoInfo getItem(int position) {
		return videoInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;// 节约资源

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_channel_topic, parent, false);
			holder = new ViewHolder();

			holder.imgBackground = (ImageView) convertView.findViewById(R.id.img_background);
			holder.img_xie = (ImageView) convertView.findViewById(R.id.img_xie);
			holder.txtHeartNum = (TextView) convertView.findViewById(R.id.txt_heartnum);
			holder.txtMovieName = (TextView) convertView.findViewById(R.id.txt_moviename);
			holder.txtDescription = (TextView) convertView.findViewById(R.id.txt_discription);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoInfo videoInfo = getItem(position);
		// A null or empty ratio hides the badge. Otherwise the string is parsed as an integer, so
		// "2" selects mImages.get(1). The drawable is set only when the string equals one of the
		// three superscript constants in CommonUtil, and all three branches use the same index.
		if (!CommonUtil.isNullOrEmpty(videoInfo.getRratio())) {
			int jiaoFlag = Integer.parseInt(videoInfo.getRratio());
			if (CommonUtil.exclusive_superscript.equals(videoInfo.getRratio())) {
				holder.img_xie.setImageResource(mImages.get(jiaoFlag - 1));
			}
			if (CommonUtil.first_publish_superscript.equals(videoInfo.getRratio())) {
				holder.img_xie.setImageResource(mImages.get(jiaoFlag - 1));
			}
			if (CommonUtil.vip_superscript.equals(videoInfo.getRratio())) {
				holder.img_xie.setImageResource(mImages.get(jiaoFlag - 1));
			}
			holder.img_xie.setVisibility(View.VISIBLE);
		} else {
			holder.img_xie.setVisibility(View.GONE);
		}
		// Concatenating with "" turns the count into a String for setText.
		holder.txtHeartNum.setText(videoInfo.getFavorTimes() + "");
		holder.txtMovieName.setText(videoInfo.getVideoName());
		// The intro is shortened by trimLongText to the length held in CommonUtil.textShowNum.
		holder.txtDescription.setText(CommonUtil.trimLongText(videoInfo.getShortIntro(), CommonUtil.textShowNum));

		// The image path joins the item's second image folder and second file name with the
		// platform separator, for example "a/b" + "/" + "c.jpg".
		CommonUtil.showUserAvatar(avatarLoader, holder.imgBackground, videoInfo.getImageFPath2() + File.separator + videoInfo.getImageFName2(), 2);
		return convertView;
	}

}
