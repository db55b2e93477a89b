/*
 * Shows a tabbed screen: a JazzyViewPager filled by HeroTypePagerAdapter with a
 * PagerSlidingTabStrip bound to it. onCreate must build the adapter before initViews and run
 * initTabHost after it, since initViews attaches the adapter and reads the display metrics that
 * initTabHost uses. The search button opens SearchPage with fixed extras, back closes the screen,
 * and pause/resume report the page to MobclickAgent and StatService.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.adapter.HeroTypePagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 皮肤界面
 */
public class SkinPage extends BaseActivity {
	private DisplayMetrics dm;
	private PagerSlidingTabStrip tabstrip;
	private JazzyViewPager viewpager;
	private HeroTypePagerAdapter pagerAdapter;
	private ImageView back;
	private ImageView search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_page);
		// Built from the support fragment manager before initViews, which attaches it to the
		// pager.
		pagerAdapter = new HeroTypePagerAdapter(this.getSupportFragmentManager());

		initViews();
		setListeners();
		initTabHost();
	}

	private void initViews() {
		dm = this.getResources().getDisplayMetrics();
		viewpager = (JazzyViewPager) findViewById(R.id.pager);
		tabstrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		back=(ImageView) findViewById(R.id.btn_back);
		search=(ImageView) findViewById(R.id.btn_search);

		viewpager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		// The adapter is set before setViewPager so the tab strip binds to a pager that already
		// has its pages.
		viewpager.setAdapter(pagerAdapter);
		tabstrip.setViewPager(viewpager);
		viewpager.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive instead of rebuilding them
		// on swipe.
		viewpager.setOffscreenPageLimit(4);
	}
	
	private void setListeners()
	{
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(SkinPage.this,SearchPage.class);
				// Passes typeid 7724 together with "type" set to "typeid" to SearchPage.
				intent.putExtra("typeid", 7724);
				intent.putExtra("type", "typeid");
				SkinPage.this.startActivity(intent);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SkinPage.this.finish();
			}
		});
	}

	private void initTabHost() {
		tabstrip.setShouldExpand(true);
		// Converts 16 sp to pixels with the metrics saved in initViews, so this must run after
		// initViews.
		tabstrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, dm));
		tabstrip.setTabBackground(R.drawable.home_btn_bg);
		tabstrip.setTextColor(Color.WHITE);
		tabstrip.setSelectedTextColor(Color.parseColor("#ffc0c0c0"));
		 tabstrip.setTabBackground(Color.TRANSPARENT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SkinPage");
		// Paired with MobclickAgent.onResume in onResume, so session time is counted only while
		// the page is in front.
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkinPage"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		StatService.onResume(this);
	}

}
