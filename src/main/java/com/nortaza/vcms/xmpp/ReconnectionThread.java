/*
 * Sleeps the calling thread for a backoff delay, then asks XmppManager to reconnect, with the
 * delay growing as calls build up.
 */
package com.nortaza.vcms.xmpp;

import com.nortaza.vcms.common.CommonUtil;

public class ReconnectionThread {

    private final XmppManager xmppManager;

    private long waiting;

    public ReconnectionThread(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
        this.waiting = 0;
    }

    public void startReconnection() {
        try {
        	long wait = waiting();
            CommonUtil.log("Trying to reconnect in " + wait + " seconds");
            Thread.sleep(wait * 1000);
            xmppManager.reconnect();
            // Never reset here, and it rises only after reconnect() is called, not after an
            // interrupted sleep.
            waiting = waiting + 1;
        } catch (InterruptedException e) {
            CommonUtil.log(e);
        }
    }

    /**
     * Completed calls 0–7 wait 10 s, 8–13 wait 60 s, 14–20 wait 300 s, and 21 or more wait 600 s.
     */
    private long waiting() {
        if (waiting > 20)
        	return 600;	//10min
        else if (waiting > 13)
            return 300;	//5min
        else if (waiting > 7)
            return 60; //1min
        else
            return 10; //10sec
    }

}
