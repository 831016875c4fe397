/*
 * Inflates the search header layout and exposes its logo, search icon, button and keyword box only
 * through listener setters, so the owning screen decides what each tap does. The keyword box is
 * public and is also reached through setKeyword and getKeyword. setJianpan needs setParentActivity
 * first, since it changes that activity's window.
 */
package com.sydetia.app.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import nornelor.com.app.R;

/**
 * Title bar with a logo, a keyword box with a search icon, and a search button.
 */
public class SearchHeaderView extends LinearLayout {

	public EditText etHomeSearchKeyword;
	private Activity parentActivity;

	public SearchHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_search_header, this);
		etHomeSearchKeyword = (EditText) findViewById(R.id.etHomeSearchKeyword);
	}

	public void setParentActivity(Activity activity) {
		parentActivity = activity;
	}

	public void setBtnSearchClick(View.OnClickListener listener) {
		// Each setter looks its view up again by id, so calling one twice just replaces the
		// listener.
		findViewById(R.id.search_header_btn).setOnClickListener(listener);
	}

	public void setSearchKeywordClick(TextView.OnEditorActionListener listener) {
		etHomeSearchKeyword.setOnEditorActionListener(listener);
	}

	/** Focuses the keyword box and shows the soft keyboard. */
	public void setJianpan() {
		etHomeSearchKeyword.requestFocus();
		parentActivity.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void setSearchimg(View.OnClickListener listener) {
		findViewById(R.id.search_header_img).setOnClickListener(listener);
	}

	public void setLogoClick(View.OnClickListener listener) {
		findViewById(R.id.search_header_logo).setOnClickListener(listener);
	}

	public void setKeywordTextClick(View.OnClickListener listener) {
		etHomeSearchKeyword.setOnClickListener(listener);
	}

	/** The keyword box takes no focus, so a tap on it goes to its click listener. */
	public void setKeywordNotFocusable() {
		etHomeSearchKeyword.setFocusable(false);
	}

	public void setKeyword(String keyword) {
		etHomeSearchKeyword.setText(keyword);
	}

	public String getKeyword() {
		// The text is trimmed, so " shoes " gives "shoes" and a box holding only spaces gives "".
		return etHomeSearchKeyword.getText().toString().trim();
	}
}
