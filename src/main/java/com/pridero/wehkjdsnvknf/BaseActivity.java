/*
 * Configures the web view from Config flags, resolves the page address through a JSON request and
 * loads it, and maps event strings to navigation, messages, screens or JavaScript. A subclass must
 * call initView with a root holding main_layer, webview and web_progress_bar before any other
 * method touches mWebView. A full-screen video is held in the mCustomView and mCustomViewCallback
 * pair, which only initView's chrome client sets and hideCustomView clears.
 * Config.MOBILE_PHONE_URL is both the fallback page and the value a good server answer overwrites,
 * so later GoHome events load the server's address.
 */
package com.pridero.wehkjdsnvknf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * Shared base of the web screens: sets up the web view from Config, fetches the page address from
 * the app builder's server and runs the events of Config's grammar.
 */
public class BaseActivity extends Activity
{
	/**
	 * Name of the shared preferences file that holds the shortcut flag.
	 */
	public static final String GUIDE_KEYWORLD = "guide";
	static final String SHORTCUT_KEY = "isShortcutInstalled";
	
	protected WebView mWebView;
	protected RelativeLayout mRootLayer;
	protected ViewGroup mMainLayer;
	protected Handler mHandler = new Handler();
	View mProgressBar;
	View mCustomView;
	WebChromeClient.CustomViewCallback mCustomViewCallback;
	RequestQueue mRequestQueue;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Config.SUPPER_SENSOR lets the sensor rotate the screen; otherwise the screen is locked
		// to portrait.
		setRequestedOrientation(Config.SUPPER_SENSOR ? ActivityInfo.SCREEN_ORIENTATION_SENSOR
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	protected void initView(RelativeLayout root)
	{
		mRootLayer = root;
		mMainLayer = (ViewGroup) root.findViewById(R.id.main_layer);
		mWebView = (WebView) root.findViewById(R.id.webview);
		mProgressBar = root.findViewById(R.id.web_progress_bar);
		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Config.USER_AGENT is appended after a space, so the platform's own agent string stays in
		// front.
		settings.setUserAgentString(settings.getUserAgentString() + " " + Config.USER_AGENT);
		settings.setCacheMode(Config.SUPPER_CACHE ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		settings.setSupportZoom(Config.SUPPER_ZOOM);
		settings.setBuiltInZoomControls(Config.SUPPER_ZOOM);
		settings.setUseWideViewPort(Config.SUPPER_AUTOWIDEVIEWPORT);
		settings.setLoadWithOverviewMode(Config.SUPPER_AUTOWIDEVIEWPORT);
		settings.setSaveFormData(Config.SUPPER_SAVEFORMDATA);
		
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// tel: and mqqwpa: links go to outside apps only while their flag is on; with the
				// flag off they fall through to loadUrl. Returning true in every branch stops the
				// web view from loading the URL by itself, so every in-page navigation passes
				// through here.
				if (Config.SUPPER_PHONECALL && url.startsWith("tel:")) {
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
				}
				else if (Config.SUPPER_QQCALL && url.startsWith("mqqwpa:")) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				else {
					view.loadUrl(url);
				}
				return true;
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
			{
				if (Config.SUPPER_ACCEPTSSL) {
					handler.proceed();
				}
				else {
					handler.cancel();
				}
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon)
			{
				// The bar is shown only when the flag is on, but onPageFinished hides it either
				// way, which does nothing when it was never shown.
				if (Config.SUPPER_PROGRESS_BAR) {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onPageFinished(WebView view, String url)
			{
				mProgressBar.setVisibility(View.GONE);
			}
		});
		
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback)
			{
				// With full-screen video turned off, the callback is not stored and no view is
				// added.
				if (!Config.SUPPER_VIDEOFULLVIEW) {
					return;
				}
				// A second video while one is shown is refused at once by reporting it hidden, so
				// at most one custom view is ever held.
				if (inCustomView()) {
					callback.onCustomViewHidden();
					return;
				}
				mCustomView = view;
				mCustomViewCallback = callback;
				// The video is added to the root layer above the main content and fills it.
				mRootLayer.addView(view, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			
			@Override
			public void onHideCustomView()
			{
				hideCustomView();
			}
		});
	}
	
	public boolean inCustomView()
	{
		return mCustomView != null;
	}
	
	/**
	 * The field is cleared before the callback runs, so inCustomView already returns false during
	 * it; with no video shown the call does nothing.
	 */
	public void hideCustomView()
	{
		if (!inCustomView()) {
			return;
		}
		mRootLayer.removeView(mCustomView);
		mCustomView = null;
		mCustomViewCallback.onCustomViewHidden();
	}
	
	/**
	 * The Volley queue is created on the first call and reused. The address is replaced only when
	 * error_code is 1 and url is non-empty; any other answer, and a network error, loads the
	 * current Config.MOBILE_PHONE_URL. So error_code 1 with a url loads that url and keeps it as
	 * home, while error_code 0 reloads the previous address.
	 */
	protected void requestURL(String url)
	{
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		// A null request body makes this JsonObjectRequest a GET.
		mRequestQueue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response)
			{
				String url = response.optString("url");
				if (response.optInt("error_code") == 1 && !AppUtils.isEmpty(url)) {
					Config.MOBILE_PHONE_URL = url;
				}
				mWebView.loadUrl(Config.MOBILE_PHONE_URL);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error)
			{
				mWebView.loadUrl(Config.MOBILE_PHONE_URL);
			}
		}));
	}
	
	/**
	 * Fixed events are matched exactly and parameterised ones by prefix, and the first match wins;
	 * anything else is ignored. For example "EVENT#ShowMessage#hi" shows a toast reading "hi", and
	 * "JAVASCRIPT_FUNNCTION#REST" loads javascript:webNavEvent('REST'). The event must not be
	 * null, because the prefix checks call startsWith on it.
	 */
	public void doEvent(String event)
	{
		if ("EVENT#GoBack".equals(event)) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
		}
		else if ("EVENT#GoHome".equals(event)) {
			mWebView.loadUrl(Config.MOBILE_PHONE_URL);
		}
		else if (event.startsWith("EVENT#ShowMessage#")) {
			Toast.makeText(this, event.substring("EVENT#ShowMessage#".length()), Toast.LENGTH_SHORT).show();
		}
		else if ("EVENT#CheckUpdate".equals(event)) {
			doCheckUpdateAction();
		}
		else if ("EVENT#About".equals(event)) {
			startActivity(new Intent(this, AboutActivity.class));
		}
		else if (event.startsWith("JAVASCRIPT_FUNNCTION#")) {
			// The argument is put between single quotes exactly as given.
			mWebView.loadUrl("javascript:webNavEvent('" + event.substring("JAVASCRIPT_FUNNCTION#".length()) + "')");
		}
		else if (event.startsWith("http://") || event.startsWith("https://")) {
			mWebView.loadUrl(event);
		}
	}
	
	/**
	 * Steps back through the web history first and finishes the screen only when there is none.
	 */
	public void onReturn(View view)
	{
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		else {
			finish();
		}
	}
	
	/**
	 * checkVersion does nothing here, so EVENT#CheckUpdate has an effect only in a subclass that
	 * overrides it.
	 */
	protected void doCheckUpdateAction()
	{
		checkVersion();
	}
	
	protected void checkVersion()
	{
	}
	
	/**
	 * RGB_565 stores two bytes per pixel with no alpha channel, half the memory of ARGB_8888.
	 */
	public static Bitmap readBitMap(Context context, int resId)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		return BitmapFactory.decodeStream(context.getResources().openRawResource(resId), null, options);
	}
	
	/**
	 * Stays false until addShortcutToDesktop has run once.
	 */
	public boolean isShortcutInstalled()
	{
		return getSharedPreferences(GUIDE_KEYWORLD, MODE_PRIVATE).getBoolean(SHORTCUT_KEY, false);
	}
	
	/**
	 * Broadcasts the launcher's install-shortcut action with a MAIN/LAUNCHER intent for this
	 * activity's own class, the app name and the icon, asking for no duplicate. The flag is
	 * written right after sending, whether or not a launcher acts on it, and commit writes it
	 * synchronously.
	 */
	public void addShortcutToDesktop()
	{
		Intent launch = new Intent(this, getClass());
		launch.setAction(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.drawable.icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra("duplicate", false);
		sendBroadcast(shortcut);
		getSharedPreferences(GUIDE_KEYWORLD, MODE_PRIVATE).edit().putBoolean(SHORTCUT_KEY, true).commit();
	}
	
	/**
	 * The page title becomes the subject, and the title plus the current address the text, offered
	 * through a chooser titled with the app name.
	 */
	public void onShare(View view)
	{
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, mWebView.getTitle());
		send.putExtra(Intent.EXTRA_TEXT, mWebView.getTitle() + " " + mWebView.getUrl());
		startActivity(Intent.createChooser(send, getString(R.string.app_name)));
	}
}
