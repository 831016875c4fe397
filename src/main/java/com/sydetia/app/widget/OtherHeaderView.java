/*
 * Inflates the header layout into itself in the constructor, copies android:text from the XML into
 * the title, and wires the back arrow to finish whatever activity was handed over through
 * setParentActivity.
 */
package com.sydetia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import nornelor.com.app.R;

/**
 * Title bar: a back button that finishes the parent activity, the title (android:text in the
 * layout) and a right-hand button shown once it is given a text.
 */
public class OtherHeaderView extends LinearLayout {

	private Activity parentActivity;
	private TextView title;
	private TextView btnOther;

	public OtherHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_other_header, this);
		title = (TextView) findViewById(R.id.other_header_title);
		btnOther = (TextView) findViewById(R.id.other_header_btn);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.text });
		title.setText(a.getText(0));
		// The TypedArray is recycled once the text is read, as Android requires.
		a.recycle();
		findViewById(R.id.other_header_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// setParentActivity must have been called before the back arrow is tapped, or this
				// throws a NullPointerException.
				parentActivity.finish();
			}
		});
	}

	public void setParentActivity(Activity activity) {
		parentActivity = activity;
	}

	public void setTitleText(String text) {
		title.setText(text);
	}

	public String getBtnOtherText() {
		// Works while the button is still hidden too.
		return btnOther.getText().toString();
	}

	public void setBtnOtherText(String text) {
		btnOther.setText(text);
		btnOther.setVisibility(View.VISIBLE);
	}
}
