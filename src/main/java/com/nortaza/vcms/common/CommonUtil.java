/*
 * Holds app-wide constants and static helpers: logging, string and phone-number formatting, MD5
 * hashing, JSON field reads with defaults, date and duration text, storage paths and sizes, and
 * action-bar and dialog setup. Several helpers read mutable static fields such as webserviceUrl
 * and uploadFilesUrl, so those must be set before URLs, folder names or avatar paths are built
 * from them. Dialog helpers post their work to the UI thread and report button choices as Handler
 * messages whose what is 0, CONFIRM_OK or CONFIRM_CANCEL. The avatar helpers pass a URL to
 * LoadUserAvatar and show or save the bitmap whether it comes back from the call or later through
 * the callback.
 */
package com.nortaza.vcms.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.cyberplayer.utils.VersionManager;
import com.nortaza.vcms.R;
import com.nortaza.vcms.activity.HistoryActivity;
import com.nortaza.vcms.activity.MainActivity;
import com.nortaza.vcms.activity.SearchActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members are declared, so callers use it without creating an instance; the public
 * non-final fields act as shared process-wide settings.
 */
public class CommonUtil {

    private static final String TAG = "VCMS";

    public static final String webserviceUserId = "slvdy";        //Web Service访问用户名
    /**
     * Scratch buffer for getWebServicePwd, which clears it with setLength(0) before each build, so
     * nothing carries over between calls.
     */
    private static StringBuffer strWebServicePwd = new StringBuffer();

    public static final String AK = "YOUR_AK_HERE";
    public static final String SK = "YOUR_SK_HERE";

    public static final String TEMP_DIR_PREFIX = "vcms_data";
    public static final String CROP_DIR = "tmp_resize_data";
    public static final String DIR_NO_MEDIA = "/.nomedia";
    public static final String SDCARDPATH = "/mnt/sdcard2";
    public static final String JPEG_SUFFIX = ".jpg";
    public static final String PUSH_SERVICE_NAME = "PushService";

    public static final int FM_BUFFER_SIZE = 1024;
    public static final String DATE_FORMAT_SHORT = "yyyyMMdd";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final int textShowNum = 15;
    public static final String MALE = "男";
    public static final String FEMALE = "女";
    /**
     * Handler message codes sent by showConfirmDialog: CONFIRM_OK for the positive button and
     * CONFIRM_CANCEL for the negative one.
     */
    public static final int CONFIRM_OK = 200;
    public static final int CONFIRM_CANCEL = 300;
    public static final int REQUEST_CODE_SIGNATURE = 400;
    public static final int DATA_READY = 100;
    public static String xmppHost = "";
    public static int xmppPort = 5222;

    public static void log(Exception exception) {
        // getMessage() may be null, in which case the logged text begins with "null:" and is
        // followed by the stack frames joined by Arrays.toString.
        Log.e(TAG, exception.getMessage() + ":" + Arrays.toString(exception.getStackTrace()));
    }

    public static void log(String info) {
        Log.i(TAG, info);
    }

    public static final int LOG_TYPE_INFO = 0;
    public static final int LOG_TYPE_ERROR = 1;
    public static final int LOG_TYPE_DEBUG = 2;

    /**
     * Any logType other than the three LOG_TYPE constants matches no case and logs nothing.
     */
    public static void log(String info, int logType) {
        switch (logType) {
            case LOG_TYPE_INFO:
                Log.i(TAG, info);
                break;
            case LOG_TYPE_ERROR:
                Log.e(TAG, info);
                break;
            case LOG_TYPE_DEBUG:
                Log.d(TAG, info);
                break;
        }
    }

    public static final String COMMON_DB = "commondb";
    public static final String CUST_DB = "custdb";

    //SharedPreferences参数
    public static final String SH_ACCOUNT = "account";
    public static final String SH_CUSTOMER_ID = "custid";
    public static final String SH_LOAD_FINISHS = "loadfinish";
    public static final String SH_LOAD_MOBILE = "loadvideoinmobile";
    public static final String SH_LOAD_TO_INNER = "loadtoinner";
    public static final String SH_PLAYER_CONTROL = "playControl";
    public static final String SH_PLAYER_ALERT = "playalert";
    public static final String SH_LOGINTIME = "logintime";

    public static final String ACTION_SHOW_NOTIFICATION = "org.androidpn.client.SHOW_NOTIFICATION";
    public static final String ACTION_NOTIFICATION_CANCEL = "org.androidpn.client.NOTIFICATION_CLEARED";
    public static final String ACTION_NOTIFICATION_SHOW = "org.androidpn.client.NOTIFICATION_CLICKED";
    public static final String NOTIFICATION_PUSH_DATA = "NOTIFICATION_PUSH_DATA";
    public static final String NOTIFICATION_UPDATE_DATA = "NOTIFICATION_UPDATE_DATA";
    public static final String NOTIFICATION_ACTION_TYPE = "CLOSE";
    public static final String NOTIFICATION_SENDER = "SENDER";

    public static int screenWidth = 0;
    public static int screenHeight = 0;

    public static String webserviceUrl = "";     //Web Service 地址
    public static String websiteUrl = "";               //网站地址
    public static String uploadFilesUrl = "";           //上传文件服务器地址
    public static String downloadApkUrl = "";           //下载APK服务器地址
    public static String downloadNativeLibraryUrl = "";  //下载库文件基地址
    /**
     * Down time in milliseconds of the last action-bar tap that did not complete a double tap; it
     * is static, so it is shared by the action bars of all activities.
     */
    public static long doubleClickCheckTime = 0;
    public static String anonymousCustId = "A0000001";

    public static String headImagePath = "";
    /**
     * Null, blank or the word "null" give "", otherwise the text is trimmed, so " abc " becomes
     * "abc".
     */
    public static String nvl(String text) {
        if (isNullOrEmpty(text))
            return "";
        else
            return text.trim();
    }

    public static boolean isNullOrEmpty(String text) {
        // The literal word "null" in any letter case counts as empty, so values that were
        // stringified from a null are treated like a real null.
        if (text == null || text.toLowerCase().equals("null") || text.trim().length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Only a value whose trimmed length is 11 is masked, keeping the first 3 and last 4
     * characters: "13800001111" becomes "138****1111". Other lengths are returned unchanged, and
     * null or empty input gives "".
     */
    public static String maskMobileNo(String mobileNo) {
        if (isNullOrEmpty(mobileNo)) {
            mobileNo = "";
        } else {
            StringBuffer str = new StringBuffer();
            if (mobileNo.trim().length() == 11) {
                str.append(mobileNo.substring(0, 3));
                str.append("****");
                str.append(mobileNo.substring(7));
                mobileNo = str.toString();
            }
        }
        return mobileNo;
    }

    /**
     * Groups an 11-character value as 3-4-4 with spaces: "13800001111" becomes "138 0000 1111".
     * Other lengths come back unchanged and empty input gives "".
     */
    public static String AddBlank(String mobileNo) {
        if (isNullOrEmpty(mobileNo)) {
            mobileNo = "";
        } else {
            StringBuffer str = new StringBuffer();
            if (mobileNo.trim().length() == 11) {
                str.append(mobileNo.substring(0, 3));
                str.append(" ");
                str.append(mobileNo.substring(3, 7));
                str.append(" ");
                str.append(mobileNo.substring(7));
                mobileNo = str.toString();
            }
        }
        return mobileNo;
    }

    public static String getWebServer() {
        URL urlAddress = null;
        try {
            urlAddress = new URL(webserviceUrl);
        } catch (MalformedURLException e) {
            CommonUtil.log(e);
        }
        if (urlAddress == null)
            return "";
        return urlAddress.getHost();
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the input, or "" if the MD5 algorithm is
     * unavailable.
     */
    public static String MD5(String inStr) {
        String s = "";
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            return s;
        }
        // Each char is narrowed to its low 8 bits rather than encoded as UTF-8, so only characters
        // up to 0xFF hash as their own byte value.
        char[] charArray = inStr.toCharArray();
        byte[] byteArray = new byte[charArray.length];

        int i;
        for (i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (i = 0; i < md5Bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255; values under 16 get a leading
            // "0" so every byte gives two hex digits, for example 0x0a becomes "0a".
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        s = hexValue.toString();
        return s;
    }

    /**
     * Determine whether to modify the status bar background (KitKat Version)
     */
    public static boolean isChangeStatusBarBackground() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Reports true as soon as any network interface is connected; a null info array or no
     * connected entry gives false.
     */
    public static boolean isConnectNet(Context context) {
        boolean flag = false;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].isConnected() || info[i].getState() == NetworkInfo.State.CONNECTED) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * 初始化Action bar NOTE:该方法必须在setContentView以后调用,否则取不到带有R.id.rectExt id的LinearLayout扩展区域
     *
     * @param activity      当前Activity
     * @param backActivity  后退时返回的Activity,若为null则返回上一页面
     * @param title         标题
     * @param backText      后退时的按钮文字(未使用)
     * @param extText       扩展区域按钮文字,若为null则不显示扩展按钮文字
     * @param showSearch    是否显示放大镜
     * @param showHistory   是否显示历史记录
     * @param backData      返回时通过广播带回的数据，可空
     * @return 扩展区域的LinearLayout容器(id=R.id.rectExt),可用于添加扩展的图标或者文件，例如：拍照
     */
    public static LinearLayout initActionBar(final Activity activity, final Class<?> backActivity, String title, String backText, final String extText, boolean showSearch, boolean showHistory, final Bundle backData) {
        // Only on KitKat and later the action bar is made taller by the status-bar height and
        // padded at the top, so its content sits below a status bar drawn over it.
        if (CommonUtil.isChangeStatusBarBackground()) {
            RelativeLayout layoutActionBar = (RelativeLayout) activity.findViewById(R.id.viewActionBar);
            if (layoutActionBar != null) {
                ViewGroup.LayoutParams lp = layoutActionBar.getLayoutParams();
                int statusBarHeight = getStatusBarHeight();
                // The dimension is in pixels; for example an action bar of 144 px plus a 72 px
                // status bar gives 216 px in total.
                int height = (int) activity.getResources().getDimension(R.dimen.action_bar_height) + statusBarHeight;

                lp.height = height;
                layoutActionBar.setLayoutParams(lp);
                layoutActionBar.setPadding(0, statusBarHeight, 0, 0);

                //添加双击事件,双击到页面顶部
                layoutActionBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (event.getAction() == MotionEvent.ACTION_DOWN) {

                            // A second ACTION_DOWN within 500 ms of the stored one counts as a
                            // double tap; resetting the stored time to 0 stops a third quick tap
                            // from counting again.
                            if (event.getDownTime() - doubleClickCheckTime < 500) {
                                doubleClickCheckTime = 0;
                                final ScrollView scroll = (ScrollView) activity.findViewById(R.id.vertScrollView);
                                if (scroll != null) {
                                    // The scroll is posted to the view's queue so it runs after
                                    // any pending layout pass instead of during the touch
                                    // dispatch.
                                    scroll.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scroll.scrollTo(0, 0);
                                        }
                                    });
                                }
                            } else {
                                doubleClickCheckTime = event.getDownTime();
                            }
                        }
                        // Returning false leaves the touch unconsumed, so the action bar's other
                        // listeners and children still receive it.
                        return false;
                    }
                });
            }
        }

        LinearLayout rectBack = (LinearLayout) activity.findViewById(R.id.rectBack);
        if (rectBack != null) {
            rectBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every step of the back handler can run: start backActivity if given,
                    // broadcast backData under NOTIFICATION_UPDATE_DATA if given, then either
                    // return MainActivity to its home page or finish the current activity.
                    if (backActivity != null) {
                        Intent intent = new Intent(activity, backActivity);
                        activity.startActivity(intent);
                    }

                    if (backData != null) {
                        Intent intent = new Intent(CommonUtil.NOTIFICATION_UPDATE_DATA);
                        intent.putExtras(backData);
                        activity.sendBroadcast(intent);
                    }

                    // MainActivity is never finished from here; it switches back to its home page
                    // instead.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).showHomePage();
                    } else {
                        activity.finish();
                    }
                }
            });
        }

        TextView tvTitle = (TextView) activity.findViewById(R.id.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText(title);
            // Fake bold draws the title thicker without requiring a bold typeface.
            tvTitle.getPaint().setFakeBoldText(true);
        }

        LinearLayout rectExt = (LinearLayout) activity.findViewById(R.id.rectExt);
        if (rectExt != null) {
            TextView tvExt = (TextView) rectExt.findViewById(R.id.tvExt);
            if (tvExt != null) {
                // A null, blank or "null" extText hides the text view entirely rather than showing
                // an empty label.
                if (isNullOrEmpty(extText)) {
                    tvExt.setVisibility(View.GONE);
                } else {
                    tvExt.setText(extText);
                }
            }

            ImageView ivSearch = (ImageView) rectExt.findViewById(R.id.ivSearch);
            if (ivSearch != null) {
                if (showSearch) {
                    ivSearch.setImageResource(R.drawable.magnifying_glass_white);
                    ivSearch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, SearchActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    ivSearch.setVisibility(View.GONE);
                }
            }

            ImageView ivHistory = (ImageView) rectExt.findViewById(R.id.ivHistory);
            if (ivHistory != null) {
                if (showHistory) {
                    ivHistory.setImageResource(R.drawable.clock);
                    ivHistory.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, HistoryActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                } else {
                    ivHistory.setVisibility(View.GONE);
                }
            }
        }
        // May be null if the layout has no R.id.rectExt, so callers adding icons must check it.
        return rectExt;
    }

    /**
     * 获取手机状态栏高度
     */
    public static int getStatusBarHeight() {
        // Reads the platform's own dimension by name from system resources; if the name is not
        // found the identifier is 0 and getDimensionPixelSize throws Resources.NotFoundException.
        Resources resources = Resources.getSystem();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("status_bar_height", "dimen", "android"));
    }

    /**
     * 获取手机底部虚拟导航栏高度
     */
    public static int getNavigationBarHeight() {
        // Uses the same system-resource lookup as getStatusBarHeight; the value is the platform
        // dimension, whether or not a navigation bar is actually shown.
        Resources resources = Resources.getSystem();
        return resources.getDimensionPixelSize(
                resources.getIdentifier("navigation_bar_height", "dimen", "android"));
    }

    //判断底部是否存在虚拟按键
    public static boolean checkDeviceHasNavigationBar(Context context) {
        // The result is inferred from the absence of both a permanent menu key and a hardware back
        // key; the navigation bar itself is not queried.
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        if (!hasMenuKey && !hasBackKey) {
            // 如果都为false，说明含有底部虚拟按键
            return true;
        } else { // 否则就没有
            return false;
        }
    }

    /**
     * dp值转换为px值
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density
        // 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The inverse of dip2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5,
        // truncated to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static String getCacheImagePath(Context context) {
        // The returned path ends with a separator, so callers append a file name directly.
        return context.getCacheDir() + File.separator;
    }

    /**
     * 获取native-cores文件路径
     */
    public static String getLibraryDir(Context context, String cpuType) {
        // Builds files/native-cores/, adding armeabi-v7a for either ARMv7 VFP type or x86 for the
        // x86 type, creates the directory if needed, and returns the path with a trailing
        // separator.
        StringBuffer str = new StringBuffer(context.getFilesDir().getPath());
        str.append(File.separator).append("native-cores").append(File.separator);
        if (!isNullOrEmpty(cpuType)) {
            if (VersionManager.CPU_TYPE.ARMV7_VFP.toString().equals(cpuType) || VersionManager.CPU_TYPE.ARMV7_VFPV3.toString().equals(cpuType)) {
                str.append("armeabi-v7a");
            } else if (VersionManager.CPU_TYPE.X86_NORMAL.toString().equals(cpuType)) {
                str.append("x86");
            }
            str.append(File.separator);
        }
        File file = new File(str.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return str.toString();
    }

    /**
     * 获取私有目录下载路径
     */
    public static String getDownloadVideoDir(Context context) {
        // Creates files/video/ under app-private storage when it is absent and returns it with a
        // trailing separator.
        StringBuffer str = new StringBuffer(context.getFilesDir().getPath());
        str.append(File.separator).append("video").append(File.separator);
        File file = new File(str.toString());
        if (!file.exists()) file.mkdirs();
        return str.toString();
    }

    /**
     * 获取私有目录文件下载路径
     */
    public static File getDownloadVideoFilePath(Context context) {
        return new File(getDownloadVideoDir(context));
    }

    /**
     * 获取SDCard目录
     */
    public static String getSDCardFolder() {
        // Builds external storage root plus the folder from getSDCardFolderName, creating it on
        // first use; the result ends with a separator.
        StringBuffer str = new StringBuffer(Environment.getExternalStorageDirectory().getAbsolutePath());
        str.append(File.separator).append(getSDCardFolderName()).append(File.separator);
        File file = new File(str.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        return str.toString();
    }

    public static String getSDCardFolderName() {
        String sdcardFolderName = "shiliu";
        // The folder name switches to webserviceUserId only when "_Online" appears in
        // webserviceUrl after its first character; otherwise the fixed default name is used.
        if (!isNullOrEmpty(webserviceUrl) && webserviceUrl.indexOf("_Online") > 0) {
            sdcardFolderName = CommonUtil.webserviceUserId;
        }
        return sdcardFolderName;
    }

    /**
     * 显示用户头像
     */
    public static void showUserAvatar(LoadUserAvatar avatarLoader, ImageView imageView, String avatar, int scale) {
        // Shortcut for the full-size image outside the temp folder, with no completion handler.
        showUserAvatar(avatarLoader, imageView, avatar, false, false, scale);
    }

    /**
     * 显示用户头像缩略图
     */
    public static void showUserAvatarThumbnail(LoadUserAvatar avatarLoader, ImageView imageView, String avatar, int scale) {
        // Same as showUserAvatar but selects the thumbnail variant of the image path.
        showUserAvatar(avatarLoader, imageView, avatar, false, true, scale);
    }

    /**
     * 显示用户头像
     */
    public static void showUserAvatar(LoadUserAvatar avatarLoader, ImageView imageView, String avatar, boolean isTempFolder, boolean isThumbnail, int scale) {
        showUserAvatar(avatarLoader, imageView, avatar, isTempFolder, isThumbnail, null, scale);
    }

    /**
     * 显示用户头像
     *
     * @param avatarLoader 头像下载实用类
     * @param imageView    显示头像的ImageView
     * @param avatar       头像相对路径
     * @param isTempFolder 是否为临时目录
     * @param isThumbnail  是否为缩略图
     * @param handler      回调函数
     * @param scale        加载的比例
     */
    public static void showUserAvatar(LoadUserAvatar avatarLoader, final ImageView imageView, String avatar, boolean isTempFolder, boolean isThumbnail, final Handler handler, int scale) {
        // A blank path or a bare separator has nothing to load, so the view is left untouched.
        if (isNullOrEmpty(avatar) || File.separator.equals(avatar)) {
            return;
        }
        // Every "/" in the path gets the prefix, so "a/b.jpg" becomes "a/thumbnail_b.jpg" and
        // "x/a/b.jpg" becomes "x/thumbnail_a/thumbnail_b.jpg".
        avatar = isThumbnail ? avatar.replaceAll("/", "/thumbnail_") : avatar;
        // Paths are appended directly to uploadFilesUrl, with "/temp/" inserted only for
        // temp-folder images.
        final String url_avatar = uploadFilesUrl + (isTempFolder ? "/temp/" : "") + avatar;
        if (imageView != null)
            imageView.setTag(url_avatar);

        if (isNullOrEmpty(url_avatar)) {
            return;
        }
        Bitmap bitmap = avatarLoader.loadImage(imageView, url_avatar, scale, new LoadUserAvatar.ImageDownloadedCallBack() {
            @Override
            public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
                // The bitmap is applied only if the tag still equals this URL; a view reused for
                // another avatar in the meantime keeps its newer image.
                if (imageView != null && url_avatar.equals(imageView.getTag())) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setImageBitmap(bitmap);
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        handler.sendMessage(msg);
                    }
                }
            }
        });
        // A bitmap returned directly from loadImage is applied here with the same scale type and
        // handler message as in the callback.
        if (bitmap != null && imageView != null) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            if (handler != null) {
                Message msg = handler.obtainMessage();
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 保存图片到SD卡
     *
     * @param handler      目标Handler
     * @param avatar       图片地址（相对路径）
     * @param isTempFolder 是否为临时目录
     */
    public static void showUserAvatar(LoadUserAvatar avatarLoader, String avatar, boolean isTempFolder, boolean isThumbnail, final Handler handler) {
        // Downloads an avatar and writes it under the SD-card folder's ShareImage directory
        // instead of showing it.
        if (isNullOrEmpty(avatar) || File.separator.equals(avatar)) {
            return;
        }
        avatar = isThumbnail ? avatar.replaceAll("/", "/thumbnail_") : avatar;
        final String url_avatar = uploadFilesUrl + (isTempFolder ? "/temp/" : "") + avatar;
        if (isNullOrEmpty(url_avatar)) {
            return;
        }

        //保存目录
        final String path = getSDCardFolder() + "ShareImage" + File.separator;
        // The file name is the text after the last "/" of the URL, so ".../thumbnail_b.jpg" is
        // saved as "thumbnail_b.jpg".
        final String fileName = url_avatar.substring(url_avatar.lastIndexOf("/") + 1);
        Bitmap bitmap = avatarLoader.loadImage(null, url_avatar, 1, new LoadUserAvatar.ImageDownloadedCallBack() {
            @Override
            public void onImageDownloaded(ImageView imageView, Bitmap bitmap) {
                saveImageToSD(bitmap, path, fileName);
                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    // The handler receives the full saved path in msg.obj.
                    msg.obj = path + fileName;
                    handler.sendMessage(msg);
                }
            }
        });

        // A bitmap returned directly is saved and reported the same way the callback does it.
        if (bitmap != null) {
            saveImageToSD(bitmap, path, fileName);
            if (handler != null) {
                Message msg = handler.obtainMessage();
                msg.obj = path + fileName;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 保存照片到SD卡中
     */
    public static void saveImageToSD(Bitmap bitmap, String path, String fileName) {
        try {
            File folder = new File(path);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            path = path + fileName;
            File imageFile = new File(path);
            // An existing file with the same name is kept as it is and not overwritten.
            if (!imageFile.exists()) {
                imageFile.createNewFile();
                FileOutputStream outputstream = new FileOutputStream(imageFile);
                try {
                    // PNG is chosen when "png" appears after the first character of the
                    // lower-cased name, for example "a.PNG"; every other name is written as JPEG
                    // at quality 100.
                    if (fileName.toLowerCase().indexOf("png") > 0) {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
                    } else {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputstream);
                    }
                    outputstream.flush();
                } finally {
                    outputstream.close();
                    // A failed write leaves no empty file to stop the next save.
                    if (imageFile.length() == 0) {
                        imageFile.delete();
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure while creating the folder, the file or the stream is only logged, so
            // callers get no signal that the save did not happen.
            CommonUtil.log(ex);
        }
    }

    /**
     * 获取完整视频路径
     *
     * @param video_path 相对路径
     */
    public static String getVideoPath(String video_path) {
        // Values starting with "http" in any case, including "https", are returned as they are;
        // others are prefixed with uploadFilesUrl, and empty input gives "".
        if (isNullOrEmpty(video_path)) {
            video_path = "";
        } else if (!video_path.toLowerCase().startsWith("http")) {
            video_path = uploadFilesUrl + video_path;
        }
        return video_path;
    }

    /**
     * 根据宽度按照1.795比例计算高度
     */
    public static int getImageHeight(int width) {
        // 0.558 is close to 1/1.795, so a width of 1000 gives (int) 558.0 = 558.
        return (int) (width * 0.558);
    }

    public static void showMessageDialog(final Activity context, String message) {
        showMessageDialog(context, message, null);
    }

    /**
     * The dialog is built inside runOnUiThread, so this can be called from a worker thread; the
     * handler, if given, gets what 0 after the confirm button closes it.
     */
    public static void showMessageDialog(final Activity context, final String message, final Handler handler) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setPositiveButton(R.string.message_dialog_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                builder.setMessage(message);
                builder.setTitle(R.string.message_dialog_title);
                try {
                    // show() can throw, for example when the activity's window is already gone;
                    // the failure is only logged.
                    builder.create().show();
                } catch (Exception ex) {
                    CommonUtil.log(ex);
                }
            }
        });
    }

    /**
     * The handler receives CONFIRM_OK or CONFIRM_CANCEL depending on the button pressed; closing
     * the dialog with the back key sends no message.
     */
    public static void showConfirmDialog(final Activity context, final String message, final Handler handler) {
        context.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setNegativeButton(R.string.message_dialog_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(CommonUtil.CONFIRM_CANCEL);
                        }
                    }
                });
                builder.setPositiveButton(R.string.message_dialog_confirm, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        if (handler != null) {
                            handler.sendEmptyMessage(CommonUtil.CONFIRM_OK);
                        }
                    }
                });
                builder.setMessage(message);
                builder.setTitle(R.string.confirm_dialog_title);
                try {
                    Dialog dialog = builder.create();
                    // Touching outside does not close the dialog, so a button press is needed to
                    // get a result message.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } catch (Exception ex) {
                    CommonUtil.log(ex);
                }
            }
        });
    }

    /**
     * 显示单选对话框
     *
     * @param title        标题
     * @param items        待选项
     * @param checkedIndex 已选择项
     * @param handler      回调函数
     */
    public static void showSingleSelectDialog(final Activity context, final String title, final String[] items, final int checkedIndex, final Handler handler) {
        // The handler must not be null, because a selection dereferences it; the chosen position
        // is sent in the message's Bundle under "index", with what 0.
        context.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = handler.obtainMessage(0);
                        Bundle bundle = new Bundle();
                        bundle.putInt("index", which);
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        dialog.dismiss();
                    }
                });
                try {
                    builder.create().show();
                } catch (Exception ex) {
                    CommonUtil.log(ex);
                }
            }
        });
    }

    /**
     * Holds the most recently shown progress dialog; each call to showProgressDialog replaces it.
     */
    private static ProgressDialog progress;

    public static ProgressDialog showProgressDialog(Context context) {
        // Title and waiting text come from string resources; the dialog uses ProgressDialog
        // defaults for cancelability.
        progress = ProgressDialog.show(context, context.getText(R.string.message_dialog_title), context.getText(R.string.message_watting));
        // The timer closes this call's dialog, not a later one, and then ends its thread.
        final ProgressDialog shown = progress;
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                shown.dismiss();
                timer.cancel();
            }
        }, 1000 * 60);
        return progress;
    }

    /**
     * Returns the installed package's versionName, or "" if the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtil.log(e);
        }
        return versionName;
    }

    /**
     * Returns the installed package's versionCode, or 0 if the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            CommonUtil.log(e);
        }
        return versionCode;
    }

    public static String trimLongText(String text, int length) {
        // nvl runs first, so null becomes "" and surrounding spaces are removed before the cut; "
        // abcdef " with length 3 gives "abc".
        String str = CommonUtil.nvl(text);
        if (str.length() > length) {
            str = str.substring(0, length);
        }

        return str;
    }

    public static int getRandomTagColor(Context context) {
        Random random = new Random();
        // nextInt(19) gives 0..18, so num is 1..19 and picks one of the resources video_tag_color1
        // to video_tag_color19 by name.
        int num = random.nextInt(19) + 1;
        Resources res = context.getResources();
        // The color is found by name at run time; a missing name gives identifier 0 and getColor
        // throws.
        return res.getColor(res.getIdentifier("video_tag_color" + num, "color", context.getPackageName()));
    }

    /**
     * 获取平台设备ID
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        deviceId = tm.getDeviceId();
        // Build.SERIAL is used instead when the telephony ID is blank or equals one of the two
        // listed words, compared case-insensitively.
        if (CommonUtil.isNullOrEmpty(deviceId) || "zeros".equals(deviceId.toLowerCase()) || "asterisks".equals(deviceId.toLowerCase())) {
            deviceId = Build.SERIAL;
        }
        // The chosen ID is hashed, so callers always get a 32-character hex string rather than the
        // raw identifier.
        return CommonUtil.MD5(deviceId).replaceAll("-", "");
    }

    /**
     * 解析JSON对象,返回对象
     *
     * @param jsonObj  原JSON对象
     * @param jsonName 要解析的对象名称
     */
    public static JSONObject getJsonObject(JSONObject jsonObj, String jsonName) {
        // Never returns null: a null object, blank key, missing key or non-object value yields an
        // empty JSONObject, and the type mismatch is logged.
        if (jsonObj != null && !CommonUtil.isNullOrEmpty(jsonName) && jsonObj.has(jsonName)) {
            try {
                return jsonObj.getJSONObject(jsonName);
            } catch (JSONException e) {
                CommonUtil.log(e);
            }
        }
        return new JSONObject();
    }

    /**
     * 解析JSON对象,返回数组
     *
     * @param jsonObj  原JSON对象
     * @param jsonName 要解析的数组名称
     */
    public static JSONArray getJsonArray(JSONObject jsonObj, String jsonName) {
        // Never returns null: a null object, blank key, missing key or non-array value yields an
        // empty JSONArray.
        if (jsonObj != null && !CommonUtil.isNullOrEmpty(jsonName) && jsonObj.has(jsonName)) {
            try {
                return jsonObj.getJSONArray(jsonName);
            } catch (JSONException e) {
                CommonUtil.log(e);
            }
        }
        return new JSONArray();
    }

    /**
     * 解析JSON对象,返回字符串值
     *
     * @param jsonText JSON字符串
     * @param param    要获取的参数
     */
    public static String getJsonString(String jsonText, String param) {
        String str = "";
        // Blank text or key gives ""; text that fails to parse is logged and also gives "".
        if (!CommonUtil.isNullOrEmpty(jsonText) && !CommonUtil.isNullOrEmpty(param)) {
            try {
                JSONObject jsonObj = new JSONObject(jsonText);
                str = getJsonString(jsonObj, param);
            } catch (Exception ex) {
                CommonUtil.log(ex);
            }
        }
        return str;
    }

    /**
     * 解析JSON对象,返回字符串值
     *
     * @param jsonObj JSON对象
     * @param param   要获取的参数
     */
    public static String getJsonString(JSONObject jsonObj, String param) {
        String str = "";
        if (jsonObj != null && !CommonUtil.isNullOrEmpty(param) && jsonObj.has(param)) {
            try {
                // org.json's getString converts non-string values such as numbers to their text
                // form.
                str = jsonObj.getString(param);
            } catch (JSONException e) {
                CommonUtil.log(e);
            }
        }
        return str;
    }

    /**
     * 解析JSON对象,返回整型值
     *
     * @param jsonObj JSON对象
     * @param param   要获取的参数
     */
    public static int getJsonInt(JSONObject jsonObj, String param) {
        int num = 0;
        // Returns 0 when the key is absent or blank; a value that cannot be read as an int is
        // logged and also gives 0.
        if (jsonObj != null && !CommonUtil.isNullOrEmpty(param) && jsonObj.has(param)) {
            try {
                num = jsonObj.getInt(param);
            } catch (JSONException e) {
                CommonUtil.log(e);
            }
        }
        return num;
    }

    /**
     * Hashes webserviceUserId, "#", and today's date in the pattern yyyy#MM#dd, so the result
     * changes every day at local midnight and both sides must use the same calendar day.
     */
    public static String getWebServicePwd() {
        strWebServicePwd.setLength(0);
        strWebServicePwd.append(CommonUtil.webserviceUserId).append("#");
        strWebServicePwd.append(formatDate(new Date(), "yyyy#MM#dd"));
        return MD5(strWebServicePwd.toString());
    }

    /**
     * An invalid pattern makes SimpleDateFormat throw; the error is logged and "" is returned.
     */
    public static String formatDate(Date date, String format) {
        String str = "";
        try {
            SimpleDateFormat sf = new SimpleDateFormat(format);
            str = sf.format(date);
        } catch (Exception e) {
            CommonUtil.log(e);
        }
        return str;
    }

    /**
     * Uses DATE_FORMAT, giving year-month-day text with dashes.
     */
    public static String formatDate(Date date) {
        return formatDate(date, DATE_FORMAT);
    }

    public static String longToDate(long num) {
        return longToDate(num, DATE_FORMAT);
    }

    public static String longToDateTime(long num) {
        return longToDate(num, DATE_TIME_FORMAT);
    }

    /**
     * 转换时间为指定格式的文字
     *
     * @param num    日期时间
     * @param format 格式化
     */
    public static String longToDate(long num, String format) {
        // -1 is treated as "no date" and gives ""; any other value is read as milliseconds since
        // the epoch and formatted in the device's default time zone.
        if (num == -1)
            return "";
        Date date = new Date(num);
        return formatDate(date, format);
    }

    /***
     * 将秒转换成：分、秒的形式
     *
     * @param second 要转换的秒
     * @return 格式化后的字符串00:00:00
     */
    public static String formatDuration(int second) {
        // Always includes the hour part, so 125 seconds gives "00:02:05".
        return formatDuration(second, false);
    }

    /***
     * 将秒转换成：分、秒的形式
     *
     * @param second             要转换的秒
     * @param ignoreHourWhenZero 当小时为0时不显示
     * @return 格式化后的字符串00:00或00:00:00
     */
    public static String formatDuration(int second, boolean ignoreHourWhenZero) {
        // 3725 seconds gives hh = 1, mm = 3725 % 3600 / 60 = 2, ss = 5, shown as "01:02:05".
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;

        String hms = "";
        // With the flag set and under one hour the hour is dropped, so 125 seconds gives "02:05".
        if (ignoreHourWhenZero && hh == 0) {
            hms = String.format("%02d:%02d", mm, ss);
        } else {
            hms = String.format("%02d:%02d:%02d", hh, mm, ss);
        }
        return hms;
    }

    public static String formatDurationForChineseChar(int second) {
        int hh = second / 3600;
        int mm = second % 3600 / 60;
        int ss = second % 60;

        String hms;
        // Seconds alone for under a minute, for example 5 gives "05秒"; under an hour adds minutes,
        // so 65 gives "01分05秒"; otherwise all three parts appear, even when minutes are 0.
        if (hh == 0 && mm == 0) {
            hms = String.format("%02d秒", ss);
        } else if (hh == 0 && mm != 0) {
            hms = String.format("%02d分%02d秒", mm, ss);
        } else {
            hms = String.format("%02d时%02d分%02d秒", hh, mm, ss);
        }
        return hms;
    }

    /**
     * 获取标准单位，例如：10000转换为1万，100000000转换为1亿
     *
     * @param number 要转换的数字
     */
    public static String getStandardUnits(int number) {
        String str;

        // Working in float gives the divisions below a fractional result instead of integer
        // truncation.
        float num = number;

        // Under 10000 the number is shown as is: String.valueOf(500f) is "500.0", which
        // subZeroAndDot turns into "500".
        if (0 <= num && num < 10000) {
            String numstr = String.valueOf(num);
            str = subZeroAndDot(numstr);
        } else if (10000 <= num && num < 10000 * 10000) {
            // From 10000 up to 10^8 the value is shown in units of 10^4 with one decimal: 12345
            // gives "1.2" plus the unit character, and 20000 gives "2.0", trimmed to "2".
            String numstr = String.format("%.1f", num / 10000);
            str = subZeroAndDot(numstr) + "万";
        } else {
            // Values at or above 10^8 are shown in units of 10^8 with one decimal, so 150000000
            // gives "1.5" plus the unit character.
            String numstr = String.format("%.1f", num / 100000000);
            str = subZeroAndDot(numstr) + "亿";
        }

        return str;
    }

    public static String subZeroAndDot(String s) {
        // Only text with a dot after its first character is trimmed, so whole numbers such as
        // "100" keep their zeros.
        if (s.indexOf(".") > 0) {
            // Anchored at the end, the pattern removes every trailing zero: "12.50" becomes "12.5"
            // and "3.00" becomes "3.".
            s = s.replaceAll("0+?$", "");//去掉多余的0
            // Removes a dot left at the end, so "3." becomes "3".
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    public static long getAvailableExternalMemorySize() {
        long size = 0;
        // Returns 0 when the fixed SDCARDPATH directory does not exist.
        if (isSdCardPathExists()) {
            File path = new File(SDCARDPATH);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            // blockSize and availableBlocks are already longs, so the product does not overflow
            // past 2 GB.
            size = availableBlocks * blockSize;
        }
        return size;
    }

    public static long getTotalExternalMemorySize() {
        long size = 0;

        // Same pattern as getAvailableExternalMemorySize, but multiplies the total block count
        // instead of the free blocks.
        if (isSdCardPathExists()) {
            File path = new File(SDCARDPATH);
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            size = totalBlocks * blockSize;
        }
        return size;
    }

    @SuppressLint("SdCardPath")
    public static boolean isSdCardPathExists() {
        File file = new File(SDCARDPATH);
        return file.exists();
    }

    public static boolean internalSDcardAvailable() {
        // Only MEDIA_MOUNTED counts; a read-only mount or removed card returns false.
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableInternalMemorySize() {
        long size = 0;
        // Measures the primary external storage directory and returns 0 when it is not mounted.
        if (internalSDcardAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            size = availableBlocks * blockSize;
        }
        return size;
    }

    public static long getTotalInternalMemorySize() {
        long size = 0;
        // Total capacity of the primary external storage in bytes, or 0 when it is not mounted.
        if (internalSDcardAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            size = totalBlocks * blockSize;
        }
        return size;
    }

    /**
     * Share-target codes are kept as strings, so they are compared with equals rather than ==.
     */
    public static final String SHARE_POINT_WECHAT = "10";           //微信
    public static final String SHARE_POINT_WECHAT_TIMELINE = "11";          //微信朋友圈
    public static final String SHARE_POINT_WEIBO = "12";              //微博

    public static final String HOME_PAGE = "A001";
    public static final String home_five_TypeCode = "000";

    public static final String TYPE_DATA = "TYPE001"; //导航栏数据类型

    public static final String VIP_CHANNEL="399";

    //视频的角标
    public static final String exclusive_superscript="1";//独播角标
    public static final String first_publish_superscript="2";//首播角标
    public static final String vip_superscript="3";//VIP角标
    public static final String channel_top_flag = "TOP";


    // 广告类型
    public static final String AD_V_TYPE = "V"; // 视频
    /**
     * Ad type codes are single-letter strings.
     */
    public static final String AD_I_TYPE = "I";//图片
    public static final String AD_C_TYPE = "C";//C类型

}
