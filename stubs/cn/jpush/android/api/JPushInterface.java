package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push SDK, which no reachable registry serves. It holds the constants the app
 * reads; init and setDebugMode do nothing. A push is the broadcast the SDK would send: an intent
 * with one of these actions and extras, sent to JPushReceiver as the manifest declares it.
 */
public class JPushInterface
{
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.ACTION_REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.ACTION_NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.ACTION_NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.api.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.api.ACTION_CONNECTION_CHANGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.api.EXTRA_EXTRA";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
	
	/**
	 * The SDK registers with its push service here. This stub sends no broadcast.
	 */
	public static void init(Context context)
	{
	}
	
	public static void setDebugMode(boolean debug)
	{
	}
}
