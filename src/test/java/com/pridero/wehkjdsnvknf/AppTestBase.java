package com.pridero.wehkjdsnvknf;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import appbuilder.AppBuilderServer;

import com.android.volley.RequestQueue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app under Robolectric against the stub app builder server on 127.0.0.1, with Config
 * pointed at it and restored afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	/**
	 * Static because start() is static; it is cleared after each test.
	 */
	static final List<BaseActivity> STARTED = new ArrayList<>();
	final Map<Field, Object> mConfig = new HashMap<>();
	AppBuilderServer mServer;
	
	@Before
	public void startServer() throws Exception
	{
		// Saves every non-final public Config field, so a test may change them and the next test
		// still starts from these values.
		for (Field field : Config.class.getFields()) {
			if (!Modifier.isFinal(field.getModifiers())) {
				mConfig.put(field, field.get(null));
			}
		}
		// The path is relative to the directory the tests run in.
		serve(new File("stubs/appbuilder/apps.tsv"));
		Application app = RuntimeEnvironment.getApplication();
		// Grants every permission the manifest requests, so no permission check stops the launch.
		shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions);
	}
	
	/** (Re)starts the stub server on the given data file and points Config at it. */
	void serve(File dataFile) throws Exception
	{
		if (mServer != null) {
			mServer.stop();
		}
		// Port 0 lets the system pick a free port, and the base address is read back from the
		// server.
		mServer = new AppBuilderServer(0, dataFile);
		Config.REQUEST_BASE_URL = mServer.getBaseUrl() + "/permissions.php";
		Config.APP_CHECK_VERSION_URL = mServer.getBaseUrl() + "/upver.php";
	}
	
	@After
	public void stopServer() throws Exception
	{
		// Answers still on their way must not reach the next test's looper or Config.
		for (BaseActivity activity : STARTED) {
			stop(activity.mRequestQueue);
			// mUpdateManager stays null until an update check has started.
			if (activity instanceof MainActivity && ((MainActivity) activity).mUpdateManager != null) {
				stop(((MainActivity) activity).mUpdateManager.mRequestQueue);
			}
		}
		STARTED.clear();
		mServer.stop();
		for (Map.Entry<Field, Object> entry : mConfig.entrySet()) {
			// Config is put back only after the queues and the server are stopped.
			entry.getKey().set(null, entry.getValue());
		}
	}
	
	static void stop(RequestQueue queue)
	{
		if (queue != null) {
			// Pending requests are cancelled first so no answer is delivered, and then the worker
			// threads stop.
			queue.cancelAll(request -> true);
			queue.stop();
		}
	}
	
	/** Starts MainActivity as Android does. */
	static ActivityController<MainActivity> start()
	{
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		STARTED.add(controller.get());
		return controller;
	}
	
	/** Starts MainActivity and lets the splash time pass. */
	static MainActivity launch()
	{
		MainActivity activity = start().get();
		// Runs the splash timers on the paused main looper without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Config.SHOW_TIME_MIN));
		return activity;
	}
	
	/** Launches and waits until the page and the update check answers are handled. */
	static MainActivity launchAndWait() throws InterruptedException
	{
		MainActivity activity = launch();
		waitFor(() -> loadedUrl(activity) != null && ShadowAlertDialog.getLatestAlertDialog() != null);
		return activity;
	}
	
	/** Lets the network threads answer, running what they post to the main looper. */
	static void waitFor(BooleanSupplier done) throws InterruptedException
	{
		// Ten seconds of real time, because the answers come from real network threads that the
		// looper's fake clock does not drive.
		long end = System.nanoTime() + 10_000_000_000L;
		while (!done.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
			// Volley delivers to the main looper, which only runs when told to here.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	static void pressBack(MainActivity activity)
	{
		// A key press arrives as a down followed by an up.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
	
	static String loadedUrl(BaseActivity activity)
	{
		return shadowOf(activity.mWebView).getLastLoadedUrl();
	}
}
