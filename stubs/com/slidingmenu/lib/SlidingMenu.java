package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Small working replacement for the sliding menu library, which no reachable registry serves, with
 * the members the app calls. It takes over the activity's content; the menu lies behind it on the
 * chosen side, and a horizontal swipe toward that side moves the content aside to show the menu.
 */
public class SlidingMenu extends FrameLayout
{
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int SLIDING_CONTENT = 1;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	
	final FrameLayout mMenu;
	final FrameLayout mContent;
	int mMode = LEFT;
	int mTouchMode;
	int mBehindWidth;
	boolean mShowing;
	float mDownX, mDownY;
	
	public SlidingMenu(Context context)
	{
		super(context);
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.INVISIBLE);
		mContent = new FrameLayout(context);
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * slideStyle is ignored. The content view's children are always moved, as the library does
	 * only for SLIDING_CONTENT.
	 */
	public void attachToActivity(Activity activity, int slideStyle)
	{
		ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		while (parent.getChildCount() > 0) {
			View child = parent.getChildAt(0);
			parent.removeView(child);
			mContent.addView(child);
		}
		parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setMenu(int layoutResId)
	{
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenu, true);
	}
	
	public void setMode(int mode)
	{
		mMode = mode;
		applyLayout();
	}
	
	public void setBehindWidth(int width)
	{
		mBehindWidth = width;
		applyLayout();
	}
	
	public void setTouchModeAbove(int touchMode)
	{
		mTouchMode = touchMode;
	}
	
	/** The menu opens at once, without a slide, so there is nothing to fade. */
	public void setFadeDegree(float degree)
	{
	}
	
	public boolean isMenuShowing()
	{
		return mShowing;
	}
	
	void showMenu()
	{
		mShowing = true;
		mMenu.setVisibility(View.VISIBLE);
		mContent.setTranslationX(mMode == LEFT ? mBehindWidth : -mBehindWidth);
	}
	
	public void showContent()
	{
		mShowing = false;
		mMenu.setVisibility(View.INVISIBLE);
		mContent.setTranslationX(0);
	}
	
	void applyLayout()
	{
		mMenu.setLayoutParams(new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT,
				mMode == LEFT ? Gravity.LEFT : Gravity.RIGHT));
		if (mShowing) {
			showMenu();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		else if (ev.getAction() == MotionEvent.ACTION_MOVE && !mShowing && mTouchMode == TOUCHMODE_FULLSCREEN) {
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > Math.abs(ev.getY() - mDownY) && (dx > 0) == (mMode == LEFT)) {
				showMenu();
			}
		}
		super.dispatchTouchEvent(ev);
		return true;
	}
}
