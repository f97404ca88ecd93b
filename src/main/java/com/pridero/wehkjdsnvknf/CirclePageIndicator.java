/*
 * Draws one circle per adapter page of the bound pager, filled for the current page and outlined
 * for the others. setViewPager installs this view as the pager's page change listener, so a
 * selected page updates mCurrentPage and redraws, and every callback is also forwarded to the
 * listener given through setOnPageChangeListener. setViewPager must run before setCurrentItem,
 * which uses the pager.
 */
package com.pridero.wehkjdsnvknf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle per page of the bound ViewPager, the current page's circle filled.
 */
public class CirclePageIndicator extends View implements PageIndicator
{
	ViewPager mViewPager;
	ViewPager.OnPageChangeListener mListener;
	int mCurrentPage;
	final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	public CirclePageIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mPaint.setColor(0xFFFFFFFF);
		// A 2 dp outline width converted to pixels for this screen's density.
		mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}
	
	@Override
	public void setViewPager(ViewPager view)
	{
		mViewPager = view;
		// This replaces any listener already on the pager, so other code should register through
		// setOnPageChangeListener here to keep getting page events.
		mViewPager.setOnPageChangeListener(this);
		invalidate();
	}
	
	@Override
	public void setViewPager(ViewPager view, int initialPosition)
	{
		setViewPager(view);
		setCurrentItem(initialPosition);
	}
	
	@Override
	public void setCurrentItem(int item)
	{
		mViewPager.setCurrentItem(item);
		mCurrentPage = item;
		invalidate();
	}
	
	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
	{
		mListener = listener;
	}
	
	@Override
	public void notifyDataSetChanged()
	{
		invalidate();
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}
	
	@Override
	public void onPageSelected(int position)
	{
		mCurrentPage = position;
		invalidate();
		if (mListener != null) mListener.onPageSelected(position);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
		if (mListener != null) mListener.onPageScrollStateChanged(state);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// With no pager or no adapter the count is 0 and nothing is drawn.
		int count = mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
		// All sizes come from the height: the radius is a quarter of it, centres are three radii
		// apart, and the row is centred. With height 40, width 200 and 3 pages: radius 10, gap 30,
		// first centre (200 - 60) / 2 = 70, then 100 and 130, all at y 20.
		float radius = getHeight() / 4f;
		float gap = radius * 3;
		float left = (getWidth() - gap * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			mPaint.setStyle(i == mCurrentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + i * gap, getHeight() / 2f, radius, mPaint);
		}
	}
}
