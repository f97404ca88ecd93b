/*
 * Serves the guide pager a fixed list of prebuilt views, one page per view in list order. Each
 * page's view is also its key object, so isViewFromObject is an identity test.
 */
package com.pridero.wehkjdsnvknf;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One guide page per view; the bitmaps are the images those views show.
 */
public class GuidePagerAdapter extends PagerAdapter
{
	List<Bitmap> mBitmaps;
	List<View> mViews;
	
	public GuidePagerAdapter(Context context, List<Bitmap> bitmaps, List<View> views)
	{
		mBitmaps = bitmaps;
		mViews = views;
	}
	
	@Override
	public int getCount()
	{
		// The page count follows the view list, not the bitmap list.
		return mViews.size();
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The same View instance is added again whenever its page is rebuilt; destroyItem detaches
		// it first, which it needs because a view can have only one parent.
		View view = mViews.get(position);
		container.addView(view);
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
