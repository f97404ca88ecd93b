/*
 * Launches the main screen, waits until the page and the update check have been answered, and
 * prints the visible views with their resource names and texts, the loaded address, a dialog still
 * showing and the latest toast.
 */
package com.pridero.wehkjdsnvknf;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: launches MainActivity against the stub server (see README) and prints the screen.
 */
public class AppStart extends AppTestBase
{
	@Test
	public void showMainScreen() throws Exception
	{
		MainActivity activity = launchAndWait();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView(), "  ");
		System.out.println("Web view loaded: " + loadedUrl(activity));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// launchAndWait waits until a dialog exists, so it is not null here; it is printed only if
		// still on screen.
		if (dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " - " + shadowOf(dialog).getMessage());
		}
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
	}
	
	/**
	 * Walks the tree depth first and skips an invisible or gone view together with its children.
	 * Only views with an id are printed, two more spaces in per level, but the children of views
	 * without an id are still visited.
	 */
	static void print(View view, String indent)
	{
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.getId() != View.NO_ID) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + name(view) + " (" + view.getClass().getSimpleName() + ")" + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
	
	/**
	 * Ids that have no resource entry, such as ones set at run time, print as "#" followed by the
	 * number.
	 */
	static String name(View view)
	{
		try {
			return view.getResources().getResourceEntryName(view.getId());
		}
		catch (Resources.NotFoundException e) {
			return "#" + view.getId();
		}
	}
}
