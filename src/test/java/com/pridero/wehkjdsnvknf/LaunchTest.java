/*
 * Checks launch: the splash shows at once and is removed after Config.SHOW_TIME_MIN of main looper
 * time, then the title bar is shown with no menu or guide, and the page the server names is loaded
 * and also kept in Config.MOBILE_PHONE_URL. The second test covers the fallback to the configured
 * address.
 */
package com.pridero.wehkjdsnvknf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends AppTestBase
{
	@Test
	public void launchShowsTitleBarAndLoadsThePageTheServerNames() throws Exception
	{
		MainActivity activity = start().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.splashView).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.SHOW_TIME_MIN));
		assertNull(activity.findViewById(R.id.splashView));
		waitFor(() -> loadedUrl(activity) != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		assertNull(activity.findViewById(R.id.menulayer));
		assertNull(activity.findViewById(R.id.guide_pager));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_left_button).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_right_button).getVisibility());
		assertEquals("https://m.pridero.example/home", loadedUrl(activity));
		assertEquals("https://m.pridero.example/home", Config.MOBILE_PHONE_URL);
	}
	
	@Test
	public void pageFallsBackToTheConfiguredUrlWhenTheServerHasNone() throws Exception
	{
		// The server names no page for this package, so requestURL keeps and loads the configured
		// address.
		Config.PACKAGE_NAME = "com.example.unknown";
		MainActivity activity = launch();
		waitFor(() -> loadedUrl(activity) != null);
		assertEquals("http://app20.mobile.example", loadedUrl(activity));
		
		// With the server stopped the request fails, and the error path loads the same configured
		// address.
		mServer.stop();
		MainActivity offline = launch();
		waitFor(() -> loadedUrl(offline) != null);
		assertEquals("http://app20.mobile.example", loadedUrl(offline));
	}
}
