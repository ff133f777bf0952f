/*
 * Stands in for the VCMS push server's sending side (the operator who pushes messages to
 * devices): logs in to the XMPP server (prosody, stubs/prosody) as the operator account,
 * registering it in-band if it is missing, and sends a message whose body is the push JSON
 * {"type","title","content","linkurl"} to a device's address (its account name @127.0.0.1,
 * kept in the app's preferences "PushService" under XMPP_USERNAME). Run (see README):
 * mvn -q -o exec:java -Dexec.mainClass=com.nortaza.vcms.stub.PushSender
 *   -Dexec.classpathScope=test -Dexec.args="DEVICE@127.0.0.1 '{...}'"
 */
package com.nortaza.vcms.stub;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;

public final class PushSender {
	public static final String HOST = "127.0.0.1";
	public static final String OPERATOR = "operator";
	public static final String PASSWORD = "operator-secret";

	private PushSender() {
	}

	/** Sends one push message with the given JSON body to the device address. */
	public static void send(String to, String json) throws XMPPException {
		XMPPConnection connection = new XMPPConnection(HOST);
		connection.connect();
		try {
			try {
				connection.login(OPERATOR, PASSWORD, "sender");
			} catch (XMPPException notRegistered) {
				connection.disconnect();
				connection.connect();
				new AccountManager(connection).createAccount(OPERATOR, PASSWORD);
				connection.login(OPERATOR, PASSWORD, "sender");
			}
			Message message = new Message(to, Message.Type.normal);
			message.setBody(json);
			connection.sendPacket(message);
		} finally {
			connection.disconnect();
		}
	}

	public static void main(String[] args) throws XMPPException {
		if (args.length != 2) {
			System.err.println("usage: PushSender DEVICE@127.0.0.1 '{\"type\":\"V\",\"title\":...,\"content\":...,\"linkurl\":...}'");
			System.exit(2);
		}
		send(args[0], args[1]);
		System.out.println("sent to " + args[0]);
	}
}
