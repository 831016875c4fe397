/*
 * A tab label whose icon can be swapped at run time.
 */
package com.sydetia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A bottom tab: the label is its android:text, the icon its top compound drawable.
 */
public class NavigationButton extends TextView {

	public NavigationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void changeUpState(int drawableRes) {
		// Zero for the other sides clears any left, right or bottom drawable.
		setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
	}
}
