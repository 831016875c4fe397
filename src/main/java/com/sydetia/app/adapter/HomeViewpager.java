/*
 * Builds two auto-advancing banner pagers inside the given root view: a poster pager from slide
 * entries, and a hot-sale pager that shows goods two per page. Each pager gets itemTab+2 pages,
 * with pages 0 and itemTab+1 as buffers on either side so a swipe past either end can wrap; the
 * real pages are 1..itemTab. initImg rebuilds the dot map that MyOnPageChangeListener then colors.
 * A Bundle carries itemTab and itemStop from the builder to that listener, which advances the
 * pager after itemStop idle seconds.
 */
package com.sydetia.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import nornelor.com.app.R;

import com.sydetia.app.activity.GoodsDetailsActivity;
import com.sydetia.app.activity.GoodsListActivity;
import com.sydetia.app.entity.HomeListEntity.appSlide;
import com.sydetia.app.entity.HomeListEntity.saleranking;
import com.sydetia.app.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HomeViewpager
{
	private View upView;
	private Context con;
	private LayoutInflater flater;
	/**
	 * When true, each page-change listener starts its one-second auto-advance loop; when false,
	 * pages move only by swiping.
	 */
	private boolean isMore;

	public HomeViewpager(View upView, Context con, LayoutInflater flater, boolean isMore)
	{
		this.upView = upView;
		this.con = con;
		this.flater = flater;
		this.isMore = isMore;
	}

	private ViewPager vPager;// 海报viewpager
	/**
	 * Pre-inflated pages shared by both builders; the adapter reads this same list, so pages added
	 * after the adapter is made show up once it is notified.
	 */
	private List<View> views = new ArrayList<View>();
	private VPagerAdapter adapter;
	/**
	 * Holds itemTab (the count of real pages) and itemStop (idle seconds before an auto advance)
	 * for the listener; each builder makes a fresh one.
	 */
	private Bundle bun;
	private LinearLayout layout;// 海报游标图片容器
	/**
	 * Indicator dots keyed 1..itemTab, matching real page positions; initImg rebuilds it before
	 * each listener is created.
	 */
	private HashMap<Integer, TextView> lmap;

	/**
	 * Needs vPager and vimg_linear inside upView; for example, 4 slides give itemTab 4, so six
	 * pages are inflated.
	 */
	public void getViewpager(List<appSlide> listimg)
	{
		this.vlist = listimg;
		bun = new Bundle();
		vPager = (ViewPager) upView.findViewById(R.id.vPager);
		layout = (LinearLayout) upView.findViewById(R.id.vimg_linear);
		bun.putInt("itemTab", vlist.size());// 海报数量
		bun.putInt("itemStop", 3);// 断点停留的三秒
		HomeViewPager();
	}

	private List<appSlide> vlist;

	/**
	 * Only pages 1..itemTab get an image and a click handler, with slide i-1 on page i; the two
	 * buffer pages stay as inflated.
	 */
	private void HomeViewPager()
	{

		for (int i = 0; i < bun.getInt("itemTab") + 2; i++)
		{
			views.add(flater.inflate(R.layout.item_main_vpager, null));
		}
		initImg(bun.getInt("itemTab"));
		vPager.setAdapter(new VPagerAdapter(views));
		// Start on the first real page, not the left buffer.
		vPager.setCurrentItem(1);
		vPager.setOnPageChangeListener(new MyOnPageChangeListener(vPager, bun, lmap, isMore));
		for (int i = 1; i <= bun.getInt("itemTab"); i++)
		{
			ImageView img = (ImageView) views.get(i).findViewById(R.id.vpitemimg);
			final appSlide entity = vlist.get(i - 1);
			img.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					point(entity);
				}
			});
			BitmapUtils.getInstance().displayImage(vlist.get(i - 1).getInfo_img(), img, BitmapUtils.DEFAULT_OPTIONS);
		}
	}

	/**
	 * Routes a tap by type: "0" opens the goods list with the value and keyword, "1" opens goods
	 * details with the value, "2" shows a short toast that store links are not supported in this
	 * version, and any other type does nothing.
	 */
	private void point(appSlide entity)
	{
		if (entity.getType().equals("0"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("goodsClassifyID", entity.getvalue());
			bundle.putString("goodsClassiKeyword", entity.getKeyword());
			Intent intent = new Intent(con, GoodsListActivity.class);
			intent.putExtras(bundle);
			con.startActivity(intent);
		} else if (entity.getType().equals("1"))
		{
			Bundle bundle = new Bundle();
			bundle.putString("goodsClassifyID", entity.getvalue());
			Intent intent = new Intent(con, GoodsDetailsActivity.class);
			intent.putExtras(bundle);
			con.startActivity(intent);
		} else if (entity.getType().equals("2"))
		{
			Toast.makeText(con, "此版本不支持店铺的跳转", Toast.LENGTH_SHORT).show();
		}
	}

	private ViewPager cPager;// 热卖pager
	private List<saleranking> glist;

	/**
	 * itemTab is the goods count halved by integer division, so 7 goods give 3 pages and the
	 * seventh good is not shown. The adapter is made before the pages exist; ComViewPager fills
	 * the shared list and notifies the adapter before it is attached.
	 */
	public void getGoodsViewpager(List<saleranking> glist)
	{
		adapter = new VPagerAdapter(views);
		bun = new Bundle();
		this.glist = glist;
		bun.putInt("itemTab", glist.size() / 2);// 容器内容器size及游标size
		bun.putInt("itemStop", 3);// 断点停留的三秒
		cPager = (ViewPager) upView.findViewById(R.id.cPager);
		layout = (LinearLayout) upView.findViewById(R.id.cimg_linear);
		initImg(bun.getInt("itemTab"));
		ComViewPager();
		cPager.setAdapter(adapter);
		cPager.setCurrentItem(1);
		cPager.setOnPageChangeListener(new MyOnPageChangeListener(cPager, bun, lmap, isMore));
	}

	private void ComViewPager()
	{
		for (int i = 0; i < bun.getInt("itemTab") + 2; i++)
		{
			views.add(flater.inflate(R.layout.item_main_cpager, null));
		}
		adapter.notifyDataSetChanged();

		int item = 0;
		// item moves two per page, so page 1 shows goods 0 and 1 and page 2 shows goods 2 and 3.
		// Index 3 of each image array is read, so every good needs at least four images.
		for (int i = 1; i <= bun.getInt("itemTab"); i++)
		{
			ImageView img1 = (ImageView) views.get(i).findViewById(R.id.cpager_img1);
			TextView text1 = (TextView) views.get(i).findViewById(R.id.cpager_name1);
			TextView text2 = (TextView) views.get(i).findViewById(R.id.cpager_text1);
			BitmapUtils.getInstance().displayImage(glist.get(item).getGoods_image()[3], img1,
					BitmapUtils.DEFAULT_OPTIONS);
			text1.setText(glist.get(item).getGoods_name());
			text2.setText("￥" + glist.get(item).getGoods_price());
			// Each ID is copied into a final so that each click listener opens the good shown on
			// its own page.
			final String goodsid1 = glist.get(item).getGoods_id();

			ImageView img2 = (ImageView) views.get(i).findViewById(R.id.cpager_img2);
			TextView text3 = (TextView) views.get(i).findViewById(R.id.cpager_name2);
			TextView text4 = (TextView) views.get(i).findViewById(R.id.cpager_text2);
			BitmapUtils.getInstance().displayImage(glist.get(item + 1).getGoods_image()[3], img2,
					BitmapUtils.DEFAULT_OPTIONS);
			text3.setText(glist.get(item + 1).getGoods_name());
			text4.setText("￥" + glist.get(item + 1).getGoods_price());
			final String goodsid2 = glist.get(item + 1).getGoods_id();
			img1.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("goodsClassifyID", goodsid1);
					Intent intent = new Intent(con, GoodsDetailsActivity.class);
					intent.putExtras(bundle);
					con.startActivity(intent);
				}
			});
			img2.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Bundle bundle = new Bundle();
					bundle.putString("goodsClassifyID", goodsid2);
					Intent intent = new Intent(con, GoodsDetailsActivity.class);
					intent.putExtras(bundle);
					con.startActivity(intent);
				}
			});
			item += 2;
		}
	}

	// 初始化图片
	private void initImg(int size)
	{
		// Clears the old dots and makes one per real page, with dot 1 in the active color and the
		// rest in the inactive one. A new map replaces lmap, so the listener built next sees only
		// these dots.
		layout.removeAllViews();
		lmap = new HashMap<Integer, TextView>();
		// 添加指示小圆点
		for (int i = 1; i <= size; i++)
		{
			TextView img_text = new TextView(con);
			lmap.put(i, img_text);
			img_text.setText("●");
			img_text.setTextSize(12);
			img_text.setTextColor(0xffe6e9ed);
			if (i == 1)
			{
				img_text.setTextColor(0xffe61d4c);
			}
			layout.addView(img_text);
		}
	}

	/**
	 * Drives auto-advance and wrap-around for one pager, sharing the builder's Bundle and dot map.
	 */
	public static class MyOnPageChangeListener implements OnPageChangeListener
	{
		ViewPager vPager;
		int itemint = 0;
		int idleSeconds = 0;
		int scrollState = 0;
		Bundle bundle;
		private HashMap<Integer, TextView> lmapm;
		/**
		 * The no-argument Handler binds to the Looper of the thread that builds it, so this
		 * listener must be built on a thread with a Looper, such as the main thread; the same
		 * holds for handler below.
		 */
		Handler handlera = new Handler();

		public MyOnPageChangeListener(ViewPager vp, Bundle bun, HashMap<Integer, TextView> lmapm, boolean isMore)
		{
			vPager = vp;
			this.lmapm = lmapm;
			bundle = bun;
			// Ticks once a second; when idleSeconds reaches itemStop (3) and no drag is in
			// progress, it resets the count and sends handler a message to step one page forward.
			runnable = new Runnable()
			{
				public void run()
				{
					// idleSeconds is reset on every scroll-state change, so a swipe restarts the
					// 3-second wait. Dragging blocks the advance while the user drags.
					idleSeconds++;
					if (idleSeconds == bundle.getInt("itemStop") && scrollState != ViewPager.SCROLL_STATE_DRAGGING)
					{
						idleSeconds = 0;
						itemint++;
						if (itemint > bundle.getInt("itemTab"))
						{
							itemint = 1;
						}
						handler.sendEmptyMessage(0);
					}
					// Reposts itself every second through the pager: while the pager is off the
					// window it waits in the pager's own queue, so a closed screen lets it go.
					vPager.postDelayed(this, 1000);// 1秒检查1次执行
				}
			};
			if (isMore)
			{
				handlera.postDelayed(runnable, 1000);// 1秒检查1次执行
			} else
			{
				handlera.removeCallbacks(runnable);
			}
		}

		private Runnable runnable;

		/**
		 * Moves one page right. From the last real page this lands on the right buffer, and
		 * onPageSelected then jumps to page 1. The drag check is repeated because a drag can start
		 * between the tick and the message.
		 */
		Handler handler = new Handler()
		{
			public void handleMessage(Message msg)
			{
				if (scrollState != ViewPager.SCROLL_STATE_DRAGGING)
					vPager.setCurrentItem(vPager.getCurrentItem() + 1);
			};
		};

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
			idleSeconds = 0;
			scrollState = arg0;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			// Wrap example with 3 real pages: landing on page 4 jumps to 1, and landing on page 0
			// jumps to 3. After the jump the current item is in 1..itemTab, which is the key range
			// of lmapm.
			itemint = vPager.getCurrentItem();
			if (vPager.getCurrentItem() > bundle.getInt("itemTab"))
			{
				vPager.setCurrentItem(1);
			}
			if (vPager.getCurrentItem() < 1)
			{
				vPager.setCurrentItem(bundle.getInt("itemTab"));
			}
			setTextColor();
			lmapm.get(vPager.getCurrentItem()).setTextColor(0xffe61d4c);
		}

		private void setTextColor()
		{
			// Assumes keys 1..size with no gaps, as initImg builds them.
			for (int i = 1; i <= lmapm.size(); i++)
			{
				lmapm.get(i).setTextColor(0xffe6e9ed);
			}
		}

	}

	/**
	 * Serves pre-inflated views from a list held by reference, using each view itself as the page
	 * key, which isViewFromObject compares by identity. destroyItem only detaches a view; it stays
	 * in the list to be added again.
	 */
	public static class VPagerAdapter extends PagerAdapter
	{
		private List<View> mListViews;

		public VPagerAdapter(List<View> mListViews)
		{
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) // 销毁Item
		{
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) // 实例化Item
		{
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public int getCount()
		{
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			return arg0 == arg1;
		}
	}

	/**
	 * Shows a one-based page counter: with 5 pages, position 0 shows "1/5" and position 4 shows
	 * "5/5".
	 */
	public static class GoodsPageChange implements OnPageChangeListener
	{

		private ViewPager vPager;
		private TextView itemText;
		private int itemCount;

		public GoodsPageChange(ViewPager vp, TextView itemtext, int itemcount)
		{
			this.vPager = vp;
			this.itemText = itemtext;
			this.itemCount = itemcount;
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageSelected(int arg0)
		{
			int i = vPager.getCurrentItem() + 1;
			itemText.setText(i + "/" + itemCount);
		}
	}
}
