/*
 * Starts the app as a user would, under Robolectric (the Android host here): the stub web service
 * runs on loopback, InitActivity (the launcher) starts, the activity it opens is started in turn,
 * and the texts of the open screen are printed. Run: mvn -q test -Dtest=RunApp (see README).
 */
package com.nortaza.vcms.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortaza.vcms.TestSupport;
import com.nortaza.vcms.activity.InitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		TestSupport.server();
		final Activity init = Robolectric.buildActivity(InitActivity.class).setup().get();
		print(init);
		TestSupport.waitFor(() -> shadowOf(init).peekNextStartedActivity() != null);
		Activity next = TestSupport.follow(init);
		TestSupport.settle(2000);
		print(next);
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
