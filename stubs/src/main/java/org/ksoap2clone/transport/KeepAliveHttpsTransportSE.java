/*
 * Stand-in for ksoap2's KeepAliveHttpsTransportSE (org.ksoap2clone is a renamed ksoap2 that no
 * registry serves): the same SOAP call as HttpTransportSE, to https://host:port/file.
 */
package org.ksoap2clone.transport;

public class KeepAliveHttpsTransportSE extends HttpTransportSE {

	public KeepAliveHttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + (file.startsWith("/") ? "" : "/") + file, timeout);
	}
}
