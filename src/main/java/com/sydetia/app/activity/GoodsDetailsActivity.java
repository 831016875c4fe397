/*
 * Shows a product detail page and lets the user pick a variant to add to the cart or buy. On
 * create it requests the details, and the reply fills a header view (name, prices, image pager)
 * and a list of evaluation, delivery, store and recommendation rows. A right-side sliding menu
 * holds spec selection; opening it the first time requests spec data, which builds one grid per
 * spec name and a quantity stepper. Choices reported through choiceClick keep one value per spec
 * name, and once every name has one, the sorted spec ids form a key matched against the mobile
 * spec entries to set price, stock and the variant id. Cart and buy need a login token and a
 * matched variant; all network replies come back through onMessageResponse, routed by tag.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.adapter.GoodsDetailsAdapter;
import com.sydetia.app.adapter.GoodsDetailsAdapterChoice;
import com.sydetia.app.adapter.HomeViewpager;
import com.sydetia.app.entity.GoodsDetailsEntity;
import com.sydetia.app.entity.GoodsDetailsEntity.adapterDetailsEntity;
import com.sydetia.app.entity.GoodsDetailsEntity.goodsCommend;
import com.sydetia.app.entity.GoodsDetailsEntity.goodsImage;
import com.sydetia.app.entity.GoodsDetailsEntity.goodsInfo;
import com.sydetia.app.entity.GoodsDetailsEntity.goodsSpec_Com;
import com.sydetia.app.entity.GoodsDetailsEntity.goodsSpec_Sim;
import com.sydetia.app.entity.GoodsDetailsEntity.goodsSpec_mobile;
import com.sydetia.app.entity.GoodsDetailsEntity.storeInfo;
import com.sydetia.app.model.GoodsModel;
import com.sydetia.app.model.ShoppingCartModel;
import com.sydetia.app.utils.AnimationUtils;
import com.sydetia.app.utils.BitmapUtils;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.ShowDialog;
import com.sydetia.app.widget.slidingmenu.SlidingMenu;
import com.sydetia.app.widget.slidingmenu.SlidingMenu.OnCloseListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**商品详情页面*/
public class GoodsDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Opens only through getDataSlidingMenu or the back key, because touch opening is turned off
	 * in initView.
	 */
	private SlidingMenu mSlidingMenu; //规格选择菜单
	public static String type="-1";
	public static String num="-1";
	private LinearLayout reLayout;
	private ListView listView;
	private ImageView fanhui,gengduo;
	private Dialog dialog;
	private Dialog dialogb;
	private LayoutInflater flater; //layout 布局加载器
	private View upview; 
	private View viewspec;
	private TextView choicePic,choiceStock,choiceParam,choiceNum;
	private ImageView choiceImg;
	private LinearLayout downline;
	/**
	 * Rows shown below the header view, each tagged with the layout id for its row; addList fills
	 * them in a fixed order: evaluation, delivery service, store, recommendations.
	 */
	private List<adapterDetailsEntity> list=new ArrayList<adapterDetailsEntity>();
	/**
	 * Saved in getDataSlidingMenu just before the margin is set to 0, and put back by the menu's
	 * close listener.
	 */
	private int lVbottomMargin=0;//listview 原底部边距
	/**
	 * Set to 1 after the first spec request, so reopening the menu reuses the grids already built
	 * instead of asking again.
	 */
	private int isSMenu=0; //规格数据是否已请求
	/**
	 * Keys goods_price, goods_storage and goods_Img come from the details reply; goods_storage is
	 * overwritten by a matched variant and bounds the quantity stepper and the buy check.
	 */
	private HashMap<String, String> goodsParam = new HashMap<String, String>();
	/**
	 * Separate from the launch extras: holds goodsClassifyID of the matched variant and
	 * goodsClassiKeyword; cancelChoicelist clears all of it.
	 */
	private Bundle inBundle = new Bundle();
	/**
	 * True only after choiceGoodsParam has matched a full spec combination; the cart and buy
	 * actions check it first.
	 */
	private boolean isSubmit=false;
	private String transportId;//配送方式
	private String goodsFreight;//运费
	private String goodsCommonid;//聚合商品id
	private String strGoodsName;
	private String strStoreName;
	/**
	 * Spec names from the spec reply; the number of entries decides when a selection is complete.
	 */
	List<goodsSpec_Sim>spec_namelist=new ArrayList<GoodsDetailsEntity.goodsSpec_Sim>();
	/**
	 * The user's current choice, at most one entry per spec name id, kept by choiceClick and
	 * cancelChoicelist.
	 */
	List<goodsSpec_Com>choicelist=new ArrayList<GoodsDetailsEntity.goodsSpec_Com>();
	/**
	 * Variant entries whose id is the key "id1|id2" built from sorted spec ids, each carrying
	 * price, storage and id.
	 */
	List<goodsSpec_mobile>spec_mobilelist=new ArrayList<GoodsDetailsEntity.goodsSpec_mobile>();
	/**
	 * Images per spec id used by choiceImg; stays empty when the goods have no specs.
	 */
	List<goodsSpec_Sim> choiceImglist=new ArrayList<GoodsDetailsEntity.goodsSpec_Sim>();
	private GoodsDetailsAdapter adapter;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_goods_details);
		// Two loading dialogs: the first covers the initial details request, the second the spec
		// request and the cart request.
		dialog=ShowDialog.Loading(this, true); //initiate progress dialog
		dialogb=ShowDialog.Loading(this, false);
		flater=getLayoutInflater();
		initView();
	}

	/**
	 * Builds the header and list, starts the details request, and sets up the spec menu and its
	 * buttons; getData(0) runs before the menu exists, so replies must not arrive synchronously.
	 */
	private void initView() {
		reLayout=(LinearLayout)this.findViewById(R.id.goodsdatails_upr);
		listView=(ListView)this.findViewById(R.id.goodsdetails_list);
		fanhui=(ImageView)this.findViewById(R.id.goodsdatails_fanhui);
		gengduo=(ImageView)this.findViewById(R.id.goodsdatails_gengduo);
		fanhui.setOnClickListener(this);
		gengduo.setOnClickListener(this);
		
	
		// The header is inflated with no parent and added to the list, so its views are looked up
		// through upview, not the activity.
		upview=flater.inflate(R.layout.item_goodsdetails_up, null);
		downline=(LinearLayout) this.findViewById(R.id.activity_goodsdetails_downline);//layout adjust
		listView.addHeaderView(upview);
		 listView.setOnScrollListener(new OnScrollListener() {
			 private int Lastitem=0;
			 private int Thisitem=0;
			 public void onScrollStateChanged(AbsListView arg0, int arg1) {
				 if(arg1==OnScrollListener.SCROLL_STATE_IDLE){
					 Thisitem=arg0.getLastVisiblePosition();
					 Lastitem=Thisitem;
				 }
			}
			public void onScroll(AbsListView arg0, int arg1, int arg2,
					int arg3) {	}
			});
		getData(0);
		
		mSlidingMenu=new SlidingMenu(this); //规格选择菜单
		mSlidingMenu.setMode(SlidingMenu.RIGHT); 
		mSlidingMenu.setMenu(R.layout.item_goodsdetails_choice);
		//menu mode action mode
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		mSlidingMenu.setBehindOffsetRes(R.dimen.header_footer_left_right_padding);
		// Integer division comes first: a 1080-pixel display gives 1080/100=10, times 90 = 900; a
		// 1085-pixel one also gives 900.
		mSlidingMenu.setBehindWidth(getWindowManager().getDefaultDisplay().getWidth()/100*90);
		// menu shadow edge scale
		mSlidingMenu.setFadeDegree(0.35f);
		
		// Attaches at window level so the menu slides over the whole window, title area included.
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		
		// Undoes getDataSlidingMenu: the list gets its saved bottom margin back and the bottom bar
		// animates back in.
		mSlidingMenu.setOnCloseListener(new OnCloseListener() {
			@Override
			public void onClose() {
				//listView layout read previous
				LayoutParams lParams=(LayoutParams)listView.getLayoutParams();
				lParams.bottomMargin=lVbottomMargin;
				listView.setLayoutParams(lParams);
			 	AnimationUtils	Ani=new AnimationUtils(downline,true,"R"); //down refresh line
				downline.startAnimation(Ani);
				
			}
		});
		
		viewspec=flater.inflate(R.layout.item_goodsdetails_choice, null);
		findViewById(R.id.item_goodsdeta_choice_linegwc).setOnClickListener(this);
		// All buttons share this activity's onClick, which tells them apart by view id.
		findViewById(R.id.goodsdetails_buttgwc).setOnClickListener(this);
		findViewById(R.id.goodsdetails_buttgm).setOnClickListener(this);
		findViewById(R.id.goodsdetails_imggwc).setOnClickListener(this);
		findViewById(R.id.item_goodsdeta_choice_linegm).setOnClickListener(this);
		
	}

	/**
	 * Both dialogs are dismissed whatever the tag, since either one may be showing for the request
	 * that replied.
	 */
	@Override
	public void onMessageResponse(String tag, String jsString) {
		dialog.dismiss();
		dialogb.dismiss();
		if(tag.equals("details")){
			addList(jsString);
		}
		if(tag.equals("spec")){
			addSpec(jsString);
		}
		if(tag.equals("shoppingCartAdd")){
			Toast.makeText(this, jsString, Toast.LENGTH_SHORT).show();
		} 
		if(tag.equals("shoppingCartAddf")){
			showToast(jsString);
		} 
	}
	/**
	 * bic picks the dialog (0 for the first one) and is passed to GoodsModel.getDetails with the
	 * goods id from the launch extras; the reply arrives in onMessageResponse.
	 */
	private void getData(int bic) {
		if(bic==0){
			dialog.show();
		}else{
			dialogb.show();
		}
		GoodsModel model=new GoodsModel(this);
		model.addResponseListener(this);
		model.getDetails(getExtras().getString("goodsClassifyID"),bic);
	}
	
	/**
	 * Order matters: goodsInfo sets transportId and goodsFreight, which storeInfo reads, and
	 * goodsCommend, the last row added, creates the adapter so it sees the whole list.
	 */
	private void addList(String jsString) {
		Gson gson=JsonUtils.getGson();
		GoodsDetailsEntity entity=gson.fromJson(jsString, GoodsDetailsEntity.class);
		JsonObject jo=entity.getDatas();
		
		List<goodsInfo>infolist=new ArrayList<GoodsDetailsEntity.goodsInfo>();
		// The array is turned back into JSON text and parsed again so Gson can map it to a typed
		// list; only element 0 is used afterwards.
		infolist=gson.fromJson(gson.toJson(jo.getAsJsonArray("goods_info")),
				new TypeToken<List<goodsInfo>>(){}.getType());
		goodsInfo(infolist);
		
		List<goodsImage>imgList=new ArrayList<GoodsDetailsEntity.goodsImage>();
		imgList=gson.fromJson(gson.toJson(jo.getAsJsonArray("goods_image")),
				new TypeToken<List<goodsImage>>(){}.getType());
		goodsImg(imgList);
		
		goodsEvaluateInfo(jo.getAsJsonObject("goods_evaluate_info")); 
		
		List<storeInfo>storeInfoList=new ArrayList<GoodsDetailsEntity.storeInfo>();
		storeInfoList=gson.fromJson(gson.toJson(jo.getAsJsonArray("store_info")),
				new TypeToken<List<storeInfo>>(){}.getType());
		storeInfo(storeInfoList);
		
		List<goodsCommend>commendlist=new ArrayList<GoodsDetailsEntity.goodsCommend>();
		commendlist=gson.fromJson(gson.toJson(jo.getAsJsonArray("goods_commend")),
				new TypeToken<List<goodsCommend>>(){}.getType());
		goodsCommend(commendlist);
		
		// type and num are static, so they are shared by every instance. Only the first presale
		// entry is read; type goes back to "-1" when the array is absent.
		if(jo.getAsJsonArray("store_presales")!=null){
			type=jo.getAsJsonArray("store_presales").get(0).getAsJsonObject().get("type").getAsString();
			num=jo.getAsJsonArray("store_presales").get(0).getAsJsonObject().get("num").getAsString();
			System.out.println(type+" ----- "+num);
		}else{
			type="-1";
			System.out.println("空的null");
		}
	}
	/**
	 * Fills the header texts and stores the first entry's freight, ids, price and stock for later
	 * use by storeInfo, the spec menu and the graphic page.
	 */
	private void goodsInfo(List<goodsInfo> infolist) {
		TextView goodsName=(TextView) upview.findViewById(R.id.goodsdetails_name);
		TextView goodsPic=(TextView) upview.findViewById(R.id.goodsdetails_jiage);
		TextView goodsYuanjia=(TextView) upview.findViewById(R.id.goodsdetails_yuanjia);
		RelativeLayout goodsChoice=(RelativeLayout) upview.findViewById(R.id.goodsdetails_cilck1);
		goodsChoice.setOnClickListener(this);
		RelativeLayout goodsGraphic=(RelativeLayout) upview.findViewById(R.id.goodsdetails_cilck3);
		goodsGraphic.setOnClickListener(this);
		
		goodsName.setText(infolist.get(0).getGoods_name());
		goodsPic.setText("￥"+infolist.get(0).getGoods_price());
		goodsYuanjia.setText("￥"+infolist.get(0).getGoods_marketprice());
		// Sets the strike-through flag on the market price so it reads as the crossed-out original
		// price next to the current one.
		goodsYuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG); //设置删除线
		//快递费用相关
		transportId=infolist.get(0).getTransport_id();
		goodsFreight=infolist.get(0).getGoods_freight();
		goodsCommonid=infolist.get(0).getGoods_commonid();
		System.out.println("goodsCommonid："+goodsCommonid+"---aaa: "+infolist.get(0).getGoods_commonid());
		
		// Kept for initChoice, which shows this price and stock in the spec menu before any
		// variant is picked.
		goodsParam.put("goods_price", infolist.get(0).getGoods_price());
		goodsParam.put("goods_storage", infolist.get(0).getGoods_storage());
		//分享按钮
		upview.findViewById(R.id.goodsdetails_fenxiang).setOnClickListener(this);
		strGoodsName=infolist.get(0).getGoods_name();
	}

	/**
	 * One pager page is inflated per image, so the page count equals imgList.size(); the indicator
	 * starts at "1/n", e.g. "1/4" for four images.
	 */
	private void goodsImg(List<goodsImage> imgList) {
		ViewPager pager=(ViewPager) upview.findViewById(R.id.goodsdatails_pager); //滑动展示面板
		TextView itemText=(TextView) upview.findViewById(R.id.goodsdatails_vpageritem); //滑动展示面板下标
		List<View>views=new ArrayList<View>();
		LayoutInflater inflate=LayoutInflater.from(this);
		for (int i=0;i<imgList.size();i++) {
			views.add(inflate.inflate(R.layout.item_goodsdetails_up_vpager, null));
			ImageView goodsimg=(ImageView) views.get(i).findViewById(R.id.item_goodsdetails_up_img);
			BitmapUtils.getInstance().displayImage(imgList.get(i).getLevelD(), goodsimg, BitmapUtils.DEFAULT_OPTIONS);
		}
		//设置viewpager适配器
		pager.setAdapter(new HomeViewpager.VPagerAdapter(views));
		// 设置第一个图片
		pager.setCurrentItem(0);
		//设置图片滑动监听
		pager.setOnPageChangeListener(new HomeViewpager.GoodsPageChange(pager, itemText, views.size()));

		itemText.setText("1"+"/"+views.size()); 
		
		// The first image also becomes the picture shown in the spec menu until choiceImg replaces
		// it.
		goodsParam.put("goods_Img", imgList.get(0).getLevelD());
	}

	/**
	 * Adds one evaluation row; a count of "0" fills empty strings, otherwise the fields come from
	 * the single "info" object.
	 */
	public void goodsEvaluateInfo(JsonObject jo){ //对商品的评价信息
		adapterDetailsEntity entity =new GoodsDetailsEntity().new adapterDetailsEntity();
		entity.setLayoutid(R.layout.item_goodsdetails_evaluation);
		entity.setCount(jo.get("count").getAsString());
		if(jo.get("count").getAsString().equals("0")){ //对商品的评价个数
			entity.setGeval_goodsid("");
			entity.setGeval_content("");
			entity.setGeval_frommembername("");
		}else{
			JsonObject jObject=jo.getAsJsonObject("info");
			entity.setGeval_goodsid(jObject.get("geval_goodsid").getAsString());
			entity.setGeval_content(jObject.get("geval_content").getAsString());
			entity.setGeval_frommembername(jObject.get("geval_frommembername").getAsString());
		}
		list.add(entity);
	}
	
	/**
	 * Adds two rows: a delivery row built from transportId and goodsFreight, then a store row with
	 * the three credit blocks.
	 */
	private void storeInfo(List<storeInfo> storeList) {
		adapterDetailsEntity entitya =new GoodsDetailsEntity().new adapterDetailsEntity();
		entitya.setLayoutid(R.layout.item_goodsdetails_sereice);
		entitya.setStore_name(storeList.get(0).getStore_name());
		// A transport id of "0" means platform delivery text, any other value means the merchant
		// delivers.
		if(transportId.equals("0")){
			entitya.setTransport("由示例商城进行配送");
		}else{
			entitya.setTransport("由商家自行配送");
		}
		// Freight "8" shows as "8元"; only the exact string "0" shows the free-shipping text.
		if(!goodsFreight.equals("0")){
			entitya.setGoods_freight(goodsFreight+"元");
		}else{
			entitya.setGoods_freight("免运费");
		}
		list.add(entitya);
		
		
		adapterDetailsEntity entity =new GoodsDetailsEntity().new adapterDetailsEntity();
		entity.setLayoutid(R.layout.item_goodsdetails_store);
		
		entity.setStore_id(storeList.get(0).getStore_id());
		entity.setStore_name(storeList.get(0).getStore_name());
		entity.setStore_tel(storeList.get(0).getStore_tel());

		// The three credit objects (description, service, delivery) go into the A, B and C fields
		// of the row in that order.
		JsonObject desccredit=storeList.get(0).getStore_credit().getAsJsonObject("store_desccredit");
		entity.setA_text(desccredit.get("text").getAsString());
		entity.setA_credit(desccredit.get("credit").getAsString());
		entity.setA_percent_text(desccredit.get("percent_text").getAsString());
		JsonObject servicecredit=storeList.get(0).getStore_credit().getAsJsonObject("store_servicecredit");
		entity.setB_text(servicecredit.get("text").getAsString());
		entity.setB_credit(servicecredit.get("credit").getAsString());
		entity.setB_percent_text(servicecredit.get("percent_text").getAsString());
		JsonObject deliverycredit=storeList.get(0).getStore_credit().getAsJsonObject("store_deliverycredit");
		entity.setC_text(deliverycredit.get("text").getAsString());
		entity.setC_credit(deliverycredit.get("credit").getAsString());
		entity.setC_percent_text(deliverycredit.get("percent_text").getAsString());
		
		entity.setLogo_image(storeList.get(0).getLogo_image());
		entity.setSg_name(storeList.get(0).getStore_grade().get("sg_name").getAsString());
		entity.setGrade_image(storeList.get(0).getStore_grade().get("grade_image").getAsString());
		
		list.add(entity);
		strStoreName=entity.getStore_name();
	}
	
	/**
	 * Adds the recommendation row last and only then sets the adapter, so the list is shown in one
	 * pass after all rows exist.
	 */
	private void goodsCommend(List<goodsCommend> Commendlist) {
		adapterDetailsEntity entity =new GoodsDetailsEntity().new adapterDetailsEntity();
		entity.setLayoutid(R.layout.item_goodsdetails_guess);
		entity.setCommendlist(Commendlist);
		list.add(entity);
		
		adapter=new GoodsDetailsAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.goodsdatails_fanhui:
			closeActivity();
			break;
		// Goes back to the main screen; FLAG_ACTIVITY_CLEAR_TOP ends the activities above an
		// existing MainActivity instead of stacking a new one.
		case R.id.goodsdatails_gengduo:
			Intent home=new Intent(this,MainActivity.class);
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(home);
			break;
		// Bottom bar buttons: with no token the login page opens; with a matched variant the
		// action runs directly, otherwise the spec menu opens for a choice.
		case R.id.goodsdetails_buttgwc:
			if(MyApplication.USER_TOKEN.equals("")){
				openActivity(LandActivity.class, false);
				return;
			}
			if(isSubmit){
				GwClick(0);
			}else{
				getDataSlidingMenu();
			}
			break;
		case R.id.goodsdetails_buttgm:
			if(MyApplication.USER_TOKEN.equals("")){
				openActivity(LandActivity.class, false);
				return;
			}
			if(isSubmit){
				GwClick(1);
			}else{
				getDataSlidingMenu();
			}
			break;
		case R.id.goodsdetails_imggwc:
			openActivity(ShoppingCartActivity.class, false);
			break;
		case R.id.item_goodsdeta_choice_linegwc:
			if(MyApplication.USER_TOKEN.equals("")){
				openActivity(LandActivity.class, false);
				return;
			}
			// These two menu buttons read choiceNum, which exists only after initChoice has run,
			// i.e. after the spec reply.
			inBundle.putString("goodsClassiKeyword", choiceNum.getText().toString());
			if(isSubmit){
				GwClick(0);
			}else{
				Toast.makeText(this, "请选择 规格,参数", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.item_goodsdeta_choice_linegm:
			if(MyApplication.USER_TOKEN.equals("")){
				openActivity(LandActivity.class, false);
				return;
			}
			inBundle.putString("goodsClassiKeyword", choiceNum.getText().toString());
			if(isSubmit){
				GwClick(1);
			}else{
				Toast.makeText(this, "请选择 规格,参数", Toast.LENGTH_SHORT).show();
			}
			
			break;
		// Increments by one unless the count already equals the stock, so with stock 3 the count
		// stops at 3.
		case R.id.item_goodsdeta_choice_add:
			if(Integer.valueOf(goodsParam.get("goods_storage")).intValue()!=Integer.valueOf(choiceNum.getText().toString()).intValue()){
				int jia=Integer.valueOf(choiceNum.getText().toString())+1;
				choiceNum.setText(String.valueOf(jia));
			}
			break;
		// Decrements but never below 1: from 1 it stays 1.
		case R.id.item_goodsdeta_choice_sub:
			int jian=Integer.valueOf(choiceNum.getText().toString())-1;
			if(jian<1){
				jian=1;
			}
			choiceNum.setText(String.valueOf(jian));
			break;
		case R.id.goodsdetails_fenxiang:
			showToast("此版本暂不支持分享哦");
			break;
		case R.id.goodsdetails_cilck1:
			getDataSlidingMenu();
			break;
		case R.id.goodsdetails_cilck3:
			// Opens the graphic page keyed by the common goods id from goods_info rather than the
			// id in the launch extras.
			if(!goodsCommonid.isEmpty()){
				Bundle graphic=new Bundle();
				graphic.putString("goodsClassifyID", goodsCommonid);
				openActivity(GoodsdetailsActivity_Graphic.class,graphic,false);
			}
			break;
		default:
			break;
		}
		
	}

	/**
	 * 0 adds to the cart, any other value opens the order screen; both use the count shown in the
	 * menu.
	 */
	private void GwClick(int i) {
		// Uses goodsClassifyID from inBundle, the variant id set by choiceGoodsParam, not the
		// launch extra; the reply returns under the cart tags.
		if(i==0){
			dialogb.show();
			dialogb.setCanceledOnTouchOutside(false);
			System.out.println(inBundle.get("goodsClassiKeyword")+"---"+inBundle.get("goodsClassiKeyword"));
			String goodsID=inBundle.getString("goodsClassifyID");
			String quantity=choiceNum.getText().toString();
			ShoppingCartModel model =new ShoppingCartModel(this);
			model.addResponseListener(this);
			model.addGoodsToShoppingCart(MyApplication.USER_TOKEN, goodsID, quantity);
		}else{									//购买按钮               购买订单
			// Buying more than the stock stops here, e.g. stock 2 and count 3 shows the
			// out-of-stock toast.
			if(Integer.valueOf(goodsParam.get("goods_storage"))<Integer.valueOf(choiceNum.getText().toString())){
				showToast("库存不足");
				return;
			}
			String goodsID=inBundle.getString("goodsClassifyID");
			String quantity=choiceNum.getText().toString();
			// The order screen gets one entry "variantId|quantity", e.g. "57|2", with ifcart "0".
			String[] cartID={goodsID+"|"+quantity};
			Bundle bundle=new Bundle();
			bundle.putString("money", "");
			bundle.putStringArray("cartID", cartID);
			bundle.putString("ifcart", "0");
			openActivity(OrderActivity.class, bundle, false);
		}
	}

	//开抽屉 隐藏 listview 的 region
	private void getDataSlidingMenu() {
		// The menu opens every time, but the spec request runs only on the first open, guarded by
		// isSMenu.
		mSlidingMenu.showMenu();
		//记录并去掉 listView 底部边距
		RelativeLayout.LayoutParams lParams=(LayoutParams)listView.getLayoutParams();
		// The current margin is saved before it is zeroed so the close listener can put back the
		// exact value.
		lVbottomMargin=lParams.bottomMargin;
		lParams.bottomMargin=0;
		listView.setLayoutParams(lParams);
		// 添加Animation
		AnimationUtils	Ani=new AnimationUtils(downline,false,"R"); //down refresh line
		downline.startAnimation(Ani);
		if(isSMenu==0){
			getData(1);
			isSMenu=1;
		}
		showToast("请选择 规格,参数");
	}
	
	//规格说明 addSpec
	private void addSpec(String jsString) {
		// Builds the spec menu from the spec reply; state.spec_name greater than 0 means the goods
		// have spec data to parse.
		Gson gson=JsonUtils.getGson();
		GoodsDetailsEntity entity=gson.fromJson(jsString, GoodsDetailsEntity.class);
		JsonObject jo=entity.getDatas();
			
		if(jo.getAsJsonObject("state").get("spec_name").getAsInt()>0){
			spec_namelist=gson.fromJson(gson.toJson(jo.getAsJsonArray("spec_name")),
					new TypeToken<List<goodsSpec_Sim>>(){}.getType());
			List<goodsSpec_Com>spec_valuelist=new ArrayList<GoodsDetailsEntity.goodsSpec_Com>();
			spec_valuelist=gson.fromJson(gson.toJson(jo.getAsJsonArray("spec_value")),
					new TypeToken<List<goodsSpec_Com>>(){}.getType());
			spec_mobilelist=gson.fromJson(gson.toJson(jo.getAsJsonArray("spec_list_mobile")),
					new TypeToken<List<goodsSpec_mobile>>(){}.getType());
			choiceImglist=gson.fromJson(gson.toJson(jo.getAsJsonArray("spec_image")),
					new TypeToken<List<goodsSpec_Sim>>(){}.getType());
			initChoice(spec_namelist,spec_valuelist);
		}else{
				// Goods with no specs get one spec name, id 1, with a single value whose spec_id
				// is 10000, so picking it builds the key "10000" that choiceGoodsParam handles on
				// its own.
				goodsSpec_Sim entity1=new GoodsDetailsEntity().new goodsSpec_Sim();
				entity1.setId(1);
				entity1.setValue("默认");
				spec_namelist.add(entity1);
				
				List<goodsSpec_Com>spec_valuelist=new ArrayList<GoodsDetailsEntity.goodsSpec_Com>();
				goodsSpec_Com entity2=new GoodsDetailsEntity().new goodsSpec_Com();
				entity2.setSpec_name_id(1);
				JsonObject jobj=new JsonObject();
				JsonArray	jarr=new JsonArray();
				jobj.addProperty("spec_id", 10000);
				jobj.addProperty("spec_value", "默认");
				jarr.add(jobj);
				entity2.setValue(jarr);
				spec_valuelist.add(entity2);
				
				// The variant list is still read here; the "10000" path in choiceGoodsParam takes
				// its first entry.
				spec_mobilelist=gson.fromJson(gson.toJson(jo.getAsJsonArray("spec_list_mobile")),
						new TypeToken<List<goodsSpec_mobile>>(){}.getType()); //jSONObject
				initChoice(spec_namelist,spec_valuelist); //默认规格

		}
	}
	
	/**
	 * Looks up the menu views, shows price, stock and image from goodsParam, then adds a grid per
	 * spec name and finally the quantity row.
	 */
	private void initChoice(List<goodsSpec_Sim>speclist,List<goodsSpec_Com>spec_valuelist){
		choicePic=(TextView)mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_pic);
		choiceStock=(TextView)mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_kucun);
		choiceParam=(TextView)mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_param);
		choiceImg=(ImageView) mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_goodsimg);
		LinearLayout lineGwc=(LinearLayout) mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_linegwc);
		LinearLayout lineGm=(LinearLayout) mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_linegm);
		lineGwc.setOnClickListener(this);
		lineGm.setOnClickListener(this);
		
		choicePic.setText("￥"+goodsParam.get("goods_price"));
		choiceStock.setText(" (库存 "+goodsParam.get("goods_storage")+")");
		BitmapUtils.getInstance().displayImage(goodsParam.get("goods_Img"), choiceImg, BitmapUtils.DEFAULT_OPTIONS);
		
		LinearLayout linear=(LinearLayout)mSlidingMenu.getMenu().findViewById(R.id.item_goodsdeta_choice_line);
		//数量选择
		View sllinear=flater.inflate(R.layout.item_goodsdetails_choice_gvitem_slitem, null);
		choiceNum=(TextView)sllinear.findViewById(R.id.item_goodsdeta_choice_shul);
		TextView choiceJia=(TextView)sllinear.findViewById(R.id.item_goodsdeta_choice_add);
		TextView choiceJian=(TextView)sllinear.findViewById(R.id.item_goodsdeta_choice_sub);
		choiceJia.setOnClickListener(this); //add
		choiceJian.setOnClickListener(this); //sub
		
		//规格选择
		for (int i = 0; i < speclist.size(); i++) {
			View viewitem=flater.inflate(R.layout.item_goodsdetails_choice_gvitem, null);
			View gvitem_item=flater.inflate(R.layout.item_goodsdetails_choice_gvitem_item, null);
			
			linear.addView(viewitem);
			TextView itemtitle=(TextView)viewitem.findViewById(R.id.item_goodsdeta_choice_gvtitle);
			GridView gridView=(GridView)viewitem.findViewById(R.id.item_goodsdetails_choice_gv);
			TextView itemtext=(TextView)gvitem_item.findViewById(R.id.item_goodsdetails_choice_gvitem_text);
			itemtitle.setText(speclist.get(i).getValue());
			for (int j = 0; j < spec_valuelist.size(); j++) {
				if(speclist.get(i).getId()==spec_valuelist.get(j).getSpec_name_id()){
					int	NumColumns=0; //控制一行显示多少各gridView
					List<goodsSpec_Com>valuelist=new ArrayList<GoodsDetailsEntity.goodsSpec_Com>();
					valuelist=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(spec_valuelist.get(j).getValue()),
							new	TypeToken<List<goodsSpec_Com>>(){}.getType());
					// Column count follows only the first value's length: over 4 characters gives
					// 2 columns, 3 to 4 gives 3, 2 or fewer gives 4.
					if(valuelist.get(0).getSpec_value().length()>4){
						gridView.setNumColumns(2);
						NumColumns=2;
					}else if(valuelist.get(0).getSpec_value().length()>2){
						gridView.setNumColumns(3);
						NumColumns=3;
					}else if(valuelist.get(0).getSpec_value().length()<=2){
						gridView.setNumColumns(4);
						NumColumns=4;
					}
					// Measuring with UNSPECIFIED gives the option's natural height, since the
					// inflated item has no parent to size it.
					int w=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					int h=MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
					itemtext.measure(w, h); //测量单个选项高度
					LinearLayout.LayoutParams	params=(LinearLayout.LayoutParams)gridView.getLayoutParams();
					// Rows are size/columns+1 with integer division, each one item height plus 15
					// pixels; 5 values in 3 columns give 5/3+1=2 rows.
					params.height=(valuelist.size()/NumColumns+1)*(itemtext.getMeasuredHeight()+15); //按行数计算 GridView 高度
					gridView.setLayoutParams(params);
					gridView.setAdapter(new GoodsDetailsAdapterChoice(this,valuelist,speclist.get(i).getId()));
				 }
			}
		}
		linear.addView(sllinear);
	}

	//规格参数点击响应
	public void choiceClick(int spec_name_id,int spec_id,String text){
		// iscom ends as the index of the last entry with the same spec name id, or -1 when there
		// is none.
		int	iscom=-1;
		if(choicelist.size()!=0){
			for (int i = 0; i < choicelist.size(); i++) {
				System.out.println(spec_name_id+"---"+choicelist.get(i).getSpec_name_id());
				if(spec_name_id==choicelist.get(i).getSpec_name_id()){
					iscom=i;
				}
			}
			// A new pick for a name already chosen replaces the old one, so choicelist keeps one
			// entry per spec name.
			if(iscom>=0){ //已经存在
				goodsSpec_Com entity=new GoodsDetailsEntity().new goodsSpec_Com();
				entity.setSpec_name_id(spec_name_id);
				entity.setSpec_id(spec_id);
				entity.setSpec_value(text);
				choicelist.set(iscom, entity);
			}else{ //不存在 添加
				goodsSpec_Com entity=new GoodsDetailsEntity().new goodsSpec_Com();
				entity.setSpec_name_id(spec_name_id);
				entity.setSpec_id(spec_id);
				entity.setSpec_value(text);
				choicelist.add(entity);
			}
		}else{
			goodsSpec_Com entity=new GoodsDetailsEntity().new goodsSpec_Com();
			entity.setSpec_name_id(spec_name_id);
			entity.setSpec_id(spec_id);
			entity.setSpec_value(text);
			choicelist.add(entity);
		}
		// Nothing is built until every spec name has a pick; with two names and one pick the
		// method returns after storing it.
		String	choiceText="";
		String choiceId="";
		int[]	cId=new int[choicelist.size()];
		if(spec_namelist.size()==choicelist.size()){
			for (int i = 0; i < spec_namelist.size(); i++) {
				for (int j = 0; j < choicelist.size(); j++) {
					if(spec_namelist.get(i).getId()==choicelist.get(j).getSpec_name_id()){
						// Each value is wrapped in two single quotes and followed by a space, e.g.
						// ''red'' ''XL'' .
						choiceText=choiceText+"''"+choicelist.get(j).getSpec_value()+"'' ";
						cId[j]=choicelist.get(j).getSpec_id(); //规格一个一个算
					}
				}
			}
			// Sorting makes the key independent of click order: picks 45 then 12 give [12,45] and
			// the key "12|45".
			Arrays.sort(cId);
			for (int i = 0; i < cId.length; i++) {
				// A "|" goes after every id but the last, because cId has exactly as many entries
				// as spec_namelist at this point.
				if(i!=spec_namelist.size()-1){
					choiceId=choiceId+cId[i]+"|";
				}else{
					choiceId=choiceId+cId[i];
				}
				
			}
			choiceGoodsParam(choiceText,choiceId);
		}
	}

	/**
	 * Finds the variant whose id equals the key and shows its price, stock and text; a match
	 * stores the variant id in inBundle and sets isSubmit.
	 */
	private void choiceGoodsParam(String choiceText, String choiceId) {
		System.out.println(choiceText+"-----"+choiceId );
		for (int i = 0; i < spec_mobilelist.size(); i++) {
			if(choiceId.equals(spec_mobilelist.get(i).getId())){
				JsonObject jo=spec_mobilelist.get(i).getValue();
				choicePic.setText("￥"+jo.get("price").getAsString()); //价格
				choiceStock.setText(" (库存 "+jo.get("storage").getAsString()+")");
				goodsParam.put("goods_storage", jo.get("storage").getAsString());
				choiceParam.setText(choiceText); //参数
				inBundle.putString("goodsClassifyID", jo.get("id").getAsString());
				isSubmit=true;
				break;
			}
		}
		// The no-spec key from addSpec uses the first variant entry; goods_storage keeps the value
		// from goods_info here.
		if(choiceId.equals("10000")){ //默认
			JsonObject jo=spec_mobilelist.get(0).getValue();
			choicePic.setText("￥"+jo.get("price").getAsString()); //价格
			choiceStock.setText(" (库存 "+jo.get("storage").getAsString()+")");
			choiceParam.setText(choiceText); //参数
			inBundle.putString("goodsClassifyID", jo.get("id").getAsString());
			isSubmit=true;
		}
	}

	//还原参数choiceParam
	public void	cancelChoicelist(int Id){
		// Removes the pick for this spec name, then resets the shown text and the submit state,
		// since a partial choice no longer names a variant.
		for (int i = 0; i < choicelist.size(); i++) {
			if(choicelist.get(i).getSpec_name_id()==Id){
				choicelist.remove(i);
			}
		}
		choiceParam.setText("请选择 规格,参数");
		// Clears every key, including goodsClassiKeyword, so a new full choice must set
		// goodsClassifyID again before cart or buy.
		inBundle.clear();
		isSubmit=false;
	}
	
	//切换规格 带图选项
	public	void	choiceImg(int Id){
		// Shows each image whose id matches; when several match, the last one loaded stays.
		for (int i = 0; i < choiceImglist.size(); i++) {
			if(choiceImglist.get(i).getId()==Id){
				BitmapUtils.getInstance().displayImage(choiceImglist.get(i).getValue(), choiceImg, BitmapUtils.DEFAULT_OPTIONS);
			}
		}
	}

	//跳转到评价页面
	public void intentActivity(){
		// The comment page gets the same goods id this page was launched with.
		Bundle bundle=new Bundle();
		bundle.putString("goodsClassifyID", getExtras().getString("goodsClassifyID"));
		openActivity(GoodsCommentActivity.class, bundle, false);
	}
	
	//goodsDetails activity close
	public	void closeActivity(){
		finish();
	}
	//返回键：菜单打开时关闭菜单，否则结束页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open spec menu; only when it is closed does the page finish.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(mSlidingMenu.isMenuShowing()){
				mSlidingMenu.toggle();
			}else{
				finish();
			}
			
		}
		return false;
	}
	
}
