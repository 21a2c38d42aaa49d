/*
 * Turns off page swiping while the map page is showing so the map receives every drag; on other
 * pages the ViewPager behaves normally.
 */
package pc.trafficmap.activity.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 首页的 ViewPager：第二页是地图，停在地图页时不拦截触摸，拖动交给地图；
 * 从地图页返回由页面上的返回按钮或返回键完成。
 */
public class MapViewViewPager extends ViewPager {

	/** 地图所在页 */
	private static final int MAP_PAGE = 1;

	public MapViewViewPager(Context context) {
		super(context);
	}

	public MapViewViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false means the pager never intercepts here, so it cannot leave page 1 by
		// swiping and must be moved in code.
		if (getCurrentItem() == MAP_PAGE) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
