/*
 * Robolectric tests that set static Config flags, launch MainActivity and check its optional
 * screens: the guide pager, bottom menu, sliding menu, share button, launcher shortcut and
 * analytics. Each test sets its Config fields before launch(), because the assertions depend on
 * what the launched activity sees. Gestures are built from raw MotionEvents by touch, swipe and
 * tap and dispatched straight to a view. Page loads are checked with the base class's loadedUrl
 * and waitFor.
 */
package com.pridero.wehkjdsnvknf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends AppTestBase
{
	/**
	 * Down time and event time are both set to now, with meta state 0. The event is recycled after
	 * dispatch, so nothing may keep it.
	 */
	static void touch(View view, int action, float x, float y)
	{
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
	
	/**
	 * Every point uses y = 200, so vertical travel is zero and the move counts as horizontal. For
	 * example, swipe(v, 100, 300) sends down at 100, moves at 200 and 300, then up at 300, a net
	 * dx of +200.
	 */
	static void swipe(View view, float fromX, float toX)
	{
		touch(view, MotionEvent.ACTION_DOWN, fromX, 200);
		touch(view, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200);
		touch(view, MotionEvent.ACTION_MOVE, toX, 200);
		touch(view, MotionEvent.ACTION_UP, toX, 200);
	}
	
	/**
	 * Down and up land on the same point with no move between them, so the gesture reads as a tap
	 * rather than a drag.
	 */
	static void tap(View view)
	{
		touch(view, MotionEvent.ACTION_DOWN, 100, 200);
		touch(view, MotionEvent.ACTION_UP, 100, 200);
	}
	
	@Test
	public void guideShowsOnceAndALastPageTapEntersMain()
	{
		Config.SUPPER_GUIDE_PAGE = true;
		Config.GUIDE_PAGE_COUNTS = 3;
		MainActivity activity = launch();
		AutoScrollViewPager pager = (AutoScrollViewPager) activity.findViewById(R.id.guide_pager);
		CirclePageIndicator indicator = (CirclePageIndicator) activity.findViewById(R.id.guide_pager_indicator);
		assertEquals(3, pager.getAdapter().getCount());
		// Page 0 is read as the pager's first child, cast down to its ImageView bitmap; RGB_565
		// means 16 bits per pixel with no alpha.
		Bitmap first = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
		assertEquals(Bitmap.Config.RGB_565, first.getConfig());
		// A tap on the first page must leave the guide in place.
		tap(pager);
		assertNotNull(activity.findViewById(R.id.guide_pager));
		// Index 2 is the last of the three pages (0..2); the indicator must follow the pager.
		pager.setCurrentItem(2);
		assertEquals(2, indicator.mCurrentPage);
		// Only a tap on the last page removes both the pager and its indicator.
		tap(pager);
		assertNull(activity.findViewById(R.id.guide_pager));
		assertNull(activity.findViewById(R.id.guide_pager_indicator));
		
		// A second launch must not show the guide again.
		MainActivity again = launch();
		assertNull(again.findViewById(R.id.guide_pager));
	}
	
	@Test
	public void bottomMenuKeepsItsLinesAndHighlightsTheTappedOne()
	{
		Config.SUPPER_MENU_LAYER = true;
		Config.MENU_LINES = 3;
		Config.MENU_LINK1_URL = "https://m.pridero.example/cart";
		MainActivity activity = launch();
		assertEquals(3, ((ViewGroup) activity.findViewById(R.id.menucontainer)).getChildCount());
		// Clicking button_1 must load MENU_LINK1_URL, so button indexes match link numbers.
		activity.findViewById(R.id.button_1).performClick();
		assertEquals("https://m.pridero.example/cart", loadedUrl(activity));
		// Both colours come from resources, so the checks follow whatever the resources define.
		int highlight = activity.getResources().getColor(R.color.menu_title_highlight_color);
		int normal = activity.getResources().getColor(R.color.menu_title_normal_color);
		assertEquals(highlight, ((TextView) activity.findViewById(R.id.button_1_text)).getCurrentTextColor());
		assertEquals(normal, ((TextView) activity.findViewById(R.id.button_0_text)).getCurrentTextColor());
		assertEquals(R.drawable.menu_highlight_image_1,
				shadowOf(((ImageView) activity.findViewById(R.id.button_1_image)).getDrawable()).getCreatedFromResId());
		
		// With zero lines the layer is hidden and the launch clears SUPPER_MENU_LAYER.
		Config.MENU_LINES = 0;
		assertEquals(View.GONE, launch().findViewById(R.id.menulayer).getVisibility());
		assertFalse(Config.SUPPER_MENU_LAYER);
	}
	
	@Test
	public void slidingMenuOpensOnASwipeAndRunsASetLink()
	{
		Config.SUPPER_SLIDINGMENU = true;
		// Only link 2 is given an event here; the test expects link 0 hidden and link 2 shown. The
		// event's last field, hi, becomes the toast text.
		Config.SLIDING_LINK2_EVENT = "EVENT#ShowMessage#hi";
		MainActivity activity = launch();
		assertEquals(View.GONE, activity.findViewById(R.id.SLIDING_LINK_0).getVisibility());
		View link = activity.findViewById(R.id.SLIDING_LINK_2);
		assertEquals(View.VISIBLE, link.getVisibility());
		// Swipes go to the decor view so they pass through the whole window, including the menu
		// wrapper.
		View screen = activity.getWindow().getDecorView();
		// A left-to-right swipe (dx +200) must not open the menu; only the opposite direction (dx
		// -200) does.
		swipe(screen, 100, 300);
		assertFalse(activity.mSlidingMenu.isMenuShowing());
		swipe(screen, 300, 100);
		assertTrue(activity.mSlidingMenu.isMenuShowing());
		// The click must both close the menu and run the link's event.
		link.performClick();
		assertFalse(activity.mSlidingMenu.isMenuShowing());
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		// The menu is reopened so that Back has something to close.
		swipe(screen, 300, 100);
		pressBack(activity);
		assertFalse(activity.mSlidingMenu.isMenuShowing());
	}
	
	@Test
	public void shareButtonInItsCornerSendsTitleAndUrl() throws Exception
	{
		Config.SUPPER_SHARE = true;
		// Index 4 must show share_id_rb and hide share_id_lt.
		Config.SHARE_AREA_INDEX = 4;
		MainActivity activity = launch();
		// The test waits for the page to load first, so the shared text can carry its URL.
		waitFor(() -> loadedUrl(activity) != null);
		assertEquals(View.GONE, activity.findViewById(R.id.share_id_lt).getVisibility());
		View share = activity.findViewById(R.id.share_id_rb);
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		// The SEND intent travels inside the chooser as its EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		// Only the end of the text is checked; anything before the URL is left open.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://m.pridero.example/home"));
	}
	
	@Test
	public void shortcutIsAddedOnTheFirstLaunchOnly()
	{
		Config.SUPPER_INSTALL_SHORTCUT = true;
		// Two launches must yield one shortcut broadcast.
		launch();
		launch();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Other broadcasts sent during launch are dropped, keeping only INSTALL_SHORTCUT.
		sent.removeIf(intent -> !"com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction()));
		assertEquals(1, sent.size());
		assertEquals("Pridero", sent.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent launcher = sent.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
	}
	
	@Test
	public void analyticsRunWithoutBreakingTheLaunch() throws Exception
	{
		Config.SUPPER_UMENG = true;
		// The activity is taken through pause and resume with analytics on, then must still load
		// the home URL.
		MainActivity activity = start().pause().resume().get();
		waitFor(() -> loadedUrl(activity) != null);
		assertEquals("https://m.pridero.example/home", loadedUrl(activity));
	}
}
