/*
 * Contract for an indicator that binds to a ViewPager, follows its page changes, and can jump
 * pages or refresh on data changes.
 */
package com.pridero.wehkjdsnvknf;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);
	public void setViewPager(ViewPager view, int initialPosition);
	public void setCurrentItem(int item);
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
	public void notifyDataSetChanged();
}
