/*
 * Hosts the main screen: a bottom bar of five navigation buttons and a content area that shows one
 * fragment per tab. The button, icon and fragment arrays are all indexed alike.
 * `chanageOptionView` swaps fragments by hiding the current one and adding or showing the target.
 * The cart tab and the login check open other activities for a result. `onActivityResult` maps
 * their result codes to a login flag and, through `handler`, a later click on the home or user
 * tab. At start it requests version data; a matching response opens a blocking update dialog.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.entity.MainEntity;
import com.sydetia.app.fragment.Fragment1;
import com.sydetia.app.fragment.GoodsClassifyFragment;
import com.sydetia.app.fragment.MyFragment;
import com.sydetia.app.fragment.RecommendFragment;
import com.sydetia.app.fragment.ShoppingCartFragment;
import com.sydetia.app.model.UserModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.utils.ShowDialog;
import com.sydetia.app.widget.NavigationButton;
import com.google.zxing.activity.CaptureActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Time of the last back press in milliseconds; starting at 0 means the first press always
	 * shows the exit hint.
	 */
	private long exitTime = 0;

	private NavigationButton[] nbOption;
	private LinearLayout lLayNavigation;

	private Fragment[] fragments;
	/**
	 * `to` is the fragment now shown and `from` the one just hidden; `fragment` keeps the last
	 * selected tab for `onResume`.
	 */
	private Fragment to;
	private Fragment from;
	private Fragment fragment;
	private Dialog updialog;

	private MainEntity.UpdateEntity versionEntity;

	/**
	 * Index i here matches index i in both icon arrays and in `fragments`, so all five arrays must
	 * stay in the same order.
	 */
	private int[] nbOptionID = new int[] { R.id.nbOption1, R.id.nbOption2,
			R.id.nbOption3, R.id.nbOption4, R.id.nbOption5 };

	private int[] optionIconUpID = new int[] { R.drawable.icon_home_up,
			R.drawable.icon_classes_up, R.drawable.icon_recommend_up,
			R.drawable.icon_cart_up, R.drawable.icon_my_up };
	private int[] optionIconDownID = new int[] { R.drawable.icon_home_down,
			R.drawable.icon_classes_down, R.drawable.icon_recommend_down,
			R.drawable.icon_cart_down, R.drawable.icon_my_down };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		initView();
	}

	private void initView() {
		nbOption = new NavigationButton[5];
		for (int i = 0; i < nbOption.length; i++) {
			nbOption[i] = (NavigationButton) findViewById(nbOptionID[i]);
			nbOption[i].setOnClickListener(this);
		}
		lLayNavigation = (LinearLayout) findViewById(R.id.lLayNavigation);

		fragments = new Fragment[] { new Fragment1(),
				new GoodsClassifyFragment(), new RecommendFragment(),
				new ShoppingCartFragment(), new MyFragment() };
		to = fragments[0];
		// Only the first fragment uses replace; later switches add, hide or show, so the other
		// tabs keep their views.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fLayContent, to).commit();

		// 检测新版本
		UserModel model = new UserModel(this);
		model.addResponseListener(this);
		// The reply is read in `onMessageResponse` under the tag "updatedata".
		model.getUpdate();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.nbOption1:
			// Tab clicks bring the bar back in case `showNavigation(false)` hid it.
			lLayNavigation.setVisibility(View.VISIBLE);
			chanageOptionView(0);
			break;
		case R.id.nbOption2:
			lLayNavigation.setVisibility(View.VISIBLE);
			chanageOptionView(1);
			break;
		case R.id.nbOption3:
			lLayNavigation.setVisibility(View.VISIBLE);
			chanageOptionView(2);
			break;
		case R.id.nbOption4:
			// The cart tab opens an activity with request code 0 instead of switching fragments;
			// its result comes back in `onActivityResult`.
			Intent intent = new Intent(this, ShoppingCartActivity.class);
			startActivityForResult(intent, 0x00);
			break;
		case R.id.nbOption5:
			// With no user, `isUser()` has already started the login screen and returns false, so
			// the tab does not change.
			if (isUser()) {
				// A new instance each time means isAdded() is false, so chanageOptionView adds it
				// and the page is built again. The one it replaces is removed, not left hidden.
				if (fragments[4].isAdded())
					getSupportFragmentManager().beginTransaction().remove(fragments[4]).commit();
				fragments[4] = new MyFragment();
				chanageOptionView(4);
			}
			break;
		case R.id.btnTitleScan:
			openActivity(CaptureActivity.class, false);
			break;
		case R.id.main_title_address:
			showToast("城城淘正在覆盖广西区域其他城市，敬请期待！");
			break;
		case R.id.lLayTitleGoToSearch:
			openActivity(SearchActivity.class, false);
			break;
		default:
			break;
		}
	}

	/**
	 * Resets every icon, marks the chosen one, then switches content. Example: from tab 0,
	 * choosing tab 1 gives from = fragments[0] and to = fragments[1]; not yet added, so 0 is
	 * hidden and 1 added. Choosing the tab already shown commits nothing.
	 */
	private void chanageOptionView(int position) {
		clearAllCheckedOption();
		checkedOption(position);
		fragment = fragments[position];

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction tran = fragmentManager.beginTransaction();
		if (fragment != null) {
			if (fragment != to) {
				from = to;
				to = fragment;
				if (!to.isAdded()) {
					tran.hide(from).add(R.id.fLayContent, to).commit();
					from = to;
				} else {
					tran.hide(from).show(to).commit();
					from = to;
				}
			}
			tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		}

	}

	private void clearAllCheckedOption() {
		for (int i = 0; i < nbOption.length; i++) {
			nbOption[i].changeUpState(optionIconUpID[i]);
		}
	}

	private void checkedOption(int position) {
		nbOption[position].changeUpState(optionIconDownID[position]);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;

		// Returning true consumes the back key, so the default finish never runs; `exitApp`
		// decides instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = true;

			exitApp();
		}
		return flag;
	}

	@Override
	public void finish() {
		super.finish();

		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
	}

	private void exitApp() {
		// Example: a press at 10000 ms shows the hint; a second at 11500 ms (1500 apart) ends the
		// process, but one at 12500 ms only shows the hint again.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			showToast(getResources().getString(R.string.hint_exit_app));
			exitTime = System.currentTimeMillis();
		} else {
			System.exit(0);
		}
	}

	public void onMessageResponse(String tag, String msg) {
		if (tag.equals("updatedata")) {
			versionEntity = JsonUtils.getGson().fromJson(msg,
					MainEntity.UpdateEntity.class);
			// The dialog opens only when the reported newest version differs from
			// `MyApplication.VERSION`; a failure code shows the server message.
			if (versionEntity.getCode() == ResponseCode.SUCCEED_RESPONSE) {
				if (!versionEntity.getDatas().getHig_version()
						.equals(MyApplication.VERSION)) {
					upDialog();
					updialog.show();
					// Not cancelable, so only the dialog's buttons can close it.
					updialog.setCancelable(false);
				}
			} else
				showToast(versionEntity.getMsg());
		}
	}

	@Override
	protected void onResume() {
		try {
			System.out.println("MainActivity.onResume()---" + isUser);
			// When the user tab was the last one chosen, clicking it again rebuilds `MyFragment`
			// through `onClick`.
			if (isUser) {
				if (fragment != null) {
					System.out.println("MainActivity.onResume()---A");
					if (fragment == fragments[4]) {
						System.out.println("MainActivity.onResume()---B");
						nbOption[4].performClick();
					}
				}
			}
		} catch (Exception e) {
			// Any exception relaunches the app's own launch intent with `CLEAR_TOP`.
			Intent intent = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onResume();
	}

	public void openfragment() {
		nbOption[0].performClick();
	}

	/**
	 * Slides the bottom bar in or out with a matching animation.
	 */
	public void showNavigation(boolean isShow) {
		if (isShow) {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_in_from_bottom);
			lLayNavigation.setAnimation(animation);
			lLayNavigation.setVisibility(View.VISIBLE);
		} else {
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.slide_out_to_bottom);
			lLayNavigation.setAnimation(animation);
			lLayNavigation.setVisibility(View.GONE);
		}

	}

	/**
	 * Clicks are posted through the message queue, so the tab switch runs after `onActivityResult`
	 * returns. A `what` of 0 selects home and 4 the user tab.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				nbOption[0].performClick();
			} else if (msg.what == 4) {
				nbOption[4].performClick();
			}
		}
	};
	/**
	 * Login state set from result codes; it starts true and is distinct from the `isUser()`
	 * method.
	 */
	private boolean isUser = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Message msg = new Message();
		// Code 30 means logged in and go home; 31 means logged out and go home; 32 means logged in
		// and open the user tab. Other codes change nothing.
		if (30 == resultCode) {
			msg.what = 0;
			isUser = true;
			handler.sendMessage(msg);
		} else if (31 == resultCode) {
			isUser = false;
			msg.what = 0;
			handler.sendMessage(msg);
		} else if (32 == resultCode) {
			msg.what = 4;
			isUser = true;
			handler.sendMessage(msg);
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A missing "userInfo" preference or the value "exit" counts as no user. That case starts
	 * `LandActivity` with request 0 and returns false.
	 */
	private boolean isUser() {
		boolean hasUser = true;
		String userText = PreferenceUtils.getInstance(this).getStringPreference(
				"userInfo");
		Intent intent = new Intent(this, LandActivity.class);
		if (userText != null) {
			if (userText.equals("exit")) {
				hasUser = false;
				startActivityForResult(intent, 0x00);
			}
		} else {
			hasUser = false;
			startActivityForResult(intent, 0x00);
		}

		return hasUser;

	}

	private void upDialog() {
		updialog = ShowDialog.updateDialog(this);
		updialog.findViewById(R.id.dialog_update_abutt).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// When the server's lowest supported version is above the app's, closing
						// the dialog also ends the process; otherwise it only dismisses.
						if (versionEntity.getDatas().getLow_version() > MyApplication.VERSION) {
							updialog.dismiss();
							System.exit(0);
						} else {
							updialog.dismiss();
						}
					}
				});
		updialog.findViewById(R.id.dialog_update_bbutt).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Opens the download URL from the response in an external viewer.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(versionEntity.getDatas().getDown_url()));
						startActivity(intent);
					}
				});
		TextView textMsg = (TextView) updialog
				.findViewById(R.id.dialog_update_textmsg);
		textMsg.setText(versionEntity.getDatas().getDocument());
	}
}
