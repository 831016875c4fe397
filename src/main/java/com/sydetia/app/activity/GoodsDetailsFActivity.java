/*
 * Inflates the menu_slidingmenu layout on creation and, in init, opens a transaction on the
 * support fragment manager. Any reply delivered to onMessageResponse is ignored.
 */
package com.sydetia.app.activity;

import android.os.Bundle;

import nornelor.com.app.R;

import com.sydetia.app.widget.slidingmenu.SlidingMenu;

public class GoodsDetailsFActivity extends BaseActivity {
	private SlidingMenu mSlidingMenu;
	private GoodsDetailsActivity goodsdetailsa;
	private GoodsDetailsActivity goodsdetailsb;
	private GoodsDetailsActivity goodsdetailsc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_slidingmenu);
		init();// 初始化
	}

	private void init() {
		getSupportFragmentManager().beginTransaction();
	}

	@Override
	public void onMessageResponse(String tag, String jsString) {
	}
}
