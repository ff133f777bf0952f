/*
 * Runs one SOAP call off the main thread and hands the raw result string to a Handler. execute
 * takes a handler, a method name and an optional parameter map. doInBackground logs them and adds
 * a header carrying a user id and password. It then picks an HTTPS or plain transport from the
 * configured URL and reads the property named after the method plus "Result". onPostExecute puts
 * the result, or "{}" when empty, in a Bundle under "result", sends it with the caller's code or
 * DATA_READY, and dismisses any progress dialog the constructor opened.
 */
package com.nortaza.vcms.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nortaza.vcms.R;
import com.nortaza.vcms.VCMSApplication;
import com.nortaza.vcms.common.CommonUtil;

import java.util.Iterator;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.ksoap2.transport.KeepAliveHttpsTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

public class WebServiceTask extends AsyncTask<Object, Integer, String> {
	private static final String NAMESPACE = "http://www.service.example/";
	private ProgressDialog dialog;
	private Activity context;
	private Map<String, Object> param;
	private Handler handler;
	private String method;
	/**
	 * -1 means unset; onPostExecute uses only values above zero.
	 */
	private int what = -1;

	public WebServiceTask(Activity c) {
		context = c;
		dialog = CommonUtil.showProgressDialog(context);
	}

	public WebServiceTask(Activity c, int w) {
		context = c;
		what = w;
		dialog = CommonUtil.showProgressDialog(context);
	}

	/**
	 * Only this constructor can skip the progress dialog.
	 */
	public WebServiceTask(Activity c, boolean showDialog) {
		context = c;
		if (showDialog) {
			dialog = CommonUtil.showProgressDialog(context);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Object... params) {
		String resultString = "";
		try {
			// Expected argument order is handler, method name, then an optional map; a wrong type
			// is caught below and yields an empty result.
			handler = (Handler) params[0];
			method = (String) params[1];
			if (params.length > 2) {
				param = (Map<String, Object>) params[2];
			}
			StringBuffer paramLog = new StringBuffer(method);
			if (param != null) {
				for (String key : param.keySet()) {
					paramLog.append("[key=").append(key);
					paramLog.append(";value=").append(param.get(key)).append("],");
				}
			}
			CommonUtil.log(paramLog.toString());

			// Without a network the dialog is dismissed here and a message dialog is shown, and
			// the result stays empty.
			if (CommonUtil.isConnectNet(context)) {
				SoapObject request = new SoapObject(NAMESPACE, method);

				if (param != null) {
					Iterator<Map.Entry<String, Object>> iter = param.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<String, Object> entry = iter.next();
						request.addProperty(entry.getKey(), entry.getValue());
					}
				}
				// SOAP 1.1
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(110);

				// SOAP header with user id and password elements; the password comes from
				// CommonUtil.
				Element[] header = new Element[1];
				header[0] = new Element().createElement(NAMESPACE, "VCMSServiceSoapHeader");
				Element userName = new Element().createElement(NAMESPACE, "UserID");
				userName.addChild(Node.TEXT, "example-user");
				header[0].addChild(Node.ELEMENT, userName);
				Element pass = new Element().createElement(NAMESPACE, "Password");
				pass.addChild(Node.TEXT, CommonUtil.getWebServicePwd());
				header[0].addChild(Node.ELEMENT, pass);

				// A system property, so it disables HTTP keep-alive for the whole process, not
				// just this call.
				System.setProperty("http.keepAlive", "false");

				envelope.bodyOut = request;
				envelope.dotNet = true;
				envelope.headerOut = header;
				envelope.setOutputSoapObject(request);
				// Reloads the service URL when it is empty, before the scheme check below reads
				// it.
				if (CommonUtil.isNullOrEmpty(CommonUtil.webserviceUrl)) {
					((VCMSApplication) context.getApplication()).loadWebserviceUrl();
				}
				HttpTransportSE ht;
				// For HTTPS the host comes from getWebServer, and the path is everything after the
				// host's first occurrence in the URL; the port is fixed at 443 and the timeout at
				// 30000 ms.
				if (CommonUtil.webserviceUrl.toLowerCase().startsWith("https")) {
					String host = CommonUtil.getWebServer();
					int port = 443;
					String url = CommonUtil.webserviceUrl.substring(CommonUtil.webserviceUrl
							.indexOf(host) + host.length());
					ht = new KeepAliveHttpsTransportSE(host, port, url, 30000);
				} else {
					ht = new HttpTransportSE(CommonUtil.webserviceUrl, 30000);
				}

				ht.debug = false;
				try {
					// A transport failure returns an empty string, which onPostExecute turns into
					// "{}".
					ht.call(NAMESPACE + method, envelope);
				} catch (Exception e) {
					CommonUtil.log(e);
					return "";
				}
				if (envelope.bodyIn != null) {
					try {
						SoapObject soapObject = (SoapObject) envelope.bodyIn;
						// A missing result property or a body that is not a SoapObject is logged
						// with the raw body, and the result stays empty.
						resultString = soapObject.getProperty(method + "Result").toString();
					} catch (Exception e) {
						CommonUtil.log(e);
						CommonUtil.log(envelope.bodyIn.toString());
					}
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
				CommonUtil.showMessageDialog(context, context.getText(R.string.network_not_connect).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultString = "";
		}
		return resultString;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (handler != null) {
			Message message = handler.obtainMessage();
			Bundle bundle = new Bundle();
			if (CommonUtil.isNullOrEmpty(result)) {
				result = "{}";
			}
			bundle.putString("result", result);
			CommonUtil.log(method + "=" + result);
			message.setData(bundle);
			// Zero and negative codes fall back to DATA_READY, so only positive custom codes are
			// used.
			if (what > 0) {
				message.what = what;
			} else {
				message.what = CommonUtil.DATA_READY;
			}
			handler.sendMessage(message);
		}
		if (dialog != null) {
			// A failed dismiss is only logged; the handler message has already been sent.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				CommonUtil.log(e);
			}
		}
	}
}
