package com.sydetia.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.MyApplication;
import com.sydetia.app.entity.ShoppingCartEntity;
import com.sydetia.app.entity.ShoppingCartGoodsEntity;
import com.sydetia.app.model.ShoppingCartModel;
import com.sydetia.app.utils.BitmapUtils;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.LogUtils;
import com.sydetia.app.utils.MyUtils;
import com.sydetia.app.utils.PreferenceUtils;
import com.sydetia.app.utils.ShowDialog;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.sydetia.app.widget.pulltorefresh.PullToRefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click and check listener for its own views, and is passed to each ShoppingCartModel
 * through addResponseListener(this), so every server reply arrives in onMessageResponse.
 */
public class ShoppingCartActivity extends BaseActivity implements OnClickListener,
        OnCheckedChangeListener {
    // 复选框，全选
    private CheckBox checkBoxAll;

    // 结算按钮，去逛逛按钮
    private Button btnSettlement, btnGoToSeeSee;

    // 总计：
    private TextView textTotal;

    // 购物篮中的商品List
    private ListView listView;

    // 下拉列表
    private PullToRefreshListView listShoppingCart;

    // 购物车为空时显示
    private LinearLayout rLayNull;

    // 购物车有商品时显示
    private LinearLayout lLayData;

    // 尚未登录时显示
    private LinearLayout lLayIsLogin;

    // 购物篮中所以的商品
    private List<ShoppingCartGoodsEntity> cartGoodsList = new ArrayList<ShoppingCartGoodsEntity>();

    // 购物车list的适配器
    private ShoppingCartGoodsListAdapter listAdapter;

    // 进度条
    private Dialog dialog;
    /**
     * Shops from the last successful parse; the same reference becomes the adapter's mlist, so
     * clearing it in place also empties the adapter.
     */
    private List<ShoppingCartEntity> list;
    /**
     * True only while a user tap on checkBoxAll is being pushed down through setAllChecked, which
     * sets it back to false when it finishes.
     */
    private boolean isSelectingAll = false;
    /**
     * Set to true when the order screen or a goods detail screen is opened from here.
     */
    private boolean isResume = false;
    /**
     * Remembers the last user choice on the select-all box; getView ticks every newly built
     * selectable item while it is true, so rows built later by scrolling follow the choice.
     */
    private boolean cbAll = false;
    private ImageView fanhui;
    /**
     * Loading overlay that setdialog shows and hides together with the progress dialog.
     */
    private LinearLayout jiazaiview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 加载布局文件
        setContentView(R.layout.fragment_shopping_cart);

        // 进度条
        dialog = ShowDialog.Loading(this, true);

        // onCreate runs before onResume, so the views looked up in initView exist when onResume
        // touches checkBoxAll and textTotal.
        initView();
    }

    @Override
    public void onResume() {
        // Removing the list from itself empties it. Rebuilt rows append their items again, so
        // without this step items would be counted twice in the totals and in the order ids.
        cartGoodsList.removeAll(cartGoodsList);
        // A programmatic setChecked is not pressed, so the listener does not cascade; the totals
        // are then zeroed so the screen shows "总计：￥0".
        checkBoxAll.setChecked(false);
        setNumberAndMoney(0, 0.0);

        // 登录后显示内容
        if (MyApplication.IS_LOGIN) {
            System.out.println("已登录");
            lLayIsLogin.setVisibility(View.GONE);
            // May load from the local cache or from the network, depending on connectivity.
            getData();
        } else {
            // 未登录进行提示文字显示
            System.out.println("未登录");
            // No data is fetched while logged out; btnLogin opens LandActivity, and the next
            // onResume checks the flag again.
            lLayIsLogin.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    private void initView() {
        jiazaiview = (LinearLayout) findViewById(R.id.fragment_shopping_jiazaiview);
        rLayNull = (LinearLayout) findViewById(R.id.rLayNull);
        lLayData = (LinearLayout) findViewById(R.id.fragment_shopping_lLayData);
        lLayIsLogin = (LinearLayout) findViewById(R.id.lLayIsLogin);
        listShoppingCart = (PullToRefreshListView) findViewById(R.id.listShoppingCart);
        // Pull-to-refresh clears the item list and every checkbox before requesting the cart
        // again; it uses listAdapter, so an adapter must already have been built.
        listShoppingCart.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                cartGoodsList.removeAll(cartGoodsList);
                listAdapter.setAllChecked(false);
                checkBoxAll.setChecked(false);
                // onRefreshComplete is called in onMessageResponse whatever tag comes back, which
                // stops the refresh spinner.
                getShoppingCartList();
            }
        });
        checkBoxAll = (CheckBox) findViewById(R.id.checkBoxAll);
        // checkBoxAll is the only box wired to the activity's own onCheckedChanged.
        checkBoxAll.setOnCheckedChangeListener(this);

        // 设置结算数量和总计钱数的控制按钮
        btnSettlement = (Button) findViewById(R.id.btnSettlement);

        // 给结算按钮添加Click事件
        // this代表implement自己的类, 代表一个OnClickListener，然后在方法里判断id执行操作.
        btnSettlement.setOnClickListener(this);

        // 去逛逛按钮
        btnGoToSeeSee = (Button) findViewById(R.id.btnGoToSeeSee);
        btnGoToSeeSee.setOnClickListener(this);

        // 总计
        textTotal = (TextView) findViewById(R.id.textTotal);
        // The login button is not kept in a field; its click is handled by id in onClick.
        findViewById(R.id.btnLogin).setOnClickListener(this);

        fanhui = (ImageView) findViewById(R.id.fragment_shopping_cart_fanhui);
        fanhui.setOnClickListener(this);

    }

    // 网络不通时从本地缓存读取数据，有的话就显示；
    // 网络可用时显示转圈图像并从网络加载。
    private void getData() {
        // The device counts as offline only when both the general network check and the Wi-Fi
        // check report false; only then is the cache used.
        if (!MyUtils.getInstance().isNetworkConnected(this)
                && !MyUtils.getInstance().isWifiConnected(this)) {
            // Cached cart JSON is stored under "shoppingCartList". When nothing is stored, the
            // call returns null and the layouts are left as they were.
            String strShoppingCart = PreferenceUtils.getInstance(this).getStringPreference(
                    "shoppingCartList");
            setdialog(false);
            if (strShoppingCart != null) {
                setShowDataLay(true);
                setLayGoodsAdapter(strShoppingCart);
            }

        } else {
            // The loading state opened here is closed by setdialog(false) at the start of
            // onMessageResponse.
            setdialog(true);
            getShoppingCartList();

        }
    }

    /**
     * Toggles the dialog and the overlay together, so the two never disagree.
     */
    private void setdialog(boolean b) {
        if (b) {
            // 进度条
            dialog.show();
            // Tapping outside the dialog does not dismiss it while a request is pending.
            dialog.setCanceledOnTouchOutside(false);

            jiazaiview.setVisibility(View.VISIBLE);
        } else {
            dialog.dismiss();
            jiazaiview.setVisibility(View.GONE);
        }
    }

    private void getShoppingCartList() {
        // With a null or empty token no request is sent, so no reply reaches onMessageResponse.
        if (MyApplication.USER_TOKEN != null
                && MyApplication.USER_TOKEN.length() != 0) {
            // A new model is made for each request, and each one registers this activity as its
            // listener.
            ShoppingCartModel shoppingCartModel = new ShoppingCartModel(this);
            shoppingCartModel.addResponseListener(this);
            shoppingCartModel.getShoppingCartList(MyApplication.USER_TOKEN);
        }

    }

    /**
     * Its "shoppingCartDel" reply shows a toast and puts the list into its refreshing state.
     */
    private void deleteGoodsfromShoppingCart(String cartID) {
        if (MyApplication.USER_TOKEN != null
                && MyApplication.USER_TOKEN.length() != 0) {
            ShoppingCartModel shoppingCartModel = new ShoppingCartModel(this);
            shoppingCartModel.addResponseListener(this);
            shoppingCartModel.deleteGoodsfromShoppingCart(
                    MyApplication.USER_TOKEN, cartID);
        }

    }

    /**
     * Each entry has the form "cartId|quantity". The "shoppingCartUpdate" reply continues to
     * openOrderActivity.
     */
    private void updateGoodsfromShoppingCart(String[] cartID) {
        if (MyApplication.USER_TOKEN != null
                && MyApplication.USER_TOKEN.length() != 0) {
            ShoppingCartModel shoppingCartModel = new ShoppingCartModel(this);
            shoppingCartModel.addResponseListener(this);
            shoppingCartModel.updateGoodsfromShoppingCart(
                    MyApplication.USER_TOKEN, cartID);
        }

    }

    /**
     * Its "shoppingCartClear" reply only shows the server message.
     */
    private void clearShoppingCart() {
        if (MyApplication.USER_TOKEN != null
                && MyApplication.USER_TOKEN.length() != 0) {
            ShoppingCartModel shoppingCartModel = new ShoppingCartModel(this);
            shoppingCartModel.addResponseListener(this);
            shoppingCartModel.clearShoppingCart(MyApplication.USER_TOKEN);
        }

    }

    @Override
    public void onMessageResponse(String tag, String msg) {
        // The loading state is hidden first, whatever the tag is.
        setdialog(false);
        // 请求成功，返回信息中没有商品(null)，就显示购物车为空
        if (tag.equals("datanull")) {
            setShowDataLay(false);
            if (list != null) {
                // Empties the shared list in place, so notifyDataSetChanged redraws the adapter
                // with zero rows.
                list.removeAll(list);
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            showToast(msg);
        }

        // Runs for every tag, so a pull-to-refresh ends on success and on failure alike.
        if (listShoppingCart.isRefreshing()) {
            listShoppingCart.onRefreshComplete();
        }

        // 访问成功，显示内容
        if (tag.equals("shoppingCartList")) {
            // The data layout is shown before parsing; a parse failure leaves it visible with the
            // old adapter.
            setShowDataLay(true);
            setLayGoodsAdapter(msg);
        }
        // 添加购物车
        else if (tag.equals("shoppingCartAdd")) {
            showToast(msg);
        }
        // 删除购物车
        else if (tag.equals("shoppingCartDel")) {
            showToast(msg);
            // Puts the pull list into its refreshing state after a delete succeeds.
            listShoppingCart.setRefreshing();
        }
        // 更新购物车
        else if (tag.equals("shoppingCartUpdate")) {
            // Comes after getModify has sent pending quantity edits, so the order screen opens
            // only once the server has them.
            openOrderActivity();
        }
        // 清空购物车
        else if (tag.equals("shoppingCartClear")) {
            showToast(msg);
        }
        // 网络访问失败 提示
        else if (tag.equals("fail")) {
            // A failed request shows the empty-cart layout instead of stale rows.
            setShowDataLay(false);
            showToast(msg);
        }
    }

    /**
     * Parses the JSON array into shops and replaces the adapter. Any exception, for example
     * malformed JSON, is logged together with the raw message, and the previous adapter stays in
     * place.
     */
    private void setLayGoodsAdapter(String msg) {
        try {
            // JSON解析
            list = JsonUtils.getGson().fromJson(msg,
                    new TypeToken<List<ShoppingCartEntity>>() {
                    }.getType());

            // SetAdapter
            listAdapter = null;
            // A fresh adapter starts with empty row, checkbox and quantity-edit caches. Each row
            // it builds appends its items to cartGoodsList, which the callers empty beforehand.
            listAdapter = new ShoppingCartGoodsListAdapter(list);
            listShoppingCart.setAdapter(listAdapter);

            // 控制显示和隐藏布局的显示
            listShoppingCart.setVisibility(View.GONE);
            listShoppingCart.setVisibility(View.VISIBLE);
            System.out.println("\u8fd9\u54af list.size = " + list.size());
        } catch (Exception e) {
            // JSON解析异常处理_(:3」∠)_
            LogUtils.getInstance().debugLog(ShoppingCartActivity.this.getClass().getName(),
                    "Result Json Exception:" + msg);
            e.printStackTrace();
        }
    }

    /**
     * 控制购物车内容的显示和关闭
     * 
     * @param isShowData
     */
    public void setShowDataLay(boolean isShowData) {
        System.out.println("ddddd  " + isShowData);

        // Exactly one of the empty-cart view and the data view is visible after each call.
        if (isShowData) {
            rLayNull.setVisibility(View.GONE);
            lLayData.setVisibility(View.VISIBLE);
        } else {
            rLayNull.setVisibility(View.VISIBLE);
            lLayData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fragment_shopping_cart_fanhui:
                finish();
                break;
            case R.id.btnLogin:
                // 登录
                openActivity(LandActivity.class, false);
                break;
            case R.id.btnGoToSeeSee:
                // 去逛逛的监听事件_(:3」∠)_
                Intent intent = new Intent();
                // Returns result code 31 with an empty intent to the activity that started this
                // one, then closes.
                setResult(31, intent);
                finish();
                break;
            case R.id.btnSettlement:
                // 结算的监听事件 o(╯□╰)o
                if (listAdapter.getModify() == 1) {
                    openOrderActivity();
                }
                break;
            default:
                break;
        }
    }

    private void openOrderActivity() {

        // The total is read back from the displayed text: "总计：￥25.5" becomes "25.5" by taking
        // everything after the yen sign.
        String total = textTotal.getText().toString().trim();
        total = total.substring(textTotal.getText().toString().trim()
                .indexOf("￥") + 1);

        // Counts the checked lines, not units, to size the id array. For example, two ticked items
        // give an array of length 2.
        int count = 0;
        /**
         * 累加购物车数量。
         */
        for (ShoppingCartGoodsEntity item : cartGoodsList) {
            if (item.isChecked()) {
                count++;
            }
        }

        if (count != 0) {
            // 发送信息到订单界面
            Bundle bundle = null;
            String[] cartID = new String[count];
            int k = 0;
            for (ShoppingCartGoodsEntity item : cartGoodsList) {
                if (item.isChecked()) {
                    // Each id is built as cart id, a bar, then quantity; cart 12 with 3 units
                    // gives "12|3".
                    cartID[k++] = item.getCart_id() + "|" + item.getGoods_num();
                }
            }
            bundle = new Bundle();
            bundle.putString("money", total);
            bundle.putStringArray("cartID", cartID);
            bundle.putString("ifcart", "1");
            openActivity(OrderActivity.class, bundle, false);
            isResume = true;
            // Clears the remembered select-all choice, so rows rebuilt after returning are not
            // pre-ticked.
            cbAll = false;
        }
        // 购物篮的数量为0，提示请选择商品
        else {
            // Shown when no item is ticked; nothing is opened.
            Toast.makeText(ShoppingCartActivity.this, "请选择商品", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            // 全选的监听事件
            case R.id.checkBoxAll:
                // isPressed separates a user tap from setcheckBoxAll calling setChecked. Only a
                // tap pushes the state down to every shop box; while it does (isSelectingAll), the
                // setcheckBoxAll calls it causes start nothing, though the box is still pressed.
                if (buttonView.isPressed() && !isSelectingAll) {
                    isSelectingAll = true;
                    // 改变选项， 并重新计算总计。
                    listAdapter.setAllChecked(isChecked);

                    // cbAll follows the box, even when setcheckBoxAll had cleared it in between.
                    cbAll = isChecked;
                }
                break;
            default:
                break;
        }
    }

    public void setNumberAndMoney(int number, Double money) {
        // Either value being zero shows the zero text. For example, 2 units with 0.0 money shows
        // "￥0" and "结算（0）".
        if (number == 0 || money == 0.0) {
            textTotal.setText("总计：￥0");
            btnSettlement.setText("结算（0）");
        } else {
            // The amount is printed through Double's string form, so 30 prints as "30.0" and 25.5
            // as "25.5".
            textTotal.setText("总计：￥" + money);
            btnSettlement.setText("结算（" + number + "）");
        }
    }

    /**
     * Adds price times quantity over the ticked items in cartGoodsList and counts units, not
     * lines. For example, "12.50" × "2" plus "3.33" × "1" gives 28.33 and 3 units. Non-numeric
     * price or quantity strings throw NumberFormatException.
     */
    public void changeNumberAndMoney() {

        int number = 0;

        Double money = 0.0;
        for (ShoppingCartGoodsEntity item : cartGoodsList) {
            if (item.isChecked()) {
                money = money + Double.parseDouble(item.getGoods_price()) * Double.valueOf(item.getGoods_num());
                // 四舍五入
                money = Math.round(money * 100) / 100.0;
                number = number + Integer.parseInt(item.getGoods_num());
            }
        }
        setNumberAndMoney(number, money);
    }

    // 商品列表自定义Adapter
    public class ShoppingCartGoodsListAdapter extends BaseAdapter {
        private List<ShoppingCartEntity> mlist;
        private LayoutInflater inflater;
        /**
         * Shop checkboxes in the order their rows were built; only rows built so far are present,
         * and setAllChecked walks this list.
         */
        private List<CheckBox> checkList;
        /**
         * Holder of the row most recently built or fetched; each getView call overwrites it.
         */
        private ViewHolder holder = null;
        /**
         * Goods of the shop most recently built; each shop's own list is kept in checkGlistMap.
         */
        private List<ShoppingCartGoodsEntity> Glist;
        /**
         * Built rows keyed by position; a cached row is returned unchanged on later calls.
         */
        private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
        /**
         * Changed quantities keyed by cart id, for example {12="3"}. Repeated edits to one item
         * overwrite its entry, so only the latest quantity is sent.
         */
        private HashMap<Integer, String> map = new HashMap<Integer, String>();
        /**
         * Position of the shop whose item checkbox changed last.
         */
        private int index = -1;
        private HashMap<Integer, CheckBox> checkAllMap = new HashMap<Integer, CheckBox>();
        /**
         * Goods lists keyed by shop position, stored only for shops with at least one selectable
         * item; setcheckBoxAll counts across all of them.
         */
        private HashMap<Integer, List<ShoppingCartGoodsEntity>> checkGlistMap = new HashMap<Integer, List<ShoppingCartGoodsEntity>>();

        public ShoppingCartGoodsListAdapter(List<ShoppingCartEntity> list) {
            this.mlist = list;
            inflater = LayoutInflater.from(ShoppingCartActivity.this);
            checkList = new ArrayList<CheckBox>();

        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final ShoppingCartEntity shoppingCartEntity = mlist.get(position);
            View rowView;
            // The row is built only when its position has no cached view; otherwise the else
            // branch returns the stored row.
            if (lmap.get(position) == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(
                        R.layout.item_shop_goods_list_header, null);
                holder.checkShopGoodsAll = (CheckBox) rowView
                        .findViewById(R.id.checkShopGoodsAll);
                holder.lLayShopGoods = (LinearLayout) rowView
                        .findViewById(R.id.lLayShopGoods);
                holder.textItemShopName = (TextView) rowView
                        .findViewById(R.id.textItemShopName);
                holder.textItemEdit = (TextView) rowView
                        .findViewById(R.id.textItemEdit);

                checkAllMap.put(position, holder.checkShopGoodsAll);
                final List<ChildViewHolder> childViewHolderList = new ArrayList<ChildViewHolder>();

                // Each shop's value field holds a JSON array of its goods, parsed here once per
                // row.
                Glist = JsonUtils.getGson().fromJson(shoppingCartEntity.getValue(),
                        new TypeToken<List<ShoppingCartGoodsEntity>>() {
                        }.getType());
                for (final ShoppingCartGoodsEntity goodsEntity : Glist) {
                    View view = inflater.inflate(
                            R.layout.item_shop_goods_list_view, null);

                    final ChildViewHolder cHolder = new ChildViewHolder();

                    cHolder.imgGoodsItem = (ImageView) view
                            .findViewById(R.id.imgGoodsItem);
                    cHolder.textGoodsName = (TextView) view
                            .findViewById(R.id.textGoodsName);
                    cHolder.textGoodsStandard = (TextView) view
                            .findViewById(R.id.textGoodsStandard);
                    cHolder.textGoodsNumber = (TextView) view
                            .findViewById(R.id.textGoodsNumber);
                    cHolder.textOriginalCost = (TextView) view
                            .findViewById(R.id.textOriginalCost);
                    cHolder.textCurrentCost = (TextView) view
                            .findViewById(R.id.textCurrentCost);
                    cHolder.lLayEditGoods = (LinearLayout) view.findViewById(R.id.lLayEditGoods);
                    cHolder.lLayCost = (LinearLayout) view.findViewById(R.id.lLayCost);
                    cHolder.deleteImg = (ImageView) view.findViewById(R.id.delete_img);
                    cHolder.editGoodsNumber = (TextView) view.findViewById(R.id.editGoodsNumber);
                    cHolder.btnSubNubmer = (Button) view.findViewById(R.id.btnSubNubmer);
                    cHolder.btnAddNubmer = (Button) view.findViewById(R.id.btnAddNubmer);
                    cHolder.shixiao = (TextView) view.findViewById(R.id.shop_goodslist_shixiao);
                    // 三.赋值(设置图片、文字等等)
                    // 1.商品图片
                    BitmapUtils.getInstance().displayImage(
                            goodsEntity.getGoods_image(), cHolder.imgGoodsItem,
                            BitmapUtils.DEFAULT_OPTIONS);

                    // 2.商品名称
                    cHolder.textGoodsName.setText(goodsEntity.getGoods_name());

                    // 3.商品规格
                    String spec = "";
                    // Joins spec parts with trailing spaces; for example, {"Red","XL"} gives
                    // "规格：Red XL ". A null spec leaves the text empty.
                    if (goodsEntity.getGoods_spec() != null) {

                        spec = "规格：";

                        for (int i = 0; i < goodsEntity.getGoods_spec().length; i++) {
                            spec = spec + goodsEntity.getGoods_spec()[i] + " ";
                        }

                    }

                    // 服务器返回商品数量字符串类型，转换为整形，使商品数量小于商品库存数量

                    if (Integer.parseInt(goodsEntity.getGoods_num()) == 1) {
                        cHolder.btnSubNubmer.setEnabled(false);
                    }
                    if (goodsEntity.getGoods_num().equals(
                            goodsEntity.getGoods_storage())) {
                        cHolder.btnAddNubmer.setEnabled(false);
                    }
                    // Unavailable goods show the 失效 label and have both buttons disabled. They get
                    // no visible checkbox or listener and are not added to cartGoodsList, so they
                    // never count toward the total.
                    if (goodsEntity.getState() == false) {
                        cHolder.shixiao.setVisibility(View.VISIBLE);
                        cHolder.btnSubNubmer.setEnabled(false);
                        cHolder.btnAddNubmer.setEnabled(false);

                    } else {
                        cHolder.checkboxShopGoodsItem = (CheckBox) view
                                .findViewById(R.id.checkboxShopGoodsItem);
                        cHolder.checkboxShopGoodsItem.setVisibility(View.VISIBLE);
                        cHolder.shixiao.setVisibility(View.GONE);
                        // The same Glist is stored again for each selectable item; the repeated
                        // put leaves the map unchanged.
                        checkGlistMap.put(position, Glist);

                        cHolder.checkboxShopGoodsItem.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // The entity is updated first, so the counting below and
                                // changeNumberAndMoney see the new state.
                                goodsEntity.setChecked(isChecked);
                                int checkedCount = 0;
                                int selectableCount = 0;

                                // The shop box is ticked only when every selectable item in
                                // this shop is checked, for example 3 of 3, and cleared
                                // otherwise, for example 2 of 3.
                                for (int i = 0; i < checkGlistMap.get(position).size(); i++) {
                                    if (checkGlistMap.get(position).get(i)
                                            .isChecked()) {
                                        checkedCount++;
                                    }
                                    if (checkGlistMap.get(position).get(i)
                                            .getState()) {
                                        selectableCount++;
                                    }
                                }

                                // Totals are recomputed from every ticked item, not only this
                                // shop's items.
                                changeNumberAndMoney();
                                System.out.println("item: "
                                        + goodsEntity.isChecked());
                                // Setting the value the box already holds does not call this
                                // listener again, since CompoundButton only notifies on a real
                                // change.
                                cHolder.checkboxShopGoodsItem
                                        .setChecked(goodsEntity.isChecked());
                                index = position;
                                if (selectableCount > checkedCount) {
                                    // While the shop box's own cascade runs, this setChecked is
                                    // not passed back onto the items (MyOnCheckedChangeListener's
                                    // busy); outside it the box is neither pressed nor isSelectingAll set.
                                    checkAllMap.get(position).setChecked(false);
                                } else if (selectableCount == checkedCount) {
                                    checkAllMap.get(position).setChecked(true);
                                }
                                // The top select-all box is updated after the shop box.
                                setcheckBoxAll();

                            }

                        });

                        // Only selectable goods enter the shared list that totals and order ids
                        // are built from.
                        cartGoodsList.add(goodsEntity);
                        childViewHolderList.add(cHolder);
                        // The shop box listener is replaced for each selectable item, always
                        // wrapping the same growing childViewHolderList, so after the loop it
                        // covers every selectable item of the shop.
                        holder.checkShopGoodsAll
                                .setOnCheckedChangeListener(new MyOnCheckedChangeListener(
                                        childViewHolderList));

                        // When select-all was last turned on, new items are ticked as they are
                        // built; their listeners update the entity and the shop box.
                        if (cbAll) {
                            cHolder.checkboxShopGoodsItem.setChecked(true);
                            holder.checkShopGoodsAll.setChecked(true);
                            changeNumberAndMoney();
                        }
                    }

                    cHolder.textGoodsStandard.setText(spec);
                    cHolder.textGoodsNumber.setText("数量："
                            + goodsEntity.getGoods_num());
                    cHolder.editGoodsNumber
                            .setText(goodsEntity.getGoods_num());
                    // The market price is shown struck through beside the current price.
                    cHolder.textOriginalCost.setText("￥"
                            + goodsEntity.getGoods_marketprice());
                    // 中划线
                    cHolder.textOriginalCost.getPaint().setFlags(
                            Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                    cHolder.textCurrentCost.setText("￥"
                            + goodsEntity.getGoods_price());

                    // Confirming sends a delete for this item's cart id; the negative button only
                    // closes the dialog.
                    cHolder.deleteImg.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    ShoppingCartActivity.this);
                            builder.setTitle("您确定要删除吗？");

                            builder.setPositiveButton(
                                    "确定",
                                    new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            deleteGoodsfromShoppingCart(goodsEntity
                                                    .getCart_id());
                                        }
                                    });

                            builder.setNegativeButton(
                                    "取消",
                                    new android.content.DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                        }
                                    });

                            builder.create().show();
                        }
                    });
                    cHolder.btnSubNubmer.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The current quantity is read from the displayed text. For example, 3
                            // becomes 2, and plus is enabled again if 2 is below the storage.
                            int number = Integer.parseInt(cHolder.editGoodsNumber.getText().toString());
                            number--;
                            if (number == 1) {
                                cHolder.btnSubNubmer.setEnabled(false);
                            }

                            if (number < Integer.parseInt(goodsEntity.getGoods_storage())) {
                                cHolder.btnAddNubmer.setEnabled(true);
                            }

                            // The new quantity is written to the entity and the text views, and is
                            // recorded in map so settlement can send it.
                            goodsEntity.setGoods_num(number + "");
                            cHolder.editGoodsNumber.setText(number + "");
                            cHolder.textGoodsNumber.setText("数量：" + number);

                            changeNumberAndMoney();

                            // The cart id is parsed as an int key; a non-numeric id throws
                            // NumberFormatException.
                            map.put(Integer.parseInt(goodsEntity.getCart_id()),
                                    number + "");

                        }
                    });

                    cHolder.btnAddNubmer.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // With storage 5, raising 4 to 5 disables plus; raising 1 to 2 enables
                            // minus again.
                            int number = Integer.parseInt(cHolder.editGoodsNumber.getText().toString());
                            number += 1;

                            if (number == Integer.parseInt(goodsEntity.getGoods_storage())) {
                                cHolder.btnAddNubmer.setEnabled(false);
                            }

                            if (!cHolder.btnSubNubmer.isEnabled() && number > 1) {
                                cHolder.btnSubNubmer.setEnabled(true);
                            }

                            goodsEntity.setGoods_num(number + "");
                            cHolder.editGoodsNumber.setText(number + "");
                            cHolder.textGoodsNumber.setText("数量：" + number);

                            changeNumberAndMoney();

                            map.put(Integer.parseInt(goodsEntity.getCart_id()),
                                    number + "");
                        }
                    });

                    // Each goods view is appended to the shop's container in server order.
                    holder.lLayShopGoods.addView(view);
                    // 商品图片的监听事件，open 商品详情页面;
                    cHolder.imgGoodsItem.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Only available goods open the detail screen, which receives the
                            // goods id under "goodsClassifyID".
                            if (goodsEntity.getState()) {
                                Bundle bundle = new Bundle();
                                bundle.putString("goodsClassifyID",
                                        goodsEntity.getGoods_id());
                                openActivity(
                                        GoodsDetailsActivity.class, bundle,
                                        false);
                                isResume = true;
                            }

                        }
                    });
                }

                // The shop box is registered for setAllChecked only once its row is built.
                checkList.add(holder.checkShopGoodsAll);
                holder.textItemShopName.setText(shoppingCartEntity.getStore_name());
                // 通过 .setTag 将holder储存在rowView中;
                rowView.setTag(holder);
                lmap.put(position, rowView);
                return rowView;
            } else {
                // The cached row and its holder are reused without rebinding any data.
                rowView = lmap.get(position);
                // 获取到ViewHolder里面封装的数据；
                holder = (ViewHolder) rowView.getTag();
                return rowView;
            }

        }

        // 选择选项，重新计算总计。

        public void setAllChecked(boolean isChecked) {
            // When called from a user tap with isSelectingAll true, each shop listener cascades to
            // its items. When called from a refresh, nothing is pressed and isSelectingAll is
            // false, so only the shop boxes change.
            System.out.println("ITEMS: " + checkList.size());
            // Each shop box listener cascades to its items while isSelectingAll is true.
            for (int i = 0; i < checkList.size(); i++) {
                checkList.get(i).setChecked(isChecked);
            }
            isSelectingAll = false;

        }

        /**
         * Replaces the contents in place, so the activity's list reference sees the same items. It
         * does not call notifyDataSetChanged.
         */
        public void changeList(List<ShoppingCartEntity> listGoods) {
            mlist.clear();
            for (ShoppingCartEntity item : listGoods) {
                mlist.add(item);
            }
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<ShoppingCartEntity> getList() {
            return mlist;
        }

        /**
         * When quantity edits are pending, they are sent and 0 is returned; otherwise 1 is
         * returned and nothing is sent. The map is not cleared here.
         */
        public int getModify() {
            if (map.size() > 0) {
                int c = 0;
                String[] cartID = new String[map.size()];
                Set st = map.entrySet();
                Iterator it = st.iterator();
                while (it.hasNext()) {
                    // A HashMap entry prints as "key=value", so "12=3" becomes "12|3", the same
                    // form openOrderActivity builds.
                    cartID[c] = it.next().toString().replace("=", "|");
                    System.out.println(cartID[c]);
                    c++;

                }
                updateGoodsfromShoppingCart(cartID);
                return 0;
            } else {
                return 1;
            }

        }

        /**
         * Counts ticked and selectable goods across every shop in checkGlistMap. All selected, for
         * example 4 of 4, ticks the select-all box, while 3 of 4 clears it; these setChecked calls
         * are not pressed, so they do not cascade.
         */
        public void setcheckBoxAll() {
            int checkedCount = 0;
            int selectableCount = 0;
            Set hs = checkGlistMap.entrySet();
            Iterator ir = hs.iterator();

            while (ir.hasNext()) {
                Map.Entry entry = (Map.Entry) ir.next();
                ArrayList list = (ArrayList) entry.getValue();
                for (int i = 0; i < list.size(); i++) {
                    if (((ShoppingCartGoodsEntity) (list.get(i))).isChecked()) {
                        checkedCount++;
                    }
                    if (((ShoppingCartGoodsEntity) (list.get(i))).getState()) {
                        selectableCount++;
                    }

                }
            }
            System.out.println("max: " + selectableCount + "  iden:" + checkedCount);

            if (selectableCount > checkedCount) {

                checkBoxAll.setChecked(false);
            }

            if (checkedCount == selectableCount) {
                checkBoxAll.setChecked(true);
            }

        }

        /**
         * Views of one shop row, stored as the row's tag.
         */
        public class ViewHolder {
            // 店铺名称;
            TextView textItemShopName;
            // 编辑
            TextView textItemEdit;
            // 多选框
            CheckBox checkShopGoodsAll;
            LinearLayout lLayShopGoods;
        }

        /**
         * Views of one goods line. checkboxShopGoodsItem is looked up only for available goods and
         * stays null for the others.
         */
        public class ChildViewHolder {
            // 商品图片
            ImageView imgGoodsItem;
            // 商品名称
            TextView textGoodsName;
            // 商品规格
            TextView textGoodsStandard;
            // 商品数量
            TextView textGoodsNumber;
            // 商品原价
            TextView textOriginalCost;
            // 商品现价
            TextView textCurrentCost;
            // 编辑商品数量
            TextView editGoodsNumber;
            // 成本布局
            LinearLayout lLayCost;
            // 编辑商品布局
            LinearLayout lLayEditGoods;
            // 减少数量
            Button btnSubNubmer;
            // 增加数量
            Button btnAddNubmer;
            // 选择商品
            CheckBox checkboxShopGoodsItem;
            ImageView deleteImg;
            TextView shixiao;

        }

        public class MyOnCheckedChangeListener implements OnCheckedChangeListener {
            /**
             * The childViewHolderList of one shop, shared with and grown by getView.
             */
            private List<ChildViewHolder> list;
            /**
             * True while this listener is pushing a state to its items, so the shop box updates
             * made by item listeners during the cascade are not pushed down again.
             */
            private boolean busy;

            public MyOnCheckedChangeListener(List<ChildViewHolder> list) {
                this.list = list;
            }

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                // Propagate only for a real tap on the shop box, or while setAllChecked is running
                // with isSelectingAll set. Programmatic changes from the item listener must not overwrite
                // the items: the items set this box as they go, so busy keeps those out.
                if ((buttonView.isPressed() || isSelectingAll) && !busy) {
                    busy = true;
                    for (ChildViewHolder item : list) {
                        System.out.println("AAA");
                        // Each item's setChecked fires its own listener, which updates the entity,
                        // the totals, this shop box and the select-all box.
                        item.checkboxShopGoodsItem.setChecked(isChecked);
                    }
                    for (int i = 0; i < list.size(); i++) {
                        if (index != i) {
                            list.get(i).checkboxShopGoodsItem
                                    .setChecked(isChecked);
                        }
                    }
                    busy = false;

                }
            }

        }

        /**
         * Switches a shop row between the quantity editor and the price display, using the shop's
         * holder, goods views and goods list.
         */
        public class MyOnClickListener implements OnClickListener {
            private boolean isEdit = false;
            private List<ChildViewHolder> list;
            private ViewHolder holder;
            private List<ShoppingCartGoodsEntity> goodsList;

            public MyOnClickListener(ViewHolder holder,
                    List<ChildViewHolder> list,
                    List<ShoppingCartGoodsEntity> goodsList) {
                this.list = list;
                this.holder = holder;
                this.goodsList = goodsList;
            }

            @Override
            public void onClick(View v) {
                // Each click flips the mode.
                setEdit(!isEdit);
            }

            public boolean isEdit() {
                return isEdit;
            }

            public void setEdit(boolean isEdit) {
                this.isEdit = isEdit;
                changeView();
                // Leaving edit mode sends every goods line of the shop as "cartId|quantity". The
                // "shoppingCartUpdate" reply then reaches openOrderActivity like a settlement.
                if (!this.isEdit) {
                    String[] cartID = new String[goodsList.size()];
                    for (int i = 0; i < goodsList.size(); i++) {
                        ShoppingCartGoodsEntity item = goodsList.get(i);
                        cartID[i] = item.getCart_id() + "|"
                                + item.getGoods_num();
                    }
                    updateGoodsfromShoppingCart(cartID);
                }
            }

            /**
             * Edit mode shows the quantity editor and hides the price, labelled 完成; normal mode
             * does the reverse, labelled 编辑.
             */
            public void changeView() {
                if (isEdit) {
                    holder.textItemEdit.setText("完成");
                    for (ChildViewHolder item : list) {
                        item.lLayEditGoods.setVisibility(View.VISIBLE);
                        item.lLayCost.setVisibility(View.GONE);
                    }
                } else {
                    holder.textItemEdit.setText("编辑");
                    for (ChildViewHolder item : list) {
                        item.lLayEditGoods.setVisibility(View.GONE);
                        item.lLayCost.setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

}
