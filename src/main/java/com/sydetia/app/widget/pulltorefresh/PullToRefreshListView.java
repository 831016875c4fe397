/*
 * Fills the pull-to-refresh frame with a ListView built from the same XML attributes and forwards
 * adapter, click and scroll setup to it.
 */
package com.sydetia.app.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		getRefreshableView().setOnItemClickListener(l);
	}

	/** Called when scrolling stops with the last item visible. */
	public void setOnLastItemVisibleListener(final OnLastItemVisibleListener l) {
		// This replaces any scroll listener already on the list.
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			private boolean last;

			public void onScroll(AbsListView v, int first, int visible, int total) {
				// For example, first 5, visible 5 and total 10 give true, and an empty list never
				// counts as at the end.
				last = total > 0 && first + visible >= total;
			}

			public void onScrollStateChanged(AbsListView v, int state) {
				// The listener is called only when the scroll settles, so one fling to the end
				// calls it once.
				if (state == SCROLL_STATE_IDLE && last)
					l.onLastItemVisible();
			}
		});
	}
}
