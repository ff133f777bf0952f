/*
 * A Smack ConnectionListener that logs connection events and counts reconnection attempts for
 * those logs. After a successful reconnect it calls xmppManager.runTask() so the manager carries
 * on.
 */
package com.nortaza.vcms.xmpp;

import com.nortaza.vcms.common.CommonUtil;

import org.jivesoftware.smack.ConnectionListener;

public class PersistentConnectionListener implements ConnectionListener {

    private final XmppManager xmppManager;

    /**
     * Starts at 1, goes back to 1 when the connection closes, rises by one on each failed
     * reconnect and is set to 0 on success.
     */
    private int connectionCount;

    public PersistentConnectionListener(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
        this.connectionCount = 1;
    }

    public void connectionClosed() {
        CommonUtil.log("connectionClosed()...");
        connectionCount = 1;
    }

    public void connectionClosedOnError(Exception e) {
        CommonUtil.log("connectionClosedOnError()...");
        connectionCount = 1;
    }

    public void reconnectingIn(int seconds) {
        CommonUtil.log("reconnectingIn() at [" + connectionCount + 
        		"] times remain [" + seconds + "] seconds...");
    }

    public void reconnectionFailed(Exception e) {
        CommonUtil.log("reconnectionFailed() at [" 
        		+ connectionCount + "] times...");
        connectionCount++;
    }

    public void reconnectionSuccessful() {
        CommonUtil.log("reconnectionSuccessful() at [" 
        		+ connectionCount + "] times...");
        connectionCount = 0;
        CommonUtil.log("continue run task...");
        xmppManager.runTask();
    }

}
