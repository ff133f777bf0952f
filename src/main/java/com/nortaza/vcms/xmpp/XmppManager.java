/*
 * Does all connect, register and login work for one XMPP connection on a single background thread.
 * Each pass of connectAndLogin skips the steps already done: it connects if needed, adds the
 * connection and message listeners once, creates an account with random credentials the first time
 * and stores them in preferences, then logs in. Any failure hands over to ReconnectionThread,
 * which later calls reconnect and so queues another pass. After disconnect, the shut-down executor
 * rejects new passes.
 */
package com.nortaza.vcms.xmpp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.nortaza.vcms.common.CommonUtil;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * The connection to the push server: this device's account, registered in-band the first time
 * and kept in the app's preferences; each message from the server becomes a SHOW_NOTIFICATION
 * broadcast carrying the message body.
 */
public class XmppManager {
	private static final String XMPP_USERNAME = "XMPP_USERNAME";
	private static final String XMPP_PASSWORD = "XMPP_PASSWORD";

	private final NotificationService service;
	private final SharedPreferences sharedPrefs;
	private final XMPPConnection connection;
	/**
	 * One thread runs the passes one at a time, so two passes never touch the connection or the
	 * listening flag at once.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final ReconnectionThread reconnection = new ReconnectionThread(this);
	/**
	 * Set once the listeners are added, so that later reconnect passes do not register them a
	 * second time.
	 */
	private boolean listening;

	public XmppManager(NotificationService service) {
		this.service = service;
		this.sharedPrefs = service.getSharedPreferences(CommonUtil.PUSH_SERVICE_NAME, Context.MODE_PRIVATE);
		this.connection = new XMPPConnection(new ConnectionConfiguration(CommonUtil.xmppHost, CommonUtil.xmppPort));
	}

	/** Called by ReconnectionThread once its wait is over. */
	public void reconnect() {
		runTask();
	}

	/** Connects, registers and logs in on the background thread, as far as not done yet. */
	public void runTask() {
		try {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					connectAndLogin();
				}
			});
		} catch (RejectedExecutionException e) {
			// After disconnect has shut the executor down, a late reconnect ends up here and is
			// only logged.
			CommonUtil.log("push connection stopped");
		}
	}

	/** Stops the background work and closes the connection. */
	public void disconnect() {
		executor.shutdownNow();
		// The socket close runs on its own thread because disconnect is called from the service's
		// onDestroy.
		new Thread() {
			@Override
			public void run() {
				connection.disconnect();
			}
		}.start();
	}

	private void connectAndLogin() {
		try {
			if (!connection.isConnected()) {
				connection.connect();
			}
			if (!listening) {
				connection.addConnectionListener(new PersistentConnectionListener(this));
				connection.addPacketListener(new PacketListener() {
					@Override
					public void processPacket(Packet packet) {
						String body = ((Message) packet).getBody();
						if (body != null) {
							service.lastPushData = body;
							Intent intent = new Intent(CommonUtil.ACTION_SHOW_NOTIFICATION);
							intent.putExtra(CommonUtil.NOTIFICATION_PUSH_DATA, body);
							service.sendBroadcast(intent);
						}
					}
				}, new PacketTypeFilter(Message.class));
				listening = true;
			}
			if (!connection.isAuthenticated()) {
				String username = sharedPrefs.getString(XMPP_USERNAME, null);
				String password = sharedPrefs.getString(XMPP_PASSWORD, null);
				if (username == null) {
					// No stored username means no account yet. Two random 32-hex-character strings
					// (a UUID less its four hyphens) are created on the server before being saved,
					// so if createAccount throws, nothing is stored and the next pass starts over
					// with new ones.
					username = UUID.randomUUID().toString().replace("-", "");
					password = UUID.randomUUID().toString().replace("-", "");
					new AccountManager(connection).createAccount(username, password);
					sharedPrefs.edit().putString(XMPP_USERNAME, username)
							.putString(XMPP_PASSWORD, password).commit();
				}
				connection.login(username, password, "VCMS");
				CommonUtil.log("push connection logged in as " + connection.getUser());
			}
			// If disconnect ran while this pass was still working, the connection it may just have
			// opened is closed again.
			if (executor.isShutdown()) {
				connection.disconnect();
			}
		} catch (Exception e) {
			CommonUtil.log(e);
			// A failure in any step, login included, schedules a retry instead of propagating.
			reconnection.startReconnection();
		}
	}
}
