/*
 * Shows the user's orders as a paged list filtered by one of five status tabs. Data is requested
 * through MyOrderAndGoodsModel, which reports back to onMessageResponse with a tag. The fields
 * list, page, isMore and stateType are shared between scroll paging, tab clicks and the response
 * handler. The first page replaces the list and its adapter, and later pages are appended to it.
 * Status-change requests record a row position and mode in position and iden, so that the
 * "orderstate" response tells the adapter which row to refresh and how.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.adapter.MyOrderAdapter;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.model.MyOrderAndGoodsModel;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.ShowDialog;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity implements OnClickListener {
	private TextView titleText, nullbutt;
	private View downv1, downv2, downv3, downv4, downv5;
	private TextView text1, text2, text3, text4, text5;
	private LinearLayout nullLayout;
	private ListView listView;
	private ImageView fanhui;
	private MyOrderAdapter adapter;//适配器
	/**
	 * The token is copied once, when the activity object is built, so a later change to
	 * MyApplication.USER_TOKEN is not seen by this screen.
	 */
	private String token = MyApplication.USER_TOKEN;
	private Dialog dialog;
	private List<MyOrderEntity.order_list> list = new ArrayList<MyOrderEntity.order_list>();//订单数据源
	/**
	 * False makes the next "orderlist" response replace the list, and true makes it append. It is
	 * set true only by scroll paging and reset on every click.
	 */
	private boolean isMore = false;
	private int page = 1;
	private String stateType = "";//订单状态
	private boolean isPayIntent = false;// 是否为提交订单后跳转到MainActivity的参数
	private int position = 0;//当前状态位置,以便取消/删除
	private int iden = 0;//判断跳转了什么类型的页面
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        // getData shows this dialog, and onMessageResponse dismisses it for every tag.
        dialog = ShowDialog.Loading(this, false);
        initView();
    }
    
    private void initView(){
    	titleText = (TextView) findViewById(R.id.activity_my_order_title);
    	nullLayout = (LinearLayout) findViewById(R.id.activity_my_order_nullline);
    	nullbutt = (TextView)findViewById(R.id.activity_my_order_nullbutt);
    	listView = (ListView) findViewById(R.id.activity_my_order_list);
    	
    	
    	fanhui = (ImageView) findViewById(R.id.activity_my_order_fanhui);
    	text1 = (TextView) findViewById(R.id.activity_my_order_text1);
    	text2 = (TextView) findViewById(R.id.activity_my_order_text2);
    	text3 = (TextView) findViewById(R.id.activity_my_order_text3);
    	text4 = (TextView) findViewById(R.id.activity_my_order_text4);
    	text5 = (TextView) findViewById(R.id.activity_my_order_text5);
    	fanhui.setOnClickListener(this);
    	text1.setOnClickListener(this);
    	text2.setOnClickListener(this);
    	text3.setOnClickListener(this);
    	text4.setOnClickListener(this);
    	text5.setOnClickListener(this);
    	nullbutt.setOnClickListener(this);
    	
    	
    	//设置下划线
    	downv1 = findViewById(R.id.activity_my_order_view1);
    	downv2 = findViewById(R.id.activity_my_order_view2);
    	downv3 = findViewById(R.id.activity_my_order_view3);
    	downv4 = findViewById(R.id.activity_my_order_view4);
    	downv5 = findViewById(R.id.activity_my_order_view5);
    	
    	//列表加载事件  加载分页
    	listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:// 滑动
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:// 闲置
					// 获取listView的item总数
					final int count = listView.getCount();
					// Paging is checked only when scrolling comes to rest with the last row
					// visible. For example, with two full pages list.size() is 40 and page is 2,
					// so 40 >= 40 requests page 3. If page 2 had held 15 rows, 35 < 40 would stop
					// paging.
					if (listView.getLastVisiblePosition() == (count - 1)) {
								// The next page is asked for only while every page so far came
								// full (20 orders), so paging ends after the last page.
								if (list.size() >= page * 20) {
								isMore = true;
								page++;

								getData(stateType, page);// 下一页
							}
						}
					listView.getFirstVisiblePosition();
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 触屏滚动
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
    	// The adapter exists before any data so that onClick can notify it, but it is attached to
    	// the ListView only when the first page arrives.
    	adapter = new MyOrderAdapter(this, list, token);
    	// The extras must carry goodsClassifyID; tabColor then picks stateType, which later pages
    	// use.
    	isPayIntent = getExtras().getBoolean("ispayintent");
    	
    	tabColor(getExtras().getString("goodsClassifyID"));//订单类型ID
    	// The first request sends the goodsClassiKeyword extra rather than stateType, so the two
    	// extras are expected to agree.
    	getData(getExtras().getString("goodsClassiKeyword"), page);//订单类型
    }
    
    
    
    /**
     * This is the model's callback. The tag selects the action, and the loading dialog is closed
     * first in every case.
     */
    public void onMessageResponse(String tag, String jsString) {
    	dialog.dismiss();
    	if(tag.equals("orderlist")){
    		nullLayout.setVisibility(View.GONE);
    		listView.setVisibility(View.VISIBLE);
    		if(!isMore){
    			// The first page replaces the list object and builds a new adapter around it, so
    			// later pages appended below go into the list this adapter shows.
    			list = JsonUtils.getGson().fromJson(jsString,
    					new TypeToken<List<MyOrderEntity.order_list>>() {
    					}.getType());
    			adapter = new MyOrderAdapter(this, list, token);
				listView.setAdapter(adapter);
			}else{
				List<MyOrderEntity.order_list> arrList = new ArrayList<MyOrderEntity.order_list>();
				arrList = JsonUtils.getGson().fromJson(jsString, new TypeToken<List<MyOrderEntity.order_list>>() {}.getType());
				// The rows are appended to the same list the adapter holds. The adapter is then
				// set again before jumping to the new rows.
				list.addAll(arrList);
				listView.setAdapter(adapter);
				// Jumps to the first row of the newly added page (20 rows per page).
				listView.setSelection((page-1)*20);
			}
    	}else if (tag.equals("ordernull")){
    		// An empty result shows the placeholder only when nothing is loaded, so an empty later
    		// page keeps the rows already shown.
    		if(list.size() <= 0){
    			nullLayout.setVisibility(View.VISIBLE);
    			listView.setVisibility(View.GONE);
    		}
    	}
    	// iden 0 comes from a 0x14 result and iden 1 from a 0x1e result; either value can also
    	// arrive through itemClickState.
    	if(tag.equals("orderstate")){
    		if (iden == 0) {
    			adapter.setDetailsCallback(position,0);//刷新当前一个状态
			}else {
				adapter.setDetailsCallback(position,1);//刷新当前一个状态
			}
    	}
    }
    
    /**
     * The parameters shadow the fields of the same names. A new model is built for each request,
     * with this activity as its listener.
     */
    private void getData(String stateType, int page){
    	dialog.show();
    	MyOrderAndGoodsModel model = new MyOrderAndGoodsModel();
		model.addResponseListener(this);
		model.getOrder(token, stateType, page);
    }
    
    
    
    /**
     * tabId must not be null. A value outside "1" to "5" leaves stateType and the tab colours
     * unchanged.
     */
    private void tabColor(String tabId){
    	if(tabId.equals("1")){
    		stateType = "";
    		controlView(text1, downv1);
    	}else if(tabId.equals("2")){
    		stateType = "state_new";
    		controlView(text2, downv2);
    	}else if(tabId.equals("3")){
    		stateType = "state_pay";
    		controlView(text3, downv3);
    	}else if(tabId.equals("4")){
    		stateType = "state_send";
    		controlView(text4, downv4);
    	}else if(tabId.equals("5")){
    		stateType = "state_noeval";
    		controlView(text5, downv5);
    	}
    }
    
    
	public void onClick(View view) {
		// Paging is reset on every click, including back and the empty-page button.
		isMore = false;
		page = 1;
		if (view.getId() != R.id.activity_my_order_fanhui) {
			// The list is emptied in place so that the adapter keeps the same list object.
			list.removeAll(list);
			adapter.notifyDataSetChanged();
		}
		switch (view.getId()) {
		case R.id.activity_my_order_fanhui:
			setFinish();
			break;
		case R.id.activity_my_order_text1:
			stateType = "";
			controlView(text1, downv1);
			getData(stateType, page);
			break;
		case R.id.activity_my_order_text2:
			stateType = "state_new";
			controlView(text2, downv2);
			getData(stateType, page);
			break;
		case R.id.activity_my_order_text3:
			stateType = "state_pay";
			controlView(text3, downv3);
			getData(stateType, page);
			break;
		case R.id.activity_my_order_text4:
			stateType = "state_send";
			controlView(text4, downv4);
			getData(stateType, page);
			break;
		case R.id.activity_my_order_text5:
			stateType = "state_noeval";
			controlView(text5, downv5);
			getData(stateType, page);
			break;
		case R.id.activity_my_order_nullbutt:
			Intent it = new Intent();
			// The caller receives result code 0x1e with an empty intent.
			setResult(0x1e, it);
			finish();
			break;
		default:
			break;
		}
	}
	
	//设置下划线
	private void controlView(TextView text, View downv){
		// All five tabs are reset to black text and an underline with zero alpha, which is
		// transparent. Only then does the chosen tab get the accent colour on both its text and
		// its underline.
		text1.setTextColor(0xff000000);
    	text2.setTextColor(0xff000000);
    	text3.setTextColor(0xff000000);
    	text4.setTextColor(0xff000000);
    	text5.setTextColor(0xff000000);
    	downv1.setBackgroundColor(0x00ccd1d9);
    	downv2.setBackgroundColor(0x00ccd1d9);
    	downv3.setBackgroundColor(0x00ccd1d9);
    	downv4.setBackgroundColor(0x00ccd1d9);
    	downv5.setBackgroundColor(0x00ccd1d9);
    	
    	text.setTextColor(0xffe61d4c);
    	downv.setBackgroundColor(0xffe61d4c);
	}
    
	/**
	 * 跳转相应的页面
	 * @param orderId 订单号
	 * @param stateType 目前订单状态
	 * @param position 当前位置,以便刷新列表
	 */
	public void itemClickState(String orderId, String stateType, int position, int iden) {
		// The status request is sent first, and then position and iden are stored.
		// onMessageResponse reads them when the "orderstate" response arrives.
		System.out.println("MyOrderActivity.itemClickState()");
		setorderState(orderId, stateType);
		this.position = position;
		this.iden = iden ;
	}
	
	public void intentOrderDetails(Bundle bundle)  {
    	Intent intent = new Intent(this, MyOrderDetailsActivity.class);
    	intent.putExtras(bundle);
    	// Both child screens use request code 0, so onActivityResult tells them apart by result
    	// code alone.
    	startActivityForResult(intent,0);
	}
	
	public void intentOrderEvaluation(Bundle bundle)  {
    	Intent intent = new Intent(this, MyEvaluationOrderActivity.class);
    	intent.putExtras(bundle);
    	System.out.println("nihao--" + bundle.getString("goodsjson"));
    	startActivityForResult(intent,0);
	}
	
	/**
	 * 订单详情跳转回来回调用函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 0x14 and 0x1e both resend a status update and differ only in iden, while 0x1f refreshes
		// the row in mode 2 without a request. For these codes, data must be non-null and
		// goodsClassiposition must be a numeric string, or Integer.valueOf throws.
		if (0x14 == resultCode) {
			String orderId = data.getExtras().getString("orderId");
			String stateType = data.getExtras().getString("stateType");
			setorderState(orderId, stateType);
			this.position = Integer.valueOf(data.getExtras().getString("goodsClassiposition"));
			this.iden = 0;
		}
		if (0x1e == resultCode) {
			String orderId = data.getExtras().getString("orderId");
			String stateType = data.getExtras().getString("stateType");
			setorderState(orderId, stateType);
			this.position = Integer.valueOf(data.getExtras().getString("goodsClassiposition"));
			this.iden = 1;
		}
		if (0x1f == resultCode) {
			this.position = Integer.valueOf(data.getExtras().getString("goodsClassiposition"));
			adapter.setDetailsCallback(this.position,2);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    /**
     * 取消订单调用方法
     * @param orderId 订单id
     * @param stateType 状态
     */
    public void setorderState(String orderId, String stateType) {
    	// Like getData, this builds a new model per call, but it shows no loading dialog.
    	MyOrderAndGoodsModel model = new MyOrderAndGoodsModel();
		model.addResponseListener(this);
		model.orderState(token, orderId, stateType);
	}
    
 	@Override
 	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		// The back key is consumed and handled by setFinish. Any other key returns false without
 		// calling super.onKeyDown.
 		boolean r = false;
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
 			setFinish();
 			r = true;
 		}
 		return r;
 	}
    
    // 结束当前activity
  	private void setFinish() {
 		// With FLAG_ACTIVITY_CLEAR_TOP, any activities above an existing MainActivity in the task
 		// are closed, this one among them, so finish is not called on this path.
 		if (isPayIntent) {// 从提交订单跳转过来，需返回首页
 			Intent intent = new Intent(this, MainActivity.class);
 			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 重新创建
 			startActivity(intent);
 		} else {
 			finish();
 		}
 	}
  	
}
