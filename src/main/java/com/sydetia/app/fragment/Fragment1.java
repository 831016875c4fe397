/*
 * Builds the home screen as a pull-to-refresh list whose header stacks four inflated sections: a
 * carousel, a four-image navigation bar, a brand block and a sales-ranking pager. onCreateView
 * inflates the views and calls isNetwork. isNetwork either requests fresh home data through
 * Fragment1Model or, when offline, replays the JSON cached in preferences. Responses return
 * through onMessageResponse, keyed by a tag string. addList parses named arrays of the home JSON
 * into the header sections and appends category rows and a goods row to the adapter's backing
 * list. Scrolling to the bottom while no request is pending bumps page and asks for more goods,
 * and header and title-bar clicks are routed through one onClick switch.
 */
package com.sydetia.app.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.activity.BrandActivity;
import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.activity.GoodsListActivity;
import com.sydetia.app.activity.SearchActivity;
import com.sydetia.app.adapter.HomeListAdapter;
import com.sydetia.app.adapter.HomeViewpager;
import com.sydetia.app.entity.GoodsListEntity;
import com.sydetia.app.entity.HomeListEntity;
import com.sydetia.app.model.Fragment1Model;
import com.sydetia.app.utils.BitmapUtils;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.utils.ShowDialog;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能;首页
 */
public class Fragment1 extends BaseFragment implements View.OnClickListener {

	/**
	 * Kept from onCreateView so initView can inflate the header sections and addList can hand it
	 * to each HomeViewpager.
	 */
	private LayoutInflater flater;//用于生成view
	//标题
	private LinearLayout lLayTitle;
	//首页自定义布局 包括viewapger 小广告 3个小图 双层商区
	private LinearLayout lineout;
	//listview
	private HomeListAdapter adapter;
	/**
	 * Backing list shared with HomeListAdapter by reference. addList appends four category rows
	 * and then one goods row, and isNetwork empties it in place before each reload.
	 */
	private List<HomeListEntity.HomeListAdapterEntity> list=new ArrayList<HomeListEntity.HomeListAdapterEntity>();
	//顶部小图集合
	private List<HomeListEntity.appSlide> Top3list=new ArrayList<HomeListEntity.appSlide>();
	//brand集合
	private List<HomeListEntity.brandEntity> brandlist=new ArrayList<HomeListEntity.brandEntity>();
	//用于区分 是否是第一次请求 onreate还是onretme oncreateview还是onknow
	private boolean isFirstLoad=true;
	//用于判断是否正在执行http
	private boolean isHttp=false;
	//执行几次
	private int page=0;
	//数据分页请求
		private boolean isMore=false;
	//用于刷新的布局
	private PullToRefreshListView PulistView;
	/**
	 * The ListView inside PulistView; the header container and the adapter are attached to it, and
	 * the scroll listener reads its positions.
	 */
	private ListView listView;
	/**
	 * Root view inflated from fragment1; every findViewById in initView searches under it.
	 */
	private View mview;
	//加载数据对话框
	private Dialog dialog;
	//数据加载等待等待
	private LinearLayout jiazaiview;
	//返回到顶部的图片
	private ImageView upimg;
	
	//商品加载等待
	private LinearLayout goodsjiazai;
	

	/**
	 * The order matters here: the dialog and the adapter built in initView must exist before
	 * isNetwork, because isNetwork notifies the adapter and setdialog shows or dismisses the
	 * dialog.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// With a null parent, the root's layout_ attributes are not resolved against container,
		// and the view is not attached here; the framework attaches the returned view itself.
		mview=inflater.inflate(R.layout.fragment1, null);
		flater=inflater;
		// One dialog is made per view creation and reused by every setdialog call.
		dialog=ShowDialog.Loading(getActivity(), false);
		initView(mview);
		isNetwork();
		return mview;
	}
	
	
	

	/**
	 * Wires the title-bar clicks, builds the header container, attaches the refresh and scroll
	 * listeners and creates the adapter over the shared list.
	 */
	private void initView(View v){
		lLayTitle=(LinearLayout) v.findViewById(R.id.lLayTitle);
		LinearLayout lLayTitleGoToSearch=(LinearLayout) v.findViewById(R.id.lLayTitleGoToSearch);
		Button btnTitleScan=(Button) v.findViewById(R.id.btnTitleScan);
		Button btnTitleMsg=(Button) v.findViewById(R.id.btnTitleMsg);
		lLayTitleGoToSearch.setOnClickListener(this);
		btnTitleScan.setOnClickListener(this);
		btnTitleMsg.setOnClickListener(this);
		 
		lLayTitle.findViewById(R.id.main_title_address).setOnClickListener(this);
		lLayTitle.findViewById(R.id.view_search_edit).setOnClickListener(this);
		jiazaiview=(LinearLayout) v.findViewById(R.id.main_jiazaiview);
		
		// The header children are added in a fixed order: index 0 is the carousel, 1 the
		// navigation bar, 2 the brand block and 3 the sales pager. addList, Top2, Top3 and brand
		// all look them up with getChildAt, so reordering these lines breaks every section.
		lineout=new LinearLayout(getActivity());
		lineout.setOrientation(LinearLayout.VERTICAL);
		lineout.addView(flater.inflate(R.layout.item_main_viewpager, null));
		lineout.addView(flater.inflate(R.layout.item_navigbar, null));
		lineout.addView(flater.inflate(R.layout.item_main_tabtow, null));
		lineout.addView(flater.inflate(R.layout.item_main_cviewpager, null));
		
		
		
		PulistView=(PullToRefreshListView) v.findViewById(R.id.main_list);
		PulistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull refresh clears isFirstLoad before reloading, so the HomeViewpager instances
				// built in addList get false instead of the true used on the first load.
				isFirstLoad=false;
				isNetwork();
			}
		});
		

		
		// PullToRefreshListView wraps a plain ListView; the header, the adapter and the scroll
		// listener all go on that inner view.
		listView=PulistView.getRefreshableView();
		
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int Lastitem=0;
			private int Thisitem=0;
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Acting only when scrolling settles keeps a fling from firing several page
				// requests on its way past the bottom.
				if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					// getCount includes the header view, so the positions line up. For example,
					// one header and five rows give a count of 6, and a last visible position of 5
					// means the bottom has been reached.
					if(listView.getLastVisiblePosition()
		                	   == listView.getCount() - 1){// 滚到最底部
						// isHttp is set in getGoodslist and cleared in onMessageResponse for every
						// tag, so only one goods request is in flight at a time.
						if(!isHttp){
							// page is raised before the request, so the first scroll to the bottom
							// asks for page 1.
							page++;
							getGoodslist();
						}
		            }
				}	
			}			
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				
				Thisitem=firstVisibleItem;
			}
		});
		
		// The header is added before setAdapter, an order that older Android list views require.
		listView.addHeaderView(lineout);
		upimg=(ImageView) v.findViewById(R.id.fragment1_home_upimg);
		upimg.setOnClickListener(this);
		// Starts hidden and is handed to the adapter constructor; a click on it scrolls back to
		// the top in onClick.
		upimg.setVisibility(View.GONE);
		adapter=new HomeListAdapter(list, getActivity(),upimg);
		listView.setAdapter(adapter);	
	}
	//判断是否联网
	private void isNetwork() {
		System.out.println("执行这里");
		// The list is cleared in place, keeping the reference the adapter holds, so a reload does
		// not stack a second set of sections; the list view is told at once.
		list.removeAll(list);
		adapter.notifyDataSetChanged();
		// The device counts as offline only when both the network check and the Wi-Fi check fail.
		if(!MyUtils.getInstance().isNetworkConnected(getActivity())
				&& !MyUtils.getInstance().isWifiConnected(getActivity())){
				// Offline path: hide the waiting views and stop any pull-refresh spinner before
				// falling back to the cache.
				setdialog(false);
				PulistView.onRefreshComplete();
				this.showToast("网络堵车啦! 打开网络后下拉刷新试试~");
				// The key homejson is written in onMessageResponse for each successful home
				// response, so the cache holds the last home data received.
				String json=PreferenceUtils.getInstance(getActivity()).getStringPreference("homejson");
				if(json!=null){
					addList(json);
				}
			}else{
				// Online path: show the blocking dialog until onMessageResponse dismisses it.
				setdialog(true);
				getHomeList();
			}
		
	}
	//判读是否显示等待界面
	private void setdialog(boolean b){
		
		// Keeps the modal dialog and the in-layout waiting view in step, so both are shown or both
		// are hidden.
		if(b){
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			jiazaiview.setVisibility(View.VISIBLE);
		}else{
			dialog.dismiss();
			jiazaiview.setVisibility(View.GONE);
		}
	}
	//获取首页list的数据
	public void getHomeList(){
        // A fresh model is built per request. The listener is registered before getList, so the
        // result reaches onMessageResponse with the tag home.
        Fragment1Model model=new Fragment1Model(getActivity());
        model.addResponseListener(this);
        model.getList();
	}
	/**
	 * Every response first clears isHttp and hides the waiting views, then dispatches on the tag:
	 * home, goodslist, goodsnull or goodsFailure.
	 */
	@Override
	public void onMessageResponse(String tag, String json) {
		// 执行到http请求完毕
		isHttp=false;
		setdialog(false);
		if(tag.equals("home")){
			PulistView.onRefreshComplete();
			// The raw JSON is cached before it is parsed, so the next offline start can replay
			// this same response.
			PreferenceUtils.getInstance(getActivity()).setStringPreference("homejson", json);
			addList(json);
		}
		// The goodslist check starts a new if chain, so a home response is also tested here but
		// matches none of these tags.
		if(tag.equals("goodslist")){
			List<GoodsListEntity> mlist=new ArrayList<GoodsListEntity>();
			// A TypeToken carries the generic element type, which Gson cannot see from List alone
			// because of type erasure.
			mlist=JsonUtils.getGson().fromJson(json, new TypeToken<List<GoodsListEntity>>(){}.getType());
			adapter.setGoodsList(mlist);
		}
		else if(tag.equals("goodsnull")){
			// No more goods: the load-more indicator is hidden and page stays where it is.
			adapter.setjiazaiVisib(false);
		}else if (tag.equals("goodsFailure")){
			// The failed page is asked for again at the next scroll to the bottom.
			page--;
			adapter.setjiazaiVisib(false);
		}
	}
	//往界面添加数据
	private void addList(String json){
		HomeListEntity efs = 
				JsonUtils.getGson().fromJson(json, HomeListEntity.class);
		// getDatas holds the named arrays read below: app_slide, bankuai_article, brand_list,
		// saleranking and the four category arrays.
		JsonObject jo= efs.getDatas();
		
		List<HomeListEntity.appSlide> CarouselList=new ArrayList<HomeListEntity.appSlide>();
		// Each array is serialized back to a string and reparsed into a typed list; the same
		// pattern is repeated for every array below.
		CarouselList=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(jo.getAsJsonArray("app_slide")),new TypeToken<List<HomeListEntity.appSlide>>(){}.getType());
		//顶部viewpager
		HomeViewpager ho=new HomeViewpager(lineout.getChildAt(0), getActivity(),flater,isFirstLoad);
		ho.getViewpager(CarouselList);
		//中间四个小图 推荐分类和活动
		List<HomeListEntity.appSlide> navigationlist=new ArrayList<HomeListEntity.appSlide>();
		navigationlist=JsonUtils.getGson().fromJson(
				JsonUtils.getGson().toJson(jo.getAsJsonArray("bankuai_article")),
				new TypeToken<List<HomeListEntity.appSlide>>(){}.getType());
		// Top2 reads entries 0 to 3, so bankuai_article needs at least four items.
		Top2(navigationlist);
		//品牌街
		 brandlist=JsonUtils.getGson().fromJson(
				JsonUtils.getGson().toJson(jo.getAsJsonArray("brand_list")),
				new TypeToken<List<HomeListEntity.brandEntity>>(){}.getType());
		 // The field is replaced rather than filled, and onClick later reads brand entries 1 to 4
		 // from it, so brand_list needs at least five items.
		 brand(brandlist);
		 //销量排行的商品
		List<HomeListEntity.saleranking> GoodsList=new ArrayList<HomeListEntity.saleranking>();
		GoodsList=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(jo.getAsJsonArray("saleranking")),new TypeToken<List<HomeListEntity.saleranking>>(){}.getType());
		// Child 3 is the sales-ranking pager section.
		HomeViewpager go=new HomeViewpager(lineout.getChildAt(3), getActivity(),flater,isFirstLoad);
		go.getGoodsViewpager(GoodsList);
	
		//各分类商区
		List<HomeListEntity.appSlide> lingshiList=new ArrayList<HomeListEntity.appSlide>();
		lingshiList=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(jo.getAsJsonArray("lingshi")),new TypeToken<List<HomeListEntity.appSlide>>(){}.getType());
		// The four category rows are appended in this order and come before the goods row in the
		// list.
		newTop(lingshiList,"零食饮料");
		List<HomeListEntity.appSlide> xiangbaoList=new ArrayList<HomeListEntity.appSlide>();
		xiangbaoList=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(jo.getAsJsonArray("xiangbao")),new TypeToken<List<HomeListEntity.appSlide>>(){}.getType());
		newTop(xiangbaoList,"箱包礼品");
		List<HomeListEntity.appSlide> fushixiemaoList=new ArrayList<HomeListEntity.appSlide>();
		fushixiemaoList=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(jo.getAsJsonArray("fushixiemao")),new TypeToken<List<HomeListEntity.appSlide>>(){}.getType());
		newTop(fushixiemaoList,"服饰鞋帽");
		List<HomeListEntity.appSlide> shumaList=new ArrayList<HomeListEntity.appSlide>();
		shumaList=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(jo.getAsJsonArray("shuma")),new TypeToken<List<HomeListEntity.appSlide>>(){}.getType());
		newTop(shumaList,"数码家电");
		//以下是为适配器添加引导信息，确定显示内容 为后面的商品列表顶部显示提供数据
		HomeListEntity he=new HomeListEntity();
		 
	    // HomeListAdapterEntity is an inner class, so it is created through an instance of
	    // HomeListEntity.
	    HomeListEntity. HomeListAdapterEntity row=he.new HomeListAdapterEntity();
	    row.setLayoutId(R.layout.item_main_goodslist);
	    // The row using item_main_goodslist is appended last, so the list always ends with it
	    // after a home load.
	    list.add(row);
	    // A single notify after all five rows are appended refreshes the list once.
	    adapter.notifyDataSetChanged();
	}
	//顶部四个小图及其标题
	private void Top2(List<HomeListEntity.appSlide> list){
		
		
		View v=lineout.getChildAt(1);
		ImageView img1=(ImageView) v.findViewById(R.id.img1);
		ImageView img2=(ImageView) v.findViewById(R.id.img2);
		ImageView img3=(ImageView) v.findViewById(R.id.img3);
		ImageView img4=(ImageView) v.findViewById(R.id.img4);
		
		TextView text1=(TextView) v.findViewById(R.id.Text1);
		TextView text2=(TextView) v.findViewById(R.id.Text2);
		TextView text3=(TextView) v.findViewById(R.id.Text3);
		TextView text4=(TextView) v.findViewById(R.id.Text4);
		
		BitmapUtils.getInstance().displayImage(list.get(0).getInfo_img(), img1, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(1).getInfo_img(), img2, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(2).getInfo_img(), img3, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(3).getInfo_img(), img4, BitmapUtils.DEFAULT_OPTIONS);
		 text1.setText(list.get(0).getInfo_title());
	     text2.setText(list.get(1).getInfo_title());
	     text3.setText(list.get(2).getInfo_title());
	     text4.setText(list.get(3).getInfo_title());
	}
	/**
	 * Reads child 2, registers clicks on three images and loads images for entries 0 to 2, so the
	 * list needs at least three items.
	 */
	private void Top3(List<HomeListEntity.appSlide> list){
		View v=lineout.getChildAt(2);
		ImageView img1=(ImageView) v.findViewById(R.id.main_tab1_img1);
		ImageView img2=(ImageView) v.findViewById(R.id.main_tab1_img2);
		ImageView img3=(ImageView) v.findViewById(R.id.main_tab1_img3);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		for(int i=0;i<list.size();i++){
			System.out.println(list.get(i).getvalue());
		}
		BitmapUtils.getInstance().displayImage(list.get(0).getInfo_img(), img1, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(1).getInfo_img(), img2, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(2).getInfo_img(), img3, BitmapUtils.DEFAULT_OPTIONS);	
	}
	/**
	 * Loads the five brand images in child 2 from entries 0 to 4; onClick maps each image id back
	 * to the same index.
	 */
	private void brand(List<HomeListEntity.brandEntity> list){
		
		View v=lineout.getChildAt(2);
		ImageView img1=(ImageView) v.findViewById(R.id.item_main_tabtow_aimg);
		ImageView img2=(ImageView) v.findViewById(R.id.item_main_tabtow_bimg);
		ImageView img3=(ImageView) v.findViewById(R.id.item_main_tabtow_cimg);
		ImageView img4=(ImageView) v.findViewById(R.id.item_main_tabtow_dimg);
		ImageView img5=(ImageView) v.findViewById(R.id.item_main_tabtow_eimg);
		img1.setOnClickListener(this);
		img2.setOnClickListener(this);
		img3.setOnClickListener(this);
		img4.setOnClickListener(this);
		img5.setOnClickListener(this);
		BitmapUtils.getInstance().displayImage(list.get(0).getInfo_img(), img1, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(1).getInfo_img(), img2, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(2).getInfo_img(), img3, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(3).getInfo_img(), img4, BitmapUtils.DEFAULT_OPTIONS);
		BitmapUtils.getInstance().displayImage(list.get(4).getInfo_img(), img5, BitmapUtils.DEFAULT_OPTIONS);		
	}
	/**
	 * Packs the first four entries into the A to D slots of one item_main_tab2 row titled with the
	 * section name. The list must hold at least four entries.
	 */
	private void newTop(List<HomeListEntity.appSlide> list,String title){
		 HomeListEntity he=new HomeListEntity();
	    HomeListEntity. HomeListAdapterEntity row=he.new HomeListAdapterEntity();
		 row.setLayoutId(R.layout.item_main_tab2);
		 row.setTitle(title);
		 row.setA_info_img(list.get(0).getInfo_img());
		 row.setA_type(list.get(0).getType());
		 row.setA_value(list.get(0).getvalue());
		 row.setA_keyword(list.get(0).getKeyword());
		 
		 row.setB_info_img(list.get(1).getInfo_img());
		 row.setB_type(list.get(1).getType());
		 row.setB_value(list.get(1).getvalue());
		 row.setB_keyword(list.get(1).getKeyword());
		 
		 row.setC_info_img(list.get(2).getInfo_img());
		 row.setC_type(list.get(2).getType());
		 row.setC_value(list.get(2).getvalue());
		 row.setC_keyword(list.get(2).getKeyword());
		 
		 row.setD_info_img(list.get(3).getInfo_img());
		 row.setD_type(list.get(3).getType());
		 row.setD_value(list.get(3).getvalue());
		 row.setD_keyword(list.get(3).getKeyword());
		 // this is needed because the parameter named list shadows the adapter's backing field.
		 this.list.add(row);
		
	}


	@Override
	public void onClick(View v) {
		// A new bundle is made for each click; only the brand cases fill it.
		Bundle bunGlist= new Bundle();
		switch (v.getId()) {
		case R.id.fragment1_home_upimg:
			// Position 0 is the header, so this jumps back to the very top of the screen.
			listView.setSelection(0);
			break;
		case R.id.main_tab1_img1:
			System.out.println(Top3list.get(0).getType()+" --- "+Top3list.get(0).getvalue());
			point(Top3list.get(0).getType(), Top3list.get(0).getvalue(), Top3list.get(0).getKeyword());
			break;
		case R.id.main_tab1_img2:
			System.out.println(Top3list.get(1).getType()+" --- "+Top3list.get(1).getvalue());
			point(Top3list.get(1).getType(), Top3list.get(1).getvalue(), Top3list.get(1).getKeyword());
			break;
		case R.id.main_tab1_img3:
			System.out.println(Top3list.get(2).getType()+" --- "+Top3list.get(2).getvalue());
			point(Top3list.get(2).getType(), Top3list.get(2).getvalue(), Top3list.get(2).getKeyword());
			break;
		// The first brand image opens the brand screen. The other four open the goods list with
		// that brand's value as goodsClassifyID and the fixed keyword storeid_id.
		case R.id.item_main_tabtow_aimg:
			getActivity().startActivity(new Intent(getActivity(),BrandActivity.class));
			break;
		case R.id.item_main_tabtow_bimg:
			bunGlist.putString("goodsClassifyID", brandlist.get(1).getValue());
			bunGlist.putString("goodsClassiKeyword","storeid_id");
			openActivity(GoodsListActivity.class, bunGlist);
			break;
		case R.id.item_main_tabtow_cimg:
			bunGlist.putString("goodsClassifyID", brandlist.get(2).getValue());
			bunGlist.putString("goodsClassiKeyword","storeid_id");
			openActivity(GoodsListActivity.class, bunGlist);
			break;
		case R.id.item_main_tabtow_dimg:
			bunGlist.putString("goodsClassifyID", brandlist.get(3).getValue());
			bunGlist.putString("goodsClassiKeyword","storeid_id");
			openActivity(GoodsListActivity.class, bunGlist);
			break;
		case R.id.item_main_tabtow_eimg:
			bunGlist.putString("goodsClassifyID", brandlist.get(4).getValue());
			bunGlist.putString("goodsClassiKeyword","storeid_id");
			openActivity(GoodsListActivity.class, bunGlist);
			break;
		case R.id.btnTitleScan:
			openActivity(CaptureActivity.class);
			break;
		case R.id.main_title_address:
			this.showToast("悦购正在覆盖广西区域其他城市，敬请期待！");
			break;
		case R.id.lLayTitleGoToSearch:
			openActivity(SearchActivity.class);
			break;
		case R.id.btnTitleMsg:
			this.showToast("敬请期待");
			break;
		case R.id.view_search_edit:
			openActivity(SearchActivity.class);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Routes on a type string. For example, type 0 with value 12 opens the goods list filtered by
	 * 12 and the keyword, type 1 with value 25 opens the details page for 25, type 2 only shows a
	 * toast, and any other type does nothing.
	 */
	private void point(String type, String value, String keyword){
		if(type.equals("0")){ //商品列表ID
			Bundle bundle = new Bundle();
			bundle.putString("goodsClassifyID", value);
			bundle.putString("goodsClassiKeyword", keyword);
			Intent intent = new Intent(getActivity(), GoodsListActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}else if(type.equals("1")){ // 商品ID
			Bundle bundle = new Bundle();
			bundle.putString("goodsClassifyID", value);
			Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}else if(type.equals("2")){ // 店铺
			Toast.makeText(getActivity(), "此版本不支持店铺的跳转", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Starts a goods request for the current page on a fresh model whose replies go to
	 * onMessageResponse. isHttp is set so the scroll listener holds off until any reply arrives.
	 */
	public void getGoodslist() {

		Bundle bun = new Bundle();
		 bun.putString(bun.getString("goodsClassifyID"), "4");
	     bun.putString(bun.getString("goodsClassiKeyword"), "");
		Fragment1Model model = new Fragment1Model(getActivity());
		model.addResponseListener(this);
		model.getGoodsList(page);
		isHttp=true;
		// The load-more indicator appears only from page 2 onward. For example, the first bottom
		// reach (page 1) shows nothing, while the second (page 2) shows it until a goodsnull or
		// goodsFailure reply hides it.
		if(page>1){
			adapter.setjiazaiVisib(true);// 显示加载更多view
		}
	}
	
}
