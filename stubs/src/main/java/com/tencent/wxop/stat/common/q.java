/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat.common;

import org.json.JSONException;
import org.json.JSONObject;

public class q {
	/** Puts the value under the key when it is set. */
	public static void a(JSONObject json, String key, String value) throws JSONException {
		if (k.c(value)) {
			json.put(key, value);
		}
	}
}
