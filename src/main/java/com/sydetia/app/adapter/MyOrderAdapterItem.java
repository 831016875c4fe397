/*
 * Shows the goods of one order, one row per goods entry with image, name, price and count, and
 * opens a screen when a row is tapped. getView inflates each position once, caches it in lmap and
 * returns the cached view after that, and itemClick reads mlist by the position captured at build
 * time.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.activity.MyOrderActivity;
import com.sydetia.app.entity.MyOrderEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Adapter for the goods inside one order. hostType 1 means the list sits inside an order row. Any other
 * value makes a tap open the goods page.
 */
public class MyOrderAdapterItem extends BaseAdapter {

    private Context context;
    private List<MyOrderEntity.order_goods> mlist;
    private LayoutInflater inflater;
    /**
     * One holder object is shared by all rows and refilled for each newly built row, so it
     * describes only the latest one.
     */
    private ViewHolder holder = new ViewHolder();
    /**
     * Built row views keyed by position, never cleared, so a position is bound only on its first
     * getView call.
     */
    HashMap<Integer,View> lmap=new HashMap<>();
    private String Token;
    private int hostType;
    public MyOrderAdapterItem(Context context, List<MyOrderEntity.order_goods> list,String Token,int hostType) {

        this.context = context;
        this.mlist = list;
        this.inflater = LayoutInflater.from(this.context);
        this.Token=Token;
        this.hostType=hostType;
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
        MyOrderEntity.order_goods model;
        model = mlist.get(position);
        if (lmap.get(position) == null) {
            view = inflater.inflate(R.layout.item_item_my_order, null);
            holder.goodsimg = (ImageView) view.findViewById(R.id.item_item_my_order_img);
            holder.zttext = (TextView) view.findViewById(R.id.item_item_my_order_name);
            holder.pic = (TextView) view.findViewById(R.id.item_item_my_order_pic);
            holder.sl = (TextView) view.findViewById(R.id.item_item_my_order_sl);
            holder.layout=(LinearLayout) view.findViewById(R.id.item_item_my_order_line);
            // The image loads through the shared BitmapUtils instance with its default options.
            BitmapUtils.getInstance().displayImage(model.getGoods_image_url(), holder.goodsimg, BitmapUtils.DEFAULT_OPTIONS);
            holder.zttext.setText(model.getGoods_name());
            holder.pic.setText("￥" + model.getGoods_price());
            holder.sl.setText("X" + model.getGoods_num());
            holder.layout.setOnClickListener(new itemClick(position));
            lmap.put(position, view);
            view.setTag(holder);
        } else {
            view = lmap.get(position);
            holder = (ViewHolder) view.getTag();
        }
        return view;
    }

    public class ViewHolder {
        LinearLayout layout;
        ImageView goodsimg;
        TextView zttext;
        TextView sl;
        TextView pic;
    }
    /**
     * Tap handler for one goods row; only the view with id item_item_my_order_line is handled.
     */
    class itemClick implements View.OnClickListener {
        private int position;

        public itemClick(int Id) {
            this.position = Id;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.item_item_my_order_line:
                    // With hostType 1, the order id of this goods entry is used to open the order's
                    // details. The host must then be a MyOrderActivity, or the cast throws.
                    if(hostType==1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("goodsClassifyID", Token);
                        bundle.putString("goodsClassiKeyword", mlist.get(position).getOrder_id());
                        // The position sent is the outer order row's, found by asking the
                        // activity's order list which row contains the tapped view, not this goods
                        // index.
                        bundle.putString("goodsClassiposition", String.valueOf(((ListView) ((MyOrderActivity) context).findViewById(R.id.activity_my_order_list)).getPositionForView(v)));
                        ((MyOrderActivity) context).intentOrderDetails(bundle);
                    }else{
                        System.out.println("跳转");
                        Bundle bundle = new Bundle();
                        // The goods id is sent as a string under goodsClassifyID, the same key
                        // that carries the token on the order-details path.
                        bundle.putString("goodsClassifyID", mlist.get(position).getGoods_id().toString());
                        Intent intent=new Intent(context,GoodsDetailsActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                    break;
            }
        }

    }
}
