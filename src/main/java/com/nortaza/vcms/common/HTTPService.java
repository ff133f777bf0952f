/*
 * Shared single instance that opens a GET connection with 30-second timeouts and hands back the
 * response body stream.
 */
package com.nortaza.vcms.common;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP 访问: 取得一个地址的内容流
 */
public class HTTPService {
	private static final HTTPService instance = new HTTPService();

	public static HTTPService getInstance() {
		return instance;
	}

	/** 地址内容的输入流, 失败返回 null */
	public InputStream getStream(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			// Any status but 200 and any exception both yield null; the caller closes the stream.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				return conn.getInputStream();
			}
		} catch (Exception e) {
			CommonUtil.log(e);
		}
		return null;
	}
}
