/*
 * Handles push broadcasts by action. A custom message is rebroadcast to MainActivity, but only
 * while it is in the foreground. A tapped notification opens JPushActivity when its extras JSON
 * holds a non-empty URL. Otherwise it opens MainActivity. Either way the activity gets the
 * notification's full bundle, and the other actions are ignored.
 */
package com.pridero.wehkjdsnvknf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Bundle bundle = intent.getExtras();
		// 注册了终端给极光推送服务器
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			
		}
		else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 收到自定义消息
			processCustomMessage(context, bundle);
		}
		else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 当通知消息来的时候，执行这里
		}
		else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// 用户点击打开了通知
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (!AppUtils.isEmpty(extras)) {
				try {
					JSONObject json = new JSONObject(extras);
					if (json != null && json.has("URL")) {
						String url = json.getString("URL");
						if (null == url || url.isEmpty()) {
							
						}
						else {
							//打开自定义的Activity
							Intent i = new Intent(context, JPushActivity.class);
							i.putExtras(bundle);
							// NEW_TASK is needed because a receiver's context is not an activity.
							// CLEAR_TOP drops any activities above an existing JPushActivity.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(i);
							// Return so the MainActivity launch below does not also run.
							return;
						}
					}
				}
				catch (Exception e) { }
			}
			
			// Reached when extras are empty, the URL key is missing or empty, or the JSON failed
			// to parse.
			Intent i = new Intent(context, MainActivity.class);
			i.putExtras(bundle);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			
		}
		else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			//连接状态改变提示
		}
	}
	
	private void processCustomMessage(Context context, Bundle bundle)
	{
		// When MainActivity is not in the foreground, the message is dropped and nothing is sent.
		if (MainActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
			// setPackage limits delivery to receivers in this app.
			msgIntent.setPackage(context.getPackageName());
			msgIntent.putExtra(MainActivity.KEY_MESSAGE, message);
			if (!AppUtils.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					// Extras go along only when they parse as a non-empty JSON object. Extras of
					// "{}" have length 0 and are left out, and a parse error leaves them out too,
					// though the message is still sent.
					if (extraJson != null && extraJson.length() > 0) {
						msgIntent.putExtra(MainActivity.KEY_EXTRAS, extras);
					}
				}
				catch (JSONException e) { }
			}
			context.sendBroadcast(msgIntent);
		}
	}
}
