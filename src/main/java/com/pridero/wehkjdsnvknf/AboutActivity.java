/*
 * Fills the about screen with a version line (the version_text string plus the name from
 * AppUtils.getVersionName) and a notice built from string resources; onReturn closes the screen.
 */
package com.pridero.wehkjdsnvknf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class AboutActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView version_info = (TextView)findViewById(R.id.version_info);
		TextView reserved = (TextView)findViewById(R.id.reserved);
		String version_text = getResources().getString(R.string.version_text);
		String reserved_1_text = getResources().getString(R.string.reserved);
		String app_name_text = getResources().getString(R.string.app_name);
		String versionName = AppUtils.getVersionName(this);
		version_info.setText(version_text + versionName);
		// With app_name "Foo" this shows "@ Foo.Inc All Rights Reserved", then on a new line "Foo"
		// followed directly by the reserved string.
		reserved.setText("@ " + app_name_text + ".Inc All Rights Reserved\n" + app_name_text + reserved_1_text);
	}
	
	/**
	 * Public, with a single View parameter, which is the form a layout's android:onClick handler
	 * takes.
	 */
	public void onReturn(View view)
	{
		this.finish();
	}
}
