/*
 * Builds the "my" page for a logged-in user: it shows the member name taken from stored user info,
 * order-status shortcuts with pending-count badges, and links to addresses, web pages and
 * settings. When the static login flag is off, the view is only inflated and the login screen is
 * opened. Otherwise initView binds everything and calls getData, which asks UserModel for the
 * order counts. The result returns through onMessageResponse. Taps go to onClick, which blocks
 * every entry except settings when no network is reported.
 */
package com.sydetia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.activity.LandActivity;
import com.sydetia.app.activity.MyOrderActivity;
import com.sydetia.app.activity.MySetupActivity;
import com.sydetia.app.activity.ReceivingAddressListActivity;
import com.sydetia.app.activity.Webview_Activity;
import com.sydetia.app.entity.LandObjectEntity;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.model.UserModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;

/**
 * 我的
 * Class:MyFragment
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{

	private TextView userName;
	private LinearLayout  myOrder;
	private RelativeLayout layoutdfk;
	private RelativeLayout layoutdfh;
	private RelativeLayout layoutdsh;
	private RelativeLayout layouttksh;

	private LinearLayout szLayout;
	private RelativeLayout rNews1,rNews2,rNews3,rNews4;//待付款待发货待收货待评价的提示数量
	private TextView tNews1,tNews2,tNews3,tNews4;//待付款待发货待收货待评价的提示数量

	private RelativeLayout layoutdpj;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my, null);
		// When not logged in, initView is skipped, so the fields stay unset and no order-count
		// request is made. The returned view has no listeners.
		if (MyApplication.IS_LOGIN){
			System.out.println("已登录");
			initView(view);
		}else {
			openActivity(LandActivity.class);
		}
		return view;

	}

	/**
	 * 初始化控件
	 */
	private void initView(View view) {
		Button btnLoginByQQ = (Button) view.findViewById(R.id.btnLoginByQQ);
		Button btnLoginByWeChat = (Button) view.findViewById(R.id.btnLoginByWeChat);
		Button btnLoginByWeibo = (Button) view.findViewById(R.id.btnLoginByWeibo);
		// Each third-party login button builds its own UserModel and registers this fragment, so
		// the login result arrives in onMessageResponse, which only handles the "orderinfo" tag.
		btnLoginByQQ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserModel model = new UserModel(getActivity());
				model.addResponseListener(MyFragment.this);
				model.loginByOther(UserModel.LoginWay.QQ);
			}
		});
		btnLoginByWeChat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserModel model = new UserModel(getActivity());
				model.addResponseListener(MyFragment.this);
				model.loginByOther(UserModel.LoginWay.WECHAT);
			}
		});
		btnLoginByWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserModel model = new UserModel(getActivity());
				model.addResponseListener(MyFragment.this);
				model.loginByOther(UserModel.LoginWay.WEIBO);
			}
		});

		userName=(TextView) view.findViewById(R.id.fragment_my_username);
		myOrder=(LinearLayout) view.findViewById(R.id.fragment_my_myorder);
		myOrder.setOnClickListener(this);
		layoutdfk=(RelativeLayout)view.findViewById(R.id.fragment_my_dfk);
		layoutdfh=(RelativeLayout)view.findViewById(R.id.fragment_my_dfh);
		layoutdsh=(RelativeLayout)view.findViewById(R.id.fragment_my_dsh);
		layoutdpj=(RelativeLayout)view.findViewById(R.id.fragment_my_dpj);
		layouttksh=(RelativeLayout)view.findViewById(R.id.fragment_my_tksh);
		layoutdfk.setOnClickListener(this);
		layoutdfh.setOnClickListener(this);
		layoutdsh.setOnClickListener(this);
		layoutdpj.setOnClickListener(this);
		// Requires "userInfo" to be stored: the JSON is parsed as a LandObjectEntity, and the name
		// is read from "member_name" on the first element of its data array.
		String jsUser = PreferenceUtils.getInstance(getActivity()).getStringPreference("userInfo");
		LandObjectEntity ObjectEntity = JsonUtils.getGson().fromJson(jsUser, LandObjectEntity.class);
		userName.setText(ObjectEntity.getData().get(0).getAsJsonObject().get("member_name").getAsString());

		rNews1=(RelativeLayout)view.findViewById(R.id.fragment_my_otishi1);
		rNews2=(RelativeLayout)view.findViewById(R.id.fragment_my_otishi2);
		rNews3=(RelativeLayout)view.findViewById(R.id.fragment_my_otishi3);
		rNews4=(RelativeLayout)view.findViewById(R.id.fragment_my_otishi4);
		tNews1=(TextView)view.findViewById(R.id.fragment_my_otishitext1);
		tNews2=(TextView)view.findViewById(R.id.fragment_my_otishitext2);
		tNews3=(TextView)view.findViewById(R.id.fragment_my_otishitext3);
		tNews4=(TextView)view.findViewById(R.id.fragment_my_otishitext4);

		view.findViewById(R.id.frament_my_dzgl).setOnClickListener(this);
		view.findViewById(R.id.frament_my_bzzx).setOnClickListener(this);
		view.findViewById(R.id.frament_my_yhxy).setOnClickListener(this);
		view.findViewById(R.id.frament_my_wdsc).setOnClickListener(this);

		view.findViewById(R.id.fragment_my_text5).setOnClickListener(this);
		szLayout=(LinearLayout)view.findViewById(R.id.fragment_my_shezhi);
		szLayout.setOnClickListener(this);

		// getData runs last because its response fills the badge views bound just above.
		getData();
	}

	@Override
	public void onMessageResponse(String tag, String msg) {
		// Each count arrives as a string and is compared with "0". For example, order_nopay "3"
		// shows the first badge with text 3, while "0" leaves it as it was. This method only makes
		// badges visible and never hides one.
		if (tag.equals("orderinfo")){
			MyOrderEntity.orderInfo entity = JsonUtils.getGson().fromJson(msg, MyOrderEntity.orderInfo.class);
			if (!entity.getOrder_nopay().equals("0")){
				rNews1.setVisibility(View.VISIBLE);
				tNews1.setText(entity.getOrder_nopay());
			}
			if (!entity.getOrder_nosend().equals("0")){
				rNews2.setVisibility(View.VISIBLE);
				tNews2.setText(entity.getOrder_nosend());
			}
			if (!entity.getOrder_noreceiving().equals("0")){
				rNews3.setVisibility(View.VISIBLE);
				tNews3.setText(entity.getOrder_noreceiving());
			}
			if (!entity.getOrder_noeval().equals("0")){
				rNews4.setVisibility(View.VISIBLE);
				tNews4.setText(entity.getOrder_noeval());
			}
		}
	}


	/**
	 * Uses the static user token from MyApplication; the response is tagged "orderinfo".
	 */
	public void getData() {
		UserModel model = new UserModel(getActivity());
		model.addResponseListener(this);
		model.getOrderInfo(MyApplication.USER_TOKEN);
	}

	@Override
	public void onClick(View v) {
		// 无网络时只允许进入设置页面
		if ((MyUtils.getInstance().isNetworkConnected(getActivity()) || MyUtils.getInstance().isWifiConnected(getActivity())) || v.getId() == R.id.fragment_my_shezhi){

			// The order intent and bundle are built for every click, but only the order-status
			// cases attach and start them. ispayintent is always false here.
			Intent intent=new Intent(getActivity(), MyOrderActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("ispayintent", false);
			// The order screens differ only by the extras: goodsClassifyID "1" with an empty
			// keyword for all orders, and "2" to "5" paired with the state keys state_new,
			// state_pay, state_send and state_noeval.
			switch (v.getId()) {
				case R.id.fragment_my_dfk:
					bundle.putString("goodsClassifyID", "2");
					bundle.putString("goodsClassiKeyword", "state_new");
					intent.putExtras(bundle);
					// Started through the host activity with request code 0, so any result is
					// delivered to that activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(intent, 0);
					break;
				case R.id.fragment_my_dfh:
					bundle.putString("goodsClassifyID", "3");
					bundle.putString("goodsClassiKeyword", "state_pay");
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, 0);
					break;
				case R.id.fragment_my_dsh:
					bundle.putString("goodsClassifyID", "4");
					bundle.putString("goodsClassiKeyword", "state_send");
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, 0);
					break;
				case R.id.fragment_my_dpj:
					bundle.putString("goodsClassifyID", "5");
					bundle.putString("goodsClassiKeyword", "state_noeval");
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, 0);
					break;
				case R.id.fragment_my_text5:
					showToast("此版本暂不支持退款功能，请到m.mall.example完成退款/售后");
					break;
				case R.id.fragment_my_myorder:
					bundle.putString("goodsClassifyID", "1");
					bundle.putString("goodsClassiKeyword", "");
					intent.putExtras(bundle);
					getActivity().startActivityForResult(intent, 0);
					break;
				case R.id.frament_my_dzgl:
					openActivity(ReceivingAddressListActivity.class);
					break;
				case R.id.frament_my_bzzx:
					// The three web entries each open Webview_Activity with a page address and a
					// title passed as "url" and "title" extras.
					Intent webintent = new Intent(getActivity(),Webview_Activity.class);
					webintent.putExtra("url","http://m.mall.example/index.php?act=help&os=1");
					webintent.putExtra("title","帮助中心");
					getActivity().startActivity(webintent);
					break;
				case R.id.frament_my_yhxy:
					Intent webxy = new Intent(getActivity(),Webview_Activity.class);
					webxy.putExtra("url","http://m.mall.example/index.php?act=sever&os=1");
					webxy.putExtra("title","用户协议");
					getActivity().startActivity(webxy);
					break;
				case R.id.frament_my_wdsc:
					Intent webfk = new Intent(getActivity(),Webview_Activity.class);
					webfk.putExtra("url","http://m.mall.example/index.php?act=jianyi&os=1");
					webfk.putExtra("title","意见反馈");
					getActivity().startActivity(webfk);
					break;
				// Settings is the one case that also runs offline, because the network check above
				// lets its id through.
				case R.id.fragment_my_shezhi:
					openActivity(MySetupActivity.class);
					break;
			}
		}else{
			showToast("网络没通哦，请先打开网络吧！");
		}
	}

}
