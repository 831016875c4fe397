/*
 * Stacks a hidden text header over a refreshable list view that a subclass creates.
 * onInterceptTouchEvent takes over a vertical drag once it passes the touch slop at the top, or at
 * the bottom in BOTH mode. onTouchEvent then updates the header and, on a release past the
 * threshold, starts a refresh. refreshing stays true until onRefreshComplete, and no new pull
 * starts meanwhile.
 */
package com.sydetia.app.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A vertical layout of a label header and a list: drag down at the top (or up at the end in BOTH mode) and release to refresh. */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public static interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	public static enum Mode { PULL_FROM_START, BOTH }

	private T view;
	private TextView header;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;
	private CharSequence lastUpdated;
	private float startY;
	private int pull; // 1 down from the start, -1 up from the end, 0 none
	/**
	 * slop is the system's drag distance before a move counts; threshold is 60 dp in pixels, which
	 * is 120 px at density 2.0.
	 */
	private int slop, threshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setPadding(0, 0, 0, 0);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setPadding(0, 10, 0, 10);
		header.setVisibility(GONE);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The inner view is built from the XML attributes, but the id stays on this view.
		view = createRefreshableView(context, attrs);
		view.setId(android.R.id.list);
		view.setVisibility(VISIBLE);
		addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * This is called from the base constructor, before the subclass's own fields are initialized,
	 * and the returned view must be an AbsListView, since atStart and atEnd cast it.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return view;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener2 = l;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	public void setRefreshing(boolean doScroll) {
		// This always refreshes as a pull from the top, so listener2 gets onPullDownToRefresh.
		if (!refreshing)
			refresh(1);
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public PullToRefreshBase<T> getLoadingLayoutProxy() {
		return this;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdated = label;
	}

	private void label(String s) {
		// When a last-updated label is set, it goes on a second line under the status text.
		header.setText(lastUpdated == null ? s : s + "\n" + lastUpdated);
		header.setVisibility(VISIBLE);
	}

	private void refresh(int direction) {
		refreshing = true;
		label("正在刷新...");
		// listener2 wins when both listeners are set; with neither, only the header changes.
		if (listener2 != null) {
			if (direction > 0)
				listener2.onPullDownToRefresh(this);
			else
				listener2.onPullUpToRefresh(this);
		} else if (listener != null) {
			listener.onRefresh(this);
		}
	}

	private boolean atStart() {
		AbsListView l = (AbsListView) view;
		// An empty list counts as at the top; otherwise the first row must be at position 0 with
		// its top not above the padding.
		return l.getChildCount() == 0 || l.getFirstVisiblePosition() == 0 && l.getChildAt(0).getTop() >= l.getPaddingTop();
	}

	private boolean atEnd() {
		AbsListView l = (AbsListView) view;
		int n = l.getChildCount();
		// Mirrors atStart for the bottom: the last adapter row is on screen and its bottom does
		// not pass below the padding.
		return n == 0 || l.getLastVisiblePosition() == l.getCount() - 1 && l.getChildAt(n - 1).getBottom() <= l.getHeight() - l.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = ev.getY();
			// Each new touch starts with no pull, so a gesture only becomes a pull through the
			// move checks below.
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && !refreshing) {
			float dy = ev.getY() - startY;
			if (dy > slop && atStart())
				pull = 1;
			else if (dy < -slop && mode == Mode.BOTH && atEnd())
				pull = -1;
		}
		// Returning true steals the rest of the gesture from the list, so later events go to
		// onTouchEvent.
		return pull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Multiplying by pull makes both directions positive: a pull up (-1) with dy -150 gives
		// 150, which is past a 120 px threshold.
		boolean past = (ev.getY() - startY) * pull > threshold;
		int action = ev.getAction();
		if (pull != 0 && action == MotionEvent.ACTION_MOVE) {
			label(past ? "松开立即刷新" : pull > 0 ? "下拉刷新" : "上拉加载更多");
		} else if (pull != 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// A cancel, or a release short of the threshold, hides the header without refreshing.
			if (past && action == MotionEvent.ACTION_UP)
				refresh(pull);
			else
				header.setVisibility(GONE);
			pull = 0;
		}
		return true;
	}
}
