/*
 * Favorites screen with the same pager layout as BiologyPage: ResourceGuidePagerAdapter feeds a
 * JazzyViewPager that a PagerSlidingTabStrip labels, under a fixed title and a back icon. onCreate
 * creates the adapter before initViews attaches it, and styleTabs runs last because it reads the
 * metrics initViews stores.
 */
package cn.lorvaria.baoleizhiye;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.ResourceGuidePagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class CollectPage extends BaseActivity {

	private JazzyViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics metrics;

	private ResourceGuidePagerAdapter pagerAdapter;

	private ImageView backButton;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollect_page);
		pagerAdapter = new ResourceGuidePagerAdapter(getSupportFragmentManager());
		initViews();
		bindListeners();
		styleTabs();

	}

	private void initViews() {
		metrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		backButton = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("我的收藏");
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Opens on the first tab and keeps up to three neighbouring pages on each side in memory.
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(3);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void styleTabs() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.BLACK);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
		// This 0 dip height is replaced by the later setIndicatorHeight(5), which takes raw
		// pixels.
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, metrics));
		// Indicator and selected tab text share one color value, so the active tab is marked in a
		// single color.
		tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		tabStrip.setIndicatorHeight(5);
		tabStrip.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		// ActivityStack removal is done by BaseActivity.onDestroy.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so the start and end calls refer to
		// one page.
		MobclickAgent.onPageEnd("PracticalDataPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PracticalDataPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
