/*
 * Base activity that sets up every screen the same way: it installs a process-wide crash handler,
 * drops the title bar, locks portrait and measures the screen, so subclasses and CommonUtil share
 * the same sizes. It also builds one avatar loader over the cache image path and the three
 * image-source labels. Its other methods are thin wrappers that forward to CommonUtil with this
 * activity and the loader filled in. Subclasses must call super.onCreate before setContentView,
 * because the title feature request only works before any content is added.
 */
package com.nortaza.vcms.common;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.model.Customer;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {

    protected static final int REQUEST_CODE_CAMERA = 100;
    protected static final int REQUEST_CODE_ALBUM = 200;
    protected static final int REQUEST_CODE_AVATAR = 300;
    protected static final int REQUEST_CODE_SIGNATURE = 400;
    protected static final int REQUEST_CODE_OTHER = 900;
    protected static final int CHANGE_MOBILE_NO = 67;

    public static final String VCMS_SET = "setting";
    public static final String VCMS_LOGIN = "vcmslogininfo";

    protected Customer customer;
    /**
     * Created once in onCreate and used by all three showUserAvatar wrappers, so it is null until
     * onCreate has run.
     */
    protected LoadUserAvatar avatarLoader;

    protected String[] itemsPopupSelectImage;
    protected JSONObject json;
    protected VCMSApplication vcmsApp;

    /**
     * After onCreate, screenWidth holds the shorter side and screenHeight the longer side. Each is
     * the larger of the display-metrics value and the visible-frame value.
     */
    public int screenHeight;
    public int screenWidth;
    public int statusBarHeight;
    public int navigationBarHeight;
    public static final int DATA_READY = 100;

    protected SharedPreferences sharedPreferences = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for all threads in the process with one bound to this
        // activity, and each newly created activity installs its own.
        Thread.setDefaultUncaughtExceptionHandler(new DefaultExceptionHandler(this));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // This must run before any content is set; calling setContentView before super.onCreate
        // would make this request throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题栏 
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        vcmsApp = (VCMSApplication) getApplication();

        avatarLoader = new LoadUserAvatar(BaseActivity.this, CommonUtil.getCacheImagePath(this));

        final DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // CommonUtil gets the raw metrics before the swap below. For example, landscape metrics of
        // 1920x1080 give CommonUtil a width of 1920, while these fields become 1080 wide by 1920
        // high.
        CommonUtil.screenWidth = screenWidth;
        CommonUtil.screenHeight = screenHeight;
        if (screenWidth > screenHeight) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        statusBarHeight = CommonUtil.getStatusBarHeight();
        // The navigation bar height stays 0 when CommonUtil reports that the device has no
        // navigation bar.
        if (CommonUtil.checkDeviceHasNavigationBar(this)) {
            navigationBarHeight = CommonUtil.getNavigationBarHeight();
        } else {
            navigationBarHeight = 0;
        }
        Rect outRect = new Rect();
        this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        // The visible frame is split into its short and long sides, and max keeps the metrics
        // values wherever the frame is smaller. An empty 0 by 0 frame therefore leaves both sizes
        // unchanged.
        int tempScreenWidth = Math.min(outRect.width(), outRect.height());
        int tempScreenHeight = Math.max(outRect.width(), outRect.height());
        screenWidth = Math.max(tempScreenWidth, screenWidth);
        screenHeight = Math.max(tempScreenHeight, screenHeight);

        // The label order fixes the meaning of a chosen index: 0 is camera, 1 is album and 2 is
        // cancel.
        itemsPopupSelectImage = new String[] {
                getText(R.string.from_camera).toString(), getText(R.string.from_album).toString(), getText(R.string.message_dialog_cancel).toString()
        };
    }

    /**
     * These overloads fill any missing back text or extra text with null and both button flags
     * with false, then delegate to the full CommonUtil form.
     */
    protected LinearLayout initActionBar(Class<?> backActivity, String title) {
        return CommonUtil.initActionBar(this, backActivity, title, null, null, false, false, null);
    }

    protected LinearLayout initActionBar(Class<?> backActivity, String title, String extText) {
        return CommonUtil.initActionBar(this, backActivity, title, null, extText, false, false, null);
    }

    protected LinearLayout initActionBar(Class<?> backActivity, String title, String backText, String extText) {
        return CommonUtil.initActionBar(this, backActivity, title, backText, extText, false, false, null);
    }

    protected LinearLayout initActionBar(Class<?> backActivity, String title, boolean showSearchButton, boolean showHistoryButton) {
        return CommonUtil.initActionBar(this, backActivity, title, null, null, showSearchButton, showHistoryButton, null);
    }

    protected LinearLayout initActionBar(Class<?> backActivity, String title, String backText, String extText, boolean showSearchButton, boolean showHistoryButton,
            Bundle bundle) {
        return CommonUtil.initActionBar(this, backActivity, title, backText, extText, showSearchButton, showHistoryButton, bundle);
    }

    /**
     * The wrappers all pass the shared loader. Only showUserAvatarThumbnail sets the thumbnail
     * flag, and only the four-argument form lets the caller choose the temp-folder flag.
     */
    protected void showUserAvatar(ImageView imageView, String avatar, int scale) {
        CommonUtil.showUserAvatar(avatarLoader, imageView, avatar, scale);
    }

    protected void showUserAvatar(ImageView imageView, String avatar, boolean isTempFolder, int scale) {
        CommonUtil.showUserAvatar(avatarLoader, imageView, avatar, isTempFolder, false, scale);
    }

    protected void showUserAvatarThumbnail(ImageView imageView, String avatar, int scale) {
        CommonUtil.showUserAvatar(avatarLoader, imageView, avatar, false, true, scale);
    }

    /**
     * The dialog helpers make this activity the owner and pass any Handler to CommonUtil
     * unchanged.
     */
    public void showMessageDialog(String content) {
        CommonUtil.showMessageDialog(this, content);
    }

    public void showMessageDialog(String content, Handler callbackHandler) {
        CommonUtil.showMessageDialog(this, content, callbackHandler);
    }

    public void showConfirmDialog(String contents, Handler callbackHandler) {
        CommonUtil.showConfirmDialog(this, contents, callbackHandler);
    }
}
