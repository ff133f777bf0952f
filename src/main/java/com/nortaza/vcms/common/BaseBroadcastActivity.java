package com.nortaza.vcms.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 监听广播情况下的Activity
 *
 */
public abstract class BaseBroadcastActivity extends BaseActivity {

    /**
     * Activities extending this class get updateData called once for each NOTIFICATION_UPDATE_DATA
     * broadcast received after onCreate.
     */
    private UpdataDataReceiver updataDataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updataDataReceiver = new UpdataDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtil.NOTIFICATION_UPDATE_DATA);
        // The receiver is registered once here and unregistered in onDestroy.
        registerReceiver(updataDataReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(updataDataReceiver);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public abstract void updateData(Bundle bundle);

    class UpdataDataReceiver extends BroadcastReceiver {

        public UpdataDataReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            CommonUtil.log("UpdataDataReceiver-onReceive");
            // The bundle sits under an extra with the same key as the action, and is null when the
            // sender adds none.
            updateData(intent.getBundleExtra(CommonUtil.NOTIFICATION_UPDATE_DATA));

        }
    }
}
