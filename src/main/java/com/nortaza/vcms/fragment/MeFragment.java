package com.nortaza.vcms.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.activity.EditSignatureActivity;
import com.nortaza.vcms.activity.FeedBackActivity;
import com.nortaza.vcms.activity.HistoryActivity;
import com.nortaza.vcms.activity.ModifyMyInfoActivity;
import com.nortaza.vcms.activity.MyAccountActivity;
import com.nortaza.vcms.activity.MyCollectionActivity;
import com.nortaza.vcms.activity.MyPomegranateSeedActivity;
import com.nortaza.vcms.activity.MySkinActivity;
import com.nortaza.vcms.activity.OpenVipActivity;
import com.nortaza.vcms.activity.PasswordVerifyActivity;
import com.nortaza.vcms.activity.PlayVideoActivity;
import com.nortaza.vcms.activity.SearchActivity;
import com.nortaza.vcms.activity.SetActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.common.LoadUserAvatar;
import com.nortaza.vcms.model.CollectInfo;
import com.nortaza.vcms.model.Customer;
import com.nortaza.vcms.model.VideoInfo;
import com.nortaza.vcms.model.ViewHistory;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.view.AvatarView;
import com.nortaza.vcms.view.CustomDialog;
import com.nortaza.vcms.xmpp.NotificationService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own OnClickListener, so the rows, buttons and counters registered in
 * onCreateView all arrive in one onClick, which tells them apart by comparing the clicked view
 * with the stored fields.
 */
public class MeFragment extends Fragment implements OnClickListener {

	/**
	 * Static, so every instance of this fragment shares it. It is assigned from the host
	 * activity's application in onCreateView, and each method that reads the customer id or the
	 * cached Customer depends on that assignment having happened first.
	 */
	private static VCMSApplication vcmsApp = null;
	
	private View view;
	/**
	 * The host activity, cast in onAttach. It receives the login result through setLoginInfo and
	 * the back-button request through showHomePage.
	 */
	private MeFragmentInteractionListener mListener;
	// 主视图
	private Customer customer;
	private LinearLayout btnArea;
	private Button loginBtn;
	private Button registerBtn;
	private LinearLayout editArea;
	private AvatarView avatar = null;
	private TextView tv_signature;
	private TextView tv_name;
	private TextView tv_fav;
	private TextView tv_catche;
	private ImageView ivEdit;
	private ImageView ivVip;
	private RelativeLayout rectSetting = null;
	private RelativeLayout rectSeed = null;
    private RelativeLayout rectAccount = null;
	private RelativeLayout rectVip = null;
	private RelativeLayout rectMyFavorites = null;
	private RelativeLayout rectOfflineCache = null;
	private RelativeLayout rectViewHistory = null;
	private RelativeLayout rectFeedBack = null;
	private RelativeLayout rectSkin = null;
	// 登录对话框
	private CustomDialog loginDialog;
	private LinearLayout rectBack;
	private TextView title;
	private TextView tvForgotPwd;
	private TextView tvRegister;
	// 注册对话框
	private CustomDialog registerDialog;
	private TextView tvSmsGetCode;
	private TextView shorttimeText;
	// 记住密码标识 true：记住 false：不记住
	private boolean rememberFlag = true;
	// 签名
	private String signature;
	//我的头像
	private LoadUserAvatar avatarLoader;
	private LinearLayout catcheNum;
	private LinearLayout favNum;
	// 缩略图宽度
	private int screenWidth;
	//初始化观看历史记录相关成员
	private View historyLine;
	private LinearLayout historyDetail;
	private TextView historyDuring1;
	private TextView historyDuring2;
	private TextView historyDuring3;
	private TextView historyVideoName1;
	private TextView historyVideoName2;
	private TextView historyVideoName3;
	private ImageView ivHistoryVideo1;
	private ImageView ivHistoryVideo2;
	private ImageView ivHistoryVideo3;
	private ImageView ivShowHistory;
	//初始化我的收藏相关成员
	private View collectionLine;
	private LinearLayout collectionDetail;
	private ImageView ivShowCollection;
	private TextView collectionDuring1;
	private TextView collectionDuring2;
	private TextView collectionDuring3;
	private TextView collectionVideoName1;
	private TextView collectionVideoName2;
	private TextView collectionVideoName3;
	private ImageView ivCollectionVideo1;
	private ImageView ivCollectionVideo2;
	private ImageView ivCollectionVideo3;
	/**
	 * Favorites of the logged-in user. It is loaded from the local database when offline and on
	 * each resume, and replaced in place with the server list when GetCustCollectVideoList returns
	 * at least one entry.
	 */
	private ArrayList<CollectInfo> collectInfoListInLogin = null;
	/**
	 * Favorites read from the local database while no user is logged in.
	 */
	private ArrayList<CollectInfo> collectInfoList = null;
	//初始化我的缓存相关成员
	private View offlineLine;
	private LinearLayout offlineDetail;
	private ImageView ivShowOffline;
	private TextView offlineDuring1;
	private TextView offlineDuring2;
	private TextView offlineDuring3;
	private TextView offlineVideoName1;
	private TextView offlineVideoName2;
	private TextView offlineVideoName3;
	private ImageView ivOfflineVideo1;
	private ImageView ivOfflineVideo2;
	private ImageView ivOfflineVideo3;
    /**
     * Mirrors the last value passed to onHiddenChanged.
     */
    private boolean hidden;
    /**
     * Shared by every response handler in this class; each one overwrites it with its own parsed
     * reply, so it always holds whichever response was handled last.
     */
    protected JSONObject json;
    /**
     * Raw JSON text of the server's favorites array. onClick hands it to MyCollectionActivity
     * while a user is logged in and getFlag is still false.
     */
    private String collectString;
    /**
     * Set to true once the runnable posted by storeCollectInfoToDB has written the server
     * favorites to the local database; from then on onClick passes an empty collectString to
     * MyCollectionActivity.
     */
    private boolean getFlag = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (MeFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

	    // Assigned before anything else, because the header, favorites and VIP code below all read
	    // the customer id or Customer from the application object.
	    vcmsApp = (VCMSApplication)getActivity().getApplication();
	    
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		view = inflater.inflate(R.layout.fragment_me, container, false);
		// Must follow the inflate call, since initActionBar looks up the title bar views inside
		// view.
		initActionBar();

		// Fresh lists for each view creation; the favorites handler later clears and refills
		// collectInfoListInLogin rather than replacing it.
		collectInfoListInLogin = new ArrayList<CollectInfo>();
		collectInfoList = new ArrayList<CollectInfo>();
		
		// 初始化缩略图宽度
		screenWidth = (CommonUtil.screenWidth
				- (int) (2 * getResources().getDimension(
						R.dimen.activity_horizontal_margin)) - (int) (3 * getResources()
				.getDimension(R.dimen.gip_middle_margin))) / 4;

		// 登录注册按钮
		btnArea = (LinearLayout) view.findViewById(R.id.btnArea);
		loginBtn = (Button) view.findViewById(R.id.loginBtn);
		// Every clickable part of the page shares this fragment as its listener; onClick decides
		// what each tap does.
		loginBtn.setOnClickListener(this);
		registerBtn = (Button) view.findViewById(R.id.registerBtn);
		registerBtn.setOnClickListener(this);
		
		// 初始化编辑区域
		editArea = (LinearLayout) view.findViewById(R.id.editArea);
		// Tapping the name and signature area opens ModifyMyInfoActivity; it is visible only in
		// the logged-in state.
		editArea.setOnClickListener(this);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_signature = (TextView) view.findViewById(R.id.tv_signature);
		tv_fav = (TextView) view.findViewById(R.id.tv_fav);
		tv_catche = (TextView) view.findViewById(R.id.tv_catche);
		ivVip = (ImageView) view.findViewById(R.id.ivVip);
		ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
		// The pencil icon opens EditSignatureActivity with the current signature; initUnLoginView
		// hides it and initLoginedView shows it.
		ivEdit.setOnClickListener(this);

		// 收藏数量和缓存数量
		favNum = (LinearLayout) view.findViewById(R.id.favNum);
		// The favorites counter, the favorites row and the collection arrow all lead to
		// MyCollectionActivity.
		favNum.setOnClickListener(this);
		catcheNum = (LinearLayout) view.findViewById(R.id.catcheNum);
		catcheNum.setOnClickListener(this);

		// 设置按钮
		rectSetting = (RelativeLayout) view.findViewById(R.id.rectSetting);
		rectSetting.setOnClickListener(this);
		// 我的石榴籽按钮
		rectSeed = (RelativeLayout) view.findViewById(R.id.rectMyPoints);
		// The seed, account and VIP rows ask for a login first when no customer id is stored.
		rectSeed.setOnClickListener(this);
		// 个人账户按钮
		rectAccount = (RelativeLayout) view.findViewById(R.id.rectPersonalAccount);
		rectAccount.setOnClickListener(this);
		// VIP频道
		rectVip = (RelativeLayout) view.findViewById(R.id.rectVipChannel);
		rectVip.setOnClickListener(this);
		// 我的收藏
		rectMyFavorites = (RelativeLayout) view.findViewById(R.id.rectMyFavorites);
		rectMyFavorites.setOnClickListener(this);
		// 我的缓存
		rectOfflineCache = (RelativeLayout) view.findViewById(R.id.rectOfflineCache);
		rectOfflineCache.setOnClickListener(this);
		// 观看历史
		rectViewHistory = (RelativeLayout) view.findViewById(R.id.rectViewHistory);
		rectViewHistory.setOnClickListener(this);
		// 意见反馈
		rectFeedBack = (RelativeLayout) view.findViewById(R.id.rectFeedBack);
		rectFeedBack.setOnClickListener(this);
		// 我的皮肤
		rectSkin = (RelativeLayout) view.findViewById(R.id.rectMySkin);
		rectSkin.setOnClickListener(this);

		avatar = (AvatarView) view.findViewById(R.id.avatar);
        // One loader, built on the app's image cache directory, serves both the avatar and the
        // favorites thumbnails.
        avatarLoader = new LoadUserAvatar(getActivity(),CommonUtil.getCacheImagePath(getActivity()));
		
		//初始化观看历史记录
		historyLine = view.findViewById(R.id.historyLine);
		collectionLine = view.findViewById(R.id.collectionLine);
		offlineLine = view.findViewById(R.id.offlineLine);
		
		historyDetail = (LinearLayout) view.findViewById(R.id.historyDetail);
		collectionDetail = (LinearLayout) view.findViewById(R.id.collectionDetail);
		offlineDetail = (LinearLayout) view.findViewById(R.id.offlineDetail);

		ivShowHistory = (ImageView) view.findViewById(R.id.ivShowHistory);
		// The arrows beside the history, collection and offline rows route to the same screens as
		// the rows themselves.
		ivShowHistory.setOnClickListener(this);
		ivShowCollection = (ImageView) view.findViewById(R.id.ivShowCollection);
		ivShowCollection.setOnClickListener(this);
		ivShowOffline = (ImageView) view.findViewById(R.id.ivShowOffline);
		ivShowOffline.setOnClickListener(this);
		
		// An empty or null id means no one is logged in. With an id, the page uses the server when
		// a network is available and the local favorites otherwise.
		String customerId = vcmsApp.getCustomerId();

		if (CommonUtil.isNullOrEmpty(customerId)) {
			initUnLoginView();
		} else {
			if (CommonUtil.isConnectNet(getActivity())) {
				// getCustInfo is asynchronous, so initLoginedView below draws the Customer already
				// cached in vcmsApp; the server's copy only replaces that cache when the reply
				// arrives.
				getCustInfo();
			} else {
				// Offline, favorites come from the local database, which also refreshes the
				// counter and collection block as a side effect.
				collectInfoListInLogin = getCollectInfoByLocal();
			}
			initLoginedView();
		}
		
		tv_catche.setText(String.format(
				getText(R.string.video_cache).toString(), 0));
		
		// Decided from the Customer cached right now; a later GetCustAllInfo reply does not call
		// this again.
		userIsVip();
		
		return view;
	}
	
	/**
	 * Chooses the emblem from the order number: no Customer, or one with an empty order number,
	 * gets the lightened emblem; any non-empty order number gets the darkened one.
	 */
	private void userIsVip(){
		Customer cust = vcmsApp.getCustomer();
    	if(null == cust || CommonUtil.isNullOrEmpty(cust.getOrderNo())  ){
    		ivVip.setImageResource(R.drawable.vip_emblem_lighten);
    	}else{
    		ivVip.setImageResource(R.drawable.vip_emblem_darken);
    	}
	}
	
	private void initCommonView(){
		// The database is opened for the current customer id and closed right after both queries,
		// before any view work, so no connection stays open while the UI is built.
		DBManager mgr = new DBManager(getActivity(),vcmsApp.getCustomerId());
		ArrayList<ViewHistory> historyList = mgr.queryViewHistoryList();
		mgr.queryDownLoadInfo();
		mgr.closeDB();
		// With no history at all, the block and its separator are removed entirely (GONE) rather
		// than left as empty space.
		if(null!=historyList && historyList.size()>0){
			//初始化观看历史记录
			ivHistoryVideo1 = (ImageView) view.findViewById(R.id.ivHistoryVideo1);
			// The three thumbnails share one LayoutParams object, so all get the same height,
			// derived from screenWidth. screenWidth is the screen width minus two horizontal
			// margins and three gaps, divided by four; for example (1080 - 2*32 - 3*16) / 4 = 242.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivHistoryVideo1
					.getLayoutParams();
			params.height = CommonUtil.getImageHeight(screenWidth);
			ivHistoryVideo1.setLayoutParams(params);
			
			ivHistoryVideo2 = (ImageView) view.findViewById(R.id.ivHistoryVideo2);
			ivHistoryVideo2.setLayoutParams(params);
			
			ivHistoryVideo3 = (ImageView) view.findViewById(R.id.ivHistoryVideo3);
			ivHistoryVideo3.setLayoutParams(params);
			
			historyDuring1 = (TextView) view.findViewById(R.id.historyDuring1);
			historyDuring2 = (TextView) view.findViewById(R.id.historyDuring2);
			historyDuring3 = (TextView) view.findViewById(R.id.historyDuring3);
			
			historyVideoName1 = (TextView) view.findViewById(R.id.historyVideoName1);
			historyVideoName2 = (TextView) view.findViewById(R.id.historyVideoName2);
			historyVideoName3 = (TextView) view.findViewById(R.id.historyVideoName3);
			
			historyLine.setVisibility(View.VISIBLE);
			historyDetail.setVisibility(View.VISIBLE);
			
			// index walks the list slot by slot, so a list of two entries fills slots one and two
			// and leaves the third reference null.
			int index = 0;
			LinearLayout history2 = (LinearLayout)view.findViewById(R.id.history2);
			LinearLayout history3 = (LinearLayout)view.findViewById(R.id.history3);
			LinearLayout historyMore = (LinearLayout)view.findViewById(R.id.historyMore);
			ViewHistory viewhistory1 = null,viewhistory2 = null,viewhistory3 = null;
			
			if(index<historyList.size()){
				viewhistory1 = historyList.get(index++);
			}
			if(index<historyList.size()){
				viewhistory2 = historyList.get(index++);
			}
			if(index<historyList.size()){
				viewhistory3 = historyList.get(index++);
			}
			// Slot one is always filled here because the list is non-empty. The percentage uses
			// integer math: position 450 of a 1800 duration gives 450*100/1800 = 25, and any
			// fraction is dropped.
			if(viewhistory1!=null){
				final String videoCode = viewhistory1.getVideoCode();
				// The video code is copied into a final local, so a later tap plays the video
				// shown at the time this listener was set, whatever the list holds by then.
				ivHistoryVideo1.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("VideoCode", videoCode);
						startActivity(intent);
					}});
				int percent = viewhistory1.getViewPosition()*100/viewhistory1.getVideoInfo().getDuration();
				historyDuring1.setText(String.format(getText(R.string.have_seen).toString(),percent));
				historyVideoName1.setText(viewhistory1.getVideoInfo().getVideoName());
			}

			// INVISIBLE keeps the empty slot's space, so the remaining thumbnails stay in their
			// columns instead of shifting left.
			if (viewhistory2 == null) {
				history2.setVisibility(View.INVISIBLE);
			}
			else{
				history2.setVisibility(View.VISIBLE);
				final String videoCode = viewhistory2.getVideoCode();
				ivHistoryVideo2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("VideoCode", videoCode);
						startActivity(intent);
					}});
				historyDuring2.setText(String.format(getText(R.string.have_seen).toString(),viewhistory2.getViewPosition()*100/viewhistory2.getVideoInfo().getDuration()));
				historyVideoName2.setText(viewhistory2.getVideoInfo().getVideoName());
			}
			if (viewhistory3 == null) {
				history3.setVisibility(View.INVISIBLE);
			}
			else{
				history3.setVisibility(View.VISIBLE);
				final String videoCode = viewhistory3.getVideoCode();
				ivHistoryVideo3.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("VideoCode", videoCode);
						startActivity(intent);
					}});
				historyDuring3.setText(String.format(getText(R.string.have_seen).toString(),viewhistory3.getViewPosition()*100/viewhistory3.getVideoInfo().getDuration()));
				historyVideoName3.setText(viewhistory3.getVideoInfo().getVideoName());
			}
			//当有三条以上历史记录时，查看更多时可见
			if(historyList.size()>3){
				historyMore.setVisibility(View.VISIBLE);
			}else{
				historyMore.setVisibility(View.INVISIBLE);
			}
		}else{
			// GONE collapses the block and its separator so no gap remains on the page.
			historyLine.setVisibility(View.GONE);
			historyDetail.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same three-slot pattern as the history block, fed by whichever list the caller passes: local
	 * or server favorites. Thumbnails are loaded through CommonUtil.showUserAvatar from the
	 * VideoInfo image path and file name joined by the platform separator, and durations are
	 * formatted by CommonUtil.formatDuration.
	 */
	private void initCollectionView(ArrayList<CollectInfo> collectList){
		if(null!=collectList && collectList.size()>0){
			//初始化收藏记录
			ivCollectionVideo1 = (ImageView) view.findViewById(R.id.ivCollectionVideo1);
			ivCollectionVideo2 = (ImageView) view.findViewById(R.id.ivCollectionVideo2);
			ivCollectionVideo3 = (ImageView) view.findViewById(R.id.ivCollectionVideo3);
			
			collectionDuring1 = (TextView) view.findViewById(R.id.collectionDuring1);
			collectionDuring2 = (TextView) view.findViewById(R.id.collectionDuring2);
			collectionDuring3 = (TextView) view.findViewById(R.id.collectionDuring3);
			
			collectionVideoName1 = (TextView) view.findViewById(R.id.collectionVideoName1);
			collectionVideoName2 = (TextView) view.findViewById(R.id.collectionVideoName2);
			collectionVideoName3 = (TextView) view.findViewById(R.id.collectionVideoName3);
			
			// Reached only for a non-empty list; a null or empty list takes the GONE branch at the
			// end.
			collectionLine.setVisibility(View.VISIBLE);
			collectionDetail.setVisibility(View.VISIBLE);
			
			int index = 0;
			LinearLayout collection2 = (LinearLayout)view.findViewById(R.id.collection2);
			LinearLayout collection3 = (LinearLayout)view.findViewById(R.id.collection3);
			LinearLayout collectionMore = (LinearLayout)view.findViewById(R.id.collectionMore);
			
			CollectInfo collectInfo1 = null,collectInfo2 = null,collectInfo3 = null;
			
			if(index<collectList.size()){
				collectInfo1 = collectList.get(index++);
			}
			if(index<collectList.size()){
				collectInfo2 = collectList.get(index++);
			}
			if(index<collectList.size()){
				collectInfo3 = collectList.get(index++);
			}
			if(collectInfo1!=null){
				final String videoCode = collectInfo1.getVideoCode();
				ivCollectionVideo1.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("VideoCode", videoCode);
						startActivity(intent);
					}});
				// An entry without VideoInfo still gets its click listener, but its thumbnail,
				// duration and name keep whatever an earlier call wrote into those views.
				if(null != collectInfo1.getVideoInfo()){
					CommonUtil.showUserAvatar(avatarLoader, ivCollectionVideo1,collectInfo1.getVideoInfo().getImageFPath2()+File.separator+collectInfo1.getVideoInfo().getImageFName2(),2);
					collectionDuring1.setText(CommonUtil.formatDuration(collectInfo1.getVideoInfo().getDuration(), true));
					collectionVideoName1.setText(collectInfo1.getVideoInfo().getVideoName());
				}
			}

			// A missing second or third entry hides its slot with INVISIBLE, keeping the row's
			// spacing.
			if (collectInfo2 == null) {
				collection2.setVisibility(View.INVISIBLE);
			}
			else {
				collection2.setVisibility(View.VISIBLE);
				final String videoCode = collectInfo2.getVideoCode();
				ivCollectionVideo2.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("VideoCode", videoCode);
						startActivity(intent);
					}});
				if(null != collectInfo2.getVideoInfo()){
					CommonUtil.showUserAvatar(avatarLoader, ivCollectionVideo2,collectInfo2.getVideoInfo().getImageFPath2()+File.separator+collectInfo2.getVideoInfo().getImageFName2(),2);
					collectionDuring2.setText(CommonUtil.formatDuration(collectInfo2.getVideoInfo().getDuration(), true));
					collectionVideoName2.setText(collectInfo2.getVideoInfo().getVideoName());
				}
			}
			if (collectInfo3 == null) {
				collection3.setVisibility(View.INVISIBLE);
			}
			else {
				collection3.setVisibility(View.VISIBLE);
				final String videoCode = collectInfo3.getVideoCode();
				ivCollectionVideo3.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
						intent.putExtra("VideoCode", videoCode);
						startActivity(intent);
					}});
				if(null != collectInfo3.getVideoInfo()){
					CommonUtil.showUserAvatar(avatarLoader, ivCollectionVideo3,collectInfo3.getVideoInfo().getImageFPath2()+File.separator+collectInfo3.getVideoInfo().getImageFName2(),2);
					collectionDuring3.setText(CommonUtil.formatDuration(collectInfo3.getVideoInfo().getDuration(), true));
					collectionVideoName3.setText(collectInfo3.getVideoInfo().getVideoName());
				}
			}
			//当有三条以上收藏记录时，查看更多时可见
			if(collectList.size()>3){
				collectionMore.setVisibility(View.VISIBLE);
			}else{
				collectionMore.setVisibility(View.INVISIBLE);
			}
		}else{
			collectionLine.setVisibility(View.GONE);
			collectionDetail.setVisibility(View.GONE);
		}
	}

	/**
	 * When CommonUtil.isChangeStatusBarBackground is true, the bar is grown by the status bar
	 * height and padded by the same amount at the top, so its content sits below the status bar.
	 * For example, a 48 bar with a 24 status bar becomes 72 high with 24 top padding, leaving 48
	 * for content.
	 */
	private void initActionBar() {
		if (CommonUtil.isChangeStatusBarBackground()) {
			RelativeLayout layoutActionBar = (RelativeLayout) view.findViewById(R.id.viewActionBar);
			if (null != layoutActionBar) {
				ViewGroup.LayoutParams lp = layoutActionBar.getLayoutParams();
				int statusBarHeight = CommonUtil.getStatusBarHeight();
				int actionBarHeight = (int) getActivity().getResources().getDimension(R.dimen.action_bar_height) + statusBarHeight;
				lp.height = actionBarHeight;
				layoutActionBar.setLayoutParams(lp);
				layoutActionBar.setPadding(0, statusBarHeight, 0, 0);
		
				// Detects a double tap on the title bar. The first ACTION_DOWN stores its down
				// time in CommonUtil.doubleClickCheckTime; a second press less than 500 ms later
				// scrolls to the top and resets the stored time to 0, so a third tap starts a new
				// pair. For example, presses at 10000 and 10300 differ by 300, which is under 500,
				// so the page scrolls.
				layoutActionBar.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							if (event.getDownTime() - CommonUtil.doubleClickCheckTime < 500) {
								CommonUtil.doubleClickCheckTime = 0;
								final ScrollView scroll = (ScrollView)view.findViewById(R.id.vertScrollView);
								if (null != scroll) {
										
									// The scroll is posted to the UI thread's queue, so it runs
									// after the current touch event has been dispatched.
									scroll.post(new Runnable() {
										public void run() {  
									   		scroll.scrollTo(0, 0);
										}
									});
								}
							} else {
								CommonUtil.doubleClickCheckTime = event.getDownTime();
							}
						}
						
						// Returning false leaves the event unconsumed, so it continues to the
						// views that would normally handle it.
						return false;
					}});
			}
		} 
		
		// A local variable, separate from the dialog's rectBack field; the page's back area asks
		// the host to show the home page.
		LinearLayout rectBack = (LinearLayout) view.findViewById(R.id.rectBack);
		if (null != rectBack) {
			rectBack.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					mListener.showHomePage();	
					
				}});
		}
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		if (null != tvTitle) {
			tvTitle.setText(getText(R.string.ui_navi_bar_me).toString());
			// Fake bold draws the title heavier through the paint without needing a bold typeface
			// resource.
			tvTitle.getPaint().setFakeBoldText(true);
		}
		
		LinearLayout rectExt = (LinearLayout) view.findViewById(R.id.rectExt);
		if (null != rectExt) {
			// The search and history icons exist only if the layout has the rectExt area; each
			// opens its own activity.
			ImageView ivSearch = (ImageView) rectExt.findViewById(R.id.ivSearch);
			if (null != ivSearch) {
				ivSearch.setImageResource(R.drawable.magnifying_glass_white);
				ivSearch.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getActivity(),SearchActivity.class);
						startActivity(intent);
					}});
			}
			
			ImageView ivHistory = (ImageView) rectExt.findViewById(R.id.ivHistory);
			if (null != ivHistory) {
				ivHistory.setImageResource(R.drawable.clock);
				ivHistory.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(
								getActivity(),HistoryActivity.class);
						startActivity(intent);
					}});
			}
		}
	}
	
	/**
	 * Draws the logged-out header: login and register buttons visible, edit area and pencil
	 * hidden, hint texts and the default avatar. Favorites are still read locally, using the
	 * current customer id as the database key.
	 */
	private void initUnLoginView() {
		// Besides returning the list, getCollectInfoByLocal updates the favorites counter and the
		// collection block.
		collectInfoList = getCollectInfoByLocal();

		btnArea.setVisibility(View.VISIBLE);
		editArea.setVisibility(View.GONE);

		ivEdit.setVisibility(View.GONE);
		
		tv_name.setText(R.string.login_hint);
		tv_name.setTextColor(getActivity().getResources().getColor(R.color.secondary_text_color_without_background));
		tv_signature.setText(R.string.login_hint2);
		ivEdit.setVisibility(View.GONE);
		avatar.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.default_favicon));
	}
	
	/**
	 * Reads the favorites stored for the current customer id, closes the database, then updates
	 * the counter text and the three-slot collection view before returning the list. For example,
	 * five stored entries give a counter formatted with 5, three filled slots and a visible "more"
	 * link.
	 */
	private ArrayList<CollectInfo> getCollectInfoByLocal(){
		DBManager mgr = new DBManager(getActivity(),vcmsApp.getCustomerId());
		ArrayList<CollectInfo> collectInfoLocalList = mgr.getCollectInfoList();
		mgr.closeDB();
		
		tv_fav.setText(String.format(getText(R.string.favorites).toString(),collectInfoLocalList.size()));
		initCollectionView(collectInfoLocalList);
		return collectInfoLocalList;
	}
	/**
	 * Requests GetCustAllInfo for the current customer id. A reply of exactly "{}" is ignored; an
	 * error text is shown in a dialog; otherwise the first "model" element carrying CustID becomes
	 * the cached Customer and is written to the database. Views are not redrawn here, so the new
	 * data appears on the next initLoginedView call.
	 */
	protected void getCustInfo() {
		// A Handler built without a Looper binds to the calling thread's Looper; since this is
		// called from onCreateView, handleMessage runs on the UI thread and may touch views and
		// dialogs.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only DATA_READY messages are handled; any other what value is ignored.
				if (msg.what == CommonUtil.DATA_READY) {
					try {
						String result = msg.getData().getString("result");
						if(!"{}".equals(result)){
							json = new JSONObject(result);
							
							String error = "";
							if (json.has("error")) {
								error = json.getString("error");
							}
							
							if (!CommonUtil.isNullOrEmpty(error)) {
								CommonUtil.showMessageDialog(getActivity(),
										error);
							} else {
								JSONArray array = CommonUtil.getJsonArray(json, "model");
								
								if (array != null && array.length() > 0) {
									
										// Only the first element of the array is used as the
										// customer record.
										JSONObject cust = (JSONObject) array.get(0);
										if (cust != null && cust.has("CustID")) {
											//获取json对象转换成Customer对象
											Gson gson = new Gson();
											// Gson fills Customer by matching the record's JSON
											// keys to its field names.
											Customer obj = gson.fromJson(cust.toString(), Customer.class);
											vcmsApp.setCustomer(obj);
											
											storeCustomerDataToDB(obj);
										}
								}
							}
						}		
					} catch (Exception e) {
						// Any failure, from bad JSON to a missing key, is logged and reported with
						// the generic msg000 text; nothing is cached.
						CommonUtil.log(e);

						CommonUtil.showMessageDialog(getActivity(), getText(
								R.string.msg000).toString());
					}
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("custID", vcmsApp.getCustomerId());
		
		WebServiceTask task = new WebServiceTask(getActivity(),false);
		task.execute(handler, "GetCustAllInfo", params);
	}
	
	/**
	 * Fetches the logged-in user's favorites from GetCustCollectVideoList and rebuilds the
	 * collection block from the reply. Each "model" element must carry every key read below; a
	 * missing one makes getString or getInt throw, which ends in the generic error dialog with
	 * nothing applied.
	 */
	private void getCustCollectVideoList() {
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CommonUtil.DATA_READY) {
					try {
						String result = msg.getData().getString("result");
						if (!"{}".equals(result)) {
							json = new JSONObject(result);

							String error = "";
							if (json.has("error")) {
								error = json.getString("error");
							}

							if (!CommonUtil.isNullOrEmpty(error)) {
								CommonUtil.showMessageDialog(getActivity(),
										error);
							} else {
								ArrayList<CollectInfo> collectInfoNetList = new ArrayList<CollectInfo>();
								// A reply carrying a success key is drawn as an empty list: the
								// counter shows 0 and initCollectionView hides the block.
								if(json.has("success")){
									tv_fav.setText(String.format(getText(R.string.favorites).toString(),collectInfoNetList.size()));
									initCollectionView(collectInfoNetList);
								}else if(json.has("model")){
									JSONArray array = CommonUtil.getJsonArray(json, "model");
									if (array != null && array.length() > 0) {
										//全局保存字符串用于传值
										collectString = array.toString();
										for(int i =0;i<array.length();i++){
											JSONObject collectStr = (JSONObject) array.get(i);
											CollectInfo collectInfo = new CollectInfo();
											collectInfo.setVideoCode(collectStr.getString("VideoCode"));
											collectInfo.setAddTime(collectStr.getString("AddTime"));
											collectInfo.setVideoName(collectStr.getString("VideoName"));
											collectInfo.setCustID(collectStr.getString("CustID"));
											
											VideoInfo videoInfo = new VideoInfo();
											videoInfo.setVideoCode(collectStr.getString("VideoCode"));
											videoInfo.setVideoName(collectStr.getString("VideoName"));
											videoInfo.setVideoURL(collectStr.getString("VideoURL"));
											videoInfo.setShortIntro(collectStr.getString("ShortIntro"));
											// The server's ImageFPath and ImageFName go into the
											// VideoInfo fields that initCollectionView reads for
											// thumbnails.
											videoInfo.setImageFPath2(collectStr.getString("ImageFPath"));
											videoInfo.setImageFName2(collectStr.getString("ImageFName"));
											// Note the lowercase key: duration, unlike the other
											// capitalised keys.
											videoInfo.setDuration(collectStr.getInt("duration"));
											videoInfo.setPlayTimes(collectStr.getInt("PlayTimes"));
											collectInfo.setVideoInfo(videoInfo);
											
											collectInfoNetList.add(collectInfo);
										}
									}
									
									// Only a non-empty server list replaces the cached list and
									// the database copy. An empty "model" leaves both untouched,
									// yet initCollectionView below still hides the block.
									if (collectInfoNetList != null && collectInfoNetList.size() != 0) {
										// clear plus addAll keeps the same list object, so any
										// holder of collectInfoListInLogin sees the new contents.
										collectInfoListInLogin.clear();
										collectInfoListInLogin.addAll(collectInfoNetList);
										tv_fav.setText(String.format(getText(R.string.favorites).toString(),collectInfoNetList.size()));
										storeCollectInfoToDB(collectInfoNetList);
									}
									initCollectionView(collectInfoNetList);
								}
							}
						}
					} catch (Exception e) {
						CommonUtil.log(e);
						CommonUtil.showMessageDialog(getActivity(), getText(
								R.string.msg000).toString());
					}
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("custID", vcmsApp.getCustomerId());
		params.put("fromway", "1");
		params.put("pageIndex", "");

		WebServiceTask task = new WebServiceTask(getActivity(), false);
		task.execute(handler, "GetCustCollectVideoList", params);	
	}
	
    //保存收藏信息
    protected void storeCollectInfoToDB(final ArrayList<CollectInfo> collectInfoList) {
		// Posting to a Handler on the current thread delays the database write until the current
		// message, the server reply, has finished; the write still runs on the UI thread. getFlag
		// is set only after the write completes.
		final Handler handler = new Handler();
		handler.post(new Runnable(){

			@Override
			public void run() {
				DBManager mgr = new DBManager(getActivity(),vcmsApp.getCustomerId());
				mgr.saveCollectListByNet(collectInfoList);
				mgr.closeDB();
				getFlag = true;
			}});
	}
    
	@Override
	public void onClick(View v) {
		if (v.equals(editArea)) {
			Intent intent = new Intent(getActivity(), ModifyMyInfoActivity.class);
			startActivity(intent);
		} else if (v.equals(loginBtn)) {
			showLoginDialog();
		} else if (v.equals(registerBtn)) {
			showRegisterDialog();
		} else if (v.equals(ivEdit)) {
			// The customer may not be loaded yet (its record is not stored): no signature to edit.
			signature = customer == null ? "" : customer.getIndividualSignature();
			Intent intent = new Intent(getActivity(), EditSignatureActivity.class);
			intent.putExtra("signature", signature);
			startActivity(intent);
		}else if (v.equals(favNum) || v.equals(rectMyFavorites) || v.equals(ivShowCollection)) {
			Intent intent = new Intent(getActivity(),MyCollectionActivity.class);
			if(CommonUtil.isNullOrEmpty(vcmsApp.getCustomerId()) || getFlag ){
				intent.putExtra("collectString", "");
			}else{
				intent.putExtra("collectString", collectString);
			}
			startActivity(intent);
		}else if (v.equals(catcheNum) || v.equals(rectOfflineCache) || v.equals(ivShowOffline)) {
			
		}else if (v.equals(rectSetting)) {
			Intent intent = new Intent(getActivity(), SetActivity.class);
			startActivity(intent);
		}else if (v.equals(rectSeed)) {
			// Seeds, account and VIP need a logged-in user; with no customer id, the login dialog
			// opens instead of the activity.
			String customerId = vcmsApp.getCustomerId();
			if(CommonUtil.isNullOrEmpty(customerId)){
				showLoginDialog();
			}else{
				Intent intent = new Intent(getActivity(),MyPomegranateSeedActivity.class);
				startActivity(intent);
			}
		}else if (v.equals(rectAccount)) {
			String customerId = vcmsApp.getCustomerId();
			if(CommonUtil.isNullOrEmpty(customerId)){
				showLoginDialog();
			}else{
				Intent intent = new Intent(getActivity(),MyAccountActivity.class);
				startActivity(intent);
			}
		}else if (v.equals(rectVip)) {
			String customerId = vcmsApp.getCustomerId();
			if(CommonUtil.isNullOrEmpty(customerId)){
				showLoginDialog();
			}else{
				Intent intent = new Intent(getActivity(),OpenVipActivity.class);
				startActivity(intent);
			}
		}else if (v.equals(rectViewHistory) || v.equals(ivShowHistory)) {
			Intent intent = new Intent(getActivity(), HistoryActivity.class);
			startActivity(intent);
		}else if (v.equals(rectFeedBack)) {
			Intent intent = new Intent(getActivity(), FeedBackActivity.class);
			startActivity(intent);
		}else if (v.equals(rectSkin)) {
			Intent intent = new Intent(getActivity(), MySkinActivity.class);
			startActivity(intent);
		}
	}

	// 显示登录对话框
	private void showLoginDialog() {
		// Builds a new login dialog on every call, and loginDialog always refers to the latest
		// one. The last account is prefilled with the caret at its end and the cursor hidden until
		// the field is tapped.
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_login, null);

		loginDialog = new CustomDialog(getActivity(), layout, R.style.dialog);

		title = (TextView) layout.findViewById(R.id.tvTitle);
		title.setText(getText(R.string.login));

		rectBack = (LinearLayout) layout.findViewById(R.id.rectBack);
		rectBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		
		TextView txtHint = (TextView) layout.findViewById(R.id.login_error);
		final EditText txtAccount = (EditText) layout
				.findViewById(R.id.txtAccount);
		if(!CommonUtil.isNullOrEmpty(vcmsApp.getAccount())){
			txtAccount.setText(vcmsApp.getAccount());
			//初始化光标位置
			Editable editable = txtAccount.getText();        
			int len = editable.length();        
			// Placing the selection at the text length puts the caret after the last character.
			Selection.setSelection(editable,len);
			//解决光标闪烁问题
			txtAccount.setCursorVisible(false);
		}
		txtAccount.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//显示光标
				txtAccount.setCursorVisible(true); 
			}
		});
		//记住密码按钮
		final ImageView ivRemember = (ImageView) layout
				.findViewById(R.id.ivRemember);
		// Toggles rememberFlag and swaps the icon. The flag is a field, so its value carries over
		// to the next dialog and to the next login attempt; it starts as true.
		ivRemember.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rememberFlag) {
					rememberFlag = false;
					ivRemember.setImageDrawable(getResources()
							.getDrawable(R.drawable.login_no_remember_me));
				} else {
					rememberFlag = true;
					ivRemember.setImageDrawable(getResources()
							.getDrawable(R.drawable.login_remember_me));
				}
			}
		});

		final EditText txtPassword = (EditText) layout
				.findViewById(R.id.txtPassword);
		
		tvForgotPwd = (TextView) layout.findViewById(R.id.tvForgotPwd);
		tvForgotPwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login dialog is dismissed before PasswordVerifyActivity opens, so it does
				// not remain when the user returns.
				loginDialog.dismiss();
				Intent intent = new Intent(getActivity(),PasswordVerifyActivity.class);
				startActivity(intent);
			}
		});
		
		tvRegister = (TextView) layout.findViewById(R.id.tvRegister);
		tvRegister.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//显示注册对话框
				showRegisterDialog();

			}
		});
		
		Button btnLogin = (Button) layout.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The account and password must both be non-empty, and the trimmed password must
				// be 8 to 20 characters long; otherwise the hint appears and no request is sent.
				// For example, "abc12345" (8) passes while " abc1234 " trims to 7 and is refused.
				// The untrimmed text is what gets sent.
				String account = txtAccount.getText().toString();
				String pwd = txtPassword.getText().toString();
				
				if (CommonUtil.isNullOrEmpty(account)
						|| CommonUtil.isNullOrEmpty(pwd)) {
					txtHint.setVisibility(View.VISIBLE);
					return;
				} else if (txtPassword.getText().toString().trim().length() < 8 ||  txtPassword.getText().toString().trim().length() > 20 ) {
					txtHint.setVisibility(View.VISIBLE);
					return;
		        } else {
					txtHint.setVisibility(View.INVISIBLE);
				}

				checkLogin(account, pwd);
			}
		});

		// Touches outside the dialog do not close it.
		loginDialog.setCanceledOnTouchOutside(false);
		loginDialog.show();	
	}

	/**
	 * Sends the Login request and, on a record with CustID, completes the login. The host is told
	 * through setLoginInfo before the favorites request and the history refresh, both of which
	 * build their queries from vcmsApp.getCustomerId(). The Customer is cached in vcmsApp before
	 * initLoginedView, which reads it from there.
	 */
	public void checkLogin(final String strAccount, String strPwd) {

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CommonUtil.DATA_READY) {
					try {
						String result = msg.getData().getString("result");
						json = new JSONObject(result);
						
						String error = "";
						if (json.has("error")) {
							error = json.getString("error");
						}
						
						if (!CommonUtil.isNullOrEmpty(error)) {
							CommonUtil.showMessageDialog(getActivity(), error);
						} else {
							JSONArray array = CommonUtil.getJsonArray(json, "model");
							
							// The first "model" element is taken as the customer record.
							JSONObject cust = (JSONObject)array.get(0);
							if (cust != null && cust.has("CustID")) {
								loginDialog.dismiss();
								mListener.setLoginInfo(strAccount,rememberFlag,CommonUtil.getJsonString(cust, "CustID"));
								
								//获取用户收藏列表
								getCustCollectVideoList();
								//初始化观看历史记录
								initCommonView();
								//获取json对象转换成Customer对象
								Gson gson = new Gson();
								Customer obj = gson.fromJson(cust.toString(), Customer.class);
								vcmsApp.setCustomer(obj);
								
								initLoginedView();
								storeCustomerDataToDB(obj);
							}
						}
					} catch (Exception e) {
						CommonUtil.log(e);

						CommonUtil.showMessageDialog(getActivity(), getText(
								R.string.msg000).toString());
					}
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("TelID", strAccount);
		// The password is passed through CommonUtil.MD5 before it goes into the request
		// parameters.
		params.put("pwd", CommonUtil.MD5(strPwd));
		params.put("Channel", "1");
		// The device id and channel "1" are sent along with the credentials.
		params.put("DeviceID", CommonUtil.getDeviceId(getActivity()));
		
		WebServiceTask task = new WebServiceTask(getActivity());
		task.execute(handler, "Login", params);
	}
	
	/**
	 * A null Customer is ignored. Otherwise the write is posted to the current thread's queue, and
	 * the database is opened for the customer id current when the runnable runs, not when it was
	 * posted.
	 */
	private void storeCustomerDataToDB(final Customer obj) {
		if (null != obj) {
			final Handler handler = new Handler();
			handler.post(new Runnable(){

				@Override
				public void run() {
					DBManager mgr = new DBManager(getActivity(),vcmsApp.getCustomerId());
					mgr.updateCustomerInfoByNet(obj);
					mgr.closeDB();
				}});
		
		}
	}
	
	/**
	 * Switches the header to the logged-in state from the Customer cached in vcmsApp and keeps
	 * that object in customer for the signature editor. The name is the nickname, or the masked
	 * phone number when the nickname is empty. The avatar is loaded from the server path when both
	 * path and file name are set; otherwise it uses a drawable chosen by sex; with neither, it is
	 * left unchanged.
	 */
	protected void initLoginedView() {
		btnArea.setVisibility(View.GONE);
		editArea.setVisibility(View.VISIBLE);
		customer = vcmsApp.getCustomer();
		// With no cached Customer, only the visibility changes and the pencil icon are applied.
		if (customer != null) {
			if (CommonUtil.isNullOrEmpty(customer.getNickName())) {
				tv_name.setText(CommonUtil.maskMobileNo(customer.getTel()));
			} else {
				tv_name.setText(customer.getNickName());
			}
			
			tv_name.setTextColor(getActivity().getResources().getColor(R.color.orange_color));
			
			tv_signature.setText(customer.getIndividualSignature());
			if(!CommonUtil.isNullOrEmpty(customer.getImagePath()) && !CommonUtil.isNullOrEmpty(customer.getImageFName())){
	       		CommonUtil.showUserAvatar(avatarLoader,avatar,customer.getImagePath() + File.separator + customer.getImageFName(),0);
	            
        	}else if(CommonUtil.FEMALE.equals(customer.getSex())){
				avatar.setImageDrawable(getActivity().getResources().getDrawable(
						R.drawable.login_female));
			}else if(CommonUtil.MALE.equals(customer.getSex())){
				avatar.setImageDrawable(getActivity().getResources().getDrawable(
						R.drawable.login_male));
			}
		}
		ivEdit.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds a new registration dialog on each call, with two timers. TimeCount runs 90 seconds
	 * for the SMS resend label, and ShortTimeCount runs 5 seconds to close the dialog after a
	 * successful registration. The back area cancels the SMS countdown first, so its callbacks
	 * stop updating the label once the dialog is gone.
	 */
	private void showRegisterDialog() {
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.dialog_register, null);
		
		registerDialog = new CustomDialog(getActivity(), layout, R.style.dialog);
		
		// 90000 ms with 1000 ms steps: onTick fires about once a second, and the label shows the
		// whole seconds left.
		final TimeCount time = new TimeCount(90000,1000);
		title = (TextView) layout.findViewById(R.id.tvTitle);
		title.setText(getText(R.string.register));

		rectBack = (LinearLayout) layout.findViewById(R.id.rectBack);
		rectBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				time.cancel();
				registerDialog.dismiss();
			}
		});
		final View viewRegisterTabFlag = layout.findViewById(R.id.viewRegisterTabFlag);
		final View viewRegisterCompleteTabFlag = layout.findViewById(R.id.viewRegisterCompleteTabFlag);
		final LinearLayout registerArea = (LinearLayout) layout.findViewById(R.id.registerArea);
		final LinearLayout successArea = (LinearLayout) layout.findViewById(R.id.successArea);
		// Kept in fields rather than locals because the inner timer classes update these views;
		// opening another register dialog repoints them to the new layout.
		shorttimeText = (TextView)layout.findViewById(R.id.shorttimeText);
		
		final EditText txtTel = (EditText) layout.findViewById(R.id.txtTel);		
		final EditText txtPwd = (EditText) layout.findViewById(R.id.txtPwd);
		final EditText txtSmsValidateCode = (EditText) layout.findViewById(R.id.txtSmsValidateCode);
		final TextView tvPwdPower = (TextView) layout.findViewById(R.id.tvPwdPower);
		// Shows a strength level as the password is typed.
		txtPwd.addTextChangedListener(new TextWatcher() {
			private String temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty trimmed text clears the label. Text of 8 characters or fewer is level 1;
				// an 8-character password is still accepted on submit. Longer text runs four
				// separate checks, and each one that applies overwrites the label, so the last one
				// decides. In effect, a symbol or uppercase letter combined with any other
				// character class gives level 3, lowercase with digits only gives level 2, and a
				// single class gives level 1. For example, "abcdefgh1" ends at level 2 and
				// "ABCDEFGH12" at level 3.
				temp = txtPwd.getText().toString().trim();
				if (!CommonUtil.isNullOrEmpty(temp)) {
					if (temp.length() > 8) {
						// String.matches must match the whole string, so the leading and trailing
						// .* make this a "contains a digit" test.
						if (temp.matches(".*[0-9]+.*")){
							if (temp.matches(".*[a-z]+.*")) {
								if (temp.matches(".*[A-Z]+.*") || temp.matches(".*[^a-zA-Z0-9]+.*")) {
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
								} else {
									tvPwdPower.setText(R.string.pwd_power_level2);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.orange_color));
								}
							} else if (temp.matches(".*[A-Z]+.*")) {								
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else if (temp.matches(".*[^a-zA-Z0-9]+.*")){								
								if (temp.matches(".*[A-Z]+.*") || temp.matches(".*[a-z]+.*")) {
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
								} else {
									tvPwdPower.setText(R.string.pwd_power_level2);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.orange_color));
								}
							} else {
								tvPwdPower.setText(R.string.pwd_power_level1);
								tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.red));
							}
						}
						
						if (temp.matches(".*[a-z]+.*")){
							if (temp.matches(".*[0-9]+.*")) {
								if (temp.matches(".*[A-Z]+.*") || temp.matches(".*[^a-zA-Z0-9]+.*")) {
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
								} else {
									tvPwdPower.setText(R.string.pwd_power_level2);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.orange_color));
								}
							} else if (temp.matches(".*[A-Z]+.*")) {
								if (temp.matches(".*[^a-zA-Z0-9]+.*")) {
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
								} else {
									tvPwdPower.setText(R.string.pwd_power_level2);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.orange_color));
								}
							} else if (temp.matches(".*[^a-zA-Z0-9]+.*")) {									
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else {
								tvPwdPower.setText(R.string.pwd_power_level1);
								tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.red));
							}
						}
						
						if (temp.matches(".*[A-Z]+.*")){							
							if (temp.matches(".*[0-9]+.*")) {
								tvPwdPower.setText(R.string.pwd_power_level3);
								tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else if (temp.matches(".*[a-z]+.*")) {
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else if (temp.matches(".*[^a-zA-Z0-9]+.*")) {									
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else {
								tvPwdPower.setText(R.string.pwd_power_level1);
								tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.red));
							}						
						}
						
						if (temp.matches(".*[^a-zA-Z0-9]+.*")){							
							if (temp.matches(".*[0-9]+.*")) {
								tvPwdPower.setText(R.string.pwd_power_level3);
								tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else if (temp.matches(".*[a-z]+.*")) {
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else if (temp.matches(".*[A-Z]+.*")) {									
									tvPwdPower.setText(R.string.pwd_power_level3);
									tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.green_in_white_text_color));
							} else {
								tvPwdPower.setText(R.string.pwd_power_level1);
								tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.red));
							}						
						}
						
					} else {
						tvPwdPower.setText(R.string.pwd_power_level1);
						tvPwdPower.setTextColor(getActivity().getResources().getColor(R.color.red));
					}
					
					// The label is made visible only once non-empty text is seen; clearing the
					// text empties it but leaves it visible.
					tvPwdPower.setVisibility(View.VISIBLE);
				} else {
					tvPwdPower.setText("");
				}				
			}
		});
		tvSmsGetCode = (TextView) layout.findViewById(R.id.tvSmsGetCode);
		tvSmsGetCode.setText(R.string.sms_get_validate_code_again_without_seconds);
		// Requests an SMS for the typed number. The countdown starts only when the server answers
		// with a success key, so after an error the button stays clickable.
		tvSmsGetCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendSMS(txtTel.getText().toString(), time);
			}
		});
		
		Button btnRegisterNext = (Button) layout.findViewById(R.id.btnRegisterNext);
		// 5000 ms with 1000 ms steps: the success screen counts down about five seconds before
		// closing.
		final ShortTimeCount shorttime = new ShortTimeCount(5000, 1000);
		btnRegisterNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked in order: empty phone or password, then empty SMS code, then a trimmed
				// password outside 8 to 20 characters; each shows its own message and sends
				// nothing.
				final String tel = txtTel.getText().toString();
				final String pwd = txtPwd.getText().toString();
				final String validateCode = txtSmsValidateCode.getText().toString();
				if (CommonUtil.isNullOrEmpty(tel) || CommonUtil.isNullOrEmpty(pwd)) {
					CommonUtil.showMessageDialog(getActivity(),getText(R.string.empty_hint).toString());
					return;
				} else if (CommonUtil.isNullOrEmpty(validateCode)){
					CommonUtil.showMessageDialog(getActivity(),getText(R.string.sms_validate_tip).toString());
					return;
				} else if (txtPwd.getText().toString().trim().length() < 8 ||  txtPwd.getText().toString().trim().length() > 20 ) {
					CommonUtil.showMessageDialog(getActivity(),getText(R.string.hint_register_pwd).toString());
					return;
		        }
				
				// On a reply with "model", the SMS countdown stops, the tabs and areas switch to
				// the success step and the 5-second auto-close starts. If the first record carries
				// CustID, the same steps as checkLogin follow, with remember always true.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if (msg.what == CommonUtil.DATA_READY) {
							try {
								String result = msg.getData().getString("result");
								json = new JSONObject(result);
								
								String error = "";
								if (json.has("error")) {
									error = json.getString("error");
								}
								
								if (!CommonUtil.isNullOrEmpty(error)) {
									CommonUtil.showMessageDialog(getActivity(), error);
								} else {
									if (json.has("model")) {
										time.cancel();
										// The tab markers swap backgrounds to show the completed
										// step.
										viewRegisterTabFlag.setBackground(getResources().getDrawable(R.drawable.tab_background_orange));
										viewRegisterCompleteTabFlag.setBackground(getResources().getDrawable(R.drawable.tab_background_white));
										registerArea.setVisibility(View.GONE);
										successArea.setVisibility(View.VISIBLE);
										
										shorttime.start();	
										
										JSONArray array = CommonUtil.getJsonArray(json, "model");										
										JSONObject cust = (JSONObject)array.get(0);
										if (cust != null && cust.has("CustID")) {
											// 注册对话框可能不是从登录对话框打开的
											if (loginDialog != null) {
												loginDialog.dismiss();
											}
											mListener.setLoginInfo(tel,true,CommonUtil.getJsonString(cust, "CustID"));
											
											//获取用户收藏列表
											getCustCollectVideoList();
											//获取json对象转换成Customer对象
											Gson gson = new Gson();
											Customer obj = gson.fromJson(cust.toString(), Customer.class);
											vcmsApp.setCustomer(obj);
											
											initLoginedView();
											//初始化观看历史记录
											initCommonView();
											storeCustomerDataToDB(obj);
											// The notification service starts only when
											// CommonUtil.xmppHost is set.
											if(!CommonUtil.isNullOrEmpty(CommonUtil.xmppHost)){
												
												getActivity().startService(new Intent(getActivity(), NotificationService.class));
											}
										}
									}
								}
							} catch (Exception e) {
								CommonUtil.log(e);

								CommonUtil.showMessageDialog(getActivity(), getText(
										R.string.msg000).toString());
							}
						}
					}
				};
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("tel", tel);
				// As with login, the password is passed through CommonUtil.MD5 before sending; the
				// SMS code travels as reSmsContent.
				params.put("pwd", CommonUtil.MD5(pwd));
				params.put("Channel", "1");
				params.put("reSmsContent", validateCode);
				
				WebServiceTask task = new WebServiceTask(getActivity(),false);
				task.execute(handler, "RegCustomer", params);
			}
		});
		Button btnComplete = (Button) layout.findViewById(R.id.btnComplete);
		btnComplete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancelling the short timer first stops its onFinish from dismissing the dialog a
				// second time.
				shorttime.cancel();
				registerDialog.dismiss();
				
			}
		});
		// Outside touches do not close the dialog.
		registerDialog.setCanceledOnTouchOutside(false);
		registerDialog.show();
		
	}
	
	//短信验证
	protected void sendSMS(String tel, final TimeCount time) {
		// Calls SendShortMessage with the number and SMS type "1". Any error text is shown in a
		// dialog. A reply with a success key starts the given countdown, which disables the resend
		// label until it finishes.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == CommonUtil.DATA_READY) {
					try {
						String result = msg.getData().getString("result");
						json = new JSONObject(result);
						
						String error = "";
						if (json.has("error")) {
							error = json.getString("error");
						}
						
						if (!CommonUtil.isNullOrEmpty(error)) {
							CommonUtil.showMessageDialog(getActivity(), error);
						} else {
							if (json.has("success")) {
								time.start();
							}
						}
					} catch (Exception e) {
						CommonUtil.log(e);

						CommonUtil.showMessageDialog(getActivity(), getText(
								R.string.msg000).toString());
					}
				}
			}
		};
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mobileNo", tel);
		params.put("smsType", "1");

		WebServiceTask task = new WebServiceTask(getActivity());
		task.execute(handler, "SendShortMessage", params);
	}
	
	/**
	 * Implemented by the host activity, checked in onAttach. setLoginInfo receives the account,
	 * the remember flag and the server's CustID after login or registration; showHomePage is
	 * called from the title bar's back area.
	 */
	public interface MeFragmentInteractionListener {
		void setLoginInfo(String account,boolean remember,String customerId);
		void showHomePage();
	}

	@Override
	public void onResume() {
		super.onResume();
		String customerId = vcmsApp.getCustomerId();
		if (CommonUtil.isNullOrEmpty(customerId)) {
			initUnLoginView();
		} else {
			collectInfoListInLogin = getCollectInfoByLocal();
			initLoginedView();
		}
		//初始化观看历史记录
		initCommonView();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.hidden = hidden;
		if (!hidden) {
			if (!CommonUtil.isNullOrEmpty(vcmsApp.getCustomerId())) {
				getCustCollectVideoList();
			}
		}
		if (!hidden) {
			//初始化观看历史记录
			initCommonView();
		}
	}
	
	/**
	 * Drives the SMS resend label. Each tick greys it, disables taps and shows the whole seconds
	 * left; for example, 45300 ms left shows 45. On finish the blue style and the tap handling
	 * come back.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tvSmsGetCode.setBackground(getResources().getDrawable(R.drawable.sms_blue_text_register));
			tvSmsGetCode.setText(R.string.sms_get_validate_code_again_without_seconds);
			tvSmsGetCode.setTextColor(getActivity().getResources().getColor(R.color.white));
			tvSmsGetCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			tvSmsGetCode.setBackground(getResources().getDrawable(R.drawable.sms_deep_gray_background_register));
			tvSmsGetCode.setClickable(false);
			tvSmsGetCode.setTextColor(getActivity().getResources().getColor(R.color.white));
			tvSmsGetCode.setText(String.format(getText(R.string.sms_get_validate_code_again).toString(), millisUntilFinished /1000));
		}
	}
	/**
	 * Counts down on the registration success screen and then closes the dialog. Each tick shows
	 * the whole seconds left, for example 3400 ms shows 3. onFinish dismisses whatever
	 * registerDialog currently refers to.
	 */
	class ShortTimeCount extends CountDownTimer{
		public ShortTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			this.cancel();
			registerDialog.dismiss();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			shorttimeText.setText(String.format(getText(R.string.register_success_tip2).toString(), millisUntilFinished /1000));
		}
	}

}
