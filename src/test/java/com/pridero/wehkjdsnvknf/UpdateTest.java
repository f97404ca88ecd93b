/*
 * Robolectric tests of the update flow against the base class's local server (mServer). A launch
 * checks the server's version data, and with the default data a notice dialog appears. Its
 * positive button starts mDownLoadThread, which writes into appdownload/ on external storage
 * behind a progress dialog and then starts an install intent. Tests synchronise by joining that
 * thread and idling the main looper, so messages it posted to the main thread run before
 * assertions. serveApp replaces the data with a single app line.
 */
package com.pridero.wehkjdsnvknf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UpdateTest extends AppTestBase
{
	/**
	 * The path is relative to the working directory; it holds the reference bytes that every
	 * download is compared against.
	 */
	static final File UPDATE_FILE = new File("stubs/appbuilder/app-update.apk");
	
	/**
	 * JUnit gives each test a fresh folder and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder mFolder = new TemporaryFolder();
	
	/**
	 * After ShadowAlertDialog.reset() this waits for a newly shown dialog instead of returning an
	 * old one.
	 */
	static AlertDialog waitForDialog() throws Exception
	{
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	/**
	 * The looper is idled so the click handler's posted work runs. The returned dialog may be a
	 * new one the click opened, such as the download dialog.
	 */
	static AlertDialog click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}
	
	static File saved(String name)
	{
		return new File(Environment.getExternalStorageDirectory(), "appdownload/" + name);
	}
	
	/** Serves a data file in a temporary folder that lists this app with the given fields. */
	void serveApp(String folder, String version, int buildversion, String apkName) throws Exception
	{
		// The data file gets its own subfolder; the server resolves an apk name against that
		// file's folder.
		File data = new File(mFolder.newFolder(folder), "apps.tsv");
		// One line holds five tab-separated fields: package, page URL, version, buildversion and
		// apk name. For example, ("same", "1.0", 1, "app-update.apk") writes PACKAGE, the home
		// URL, 1.0, 1 and app-update.apk.
		Files.write(data.toPath(), (Config.PACKAGE_NAME + "\thttps://m.pridero.example/home\t" + version + "\t"
				+ buildversion + "\t" + apkName + "\n").getBytes("UTF-8"));
		serve(data);
	}
	
	@Test
	public void newerVersionShowsTheNoticeAndLaterClosesIt() throws Exception
	{
		launch();
		AlertDialog notice = waitForDialog();
		assertEquals("Software update", shadowOf(notice).getTitle());
		assertEquals("A new version is available. Update now?", shadowOf(notice).getMessage());
		assertEquals("Start update", notice.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		click(notice, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(notice.isShowing());
	}
	
	@Test
	public void sameVersionShowsNothing() throws Exception
	{
		// The check sees version 1.0, build 1, and the test expects no notice.
		serveApp("same", "1.0", 1, "app-update.apk");
		MainActivity activity = launch();
		// Waiting for APKURL proves the check has finished; without it the null assertion could
		// pass before any answer arrived.
		waitFor(() -> !activity.mUpdateManager.APKURL.isEmpty());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
	
	@Test
	public void startUpdateDownloadsTheFileAndInstallsIt() throws Exception
	{
		MainActivity activity = launch();
		// In this test, installApk ends in an exit. The replacement manager permits everything
		// except exit, which it turns into a SecurityException so the test survives. The previous
		// manager is restored in finally.
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission permission) { }
			@Override public void checkExit(int status) { throw new SecurityException("exit"); }
		});
		try {
			click(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
			// The join waits for the file to be fully written; idling then runs the posted
			// progress and install work, where the exit is raised.
			activity.mUpdateManager.mDownLoadThread.join();
			shadowOf(Looper.getMainLooper()).idle();
			// This is reached only if nothing called exit.
			fail("installApk did not exit");
		}
		catch (SecurityException stoppedAtExit) {
		}
		finally {
			System.setSecurityManager(previous);
		}
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(download.isShowing());
		assertArrayEquals(Files.readAllBytes(UPDATE_FILE.toPath()), Files.readAllBytes(saved("app-update.apk").toPath()));
		// The bar's progress must reach 100 when the whole file has been written.
		assertEquals(100, ((ProgressBar) download.findViewById(R.id.update_download_progress_bar)).getProgress());
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + saved("app-update.apk"), install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}
	
	@Test
	public void downloadFromAGoneServerShowsTheError() throws Exception
	{
		MainActivity activity = launch();
		AlertDialog notice = waitForDialog();
		// The server is stopped after the notice has appeared, so only the download request fails.
		mServer.stop();
		click(notice, AlertDialog.BUTTON_POSITIVE);
		activity.mUpdateManager.mDownLoadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.mUpdateManager.mDownloadDialog.isShowing());
		assertEquals("The update could not be downloaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
	
	@Test
	public void apkNameLeavingTheFolderIsRefused() throws Exception
	{
		// The copy sits in the temp root, one level above the data folder. The name
		// ../app-update.apk makes the server resolve data/../app-update.apk to that copy, so it
		// would serve real bytes; the refusal must come from the app.
		Files.copy(UPDATE_FILE.toPath(), new File(mFolder.getRoot(), "app-update.apk").toPath());
		serveApp("data", "1.1", 2, "../app-update.apk");
		MainActivity activity = launch();
		click(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
		activity.mUpdateManager.mDownLoadThread.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("The update could not be downloaded.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Nothing may be written outside appdownload, as appdownload/../app-update.apk would have
		// been.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "app-update.apk").exists());
	}
	
	@Test
	public void cancelStopsTheDownload() throws Exception
	{
		MainActivity activity = launch();
		AlertDialog notice = waitForDialog();
		AlertDialog download;
		// The stub server answers on one thread: a request left unfinished holds the download.
		try (Socket hold = new Socket("127.0.0.1", URI.create(mServer.getBaseUrl()).getPort())) {
			OutputStream out = hold.getOutputStream();
			// Only part of the request line is sent, without its ending, so the server keeps
			// waiting on this request. The sleep gives it time to start reading.
			out.write("GET /hold".getBytes("UTF-8"));
			Thread.sleep(200);
			download = click(notice, AlertDialog.BUTTON_POSITIVE);
			// Cancel is pressed while the download request is still queued behind the held one.
			click(download, AlertDialog.BUTTON_NEGATIVE);
			// Finishing the held request frees the server to answer the download, which by then
			// has been cancelled.
			out.write(" HTTP/1.1\r\n\r\n".getBytes("UTF-8"));
			activity.mUpdateManager.mDownLoadThread.join();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(download.isShowing());
		// A shorter file shows the download stopped early, and no install was started.
		assertTrue(saved("app-update.apk").length() < UPDATE_FILE.length());
		assertNull(shadowOf(activity).getNextStartedActivity());
		
		// A later update downloads the whole file; a handler that ignores its end leaves out the install.
		ShadowAlertDialog.reset();
		activity.doEvent("EVENT#CheckUpdate");
		// Advancing the main looper clock by 1000 ms lets the delayed check run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		activity.mUpdateManager.mHandler = new Handler(Looper.getMainLooper());
		click(waitForDialog(), AlertDialog.BUTTON_POSITIVE);
		// The looper is not idled after the join, and the new handler ignores its messages, so
		// only the written file is checked.
		activity.mUpdateManager.mDownLoadThread.join();
		assertArrayEquals(Files.readAllBytes(UPDATE_FILE.toPath()), Files.readAllBytes(saved("app-update.apk").toPath()));
	}
	
	@Test
	public void checkUpdateEventChecksAfterADelayOrToastsWithoutAServer() throws Exception
	{
		MainActivity activity = launch();
		// The launch notice is dismissed first, so the next dialog must come from the event.
		click(waitForDialog(), AlertDialog.BUTTON_NEGATIVE);
		ShadowAlertDialog.reset();
		activity.doEvent("EVENT#CheckUpdate");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		waitForDialog();
		
		// With this value the event shows a toast instead of checking.
		Config.APP_CHECK_VERSION_URL = "NOT_CHECK_VERSION_URL";
		activity.doEvent("EVENT#CheckUpdate");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals("Update check is not available", ShadowToast.getTextOfLatestToast());
		
		// Closing the app before the delay has passed cancels the check.
		ActivityController<MainActivity> closed = start();
		// No assertion follows: the test only requires that idling past the delay after destroy
		// raises no exception.
		closed.get().doEvent("EVENT#CheckUpdate");
		closed.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}
}
