/*
 * Tabbed screen: a JazzyViewPager fed by GuidePagerAdapter2 and labelled by a
 * PagerSlidingTabStrip, with a back icon and two search entry points. onCreate must create the
 * adapter before initViews attaches it, and initViews must run before styleTabs because styling
 * reads the display metrics it stores. Both search controls open SearchPage with a type id chosen
 * from the currently shown tab.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.GuidePagerAdapter2;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BiologyPage extends BaseActivity {

	private JazzyViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics metrics;
	private ImageView backButton;
	private TextView searchedText;
	private Button searchButton;
	private GuidePagerAdapter2 pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.biology_page);
		pagerAdapter = new GuidePagerAdapter2(getSupportFragmentManager());
		initViews();
		bindListeners();
		styleTabs();

	}

	private void initViews() {
		metrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		backButton = (ImageView) findViewById(R.id.btn_back);
		searchedText = (TextView) findViewById(R.id.searched);
		searchButton = (Button) findViewById(R.id.btn_search);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so swiping between tabs
		// does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(3);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tab 0 sends 30160, tab 1 sends 33182 and any other position sends 32938; the
				// searched text below builds the same intent, so both must be changed together.
				Intent i = new Intent(BiologyPage.this, SearchPage.class);
				int position =viewPager.getCurrentItem();
				if (position==0) {
					i.putExtra("typeid", 30160);
				} else if(position==1) {
					i.putExtra("typeid", 33182);
				} else {
					i.putExtra("typeid", 32938);
				}
				i.putExtra("type", "typeid");
				i.putExtra("intenttype", 1);
				startActivity(i);
			}
		});
		searchedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(BiologyPage.this, SearchPage.class);
				int position =viewPager.getCurrentItem();
				if (position==0) {
					i.putExtra("typeid", 30160);
				} else if(position==1) {
					i.putExtra("typeid", 33182);
				} else {
					i.putExtra("typeid", 32938);
				}
				i.putExtra("type", "typeid");
				i.putExtra("intenttype", 1);
				startActivity(i);
			}
		});
	}

	private void styleTabs() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.BLACK);
		// 0 dip converts to 0 pixels at any density, so the underline has no height.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
		// 16 sp becomes pixels through the scaled density; at a scaled density of 2.0 the tab text
		// gets 32 pixels.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, metrics));
		tabStrip.setIndicatorColor(Color.parseColor("#ff35CC99"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff35CC99"));
		// Overrides the 0 dip set above with 5 raw pixels, not dip, so the indicator's thickness
		// on screen varies with density.
		tabStrip.setIndicatorHeight(5);
		tabStrip.setTabBackground(0);
	}

	@Override
	protected void onDestroy() {
		// Removal from ActivityStack still happens in BaseActivity.onDestroy through super.
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BiologyPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BiologyPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
