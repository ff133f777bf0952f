/*
 * Stand-in for ksoap2's KeepAliveHttpsTransportSE (ksoap2 is a library that no
 * registry serves): the same SOAP call as HttpTransportSE, to https://host:port/file.
 */
package org.ksoap2.transport;

public class KeepAliveHttpsTransportSE extends HttpTransportSE {

	public KeepAliveHttpsTransportSE(String host, int port, String file, int timeout) {
		super("https://" + host + ":" + port + (file.startsWith("/") ? "" : "/") + file, timeout);
	}
}
