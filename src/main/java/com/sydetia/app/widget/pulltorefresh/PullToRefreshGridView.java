/*
 * Fills the pull-to-refresh frame with a GridView built from the same XML attributes, so grid
 * settings such as the column count apply to it.
 */
package com.sydetia.app.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		getRefreshableView().setOnScrollListener(l);
	}
}
