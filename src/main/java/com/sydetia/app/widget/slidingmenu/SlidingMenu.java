/*
 * Builds the menu as a full-screen overlay frame laid over the activity content, where its
 * background is the dim layer and the inflated menu sits at one edge. Visibility is the open
 * state: showMenu and toggle switch it and run a slide animation, and a click on the frame itself
 * toggles it shut. The setters depend on order: setMode comes before setMenu, and setMenu comes
 * before setBehindWidth or setBehindOffsetRes.
 */
package com.sydetia.app.widget.slidingmenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/** A menu that slides in over the activity from one side; a tap on the dimmed rest closes it. Swiping it open is not supported (only TOUCHMODE_NONE is used). */
public class SlidingMenu extends FrameLayout implements View.OnClickListener {

	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;
	public static final int SLIDING_WINDOW = 0;

	public static interface OnCloseListener {
		void onClose();
	}

	private View menu;
	private int gravity = Gravity.LEFT;
	private OnCloseListener closeListener;

	public SlidingMenu(Context context) {
		super(context);
		setVisibility(GONE);
		setOnClickListener(this);
	}

	public void setMode(int mode) {
		// Any value other than RIGHT leaves the menu on the left.
		gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
	}

	public void setMenu(int layoutRes) {
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setClickable(true); // touches on the menu do not close it
		// gravity is read here, so a later setMode does not move an existing menu.
		addView(menu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, gravity));
	}

	public View getMenu() {
		return menu;
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setBehindOffsetRes(int dimenRes) {
		// Leaves that dimension free on the far side, so a 1080 px screen with a 200 px offset
		// gives an 880 px menu.
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(dimenRes));
	}

	public void setBehindWidth(int width) {
		menu.getLayoutParams().width = width;
		menu.requestLayout();
	}

	public void setFadeDegree(float degree) {
		// For example, degree 0.5 gives black at alpha 127.
		setBackgroundColor(Color.argb((int) (degree * 255), 0, 0, 0));
	}

	/** Lays the menu over the activity's content, so the activity's findViewById finds its views. */
	public void attachToActivity(Activity activity, int slideStyle) {
		((ViewGroup) activity.findViewById(android.R.id.content)).addView(this,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnCloseListener(OnCloseListener l) {
		closeListener = l;
	}

	public boolean isMenuShowing() {
		return getVisibility() == VISIBLE;
	}

	public void showMenu() {
		if (isMenuShowing())
			return;
		setVisibility(VISIBLE);
		// Offsets are fractions of the menu's own width, signed by side, so a left menu comes in
		// from -1 to 0.
		menu.startAnimation(slide(1, 0));
	}

	public void toggle() {
		if (!isMenuShowing()) {
			showMenu();
			return;
		}
		startAnimation(slide(0, 1)); // plays while this is already GONE
		setVisibility(GONE);
		// onClose runs on every close through toggle, including a tap on the dim area.
		if (closeListener != null)
			closeListener.onClose();
	}

	public void onClick(View v) {
		toggle();
	}

	private Animation slide(int from, int to) {
		int side = gravity == Gravity.RIGHT ? 1 : -1;
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from * side, Animation.RELATIVE_TO_SELF, to * side,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		a.setDuration(250);
		return a;
	}
}
