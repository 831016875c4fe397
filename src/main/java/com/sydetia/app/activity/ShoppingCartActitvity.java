/*
 * Hosts the shopping cart screen: it links the header to this activity and adds a
 * ShoppingCartFragment to the fLayShoppingCart container when none is there.
 */
package com.sydetia.app.activity;

import android.os.Bundle;

import nornelor.com.app.R;

import com.sydetia.app.fragment.ShoppingCartFragment;
import com.sydetia.app.widget.OtherHeaderView;

public class ShoppingCartActitvity extends BaseActivity {

	private ShoppingCartFragment shoppingFragment;
	
	private OtherHeaderView titleHeader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping_cart);
		this.initView();
	}
	
	private void initView()
	{
		titleHeader = (OtherHeaderView) findViewById(R.id.titleHeader);
		titleHeader.setParentActivity(this);
		
		// After a recreate the fragment manager has restored the cart fragment: it stays.
		if (getSupportFragmentManager().findFragmentById(R.id.fLayShoppingCart) == null)
			getSupportFragmentManager().beginTransaction().replace(R.id.fLayShoppingCart, new ShoppingCartFragment()).commit();
	}
	
	/**
	 * Overrides the response callback with no action, so any reply delivered to this screen is
	 * ignored.
	 */
	@Override
	public void onMessageResponse(String tag, String msg) {

	}

}
