package com.pridero.wehkjdsnvknf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;

public class JPushActivity extends BaseActivity
{
	public static JPushActivity msInstance = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate, so msInstance already points here while the base class
		// initialises.
		msInstance = this;
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_jpush);
		
		RelativeLayout root_layer = (RelativeLayout) findViewById(R.id.jpush_root_layer);
		
		initView(root_layer);
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			String goUrl = null;
			Bundle bundle = intent.getExtras();
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!AppUtils.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					if (json != null && json.has("URL")) {
						String url = json.getString("URL");
						// An empty or null URL leaves goUrl null, so no page is loaded.
						if (null == url || url.isEmpty()) {
							
						}
						else {
							if (!(url.startsWith("http:") || url.startsWith("https:"))) {
								goUrl = "http://" + url;
							}
							else goUrl = url;			
						}
					}
				}
				catch (Exception e) { }
			}
			if (goUrl != null) {
				// mWebView is an inherited field and is used only after initView has run on the
				// root layout.
				mWebView.loadUrl(goUrl);
			}
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		msInstance = null;
	}
}
