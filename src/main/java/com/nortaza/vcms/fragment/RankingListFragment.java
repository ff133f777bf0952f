/*
 * Shows a ranked list of videos fetched from a web service and plays a tapped row's video inline
 * in one shared BVideoView. getRankVideoList sends the request, and its Handler rebuilds one row
 * per JSON entry. A tap on a row image creates, moves or toggles the player. Scroll callbacks
 * pause the player when it leaves the visible band and resume it when it comes back, but only if
 * scrolling caused the pause. status tracks the player's state, and pauseStatus records why it was
 * paused. Pull-to-refresh reloads the list after a two-second delay.
 */
package com.nortaza.vcms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.nortaza.vcms.R;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.view.ObservableHorizontalScrollView;
import com.nortaza.vcms.view.ObservableScrollView;
import com.nortaza.vcms.view.PullDownElasticImp;
import com.nortaza.vcms.view.PullDownScrollView;
import com.nortaza.vcms.view.ScrollViewListener;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankingListFragment extends Fragment implements ScrollViewListener,
		PullDownScrollView.RefreshListener,BVideoView.OnInfoListener,View.OnClickListener {
	/**
	 * Set in onCreateView by casting the host activity to BaseActivity. Used as the context for
	 * inflation, dialogs and the player.
	 */
	private BaseActivity activity;

	private RelativeLayout showShare;
	private LinearLayout rectShareWechat;
	private LinearLayout rectShareWeibo;
	private LinearLayout rectShareWechatTimeline;
	private TextView tvExitShare = null;
	private LoadUserAvatar avatarLoader;
	
	/**
	 * Holds the VideoInfo of the row whose share icon was tapped last; the exit text resets it to
	 * null.
	 */
	private VideoInfo shareVideo=null;
	private IWeiboShareAPI mWeiboShareAPI = null;

	private PullDownScrollView refreshableView;
	private LinearLayout rectRanking;
	private ObservableScrollView scrollRanking;
	/**
	 * The single inline player. It is null until the first image tap, replaced when another row is
	 * tapped, and set back to null when the list is rebuilt.
	 */
	private BVideoView mVV;
	/**
	 * Play icon of the row that holds the player. It is hidden while playing and shown while
	 * paused, or once another row takes the player.
	 */
	private ImageView curImageView;
	
	/**
	 * Screen Y of the scroll view's top, with -1 meaning not yet measured.
	 */
	private int scrollViewTop=-1;
	/**
	 * Reused buffer for getLocationOnScreen, where index 1 is the Y coordinate.
	 */
	private int[] location=new int[2];
	
	/**
	 * WAIT while no player exists, PLAY after start or resume, PAUSE after pause. pauseVideo and
	 * resumeVideo act only in the matching state.
	 */
	private PLAY_STATUS status= PLAY_STATUS.WAIT;
	private PAUSE_STATUS pauseStatus= PAUSE_STATUS.NONE;

	
	/**
	 * AUTO means scrolling paused the player, MANUALLY means a tap did, and NONE means there is no
	 * pause reason.
	 */
	private enum PAUSE_STATUS{
		AUTO,MANUALLY,NONE
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rankinglist, container,
				false);

		activity = (BaseActivity) getActivity();
		
		// Sets the key on the class itself, before any player is built in a row tap.
		BVideoView.setAK("YOUR_BAIDU_AK");
		
		
 
		return view;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Image loader that caches into the app's cache image path. It loads thumbnails and the
		// share images.
		avatarLoader = new LoadUserAvatar(activity, CommonUtil.getCacheImagePath(activity));
		
		showShare = (RelativeLayout) view.findViewById(R.id.showShare);
		rectShareWechat = (LinearLayout) view.findViewById(R.id.rectShareWechat);
		rectShareWechat.setOnClickListener(this);
		rectShareWeibo = (LinearLayout) view.findViewById(R.id.rectShareWeibo);
		rectShareWeibo.setOnClickListener(this);
		rectShareWechatTimeline = (LinearLayout) view.findViewById(R.id.rectShareWechatTimeline);
		rectShareWechatTimeline.setOnClickListener(this);
		tvExitShare = (TextView) view.findViewById(R.id.tvExitShare);
		tvExitShare.setOnClickListener(this);
		
		rectRanking = (LinearLayout)view.findViewById(R.id.rectRanking);
		scrollRanking = (ObservableScrollView) view.findViewById(R.id.scrollRanking);
		scrollRanking.setScrollViewListener(this);
		
		// The request is asynchronous; rows appear when its Handler receives the result.
		getRankVideoList();
		
		refreshableView = (PullDownScrollView) view
				.findViewById(R.id.refreshable_view);
		refreshableView.setRefreshListener(this);
		refreshableView.setPullDownElastic(new PullDownElasticImp(getActivity()));
		
	}
	
	/**
	 * Each call builds a new Handler that parses the reply and rebuilds the rows, then runs
	 * WebServiceTask for "GetRankVideoList" with rankType "1".
	 */
	private void getRankVideoList(){
		Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				int what = msg.what;
				// Starts empty, so an absent "error" key leads to the rebuild branch. A non-empty
				// one shows a dialog and leaves the current rows alone.
				String error = "";
				try {
					// Messages with any other code are ignored.
					if (what == CommonUtil.DATA_READY) {
						JSONObject json = new JSONObject(msg.getData().getString("result"));
						if (json.has("error")) {
							error = json.getString("error");
						}
						if (!CommonUtil.isNullOrEmpty(error)) {
 							CommonUtil.showMessageDialog(activity, error);
						} else {
							JSONArray array = CommonUtil.getJsonArray(json, "model");
							if (array != null) {
								// Old rows are cleared so a refresh replaces the list. When
								// "model" is missing, the old rows stay. A player in an old row
								// is stopped with it.
								if (mVV != null) {
									mVV.stopPlayback();
									mVV = null;
									status = PLAY_STATUS.WAIT;
								}
								rectRanking.removeAllViews();
								for (int i = 0; i < array.length(); i++) {
									final JSONObject jsonSub = array.getJSONObject(i);
									final View convertView = View.inflate(activity, R.layout.item_rankinglist, null);
									
									RelativeLayout rectRankingImage = (RelativeLayout) convertView.findViewById(R.id.rectRankingImage);
									// Each row image spans the screen width, with a height derived
									// from that width by getImageHeight.
									rectRankingImage.setLayoutParams(new LinearLayout.LayoutParams(CommonUtil
											.screenWidth, CommonUtil.getImageHeight(CommonUtil.screenWidth)));

									final RelativeLayout rectPlayer = (RelativeLayout) convertView.findViewById(R.id.rectPlayer);
									
									final ImageView imgMoviePic = (ImageView)convertView.findViewById(R.id.img_movie_pic);
									final ImageView imgClosePic=(ImageView)convertView.findViewById(R.id.img_closerank);
									ImageView imgSharePic=(ImageView)convertView.findViewById(R.id.img_share);
									TextView txtTime=(TextView)convertView.findViewById(R.id.txt_time);
									final TextView txtMovieName = (TextView)convertView.findViewById(R.id.txt_moviename);
									TextView txtCommentNum=(TextView)convertView.findViewById(R.id.txt_commentnum);
									TextView txtPlayNum=(TextView)convertView.findViewById(R.id.txt_rankplaynum);
									final ImageView imgPlayPic=(ImageView)convertView.findViewById(R.id.img_moiveplay);
									// Draws the play icon above its siblings in the same parent.
									imgPlayPic.bringToFront();
									LinearLayout tagLinear=(LinearLayout)convertView.findViewById(R.id.rectVideoTag);
								
							
									
									// The thumbnail loads only when ImageFName1 is non-empty. Path
									// and name are joined with File.separator.
									if (!CommonUtil.isNullOrEmpty(CommonUtil.getJsonString(jsonSub, "ImageFName1"))) {
										String thumbnail_url = CommonUtil.getJsonString(jsonSub, "ImageFPath1") + File.separator
												+ CommonUtil.getJsonString(jsonSub, "ImageFName1");
										CommonUtil.showUserAvatar(avatarLoader, imgMoviePic, thumbnail_url, 1);
									}
									
									txtTime.setText(CommonUtil.formatDuration(CommonUtil.getJsonInt(jsonSub, "duration"), true));
									txtMovieName.setText(CommonUtil.getJsonString(jsonSub, "VideoName"));
									txtCommentNum.setText(CommonUtil.getJsonString(jsonSub, "commentCnt"));
									txtPlayNum.setText(String.format(activity.getText(R.string.discover_play_count).toString(),CommonUtil.getStandardUnits(CommonUtil.getJsonInt(jsonSub, "PlayTimes"))));
									
									//分享信息，并加载图片
									final VideoInfo videoInfo= new VideoInfo();
									videoInfo.setVideoName(CommonUtil.getJsonString(jsonSub, "VideoName"));
									videoInfo.setFullPath_PCID(CommonUtil.getJsonString(jsonSub, "FullPath_PCID"));
									videoInfo.setShortIntro(CommonUtil.getJsonString(jsonSub, "ShortIntro"));
									// Unlike the thumbnail, path and name are joined with no
									// separator. The image is passed to the loader with no target
									// view, and VideoInfo keeps only the file name.
									String shareImageUrl = CommonUtil.getJsonString(jsonSub, "ImageFPath2")
											+ CommonUtil.getJsonString(jsonSub, "ImageFName2");
									CommonUtil.showUserAvatar(avatarLoader, null, shareImageUrl, 0);
									videoInfo.setShareImageUrl(CommonUtil.getJsonString(jsonSub, "ImageFName2"));
									
									
									imgClosePic.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// Removes only this row's view. A refresh fetches the
											// list again and brings the row back.
											rectRanking.removeView(convertView);										
										}
									});
									
									
									imgSharePic.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
 											
											// Records which video the share panel is for before
											// showing the panel.
											shareVideo = videoInfo;
											showShare.setVisibility(View.VISIBLE);
										}
									});
									
									imgMoviePic.setOnClickListener(new View.OnClickListener() {		
										@Override
										public void onClick(View v) {
 											// Only one BVideoView exists at a time. Tapping the
 											// row that already holds it toggles pause and resume.
 											// Tapping another row stops the player and detaches it from
 											// its old row, and builds a new one here.
 											RelativeLayout imgParent=(RelativeLayout) imgMoviePic.getParent();
											if(mVV!=null){
												final RelativeLayout mvvParent=(RelativeLayout)mVV.getParent();
												//不同的video同时播放，进行替换
												if(mvvParent!=null){
													//同一个播放
													if(mvvParent.getParent().equals(imgParent)){
														//暂停播放
														if(status==PLAY_STATUS.PAUSE)
														{
															resumeVideo();
															pauseStatus=PAUSE_STATUS.NONE;
														}
														//播放中
														else if(status==PLAY_STATUS.PLAY)
														{
															pauseVideo();
															pauseStatus=PAUSE_STATUS.MANUALLY;
														}
														return;

													}else{
														//停止之前的视频
														mVV.stopPlayback();
														mvvParent.removeView(mVV);
														imgPlayPic.setVisibility(View.VISIBLE);
													}
												}
											}
				 
	
											mVV=new BVideoView(activity);
											mVV.setDecodeMode(0);
											
							
											// Sizes rectPlayer to the screen width and this row's
											// current image height, so the player covers the
											// thumbnail. For example, a 1080-wide screen and a
											// 608-high row give 1080x608.
											RelativeLayout.LayoutParams relParams=new RelativeLayout.LayoutParams(CommonUtil.screenWidth, imgParent.getHeight());
											rectPlayer.setLayoutParams(relParams);
											rectPlayer.addView(mVV);
											
											//设置视频地址
											String videoUrl=CommonUtil.getVideoPath(CommonUtil.getJsonString(jsonSub, "VideoURL"));
											mVV.setVideoPath(videoUrl);
											mVV.start();
											
											status=PLAY_STATUS.PLAY;
											// A pause by hand belonged to the old video.
											pauseStatus=PAUSE_STATUS.NONE;

											imgPlayPic.setVisibility(View.INVISIBLE);
											//之前的视频显示
											if(curImageView!=null){
												curImageView.setVisibility(View.VISIBLE);
								
											}										
											// Later pause and resume calls toggle this row's icon.
											curImageView=imgPlayPic;
										
										}
									});
									
									// Tapping the title opens PlayVideoActivity with the row's
									// VideoCode. This is separate from the inline player.
									txtMovieName.setOnClickListener(new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											
											
										    Intent i=new Intent(activity,PlayVideoActivity.class);
											i.putExtra("VideoCode", CommonUtil.getJsonString(jsonSub, "VideoCode"));
											activity.startActivity(i);
		
										}
									});
									
									// Tags come as one comma-separated string: "a,b" gives two tag
									// views, and an empty string gives none.
									String tag=CommonUtil.getJsonString(jsonSub, "VideoTagName");
									tagLinear.removeAllViews();
									if (!CommonUtil.isNullOrEmpty(tag)) {
										String[] tagList = tag.split(",");
										initTagView(tagLinear,tagList);
									} 
									rectRanking.addView(convertView);
								}
							}
						}
					}
				} catch (Exception e) {
					CommonUtil.log(e);
 					CommonUtil.showMessageDialog(activity, getText(R.string.msg000).toString());
				}

			}
		};
	
		
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("rankType", "1");
		WebServiceTask task = new WebServiceTask(activity, false);
		task.execute(mHandler, "GetRankVideoList", params);
	
		
	}
	
	/**
	 * Clears the parent, then adds one tag view per string in array order.
	 */
	private void initTagView(LinearLayout parent,String[] tagArrays){
	 
		parent.removeAllViews();
		for (int i = 0; i < tagArrays.length; i++) {
			View tagView = View.inflate(activity, R.layout.item_rank_video_tag, null);
			TextView txtTag = (TextView) tagView.findViewById(R.id.txt_tag);
			txtTag.setText(tagArrays[i]);
			parent.addView(tagView);
		}
	}
	
	/**
	 * Does nothing unless status is PLAY. That also covers the case with no player, because status
	 * is WAIT whenever mVV is null.
	 */
	private void pauseVideo(){
		if(status==PLAY_STATUS.PLAY)
		{
			mVV.pause();
			status=PLAY_STATUS.PAUSE;
			curImageView.setVisibility(View.VISIBLE);
		}
		 
	}
	/**
	 * Called from scroll checks. A pause by hand stays MANUALLY, so autoResumeVideo will not
	 * restart it later.
	 */
	public void autoPauseVideo(){
		pauseVideo();
		if(pauseStatus!=PAUSE_STATUS.MANUALLY)
			pauseStatus=PAUSE_STATUS.AUTO;
	}
	private void resumeVideo(){
		if(status==PLAY_STATUS.PAUSE)
		{
			mVV.resume();
			status=PLAY_STATUS.PLAY;
			curImageView.setVisibility(View.INVISIBLE);
		}
		 
	}
	/**
	 * Resumes only pauses caused by scrolling.
	 */
	public void autoResumeVideo(){
		if(pauseStatus==PAUSE_STATUS.AUTO){
			resumeVideo();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The player goes with the rows that hold it.
		if (mVV != null) {
			mVV.stopPlayback();
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		// Measured once, on the first scroll event, and reused for every later check.
		if(scrollViewTop==-1){
			scrollView.getLocationOnScreen(location);
			scrollViewTop=location[1];
		}
		  
		// A player detached from its row is not checked.
		if(mVV!=null && mVV.getParent()!=null){
			mVV.getLocationOnScreen(location); 
		 
			 
			// Off screen means the player's bottom is above the top or its top is below the
			// bottom. With top 200, height 1000, and the player at y=-500 and 600 high, its bottom
			// is 100 < 200, so it pauses. At y=150 its bottom is 750 > 200 and 150 < 1200, so it
			// may resume.
			if((location[1]+mVV.getHeight()<scrollViewTop ||
				location[1]>scrollViewTop+scrollView.getHeight()) 
				&&	status==PLAY_STATUS.PLAY)
			{
				autoPauseVideo();
					
			}else if((location[1]+mVV.getHeight()>scrollViewTop &&
					location[1]<scrollViewTop+scrollView.getHeight()) && status==PLAY_STATUS.PAUSE){
				autoResumeVideo();
			}
			
			
			
		}
	}

	/**
	 * Required by ScrollViewListener; it does nothing here.
	 */
	@Override
	public void onScrollChanged(ObservableHorizontalScrollView scrollView,
			int x, int y, int oldx, int oldy) {
	
		
	}

	@Override
	public void onRefresh(PullDownScrollView view) {
		// After 2000 ms, the reload is requested and the pull indicator closes at once. The rows
		// are rebuilt later, when the reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			
 				refreshableView.finishRefresh();
			}
		}, 2000);
	}

	private enum PLAY_STATUS{
		WAIT,PLAY,PAUSE,CACHE
	}

	/**
	 * Overrides dispatchMessage, so any message, whatever its code, reloads the list.
	 */
	private Handler handler = new Handler() {
		public void dispatchMessage(Message msg) {
			getRankVideoList(); 
		}
	};
	@Override
	public boolean onInfo(int what, int extra) {
		switch (what) {
		// If the player reports this code while status is PAUSE, pause is applied again so the
		// player stays paused.
		case 702:
			if (status == PLAY_STATUS.PAUSE) {
				mVV.pause();
			}
			break;

		default:
			break;
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		// Closing the panel also clears the pending share video.
		if(v.equals(tvExitShare)){
			showShare.setVisibility(View.GONE);
			shareVideo=null;
		}else if(v.equals(rectShareWechat)){
	
		}else if(v.equals(rectShareWeibo)){

		}else if(v.equals(rectShareWechatTimeline)){

		}
	}
	

}
