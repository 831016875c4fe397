/*
 * Adapter for category lists in two styles fixed at construction: First uses one row layout and
 * highlights the selected row, Second uses another layout. Every row shows the category name and
 * an image loaded through BitmapUtils. The selected position and the list live here and are
 * changed by callers through setSelectedPosition and changeList; the list redraws only after
 * notifyDataSetChanged.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import nornelor.com.app.R;

import com.sydetia.app.entity.GoodsClassifyEntity;
import com.sydetia.app.utils.BitmapUtils;

import java.util.List;

public class GoodsClassifyAdapter extends BaseAdapter {

    private Context context;
    private List<GoodsClassifyEntity> list;
    private LayoutInflater inflater;
    /**
     * Fixed for the adapter's life; it decides both the row layout and whether a selection is
     * drawn.
     */
    private Classify classify;
    /**
     * Row drawn as selected in First mode; it starts at 0, so the first row is highlighted before
     * any choice.
     */
    private int selectedPosition = 0;

    public GoodsClassifyAdapter(Context context, List<GoodsClassifyEntity> list,
                                Classify classify) {
        this.context = context;
        this.list = list;
        this.classify = classify;
        this.inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsClassifyEntity entity = list.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The layout is chosen only when a view is first inflated, and a recycled view keeps
            // the layout it was built with; this holds because classify never changes.
            switch (classify) {
                case First:
                    convertView = inflater.inflate(
                            R.layout.item_first_goods_classify, null);
                    holder.imgClassify = (ImageView) convertView
                            .findViewById(R.id.imgFirstClassify);
                    holder.textClassify = (TextView) convertView
                            .findViewById(R.id.textFirstClassify);
                    break;
                case Second:
                    convertView = inflater.inflate(
                            R.layout.item_second_goods_classify, null);
                    holder.imgClassify = (ImageView) convertView
                            .findViewById(R.id.imgSecondClassify);
                    holder.textClassify = (TextView) convertView
                            .findViewById(R.id.textSecondClassify);
                    break;
                default:
                    break;
            }
            // The holder is kept in the tag so recycled views skip findViewById.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textClassify.setText(entity.getGc_name());

        // In First mode the selected row gets a white background and loads its image with the
        // default loading listener, while every other row gets the navigation background. Both
        // branches set a background, so a recycled row never keeps an old highlight.
        if (classify == Classify.First) {
            if (selectedPosition == position) {
                convertView.setBackgroundResource(R.color.white);
                BitmapUtils.getInstance().displayImage(entity.getImage(),
                        holder.imgClassify, BitmapUtils.DEFAULT_OPTIONS,
                        BitmapUtils.DEFAULT_LODING_LISTENER);
            } else {
                convertView.setBackgroundResource(R.color.bgNavigation);
                BitmapUtils.getInstance().displayImage(entity.getImage(),
                        holder.imgClassify, BitmapUtils.DEFAULT_OPTIONS);
            }
        }else if(classify== Classify.Second){
            BitmapUtils.getInstance().displayImage(entity.getImage(),
                    holder.imgClassify, BitmapUtils.DEFAULT_OPTIONS);
        }
        return convertView;
    }


    public class ViewHolder {
        ImageView imgClassify;
        TextView textClassify;
    }

    public enum Classify {
        First, Second
    }

    /**
     * Copies the given entries into the existing list object, so anyone holding the result of
     * getList sees them. Passing that same object in leaves it empty, because clear runs before
     * the loop. Nothing is redrawn until notifyDataSetChanged is called.
     */
    public void changeList(List<GoodsClassifyEntity> list) {
        this.list.clear();
        for (GoodsClassifyEntity entity : list) {
            this.list.add(entity);
        }
    }

    /**
     * Only stores the index; the highlight moves on the next redraw.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public List<GoodsClassifyEntity> getList(){
        return this.list;
    }

}
