/*
 * Renders a list of orders, one row per order, each row holding a nested list of its goods and a
 * strip of action buttons chosen by the order's state string. getView builds each position's row
 * once and keeps it in lmap, so later calls return that same view. addButton stores each row's
 * buttons in maplist while the row is built. setDetailsCallback later replaces the order in mlist
 * and rewrites those stored buttons, so the row at that position must already have been built.
 * Taps go through addClick, which dispatches on the button label to start a screen, show a toast
 * or call the host MyOrderActivity, which the casts require the host to be.
 */
package com.sydetia.app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.activity.MyEvaluationOrderActivity;
import com.sydetia.app.activity.MyOrderActivity;
import com.sydetia.app.activity.MyOrderLogisticsActivity;
import com.sydetia.app.activity.PayActivity;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.utils.JsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private Activity context;
    private List<MyOrderEntity.order_list> mlist;
    private LayoutInflater inflater;
    /**
     * One holder object is shared by every row: getView overwrites its fields for each new row and
     * tags every row view with it, so its fields describe only the row built most recently.
     */
    private ViewHolder holder = new ViewHolder();
    /**
     * Built row views keyed by position; once a position is present, getView returns that view and
     * never rebinds it, even if mlist changes.
     */
    HashMap<Integer,View> lmap=new HashMap<>();
    /**
     * Action buttons per row under keys 1, 2 and 3, kept by the row's position, in whatever
     * order rows are first built. A state "0" row has an empty map, and so does a state "20" row
     * whose If_cancel is not "1".
     */
    private HashMap<Integer,HashMap<Integer,TextView>> maplist=new HashMap<Integer,HashMap<Integer,TextView>>();
    /**
     * Passed to the nested goods adapter and, under the key goodsClassifyID, to the details and
     * logistics screens.
     */
    private String Token;

    public MyOrderAdapter(Activity context, List<MyOrderEntity.order_list> list,String Token) {

        this.context = context;
        this.mlist = list;
        this.inflater = LayoutInflater.from(this.context);
        this.Token=Token;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        final MyOrderEntity.order_list model;
        model = mlist.get(position);

        // convertView is ignored; rows come only from this cache, so each position is inflated
        // once for the life of the adapter.
        if (lmap.get(position) == null) {
            List<MyOrderEntity.order_goods> goodslist=new ArrayList<>();
           // Round-trips the goods through Gson, serialising whatever getExtend_order_goods
           // returns and parsing it back as a typed List of order_goods.
           goodslist= JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(model.getExtend_order_goods()), new TypeToken<List<MyOrderEntity.order_goods>>() {
            }.getType());
            view = inflater.inflate(R.layout.item_my_order, null);
            holder.dpname = (TextView) view.findViewById(R.id.item_my_order_dpname);
            holder.zttext = (TextView) view.findViewById(R.id.item_my_order_zt);
            holder.sltext = (TextView) view.findViewById(R.id.item_my_order_sl);
            holder.pic = (TextView) view.findViewById(R.id.item_my_order_pic);
            holder.listView = (ListView) view.findViewById(R.id.item_my_order_list);
            holder.layout = (LinearLayout) view.findViewById(R.id.item_my_order_buttline);
            holder.listLayout = (LinearLayout) view.findViewById(R.id.item_my_order_listline);
            holder.sunlayout = (LinearLayout) view.findViewById(R.id.item_my_order_sunline);
            holder.fukuanfangshi = (TextView) view.findViewById(R.id.item_my_order_fkfs);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder. listView.getLayoutParams();
            // Sizes the nested list so every goods row shows at once. For example, 3 goods with a
            // 120px item dimension gives 360px, and no goods gives a height of 0.
            layoutParams.height =(int)(context.getResources().getDimension(R.dimen.item_item_my_order_list))* goodslist.size();
            holder.listView.setLayoutParams(layoutParams);
            // Must run after the holder fields above are set, because states 10, 20 and 30 store
            // holder.zttext as slot 3, and it has to be this row's status text.
            addButton(model.getOrder_state(), holder.layout,position);
            holder.dpname.setText(model.getStore_name());
            holder.zttext.setText(model.getOrder_state_name());
            holder.sltext.setText("共" + model.getGoods_num_total() + "件商品");
            holder.pic.setText("￥" + model.getOrder_amount());
            // Tapping the goods area opens this order's details through itemClick, which reads the
            // order by the position captured here.
            holder.listLayout.setOnClickListener(new itemClick(position));
            // hostType 1 makes taps on goods inside the nested list also open this order's details
            // rather than a goods page.
            holder.listView.setAdapter(new MyOrderAdapterItem(context,goodslist,Token,1));
            holder.fukuanfangshi.setText(model.getPayment_name());
            lmap.put(position, view);
            view.setTag(holder);
        } else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }


    /**
     * Adds the buttons for one order state to butlayout and records them under pos in maplist. A
     * state other than 0, 10, 20, 30 and 40 gets two blank buttons with no listener and an empty
     * map.
     */
    private void addButton(String states, final LinearLayout butlayout,int pos) {
        int padding = (int) context.getResources().getDimension(R.dimen.item_item_my_order_butt);
        TextView textview;
        TextView textview1;
        TextView textview2;
        HashMap<Integer,TextView> map=new HashMap<>();

        // State "0" gets a single delete button with default layout params, so it has no left
        // margin, and nothing is stored in the map.
        if(states.equals("0")){
            textview2 = new TextView(context);
            textview2.setText("删除订单");
            textview2.setPadding(padding, padding, padding, padding);
            textview2.setTextSize(15);
            textview2.setBackgroundResource(R.drawable.biankuang_yuanjiao);
            textview2.setOnClickListener(new addClick("删除订单",pos));
            butlayout.addView(textview2);

        }else {
            textview1 = new TextView(context);
            textview2 = new TextView(context);
            // Shared by the second and third buttons to leave a padding-sized gap on their left;
            // the first button keeps default params.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin=padding;
            textview1.setPadding(padding, padding, padding, padding);
            textview1.setTextSize(15);
            textview1.setBackgroundResource(R.drawable.biankuang_yuanjiao);
            textview2.setLayoutParams(layoutParams);
            textview2.setPadding(padding, padding, padding, padding);
            textview2.setTextSize(15);
            textview2.setBackgroundResource(R.drawable.biankuang_yuanjiao);
            butlayout.addView(textview1);
            butlayout.addView(textview2);
            if(states.equals("40")) {
                textview = new TextView(context);
                textview.setLayoutParams(layoutParams);
                textview.setPadding(padding, padding, padding, padding);
                textview.setTextSize(15);
                textview.setBackgroundResource(R.drawable.biankuang_yuanjiao);
                butlayout.addView(textview);
                textview1.setText("删除订单");
                textview2.setText("查看物流");
                textview.setText("评价商品");
                map.put(1, textview1);
                map.put(2,textview2);
                map.put(3,textview);
                textview1.setOnClickListener(new addClick("删除订单",pos));
                textview2.setOnClickListener(new addClick("查看物流",pos));
                textview.setOnClickListener(new addClick("评价商品",pos));
                System.out.println("If_evaluation() = " + mlist.get(pos).getIf_evaluation());
                // The evaluate button is hidden when If_evaluation is "0" but is still stored as
                // slot 3, where setDetailsCallback mode 2 finds it.
                if(mlist.get(pos).getIf_evaluation().equals("0")){
                    textview.setVisibility(View.GONE);
                }
            }else if(states.equals("30")) {
                textview1.setText("查看物流");
                textview2.setText("确认收货");
                textview2.setBackgroundResource(R.drawable.biankuang_yuanjiao_uicolro);
                textview2.setTextColor(Color.WHITE);
                map.put(1, textview1);
                map.put(2,textview2);
                // Slot 3 holds this row's status text rather than a button, so setDetailsCallback
                // can relabel the status through the same map.
                map.put(3,holder.zttext);
                map.get(1).setOnClickListener(new addClick("查看物流",pos));
                map.get(2).setOnClickListener(new addClick("确认收货",pos));
            }else if(states.equals("20")){
                textview1.setText("我要退款");
                textview2.setText("提醒发货");
                textview1.setOnClickListener(new addClick("我要退款",pos));
                textview2.setOnClickListener(new addClick("提醒发货",pos));
                // The first button becomes cancel, and the map is filled, only when If_cancel is
                // "1". Otherwise the button stays as refund and the map stays empty.
                if(mlist.get(pos).getIf_cancel().equals("1")){
                    textview1.setText("取消订单");
                    textview1.setOnClickListener(new addClick("取消订单",pos));
                    map.put(1, textview1);
                    map.put(2,textview2);
                    map.put(3,holder.zttext);
                }
            }else if(states.equals("10")){
                textview1.setText("取消订单");
                textview2.setText("立即付款");
                textview2.setBackgroundResource(R.drawable.biankuang_yuanjiao_uicolro);
                textview2.setTextColor(Color.WHITE);
                map.put(1, textview1);
                map.put(2,textview2);
                map.put(3,holder.zttext);
                map.get(1).setOnClickListener(new addClick("取消订单",pos));
                map.get(2).setOnClickListener(new addClick("立即付款",pos));
            }
        }
        // Replaces any earlier map for pos; with the lmap cache this runs once per position.
        maplist.put(pos, map);
    }
    /*
     *@param pos 操作的条目
     *@param modle 选择哪种方式修改条目
     * modle 为0 代表完成交易
     * modle 为1 代表取消订单
     * modle 为2 代表交易完成（隐藏第三个按钮）
     */
    public void setDetailsCallback(int pos,int modle){


        // Builds a new order_list instead of editing the old one. It copies only the store name,
        // goods count, amount and order id, plus the goods in mode 0; fields such as pay_sn,
        // payment name and If_evaluation are not carried over.
        MyOrderEntity m=new MyOrderEntity();
        MyOrderEntity.order_list ml=m.new order_list();
        if(modle==0){
            ml.setOrder_state("40");
            ml.setStore_name(mlist.get(pos).getStore_name());
            ml.setOrder_state_name("完成交易");
            ml.setGoods_num_total(mlist.get(pos).getGoods_num_total());
            ml.setOrder_amount(mlist.get(pos).getOrder_amount());
            ml.setOrder_id(mlist.get(pos).getOrder_id());
            ml.setExtend_order_goods(mlist.get(pos).getExtend_order_goods());
            mlist.set(pos,ml);
            // getView keeps returning the cached row, so each mode edits the buttons stored in
            // maplist directly and needs slots 1 to 3 for pos. A row built in state 30 already
            // shows logistics in slot 1; its confirm button in slot 2 turns into a plain evaluate
            // button.
            maplist.get(pos).get(1).setText("查看物流");
            maplist.get(pos).get(2).setBackgroundResource(R.drawable.biankuang_yuanjiao);
            maplist.get(pos).get(2).setTextColor(android.graphics.Color.BLACK);
            maplist.get(pos).get(2).setText("评价商品");
            maplist.get(pos).get(3).setText(mlist.get(pos).getOrder_state_name());

            maplist.get(pos).get(1).setOnClickListener(new addClick("查看物流",pos));
            maplist.get(pos).get(2).setOnClickListener(new addClick("评价商品",pos));
            Toast.makeText(context,"收货成功！",Toast.LENGTH_SHORT).show();
        }else if(modle==1){
            ml.setOrder_state("0");
            ml.setStore_name(mlist.get(pos).getStore_name());
            ml.setOrder_state_name("已取消");
            ml.setGoods_num_total(mlist.get(pos).getGoods_num_total());
            ml.setOrder_amount(mlist.get(pos).getOrder_amount());
            ml.setOrder_id(mlist.get(pos).getOrder_id());
            mlist.set(pos,ml);
            // Mode 1 fits a row built in state 10, or in state 20 with If_cancel "1": the cancel
            // button in slot 1 is hidden and slot 2 becomes a plain delete button.
            maplist.get(pos).get(1).setVisibility(View.GONE);
            maplist.get(pos).get(2).setBackgroundResource(R.drawable.biankuang_yuanjiao);
            maplist.get(pos).get(2).setTextColor(Color.BLACK);
            maplist.get(pos).get(2).setText("删除订单");
            maplist.get(pos).get(3).setText(mlist.get(pos).getOrder_state_name());
            maplist.get(pos).get(2).setOnClickListener(new addClick("删除订单",pos));

            Toast.makeText(context,"取消订单成功！",Toast.LENGTH_SHORT).show();
        }else if(modle==2){
            ml.setOrder_state("40");
            ml.setStore_name(mlist.get(pos).getStore_name());
            ml.setOrder_state_name("交易完成");
            ml.setGoods_num_total(mlist.get(pos).getGoods_num_total());
            ml.setOrder_amount(mlist.get(pos).getOrder_amount());
            ml.setOrder_id(mlist.get(pos).getOrder_id());
            mlist.set(pos,ml);
            // Mode 2 relabels the first two buttons as delete and logistics whatever state the row
            // was built in, and rebinds their handlers to match.
            maplist.get(pos).get(1).setText("删除订单");
            maplist.get(pos).get(2).setText("查看物流");
            // Slot 3 is the evaluate button on a row built in state 40; on a row received here
            // (mode 0) it is the status text, which stays.
            if (maplist.get(pos).get(3).getParent() == maplist.get(pos).get(1).getParent())
                maplist.get(pos).get(3).setVisibility(View.GONE);
            maplist.get(pos).get(1).setOnClickListener(new addClick("删除订单",pos));
            maplist.get(pos).get(2).setOnClickListener(new addClick("查看物流",pos));
        }

    }
    /**
     * Click handler bound to one button label and one row position. The label must equal one of
     * the literal strings below, or the tap does nothing. Id indexes mlist at click time, so it
     * reads whatever order setDetailsCallback last placed there.
     */
    class addClick implements View.OnClickListener {
        private String buttText;
        private int Id;

        public addClick(String butttext,int id) {
            this.buttText = butttext;
            this.Id = id;
        }

        @Override
        public void onClick(View v) {

            if(buttText.equals("查看物流")){
                Bundle bundle = new Bundle();
                // The logistics screen receives the token under goodsClassifyID and the order id
                // under goodsClassiKeyword.
                bundle.putString("goodsClassifyID", Token);
                bundle.putString("goodsClassiKeyword", mlist.get(Id).getOrder_id());
                Intent intent=new Intent(context,MyOrderLogisticsActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }else if(buttText.equals("确认收货")){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("您确定要收货吗？");
                // Confirming passes the order id, the action order_receive, the row position and
                // mode 0 to the host's itemClickState; the negative button only closes the dialog.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((MyOrderActivity)context).itemClickState(mlist.get(Id).getOrder_id(),"order_receive",Id,0);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.create().show();
            }else if(buttText.equals("我要退款")){
                Toast.makeText(context, "此版本暂不支持退款服务,请您到网页端完成退款~", Toast.LENGTH_SHORT).show();
            }else if(buttText.equals("提醒发货")){
                Toast.makeText(context, "已帮您提醒店家啦~", Toast.LENGTH_SHORT).show();
            }else if(buttText.equals("取消订单")){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle("您确定要取消订单吗？");
                // Confirming passes the order id, the action order_cancel, the row position and
                // mode 1 to the host's itemClickState.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((MyOrderActivity)context).itemClickState(mlist.get(Id).getOrder_id(),"order_cancel",Id,1);

                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                builder.create().show();
            }else if(buttText.equals("立即付款")){
                Intent payintent =new Intent(context, PayActivity.class);
                // The pay screen receives pay_sn and order_amount as strings under paySN and
                // money.
                payintent.putExtra("paySN", mlist.get(Id).getPay_sn().toString());
                payintent.putExtra("money", mlist.get(Id).getOrder_amount().toString());
                context.startActivity(payintent);
            }else if(buttText.equals("删除订单")){
                Toast.makeText(context, "此版本暂不支持删除服务,请您到网页端完成删除~", Toast.LENGTH_SHORT).show();
            }else if(buttText.equals("评价商品")){
                Intent intent=new Intent(context,MyEvaluationOrderActivity.class);
                // The bundle carries the goods serialised to JSON and the row position as a
                // string, and it is handed to the host's intentOrderEvaluation.
                Bundle bundle = new Bundle();
                bundle.putString("goodsjson", JsonUtils.getGson().toJson(mlist.get(Id).getExtend_order_goods()));
                bundle.putString("goodsClassiposition", String.valueOf(Id));
                intent.putExtras(bundle);
                ((MyOrderActivity)context).intentOrderEvaluation(bundle);
            }
        }
    }
    /**
     * Views of one order row, looked up once when that row is built.
     */
    public class ViewHolder {
        TextView dpname;
        TextView zttext;
        TextView sltext;
        TextView pic;
        ListView listView;
        LinearLayout layout;
        LinearLayout listLayout;
        LinearLayout sunlayout;
        TextView fukuanfangshi;
    }

    /**
     * Opens an order's details through the host with the token, order id and row position; it
     * handles only views whose id is item_my_order_listline.
     */
    class itemClick implements View.OnClickListener {
        private int position;

        public itemClick(int Id) {
            this.position = Id;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_my_order_listline:
                    Bundle bundle = new Bundle();
                    bundle.putString("goodsClassifyID", Token);
                    bundle.putString("goodsClassiKeyword", mlist.get(position).getOrder_id());
                    bundle.putString("goodsClassiposition", String.valueOf(position));
                    ((MyOrderActivity)context).intentOrderDetails(bundle);
                    break;
            }
        }

    }
}
