/*
 * Shows a full-screen, three-page swipeable welcome pager with a row of dot indicators, and moves
 * on to MainActivity when the user taps either of two buttons. onCreate finds the views before it
 * builds the pages, because getData uses the inflater and pager that initView sets up. The dot row
 * is sized from the same page list the adapter gets, and onPageSelected keeps exactly one dot
 * focused. Leaving records that the first launch is over, and finish plays a slide-out animation.
 */
package com.sydetia.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import nornelor.com.app.R;

import com.sydetia.app.adapter.SplashPagerAdapter;
import com.sydetia.app.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity implements
        View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Pager holding the welcome pages; its page-change callbacks come back to this activity.
     */
    private ViewPager vpSplash;
    private Button btnToDismiss;
    private List<View> list;
    private Button btnSplashTest;
    private LinearLayout lLayPoint;
    /**
     * One indicator per page, matched to list by index; created in initDots, so setCurrentDot must
     * not run before it.
     */
    private ImageView[] dots;
    private SplashPagerAdapter adapter;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        getData();

    }

    /**
     * Inflates three copies of the same item layout and gives each its own background; only the
     * third page shows its button.
     */
    private void getData() {
        list = new ArrayList<View>();
        View view_1 = inflater.inflate(R.layout.item_splash, null);
        View view_2 = inflater.inflate(R.layout.item_splash, null);
        View view_3 = inflater.inflate(R.layout.item_splash, null);
        // An out-of-memory error while decoding a large background is caught so the splash still
        // opens; that page and any after it are left without their image.
        try {
        	//setBackground
            view_1.setBackgroundResource(R.drawable.bg_splash_item1);
            view_2.setBackgroundResource(R.drawable.bg_splash_item2);
            view_3.setBackgroundResource(R.drawable.bg_splash_item4);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        // Looked up in the third page's view rather than the activity layout, so this button is
        // reachable only from the last page.
        btnSplashTest = (Button) view_3.findViewById(R.id.btnSplashTest);
        btnSplashTest.setOnClickListener(this);
        btnSplashTest.setVisibility(View.VISIBLE);
        list.add(view_1);
        list.add(view_2);
        list.add(view_3);
		// The adapter is attached before initDots, which needs list to be complete to size the dot
		// array.
		adapter = new SplashPagerAdapter(this, list);
		vpSplash.setAdapter(adapter);
		// This button sits in the activity layout, so it is available from every page.
		btnToDismiss = (Button) findViewById(R.id.btnToDismiss);
		btnToDismiss.setOnClickListener(this);
		initDots();
	}

    private void initView() {

        vpSplash = (ViewPager) findViewById(R.id.vpSplash);
        lLayPoint = (LinearLayout) findViewById(R.id.lLayPoint);
        inflater = LayoutInflater.from(this);
        vpSplash.setOnPageChangeListener(this);

    }

    /**
     * Adds one fixed 15x15 view per page with 15 units of horizontal margin, all unfocused, then
     * marks page 0 as current to match the pager's starting page.
     */
    private void initDots() {
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mParams.setMargins(15, 0, 15, 0);
        dots = new ImageView[list.size()];
        for (int i = 0; i < list.size(); i++) {
            dots[i] = new ImageView(this);
            dots[i].setLayoutParams(new ViewGroup.LayoutParams(15, 15));
            dots[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            lLayPoint.addView(dots[i], mParams);
        }
        setCurrentDot(0);
    }

    /**
     * Sets the focused image on the given index and the unfocused image on every other one; with
     * three dots and position 2, dots 0 and 1 become unfocused and dot 2 focused. An index outside
     * 0 to dots.length-1 throws.
     */
    private void setCurrentDot(int positon) {
        dots[positon]
                .setImageResource(R.drawable.page_indicator_focused);

        for (int i = 0; i < dots.length; i++) {
            if (positon != i) {
                dots[i]
                        .setImageResource(R.drawable.page_indicator_unfocused);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share one path through the fall-through.
            case R.id.btnToDismiss:
            case R.id.btnSplashTest:
                // The first-launch flag is cleared before MainActivity is opened, so it already
                // reads false when the next screen starts.
                PreferenceUtils.getInstance(SplashActivity.this)
                        .setBooleanPreference("isFirstLauncher", false);
                openActivity(MainActivity.class, true);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Called when a page settles; keeps the indicator row in step with the pager.
     */
    @Override
    public void onPageSelected(int arg0) {
        setCurrentDot(arg0);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onMessageResponse(String tag, String jo) {

    }
    /**
     * The animation is set after super.finish so it applies to the closing transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

}
