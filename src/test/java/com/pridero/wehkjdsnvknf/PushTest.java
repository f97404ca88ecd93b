/*
 * Checks push handling by sending the application the broadcasts the JPush SDK would send, with
 * its message and extras keys, then running the main looper. A message received in the foreground
 * shows a "New message" dialog whose OK loads the URL from the extras JSON, and one received in
 * the background shows nothing. An opened notification starts JPushActivity when the extras hold a
 * URL and MainActivity otherwise, and the message receiver exists only while MainActivity lives
 * with SUPPER_JPUSH on.
 */
package com.pridero.wehkjdsnvknf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PushTest extends AppTestBase
{
	/** Sends the broadcast the push SDK would send for a push, and runs what it sets off. */
	static void push(String action, String message, String extras)
	{
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Running the main looper delivers the broadcast and whatever the receivers post, so
		// results can be checked right after.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	static AlertDialog messageDialogAfterPush(String extras)
	{
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "Sale today", extras);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New message", shadowOf(dialog).getTitle());
		assertEquals("Sale today", shadowOf(dialog).getMessage());
		// The looper runs again so whatever the OK click posts has happened before the caller
		// checks.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}
	
	@Test
	public void messageInTheForegroundShowsADialogWhoseOkLoadsTheUrl() throws Exception
	{
		MainActivity activity = launchAndWait();
		AlertDialog dialog = messageDialogAfterPush("{\"URL\":\"https://m.pridero.example/sale\"}");
		assertFalse(dialog.isShowing());
		// The message is also forwarded as a MESSAGE_RECEIVED_ACTION broadcast limited to the
		// app's own package.
		Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(intent -> MainActivity.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())).findFirst().get();
		assertEquals(activity.getPackageName(), forwarded.getPackage());
		assertEquals("https://m.pridero.example/sale", loadedUrl(activity));
	}
	
	@Test
	public void messageWithoutUsableExtrasLoadsNothing() throws Exception
	{
		MainActivity activity = launchAndWait();
		// Extras that are not JSON, or no extras at all, still show the dialog but leave the home
		// page loaded at launch in place.
		messageDialogAfterPush("not json");
		messageDialogAfterPush(null);
		assertEquals("https://m.pridero.example/home", loadedUrl(activity));
	}
	
	@Test
	public void messageInTheBackgroundShowsNothing()
	{
		// Pausing sends the activity to the background before the push arrives.
		start().pause();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "Sale today", null);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void openedNotificationStartsThePushPageOrMain()
	{
		Application app = RuntimeEnvironment.getApplication();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"URL\":\"m.pridero.example/sale\"}");
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(JPushActivity.class.getName(), started.getComponent().getClassName());
		JPushActivity page = Robolectric.buildActivity(JPushActivity.class, started).setup().get();
		assertEquals("http://m.pridero.example/sale", loadedUrl(page));
		
		// Extras without a URL key start MainActivity instead.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, null, "{\"ID\":7}");
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
	
	@Test
	public void receiverIsRegisteredWhilePushIsOn()
	{
		Application app = RuntimeEnvironment.getApplication();
		ActivityController<MainActivity> controller = start();
		// One receiver is registered while the activity lives and none after destroy; with
		// SUPPER_JPUSH off, a new start registers none.
		assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)).size());
		controller.destroy();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)).size());
		Config.SUPPER_JPUSH = false;
		start();
		assertEquals(0, shadowOf(app).getReceiversForIntent(new Intent(MainActivity.MESSAGE_RECEIVED_ACTION)).size());
	}
}
