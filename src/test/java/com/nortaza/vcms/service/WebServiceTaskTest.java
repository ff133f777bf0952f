/*
 * Runs WebServiceTask against the stub web service and checks the reply string that a Handler
 * receives. The call helper starts the task with a fresh activity and a main-looper handler. It
 * then runs that looper until the handler has stored the message's "result" text in the result
 * field. Each test starts the stub server first, and then resets it or stops it.
 */
package com.nortaza.vcms.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortaza.vcms.stub.StubWebService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A SOAP call through WebServiceTask and the org.ksoap2 client reaches the stub server. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTaskTest {
	private String result;

	private String call(String method) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result = msg.getData().getString("result");
			}
		};
		// The handler's message is delivered only when the main looper is idled, which is why the
		// loop below idles it.
		new WebServiceTask(activity, false).execute(handler, method, null);
		// Stops after at most 200 rounds of 50 ms each, about 10 seconds. If no message came by
		// then, null is returned.
		for (int i = 0; i < 200 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return result;
	}

	@Test
	public void handlerGetsTheFilterListsOfGetStoreVideoType() throws Exception {
		StubWebService.start().reset();
		JSONObject model = new JSONObject(call("GetStoreVideoType")).getJSONObject("model");
		assertEquals("动作", model.getJSONArray("VideoType").getJSONObject(1).getString("TypeName"));
		assertEquals("2016", model.getJSONArray("Year").getJSONObject(1).getString("TypeCode"));
		assertEquals(4, model.getJSONArray("SortType").length());
	}

	@Test
	public void handlerGetsEmptyJsonWhenTheServerIsDown() throws Exception {
		StubWebService.start().stop();
		try {
			assertEquals("{}", call("GetStoreVideoType"));
		} finally {
			// Starts the server again so that later tests find it running.
			StubWebService.start();
		}
	}
}
