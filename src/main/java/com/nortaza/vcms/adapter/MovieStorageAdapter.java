/*
 * Shows a list of VideoInfo items as rows with a cover image, a fixed attribute label, the video
 * name and its recommendation text. getView inflates item_moviestorage only when no recycled row
 * is given, and caches the child views in a ViewHolder tag. It then rebinds the row from
 * getItem(position). Covers load through a LoadUserAvatar built on the app's image cache path.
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

public class MovieStorageAdapter extends BaseAdapter {

	static class ViewHolder {
		ImageView imgMovieVideo;
		TextView txtMovieAttribute;// 电影属性
		TextView txtMovieName;
		TextView txtMovieComment;// 推荐语
	}

	private ArrayList<VideoInfo> movieList;
	private LoadUserAvatar avatarLoader;
	private LayoutInflater mInflater;

	public MovieStorageAdapter(Context context, ArrayList<VideoInfo> movieList) {
		this.movieList = movieList;
		mInflater = LayoutInflater.from(context);
		avatarLoader = new LoadUserAvatar(context, CommonUtil.getCacheImagePath(context));
	}

	@Override
	public int getCount() {
		return movieList.size();
	}

	@Override
	public VideoInfo getItem (int position) {
		return this.movieList.get(position) ;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;//节约资源
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_moviestorage, parent, false);
			holder = new ViewHolder();
			holder.imgMovieVideo = (ImageView) convertView.findViewById(R.id.ms_img_movievideo);
			holder.txtMovieName = (TextView) convertView.findViewById(R.id.ms_txt_moviename);
			holder.txtMovieAttribute = (TextView) convertView.findViewById(R.id.ms_txt_movieattribute);
			holder.txtMovieComment = (TextView) convertView.findViewById(R.id.ms_txt_moviecomment);

			convertView.setTag(holder);// 复用
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		VideoInfo videoInfo = getItem(position);
		// A null item leaves the row's views untouched, so a recycled row keeps what it showed for
		// its earlier item.
		if(videoInfo != null){
			// The label is the literal "正片" for every row and is not read from the item.
			holder.txtMovieAttribute.setText("正片");
			holder.txtMovieName.setText(videoInfo.getVideoName());
			// Appending "" makes a null recommendation appear as the text "null" instead of
			// passing null to setText.
			holder.txtMovieComment.setText(videoInfo.getRecommand()+"");
			// Uses the item's third image folder and third file name. The other adapters here use
			// the second, and this call passes a null handler where ViewHistoryAdapter passes one.
			CommonUtil.showUserAvatar(avatarLoader, holder.imgMovieVideo, videoInfo.getImageFPath3() + File.separator + videoInfo.getImageFName3(), false, false, null, 3);
		}
		return convertView;
	}

}
