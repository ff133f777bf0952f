/*
 * Serves as the startup screen. It keeps the display on and copies the stored settings into the
 * app object. It restores the saved account and customer id, and if an id exists it reads the
 * customer row from the local database. When online it requests the home video list from the web
 * service, caches the returned model and hands it to MainActivity as the "Content" extra. When
 * offline it opens MainActivity after two seconds with the cached home page, or shows a dialog and
 * finishes if nothing is cached. It also starts NotificationService whenever an XMPP host is
 * configured.
 */
package com.nortaza.vcms.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DBManager;
import com.nortaza.vcms.model.PageShow;
import com.nortaza.vcms.model.SetInfo;
import com.nortaza.vcms.service.WebServiceTask;
import com.nortaza.vcms.xmpp.NotificationService;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class InitActivity extends BaseActivity {
	/**
	 * Settings store that loadSetData reads; it is assigned in onCreate before loadSetData runs,
	 * so that order must be kept.
	 */
	protected SharedPreferences settingReadSP = null;//设置信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		//设置屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_init);
		settingReadSP = getSharedPreferences(VCMS_SET, MODE_PRIVATE);
		loadSetData();
		
		sharedPreferences = getSharedPreferences(VCMS_LOGIN, MODE_PRIVATE);
		//实始化vcmsApp客户信息
		String strCustID = sharedPreferences.getString(CommonUtil.SH_CUSTOMER_ID, "");
		vcmsApp.setAccount(sharedPreferences.getString(CommonUtil.SH_ACCOUNT, ""));
		vcmsApp.setCustomerId(strCustID);
		//查询客户信息
		if(!CommonUtil.isNullOrEmpty(strCustID)){
			// The posted runnable runs on this thread's message queue after onCreate returns, so
			// customer and headImagePath are not yet set while the rest of onCreate runs.
			new Handler().post(new Runnable(){
				@Override
				public void run(){
					DBManager db = new DBManager(InitActivity.this);
					customer = db.queryCustomerInfo(vcmsApp.getCustomerId());
					if(customer!=null){
						CommonUtil.headImagePath = customer.getImagePath() + File.separator + customer.getImageFName();
						vcmsApp.setCustomer(customer);
					}
					db.closeDB();
				}
			});
		}
		//判断是否联网
		if(CommonUtil.isConnectNet(this)){
			getMPVideoList();
		}else{
			final DBManager db = new DBManager(this);
			final PageShow pageShow = db.queryPageShow(CommonUtil.HOME_PAGE);
			db.closeDB();
			// With no cached content the dialog's handler finishes the activity after the default
			// dispatch, whatever message the dialog sends.
			if(pageShow==null || CommonUtil.isNullOrEmpty(pageShow.getContent())){
				Handler handler = new Handler(){
					public void dispatchMessage(Message msg){
						super.dispatchMessage(msg);
						InitActivity.this.finish();
					}
				};
				CommonUtil.showMessageDialog(this, getText(R.string.network_not_connect).toString(), handler);
			}else{
				Handler h = new Handler();
				// The 2000 ms delay keeps the init layout on screen before MainActivity opens with
				// the cached content.
				h.postDelayed(new Runnable(){
					@Override
					public void run() {
						Intent intent = new Intent(InitActivity.this,MainActivity.class);
						intent.putExtra("Content", pageShow.getContent());
						startActivity(intent);
						InitActivity.this.finish();
					}
				}, 2000);
			}
		}
		//启动接收系统消息通知服务
		if(!CommonUtil.isNullOrEmpty(CommonUtil.xmppHost)){
			Intent intent = new Intent(this,NotificationService.class);
			startService(intent);
		}
	}
	
	/**
	 * 加载设置数据
	 */
	private void loadSetData(){
		// When a key is missing the defaults apply: mobile loading false, play alert true, load to
		// inner true, play control true, load finish false.
		SetInfo setInfo = new SetInfo();
		setInfo.setLoadVideo(settingReadSP.getBoolean(CommonUtil.SH_LOAD_MOBILE, false));
		setInfo.setPlayAlert(settingReadSP.getBoolean(CommonUtil.SH_PLAYER_ALERT, true));
		setInfo.setLoadToInner(settingReadSP.getBoolean(CommonUtil.SH_LOAD_TO_INNER, true));
		setInfo.setPlayControl(settingReadSP.getBoolean(CommonUtil.SH_PLAYER_CONTROL, true));
		setInfo.setLoadFinish(settingReadSP.getBoolean(CommonUtil.SH_LOAD_FINISHS, false));
		vcmsApp.setSetInfo(setInfo);
	}
	
	/**
	 * 获取首页视频列表
	 */
	protected void getMPVideoList(){
		// Messages other than DATA_READY are ignored, so the activity stays open until a
		// DATA_READY arrives.
		Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what==DATA_READY){
					try{
						String result = msg.getData().getString("result");
						// A "{}" response falls back to the cached "A001" page. If nothing is
						// cached, result is empty and the msg000 dialog below finishes.
						if("{}".equals(result)){
							DBManager db = new DBManager(InitActivity.this);
							PageShow pageShow = db.queryPageShow(CommonUtil.HOME_PAGE);
							db.closeDB();
							result = pageShow == null ? null : pageShow.getContent();
						}else {
							// A response that is not valid JSON throws, and the catch block shows
							// msg000 and finishes.
							json = new JSONObject(result);
							String error="";
							if(json.has("error")){
								error = json.getString("error");
							}
							// A non-empty "error" value is shown to the user and the activity
							// finishes on dismissal without opening MainActivity.
							if(!CommonUtil.isNullOrEmpty(error)){
								Handler handler = new Handler(){
									public void dispatchMessage(Message msg){
										InitActivity.this.finish();
									}
								};
								showMessageDialog(error, handler);
								return;
							}
							// If no "model" object comes back, result keeps the whole response
							// text and is still passed on. For example, {"model":{...}} forwards
							// and caches only the inner object, while {"x":1} forwards the full
							// text uncached.
							JSONObject obj = CommonUtil.getJsonObject(json, "model");
							if(obj!=null){
								result = obj.toString();
								storeMPDataToDB(obj);
							}
						}
						if(CommonUtil.isNullOrEmpty(result)){
							Handler handler = new Handler(){
								public void dispatchMessage(Message msg){
									InitActivity.this.finish();
								}
							};
							showMessageDialog(getText(R.string.msg000).toString(),handler);
							return;
						}
						Intent intent = new Intent(InitActivity.this,MainActivity.class);
						intent.putExtra("Content", result);
						startActivity(intent);
						InitActivity.this.finish();
					}catch(Exception e){
						CommonUtil.log(e);
						showMessageDialog(getText(R.string.msg000).toString(), new Handler(){
							public void dispatchMessage(Message msg){
								InitActivity.this.finish();
							}
						});
					}
				}
			}
		};
		
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// Only logonType is sent with GetMPVideoList, and the reply arrives through the handler
		// above.
		params.put("logonType", "1");
		WebServiceTask task = new WebServiceTask(this,false);
		task.execute(handler, "GetMPVideoList",params);
	}
	
	/**
	 * 存储首页数据到数据库
	 */
	private void storeMPDataToDB(JSONObject obj){
		// Builds the home page record keyed by HOME_PAGE, named from the navigation bar string,
		// whose content is the model JSON. The database write is posted and runs after
		// handleMessage returns.
		final PageShow pageShow = new PageShow();
		pageShow.setTypeCode(CommonUtil.HOME_PAGE);
		pageShow.setPageName(getResources().getString(R.string.ui_navi_bar_home));
		pageShow.setContent(obj.toString());
		if(pageShow!=null){
			new Handler().post(new Runnable(){
				@Override
				public void run(){
					DBManager db = new DBManager(InitActivity.this);
					db.updatePageShowByNet(pageShow);
					db.closeDB();
				}
			});
		}
	}
}
