package com.nortaza.vcms;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.model.Customer;
import com.nortaza.vcms.model.SetInfo;

import java.io.File;
import java.util.HashMap;

/**
 * @ClassName: VCMSApplication 
 * @Description: 应用  全局类,可以初始化操作
 *  
 */
public class VCMSApplication extends Application {
	private boolean enableUpdate = false;

	public boolean isEnableUpdate() {
		return enableUpdate;
	}

	public void setEnableUpdate(boolean enableUpdate) {
		this.enableUpdate = enableUpdate;
	}

	// 程序在内存中储存的用户的账号信息
	private String account = null;// 当前用户登陆账号
	private String customerId = null;
	private static File mTempStoragePath = null;
	// 客户端信息
	private Customer customer = null;
	private SetInfo setInfo = null;
	// 通道信息
	private HashMap<String, String> channelMap = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		if (CommonUtil.isNullOrEmpty(CommonUtil.webserviceUrl)) {
			// 读取清单文件中的META-DATA
			loadWebserviceUrl();
		}
		// 配置临时存储路径
		configStorage();
		// 配置ImageLoader
		configImageLoader();
		// 加载初始化数据
		loadInitData();

	}


	/**
	 * 配置ImageLoader
	 */
	private void configImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.images_load_fail_)
				.showImageForEmptyUri(R.drawable.images_load_fail_)
				.showImageOnFail(R.drawable.images_load_fail_)
				.cacheInMemory(false) //禁止在内存中缓存图片
				.cacheOnDisc(false) //禁止在磁盘中缓存图片
				.build();

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions);
		ImageLoaderConfiguration configuration = config.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * 读取清单文件中配置的webservice地址的meta-data
	 */
	public void loadWebserviceUrl() {
		try {
			ApplicationInfo appInfo = getPackageManager()// 获取包管理器
					.getApplicationInfo(// 获取应用信息
							getApplicationContext().getPackageName(),
							PackageManager.GET_META_DATA);
			CommonUtil.webserviceUrl = appInfo.metaData.getString(
					"WEBSERVICE_WSDL_URL");// 获取应用定义的元数据信息
			CommonUtil.websiteUrl = appInfo.metaData.getString(
					"WEBSITE_URL");// 获取网站访问地址
			CommonUtil.uploadFilesUrl = CommonUtil.webserviceUrl.replaceAll(
					"WebService.asmx.*wsdl", "UploadFiles/");// 获取上传文件路径
			CommonUtil.downloadApkUrl = CommonUtil.websiteUrl
					+ "Home/DownloadApk";// 获取下载Apk路径
			CommonUtil.downloadNativeLibraryUrl = CommonUtil.websiteUrl
					+ "Home/DownloadNativeLibary?type=";//获取下载加密库路径 
			CommonUtil.xmppHost = appInfo.metaData.getString(
					"XMPP_HOST");// 获取xmpp服务器地址
		} catch (Exception e) {
			CommonUtil.log(e);
		}
	}

	/**
	 * 配置临时存储路径
	 */
	private void configStorage() {
		CommonUtil.log("cache: " + getCacheDir().getAbsolutePath(), CommonUtil.LOG_TYPE_INFO);
		CommonUtil.log("internal: " + getFilesDir().getPath());
		CommonUtil.log("external: "
				+ Environment.getExternalStorageDirectory().getPath());
		mTempStoragePath = getCacheDir();
	}

	
	/**
	 * 加载初始化数据
	 */
	private void loadInitData() {
	}

	/**
	 * @Title: getAccount
	 * @Description: 当前登陆账号
	 * @return String
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @Title: setAccount
	 * @Description: 当前登陆账号(登陆的时候保存)
	 * @param account
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * @Title: getCustomerId
	 * @Description: 获取ID
	 * @return String
	 */
	public String getCustomerId() {
		return customerId;
	}

	/**
	 * @Title: setCustomerId
	 * @Description: 当前登陆客户ID
	 * @param customerId
	 */
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	/**
	 * @Title: getTempStoragePath
	 * @Description: 获取临时保存路径
	 * @return File
	 */
	public static File getTempStoragePath() {
		return mTempStoragePath;
	}

	/**
	 * @Title: getCustomer
	 * @Description: 客户端信息
	 * @return Customer
	 */
	public Customer getCustomer() {
		return customer;
	}

	/**
	 * @Title: setCustomer
	 * @Description: 客户端信息
	 * @param customer
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/**
	 * @Title: getChannelMap
	 * @Description: 获取通道信息
	 * @return HashMap<String,String>
	 */
	public HashMap<String, String> getChannelMap() {
		return channelMap;
	}

	/**
	 * @Title: setChannelMap
	 * @Description: 通道信息
	 * @param channelMap
	 */
	public void setChannelMap(HashMap<String, String> channelMap) {
		this.channelMap = channelMap;
	}

	/**
	 * @Title: getSetInfo
	 * @Description: 系统设置信息
	 * @return SetInfo
	 */
	public SetInfo getSetInfo() {
		// A screen reached without the start screen (which loads it) reads the saved settings here.
		if (setInfo == null) {
			SharedPreferences sp = getSharedPreferences(BaseActivity.VCMS_SET, MODE_PRIVATE);
			setInfo = new SetInfo();
			setInfo.setLoadVideo(sp.getBoolean(CommonUtil.SH_LOAD_MOBILE, false));
			setInfo.setPlayAlert(sp.getBoolean(CommonUtil.SH_PLAYER_ALERT, true));
			setInfo.setLoadToInner(sp.getBoolean(CommonUtil.SH_LOAD_TO_INNER, true));
			setInfo.setPlayControl(sp.getBoolean(CommonUtil.SH_PLAYER_CONTROL, true));
			setInfo.setLoadFinish(sp.getBoolean(CommonUtil.SH_LOAD_FINISHS, false));
		}
		return setInfo;
	}

	/**
	 * @Title: setSetInfo
	 * @Description: 系统设置信息
	 * @param setInfo
	 */
	public void setSetInfo(SetInfo setInfo) {
		this.setInfo = setInfo;
	}
}
