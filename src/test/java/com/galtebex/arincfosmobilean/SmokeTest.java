package com.galtebex.arincfosmobilean;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.galtebex.arincfosmobilean.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void splash() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galtebex.arincfosmobilean2");
		assertNotNull(launch);
		Activity a = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		assertNotNull(a.findViewById(android.R.id.content));
		Thread.sleep(2500);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent next = shadowOf(a).getNextStartedActivity();
		System.out.println("NEXT " + next);
	}
}
