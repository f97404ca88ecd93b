/*
 * Watches each touch before the pager handles it. A down records the start point and clears the
 * moved flag, moves set the flag once either axis passes the touch slop, and an up with the flag
 * still clear is reported to the listener as a tap at the up position. Every event is still passed
 * on to the pager, so swiping works as before.
 */
package com.pridero.wehkjdsnvknf;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that reports a tap (a touch that does not move past the touch slop) to its listener.
 */
public class AutoScrollViewPager extends ViewPager
{
	public interface OnSingleTouchListener
	{
		public void onSingleTouch(int x, int y);
	}
	
	OnSingleTouchListener mOnSingleTouchListener;
	float mDownX, mDownY;
	boolean mMoved;
	
	public AutoScrollViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setOnSingleTouchListener(OnSingleTouchListener listener)
	{
		mOnSingleTouchListener = listener;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// The |= keeps the flag set once the finger has left the slop box, even if it
				// comes back: with slop 8, a move to 10 then back to 2 still counts as moved.
				mMoved |= Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop;
				break;
			case MotionEvent.ACTION_UP:
				if (!mMoved && mOnSingleTouchListener != null) {
					mOnSingleTouchListener.onSingleTouch((int) ev.getX(), (int) ev.getY());
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
