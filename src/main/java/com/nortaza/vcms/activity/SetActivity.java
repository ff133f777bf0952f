/*
 * Settings screen that shows internal and external storage usage with coloured bars and lets the
 * user change download and playback preferences, clear cache, open the about page, check for a
 * newer version and log out. onCreate binds the views and seeds the toggles from the app-wide
 * SetInfo, then setProgressBar reads the storage sizes. Each toggle click writes its boolean into
 * settingWriteSP, copies it into the SetInfo held by vcmsApp, and updates the button, so the
 * stored value, the in-memory object and the view change together. Logout and the version check
 * call the web service and act on the reply in Handler callbacks.
 */
package com.nortaza.vcms.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nortaza.vcms.R;
import com.nortaza.vcms.common.BaseActivity;
import com.nortaza.vcms.common.CommonUtil;
import com.nortaza.vcms.common.DataCleanManager;
import com.nortaza.vcms.model.SetInfo;
import com.nortaza.vcms.service.UpdateVerisonService;
import com.nortaza.vcms.service.WebServiceTask;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 设置类
 */
public class SetActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout agreeMobileRect; // 矩形 是否在手机网络下允许下载
    private RelativeLayout playAlertRect; // 矩形 播放提示
    private RelativeLayout innerRect; // 矩形 下载到内置存储空间
    private RelativeLayout outterRect; // 矩形 下载到外置存储空间
    private RelativeLayout playControl; // 播放控制
    private RelativeLayout loadFinishRect; // 完成提示

    private LinearLayout layoutSetClear; // 缓存清理布局
    private LinearLayout layoutSetVersionUpdate; // 软件更新布局
    private LinearLayout layoutAboutMovies; // 关于点影布局
    private LinearLayout layoutHelp; // 帮助布局
    private LinearLayout layoutShare; // 分享布局

    private ToggleButton mTlbLoad; // 按钮 是否在手机网络下允许下载
    private ToggleButton mTlbAlert; // 按钮 播放提示
    private ToggleButton mTlbInner; // 按钮 下载到内置存储空间
    private ToggleButton mTlbOutter; // 按钮 下载到外置存储空间
    private ToggleButton mPlayControl; // 按钮 播放控制
    private ToggleButton mTlbLoadFinish; // 按钮 完成提示

    private ProgressBar mProgressBarInner; // 进度条 已用空间
    private ProgressBar mProgressBarOutter; // 进度条 已用空间

    private TextView mTxtInnerRemain; // 内置可用空间
    private TextView mTxtInnerTotal; // 内置总空间
    private TextView mTxtOutterRemain; // 外置可用空间
    private TextView mTxtOutterTotal; // 外置总空间
    private TextView tvVersionName;

    /**
     * Sizes in bytes, filled by getMemory and read by setProgressBar to size and colour the bars.
     */
    private long sdFreeMemory; // 可用外部空间
    private long sdTotalMemory; // 最大外部空间
    private long innerFreeMemory; // 可用内部空间
    private long innerTotalMemory; // 最大内部空间

    /**
     * Read once in onCreate and used only to seed the toggles; the click handlers fetch a fresh
     * SetInfo from vcmsApp each time.
     */
    private SetInfo setInfo = null;
    protected SharedPreferences settingWriteSP = null;
    protected SharedPreferences settingReadSP = null;
    /**
     * Captured in initView; sent as custID on logout, and an empty value hides the logout button.
     */
    private String strCustID;
    private Button btnLogout;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        initActionBar(null, getText(R.string.setting).toString());
        // Login preferences are kept in the inherited field so that logout can blank the stored
        // customer ID.
        sharedPreferences = getSharedPreferences(VCMS_LOGIN, MODE_PRIVATE);
        settingWriteSP = getSharedPreferences(VCMS_SET, MODE_PRIVATE);
        // The saved settings; loaded from the "setting" preferences if the start screen did not.
        setInfo = vcmsApp.getSetInfo();
        // initView must run before setProgressBar, because getMemory writes into the text views
        // that initView binds.
        initView(); // 初始化控件
        setProgressBar();
    }

    /*
     * 初始化控件
     */
    private void initView()
    {
        // 显示内存信息
        mTxtInnerTotal = (TextView) findViewById(R.id.inner_total);
        mTxtInnerRemain = (TextView) findViewById(R.id.inner_remain);
        mTxtOutterTotal = (TextView) findViewById(R.id.outter_total);
        mTxtOutterRemain = (TextView) findViewById(R.id.outter_remain);
        tvVersionName = (TextView) findViewById(R.id.tvVersionName);
        tvVersionName.setText(CommonUtil.getVersionName(this));
        // 程序内存控制进度条
        mProgressBarInner = (ProgressBar) findViewById(R.id.set_progressbar_inner);
        mProgressBarOutter = (ProgressBar) findViewById(R.id.set_progressbar_outter);

        layoutSetClear = (LinearLayout) findViewById(R.id.layout_set_clear);
        layoutSetVersionUpdate = (LinearLayout) findViewById(R.id.layout_set_version_update);
        layoutSetVersionUpdate.setOnClickListener(this);
        layoutAboutMovies = (LinearLayout) findViewById(R.id.txt_set_about_movie);
        layoutHelp = (LinearLayout) findViewById(R.id.txt_set_help);
        layoutShare = (LinearLayout) findViewById(R.id.txt_set_share);
        // 操作布局
        agreeMobileRect = (RelativeLayout) findViewById(R.id.agreeMobileRect);
        playAlertRect = (RelativeLayout) findViewById(R.id.playAlert);
        innerRect = (RelativeLayout) findViewById(R.id.loadToInner);
        outterRect = (RelativeLayout) findViewById(R.id.loadToOutter);
        playControl = (RelativeLayout) findViewById(R.id.play_control);
        loadFinishRect = (RelativeLayout) findViewById(R.id.loadFinish);
        // 切换按钮
        mTlbLoad = (ToggleButton) findViewById(R.id.mTogBtn1);
        mTlbAlert = (ToggleButton) findViewById(R.id.mTogBtn2);
        mTlbInner = (ToggleButton) findViewById(R.id.mTogBtn3);
        mTlbOutter = (ToggleButton) findViewById(R.id.mTogBtn4);
        mPlayControl = (ToggleButton) findViewById(R.id.mTogBtn5);
        mTlbLoadFinish = (ToggleButton) findViewById(R.id.mTogBtn6);

        // 判断sd卡是否存在,不存在不显示外部空间
        if (!CommonUtil.isSdCardPathExists())
        {
            // 下载到外置存储空间不可见
            outterRect.setVisibility(View.GONE);
            // The row is hidden and made unclickable, so external storage cannot be picked, but
            // setProgressBar still fills the external bar and labels.
            outterRect.setClickable(false);
            mTlbOutter.setVisibility(View.GONE);
        }
        // With no saved settings, the toggles keep the checked state from the layout.
        if (setInfo != null)
        {
            // 按钮 是否在手机网络下允许下载
            mTlbLoad.setChecked(setInfo.isLoadVideo());
            // 按钮 播放提示
            mTlbAlert.setChecked(setInfo.isPlayAlert());
            // 按钮 下载到内置存储空间
            if (setInfo.isLoadToInner())
            {
                // Inner and outer storage are exclusive: exactly one is checked, matching the
                // single SH_LOAD_TO_INNER flag.
                mTlbInner.setChecked(true);
                mTlbOutter.setChecked(false);
            }
            else
            {
                mTlbInner.setChecked(false);
                mTlbOutter.setChecked(true);
            }
            // 按钮 播放控制
            mPlayControl.setChecked(setInfo.isPlayControl());
            // 按钮 完成提示
            mTlbLoadFinish.setChecked(setInfo.isLoadFinish());
        }

        // 操作布局
        layoutSetClear.setOnClickListener(this);
        layoutSetVersionUpdate.setOnClickListener(this);
        layoutAboutMovies.setOnClickListener(this);
        layoutHelp.setOnClickListener(this);
        layoutShare.setOnClickListener(this);
        agreeMobileRect.setOnClickListener(this);
        playAlertRect.setOnClickListener(this);
        innerRect.setOnClickListener(this);
        outterRect.setOnClickListener(this);
        playControl.setOnClickListener(this);
        loadFinishRect.setOnClickListener(this);

        // 退出
        btnLogout = (Button) findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(this);
        strCustID = vcmsApp.getCustomerId();
        // A null or empty ID means nobody is logged in, so there is nothing to log out.
        if (CommonUtil.isNullOrEmpty(strCustID))
        {
            btnLogout.setVisibility(View.GONE);
        }
        else
        {
            btnLogout.setVisibility(View.VISIBLE);
        }

    }

    /* 设置进度条可用空间大小以及进度条不同颜色状态 */
    private void setProgressBar()
    {
        // Binary units used only for the colour thresholds; the bar values themselves are divided
        // by 1000.
        long bytesPerMB = 1048576L; // 1M
        long bytesPerGB = 1073741824L; // 1G
        getMemory(); // 获取最大内存和剩余内存
        // 初始化内部存储空间数据
        mProgressBarInner.setMax((int) (innerTotalMemory / 1000L));
        mProgressBarInner.setProgress((int) ((innerTotalMemory - innerFreeMemory) / 1000L));

        // 剩余空间小于200M为红色，小于1.5G为橙色
        if (innerFreeMemory < 200L * bytesPerMB && innerFreeMemory > 0L)
        {
            // Free space from 1 byte up to just under 200 MB (209,715,200 bytes) picks red, e.g.
            // 100 MB free.
            mProgressBarInner.setProgressDrawable(getResources().getDrawable(R.drawable.set_small_red_progressbar));
        }
        else if (innerFreeMemory < 1.5 * bytesPerGB && innerFreeMemory > 200L * bytesPerMB)
        {
            // Free space above 200 MB and below 1.5 GB (1,610,612,736 bytes) picks orange, e.g. 1
            // GB free; the comparison with 1.5 promotes the long to double.
            mProgressBarInner.setProgressDrawable(getResources().getDrawable(R.drawable.set_small_orange_progressbar));
        }
        else
        {
            // Everything else is green: 1.5 GB or more free, exactly 200 MB free, or a free size
            // of 0.
            mProgressBarInner.setProgressDrawable(getResources().getDrawable(R.drawable.set_small_green_progressbar));
        }

        // 初始化外部存储空间数据
        mProgressBarOutter.setMax((int) (sdTotalMemory / 1000L));
        mProgressBarOutter.setProgress((int) ((sdTotalMemory - sdFreeMemory) / 1000L));

        // Same thresholds as the inner bar, but the plentiful-space colour here is blue instead of
        // green.
        if (sdFreeMemory < 200L * bytesPerMB && sdFreeMemory > 0L)
        {
            mProgressBarOutter.setProgressDrawable(getResources().getDrawable(R.drawable.set_small_red_progressbar));
        }
        else if (sdFreeMemory < 1.5 * bytesPerGB && sdFreeMemory > 200L * bytesPerMB)
        {
            mProgressBarOutter
                    .setProgressDrawable(getResources().getDrawable(R.drawable.set_small_orange_progressbar));
        }
        else
        {
            mProgressBarOutter.setProgressDrawable(getResources().getDrawable(R.drawable.set_small_blue_progressbar));
        }
    }

    /**
     * 获取内存
     */
    private void getMemory()
    {
        // 获取内存信息
        sdFreeMemory = CommonUtil.getAvailableExternalMemorySize();
        sdTotalMemory = CommonUtil.getTotalExternalMemorySize();
        innerFreeMemory = CommonUtil.getAvailableInternalMemorySize();
        innerTotalMemory = CommonUtil.getTotalInternalMemorySize();
        // 显示内存
        mTxtOutterRemain.setText(DataCleanManager.getFormatSize(sdFreeMemory));
        // The size labels are set here, so initView must already have bound these text views.
        mTxtOutterTotal.setText(DataCleanManager.getFormatSize(sdTotalMemory));
        mTxtInnerTotal.setText(DataCleanManager.getFormatSize(innerTotalMemory));
        mTxtInnerRemain.setText(DataCleanManager.getFormatSize(innerFreeMemory));
    }

    /**
     * The listeners sit on the rows, not on the toggles, so each toggle case reads the toggle's
     * current checked state and writes the opposite. The logout button is tested before the
     * switch, and the switch still runs afterwards.
     */
    @Override
    public void onClick(View v)
    {
        if (v.equals(btnLogout))
        {
            logout();
        }
        switch (v.getId())
        {
            case R.id.agreeMobileRect:

                // Turning mobile-network downloads off needs no confirmation.
                if (mTlbLoad.isChecked())
                {
                    // commit writes synchronously, so the preference is stored before the
                    // in-memory SetInfo and the view are updated.
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_MOBILE, false);
                    editor.commit();
                    // Copied into vcmsApp's SetInfo so that any code reading vcmsApp.getSetInfo()
                    // sees the change without reloading preferences.
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadVideo(false);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbLoad.setChecked(false);
                }
                else
                {
                    // If the shared SetInfo already allows the downloads, the toggle is only
                    // brought back in line; otherwise netWorkStartDialog asks first, since the
                    // dialog warns that this uses data.
                    if (vcmsApp.getSetInfo().isLoadVideo())
                    {
                        SharedPreferences.Editor editor = settingWriteSP.edit();
                        editor.putBoolean(CommonUtil.SH_LOAD_MOBILE, true);
                        editor.commit();
                        SetInfo setInfo = vcmsApp.getSetInfo();
                        setInfo.setLoadVideo(true);
                        vcmsApp.setSetInfo(setInfo);
                        mTlbLoad.setChecked(true);
                    }
                    else
                    {
                        netWorkStartDialog();
                    }
                }
                break;
            case R.id.playAlert:
                // The play alert flips without confirmation and is stored under SH_PLAYER_ALERT.
                if (mTlbAlert.isChecked())
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_PLAYER_ALERT, false);
                    editor.commit();
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setPlayAlert(false);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbAlert.setChecked(false);
                }
                else
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_PLAYER_ALERT, true);
                    editor.commit();
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setPlayAlert(true);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbAlert.setChecked(true);
                }
                break;
            case R.id.loadToInner:
                // Unchecking inner storage selects outer; both rows write the one SH_LOAD_TO_INNER
                // flag, so the two toggles stay opposite.
                if (mTlbInner.isChecked())
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_TO_INNER, false);
                    editor.commit();
                    mTlbOutter.setChecked(true);
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadToInner(false);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbInner.setChecked(false);
                }
                else
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_TO_INNER, true);
                    editor.commit();
                    mTlbOutter.setChecked(false);
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadToInner(true);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbInner.setChecked(true);
                }
                break;
            case R.id.loadToOutter:
                // Mirror of the inner case: unchecking outer sets SH_LOAD_TO_INNER to true and
                // checks inner.
                if (mTlbOutter.isChecked())
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_TO_INNER, true);
                    editor.commit();
                    mTlbInner.setChecked(true);
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadToInner(true);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbOutter.setChecked(false);
                }
                else
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_TO_INNER, false);
                    editor.commit();
                    mTlbInner.setChecked(false);
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadToInner(false);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbOutter.setChecked(true);
                }
                break;
            case R.id.layout_set_clear:
                // Cache clearing itself is handled by ClearBufferActivity.
                Intent intent = new Intent(this, ClearBufferActivity.class);
                startActivity(intent); // 启动新的Activity
                break;
            case R.id.play_control:
                // Play control uses the same flip pattern, stored under SH_PLAYER_CONTROL.
                if (mPlayControl.isChecked())
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_PLAYER_CONTROL, false);
                    editor.commit();
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setPlayControl(false);
                    vcmsApp.setSetInfo(setInfo);
                    mPlayControl.setChecked(false);
                }
                else
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_PLAYER_CONTROL, true);
                    editor.commit();
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setPlayControl(true);
                    vcmsApp.setSetInfo(setInfo);
                    mPlayControl.setChecked(true);
                }
                break;
            case R.id.loadFinish:
                // The download-finished prompt flips the same way, stored under SH_LOAD_FINISHS.
                if (mTlbLoadFinish.isChecked())
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_FINISHS, false);
                    editor.commit();
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadFinish(false);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbLoadFinish.setChecked(false);
                }
                else
                {
                    SharedPreferences.Editor editor = settingWriteSP.edit();
                    editor.putBoolean(CommonUtil.SH_LOAD_FINISHS, true);
                    editor.commit();
                    SetInfo setInfo = vcmsApp.getSetInfo();
                    setInfo.setLoadFinish(true);
                    vcmsApp.setSetInfo(setInfo);
                    mTlbLoadFinish.setChecked(true);
                }
                break;
            case R.id.txt_set_about_movie: // 关于我们
                Intent about = new Intent(this, AboutActivity.class);
                startActivity(about);
                break;
            // Asks the server for the latest version code and compares it with the installed one.
            case R.id.layout_set_version_update:
                checkNewVersion();
                break;
            default:
                break;
        }
    }

    /**
     * Sends custID to the "Logout" web method; the handler clears the stored ID and closes the
     * screen once the reply carries a model.
     */
    private void logout()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                // Only DATA_READY messages are processed; the reply JSON arrives as a string under
                // the "result" key of the message bundle.
                if (msg.what == DATA_READY)
                {
                    try
                    {
                        Bundle b = msg.getData();
                        json = new JSONObject(b.getString("result"));
                        String error = "";
                        if (json.has("error"))
                        {
                            error = json.getString("error");
                        }
                        // A non-empty error string from the server is shown as it is, and the user
                        // stays logged in.
                        if (!CommonUtil.isNullOrEmpty(error))
                        {
                            showMessageDialog(error);
                        }
                        else
                        {
                            // Success is recognised by a "model" key; a reply with neither error
                            // nor model leaves the user logged in and the screen open.
                            if (json.has("model"))
                            {
                                // Both the in-memory and the persisted customer ID are blanked, so
                                // later reads of either see a logged-out state.
                                vcmsApp.setCustomerId("");
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putString(CommonUtil.SH_CUSTOMER_ID, "");
                                editor.commit();
                                finish();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        CommonUtil.log(e);
                        // A reply that cannot be parsed shows the generic message msg000.
                        showMessageDialog(getText(R.string.msg000).toString());
                    }
                }
            }
        };

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("custID", strCustID);
        WebServiceTask task = new WebServiceTask(this);
        task.execute(handler, "Logout", params);

    }

    /**
     * 没有打开手机网络情况下的网络事件处理
     */
    public void netWorkStartDialog()
    {
        // Asks before allowing downloads over the mobile network; cancel leaves the toggle
        // unchecked, and confirm does the same preference, SetInfo and toggle writes as the toggle
        // click.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("网络设置提示").setMessage("此操作会耗费流量，确定要打开？").setNegativeButton("取消", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                SharedPreferences.Editor editor = settingWriteSP.edit();
                editor.putBoolean(CommonUtil.SH_LOAD_MOBILE, true);
                editor.commit();
                SetInfo setInfo = vcmsApp.getSetInfo();
                setInfo.setLoadVideo(true);
                vcmsApp.setSetInfo(setInfo);
                mTlbLoad.setChecked(true);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Neither outside touches nor back can dismiss it, so the user must pick one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 打开手机网络情况下的网络事件处理
     */
    public void netWorkEndDialog()
    {
        // Confirm keeps mobile downloads checked and cancel unchecks the toggle; only the toggle
        // view changes, not the preferences or SetInfo.
        new AlertDialog.Builder(this).setTitle("网络下载提示").setMessage("有任务正在进行中，确定要关闭吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mTlbLoad.setChecked(true);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        mTlbLoad.setChecked(false);
                    }
                }).show();
    }

    /**
     * Calls "GetLastVersionCode" with no parameters and reads VersionCode from the first entry of
     * the "model" array.
     */
    protected void checkNewVersion()
    {
        Handler handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if (msg.what == DATA_READY)
                {
                    try
                    {
                        Bundle b = msg.getData();
                        json = new JSONObject(b.getString("result"));
                        String error = "";
                        if (json.has("error"))
                        {
                            error = json.getString("error");
                        }
                        // Only a reply with no error string is processed further; otherwise
                        // nothing is shown.
                        if (CommonUtil.isNullOrEmpty(error))
                        {
                            JSONArray array = CommonUtil.getJsonArray(json, "model");
                            if (array != null && array.length() > 0)
                            {
                                JSONObject obj = array.getJSONObject(0);
                                if (obj != null && obj.has("VersionCode"))
                                {
                                    int versionCode = obj.getInt("VersionCode");
                                    // A version code of zero or less shows nothing at all.
                                    if (versionCode > 0)
                                    {
                                        int oldVersionCode = CommonUtil.getVersionCode(SetActivity.this);
                                        // For example, a server value of 12 against an installed
                                        // 11 asks whether to update, while 11 or lower reports
                                        // that the app is already current.
                                        if (versionCode > oldVersionCode)
                                        {
                                            // The confirm dialog reports its result as a message;
                                            // CONFIRM_OK starts UpdateVerisonService, and any
                                            // other reply does nothing.
                                            Handler handler = new Handler()
                                            {

                                                @Override
                                                public void dispatchMessage(Message msg)
                                                {
                                                    super.dispatchMessage(msg);
                                                    if (msg.what == CommonUtil.CONFIRM_OK)
                                                    {
                                                        Intent updateIntent = new Intent(SetActivity.this,
                                                                UpdateVerisonService.class);
                                                        startService(updateIntent);
                                                    }
                                                }
                                            };
                                            showConfirmDialog(getText(R.string.msg025).toString(), handler);
                                        }
                                        else
                                        {
                                            showMessageDialog(getText(R.string.already_new_version).toString());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // Failures here are only logged and show no dialog, unlike in logout.
                        CommonUtil.log(e);
                    }
                }
            }
        };
        HashMap<String, Object> params = new HashMap<String, Object>();
        WebServiceTask task = new WebServiceTask(this, false);
        task.execute(handler, "GetLastVersionCode", params);
    }
}
