/*
 * Exercises MainActivity through the BaseActivity code: the title bar buttons and title tap,
 * doEvent's event grammar, the About screen, the order in which back closes things, the web view
 * client's handling of links, SSL errors and the progress bar, and the web settings and
 * orientation taken from Config. AppTestBase puts Config back after each test, so tests change it
 * freely. History is faked with ShadowWebView's pushEntryToHistory.
 */
package com.pridero.wehkjdsnvknf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.http.SslError;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class NavigationTest extends AppTestBase
{
	@Test
	public void titleButtonsGoBackAndHome() throws Exception
	{
		MainActivity activity = launch();
		ShadowWebView web = shadowOf(activity.mWebView);
		// Two history entries make canGoBack true, so the left button goes back instead of
		// finishing.
		web.pushEntryToHistory("https://m.pridero.example/home");
		web.pushEntryToHistory("https://m.pridero.example/news");
		activity.findViewById(R.id.title_left_button).performClick();
		assertEquals("https://m.pridero.example/home", activity.mWebView.getUrl());
		// The home button reads Config.MOBILE_PHONE_URL at click time, so the new value is what
		// loads.
		Config.MOBILE_PHONE_URL = "https://m.pridero.example/start";
		activity.findViewById(R.id.title_right_button).performClick();
		assertEquals("https://m.pridero.example/start", loadedUrl(activity));
	}
	
	@Test
	public void titleTapRunsOnlyASetEvent()
	{
		MainActivity activity = launch();
		View title = activity.findViewById(R.id.title_text);
		title.performClick();
		Config.TITLE_BAR_CLICK_EVENT = "";
		title.performClick();
		// Neither the default title event nor an empty one may show a toast; this single check
		// after both clicks covers both.
		assertNull(ShadowToast.getLatestToast());
		Config.TITLE_BAR_CLICK_EVENT = "EVENT#ShowMessage#hello world!";
		title.performClick();
		assertEquals("hello world!", ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void eventGrammar()
	{
		MainActivity activity = launch();
		// The misspelled prefix must match doEvent exactly; the argument ends up quoted inside
		// webNavEvent.
		activity.doEvent("JAVASCRIPT_FUNNCTION#REST");
		assertEquals("javascript:webNavEvent('REST')", loadedUrl(activity));
		activity.doEvent("https://m.pridero.example/news");
		assertEquals("https://m.pridero.example/news", loadedUrl(activity));
		// Neither a non-link string nor an unknown EVENT may change the loaded page or start an
		// activity.
		activity.doEvent("NOT_LINK0_URL");
		activity.doEvent("EVENT#Unknown");
		assertEquals("https://m.pridero.example/news", loadedUrl(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		activity.doEvent("EVENT#About");
		assertEquals(AboutActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void aboutScreenShowsVersionAndReturns()
	{
		MainActivity activity = launch();
		activity.doEvent("EVENT#About");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The About screen is built from the intent the event sent, as Android would start it.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.version_info)).getText().toString());
		assertEquals("@ Pridero.Inc All Rights Reserved\nPridero keeps the final right of interpretation",
				((TextView) about.findViewById(R.id.reserved)).getText().toString());
		ViewGroup content = (ViewGroup) about.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		// The last child of the About layout acts as the return control and must finish the
		// screen.
		layout.getChildAt(layout.getChildCount() - 1).performClick();
		assertTrue(about.isFinishing());
	}
	
	@Test
	public void backLeavesVideoThenHistoryThenHintsTwice() throws Exception
	{
		// Full-screen video must be on before launch, because onShowCustomView checks the flag.
		Config.SUPPER_VIDEOFULLVIEW = true;
		MainActivity activity = launch();
		View video = new View(activity);
		boolean[] hidden = {false};
		// The callback only records that the web view was told the video is hidden.
		shadowOf(activity.mWebView).getWebChromeClient().onShowCustomView(video, () -> hidden[0] = true);
		assertEquals(activity.mRootLayer, video.getParent());
		// First back closes the video: it is detached from the root layer and the callback has
		// run.
		pressBack(activity);
		assertNull(video.getParent());
		assertTrue(hidden[0]);
		
		shadowOf(activity.mWebView).pushEntryToHistory("https://m.pridero.example/home");
		shadowOf(activity.mWebView).pushEntryToHistory("https://m.pridero.example/news");
		pressBack(activity);
		assertEquals("https://m.pridero.example/home", activity.mWebView.getUrl());
		
		// With no history left, back shows the exit hint instead of closing.
		pressBack(activity);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		// Waiting 2.1 seconds lets the first press expire, so the next press counts as a first
		// press again: the hint returns and the activity keeps running.
		Thread.sleep(2100); // the exit rule reads the wall clock
		ShadowToast.reset();
		pressBack(activity);
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}
	
	@Test
	public void webViewClientRoutesLinksSslAndProgress()
	{
		MainActivity activity = launch();
		WebViewClient client = shadowOf(activity.mWebView).getWebViewClient();
		// With phone calls allowed in this Config, a tel: link is consumed and starts a dial
		// intent that carries the link.
		assertTrue(client.shouldOverrideUrlLoading(activity.mWebView, "tel:10086"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:10086", dial.getDataString());
		client.shouldOverrideUrlLoading(activity.mWebView, "mqqwpa://im/chat?uin=1");
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// Other links load in the web view and start no activity.
		client.shouldOverrideUrlLoading(activity.mWebView, "https://m.pridero.example/news");
		assertEquals("https://m.pridero.example/news", loadedUrl(activity));
		assertNull(shadowOf(activity).getNextStartedActivity());
		
		String[] ssl = {null};
		SslErrorHandler handler = new SslErrorHandler() {
			@Override public void proceed() { ssl[0] = "proceed"; }
			@Override public void cancel() { ssl[0] = "cancel"; }
		};
		// The launch Config accepts SSL errors, and after the flag is turned off the same handler
		// is cancelled; a null error is enough because the client never reads it.
		client.onReceivedSslError(activity.mWebView, handler, null);
		assertEquals("proceed", ssl[0]);
		Config.SUPPER_ACCEPTSSL = false;
		client.onReceivedSslError(activity.mWebView, handler, null);
		assertEquals("cancel", ssl[0]);
		
		View progress = activity.findViewById(R.id.web_progress_bar);
		client.onPageStarted(activity.mWebView, "https://m.pridero.example/news", null);
		assertEquals(View.VISIBLE, progress.getVisibility());
		client.onPageFinished(activity.mWebView, "https://m.pridero.example/news");
		assertEquals(View.GONE, progress.getVisibility());
	}
	
	@Test
	public void webViewSettingsAndOrientationFollowConfig()
	{
		MainActivity activity = launch();
		WebSettings settings = activity.mWebView.getSettings();
		// Launch defaults: sensor orientation, JavaScript on, Config's agent suffix after a space,
		// default caching, no zoom, wide viewport, no saved form data.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		assertTrue(settings.getJavaScriptEnabled());
		assertTrue(settings.getUserAgentString().endsWith(" ASO8"));
		assertEquals(WebSettings.LOAD_DEFAULT, settings.getCacheMode());
		assertFalse(settings.supportZoom());
		assertTrue(settings.getUseWideViewPort());
		assertFalse(settings.getSaveFormData());
		
		// Each flag is flipped before a new launch, showing that onCreate and initView read Config
		// on every launch.
		Config.SUPPER_SENSOR = false;
		Config.SUPPER_CACHE = false;
		Config.SUPPER_ZOOM = true;
		Config.SUPPER_AUTOWIDEVIEWPORT = false;
		Config.SUPPER_SAVEFORMDATA = true;
		activity = launch();
		settings = activity.mWebView.getSettings();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		assertTrue(settings.supportZoom());
		assertFalse(settings.getUseWideViewPort());
		assertTrue(settings.getSaveFormData());
	}
}
