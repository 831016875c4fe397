/*
 * Shows a grid of stores that loads page by page. getData shows the loading dialog and asks
 * Fragment1Model for the current page, with this activity as the listener. onMessageResponse
 * handles "brandlist" replies: it replaces the list on the first load or appends when isMore is
 * set, then resizes the grid so every row fits. A NULL_RCONFORM_GOODS reply sets isLastPage, which
 * stops further page requests from scrolling.
 */
package com.sydetia.app.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import nornelor.com.app.R;

import com.sydetia.app.adapter.BrandAdapter;
import com.sydetia.app.business.ResponseCode;
import com.sydetia.app.entity.BrandEntity;
import com.sydetia.app.entity.ResultObjectEntity;
import com.sydetia.app.model.Fragment1Model;
import com.sydetia.app.utils.JsonUtils;
import com.sydetia.app.utils.ShowDialog;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends BaseActivity implements View.OnClickListener {
	private GridView gridView;
	private BrandAdapter adapter;
	/**
	 * The adapter holds this same list object, so addAll followed by notifyDataSetChanged shows
	 * appended stores without rebuilding the adapter.
	 */
	private List<BrandEntity> mlist=new ArrayList<BrandEntity>();
	private int page=1;
	private Dialog dialog;
	private boolean isMore=false;
	private boolean isLastPage=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand);
		dialog=ShowDialog.Loading(this, false);
		initView();
	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.activity_brand_grid);
		findViewById(R.id.activity_brand_fanhui).setOnClickListener(this);
		// Scrolling to the end of the page asks for the next page of stores, until there is none.
		findViewById(R.id.activity_brand_scroll).setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				// The showing dialog acts as the in-flight guard, since onMessageResponse
				// dismisses it first, so repeated scroll events at the bottom cannot request the
				// same page twice.
				if (!v.canScrollVertically(1) && !isLastPage && !dialog.isShowing()) {
					isMore = true;
					page++;
					getData();
				}
			}
		});
		getData();
	}

	private void getData() {
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);
		Fragment1Model model=new Fragment1Model(this);
		model.addResponseListener(this);
		model.getBrand(page);
	}
	@Override
	public void onMessageResponse(String tag, String jsString) {
		dialog.dismiss();
		if (tag.equals("brandlist")) {
			ResultObjectEntity entity=JsonUtils.getGson().fromJson(jsString,ResultObjectEntity.class);
			if (entity.getCode()==ResponseCode.SUCCEED_RESPONSE) {
				JsonArray ja = entity.getDatas().getAsJsonArray("store_list");
				// isMore is never reset, so only the very first reply replaces the list and every
				// later reply appends.
				if (!isMore) {
					mlist =JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(ja),
							new TypeToken<List<BrandEntity>>() {
							}.getType());
					adapter=new BrandAdapter(this, mlist);
					gridView.setAdapter(adapter);
				}else{
					List<BrandEntity> list=JsonUtils.getGson().fromJson(JsonUtils.getGson().toJson(ja),
							new TypeToken<List<BrandEntity>>() {
							}.getType());
					mlist.addAll(list);
					adapter.notifyDataSetChanged();
				}
				// Grow the grid to fit all rows (three items per row)
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView
						.getLayoutParams();
				// The grid sits inside a scroll view, so its height is set explicitly to one row
				// dimension per started row. For example, 7 stores give 7/3+1 = 3 rows, and 6
				// stores also give 3 rows, leaving one spare.
				params.height = (int) getResources().getDimension(R.dimen.brand_grid) * (mlist.size() / 3 + 1);
				gridView.setLayoutParams(params);
			}else if (entity.getCode()==ResponseCode.NULL_RCONFORM_GOODS) {
				showToast("没有更多了");
				// page has already been incremented for this request, and no later request is made
				// after this.
				isLastPage=true;
			}else {
				showToast(entity.getMsg());
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_brand_fanhui:
			finish();
			break;

		default:
			break;
		}
	}
}
