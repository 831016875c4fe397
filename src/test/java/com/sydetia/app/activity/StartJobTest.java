/*
 * Checks a first start end to end: the splash offers three welcome pages, its enter button
 * finishes it and opens the main screen, and the home list then fills from the server.
 */
package com.sydetia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.sydetia.app.ShopTestBase;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;

import nornelor.com.app.R;

import org.junit.Test;

public class StartJobTest extends ShopTestBase {

	@Test
	public void welcomePagesThenEnterOpensMainWithHomeFilledFromServer() throws Exception {
		SplashActivity splash = start(SplashActivity.class, null);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vpSplash);
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		idle();

		splash.findViewById(R.id.btnToDismiss).performClick();
		assertTrue(splash.isFinishing());
		MainActivity main = next(splash);
		final View home = main.findViewById(R.id.main_jiazaiview);
		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.main_list)).getRefreshableView();
		// Ready once the loading view is gone and the list holds more than one row.
		waitFor(() -> home.getVisibility() == View.GONE && list.getAdapter() != null && list.getAdapter().getCount() > 1);
		assertTrue(texts(list).contains("新品首发"));
	}
}
