/*
 * Base activity that turns NOTIFICATION_UPDATE_DATA broadcasts into calls to the abstract
 * updateData. Its receiver stays registered from onCreate to onDestroy, so broadcasts are still
 * delivered while the activity is stopped.
 */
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
    private UpdateDataReceiver updateDataReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateDataReceiver = new UpdateDataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CommonUtil.NOTIFICATION_UPDATE_DATA);
        // The receiver is registered once here and unregistered in onDestroy.
        registerReceiver(updateDataReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same receiver instance that onCreate registered; leaving it registered
        // would leak it past this activity.
        unregisterReceiver(updateDataReceiver);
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

    class UpdateDataReceiver extends BroadcastReceiver {

        public UpdateDataReceiver() {
            super();
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            CommonUtil.log("UpdateDataReceiver-onReceive");
            // The bundle is read under a key equal to the action name. It is null when the sender
            // attached none, so updateData must accept null.
            updateData(intent.getBundleExtra(CommonUtil.NOTIFICATION_UPDATE_DATA));

        }
    }
}
