/*
 * Activity with a tab strip over a JazzyViewPager fed by CraftingTablePagerAdapter, plus a back
 * button and a search bar. The search button and the search text both open SearchPage, choosing
 * the type id from the tab now shown and always naming the parameter "typeid". onCreate runs in a
 * fixed order: setupViewPager binds every view, and only then can setListeners and styleTabs use
 * them.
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

import cn.lorvaria.baoleizhiye.adapter.CraftingTablePagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class HCBPage extends BaseActivity {
	private DisplayMetrics displayMetrics;

	private PagerSlidingTabStrip tabStrip;
	private JazzyViewPager viewPager;
	private CraftingTablePagerAdapter pagerAdapter;

	private ImageView backButton;
	
	private TextView searchedText;
	private Button searchButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practicaldata_page);
	
		// The adapter is made before setupViewPager hands it to the pager.
		pagerAdapter = new CraftingTablePagerAdapter(getSupportFragmentManager());
		setupViewPager();
		setListeners();
		styleTabs();
	}

	private void setupViewPager() {
		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		// The back button and search views are bound here, not in setListeners, which relies on
		// them being set already.
		backButton=(ImageView) findViewById(R.id.btn_back);
		searchedText = (TextView) findViewById(R.id.searched);
		searchButton = (Button) findViewById(R.id.btn_search);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(3);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HCBPage.this,
						SearchPage.class);
				// Tab 0 sends 33484 and any other tab sends 33486. The choice is made at tap time,
				// so it follows the tab shown then.
				if(viewPager.getCurrentItem()==0){
					intent.putExtra("typeid", 33484);
				}else{
					intent.putExtra("typeid", 33486);
				}

				intent.putExtra("type", "typeid");
				// intenttype 1 and type "typeid" are sent along with the id.
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});

		searchedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(HCBPage.this,
						SearchPage.class);
				if(viewPager.getCurrentItem()==0){
					intent.putExtra("typeid", 33484);
				}else{
					intent.putExtra("typeid", 33486);
				}
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});
	}

	private void styleTabs() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.BLACK);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// Text size is converted from 16 sp to pixels; with scaledDensity 2.0 it becomes 32.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		// Indicator and selected tab text share one color.
		tabStrip.setIndicatorColor(Color.parseColor("#ff35CC99"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff35CC99"));
		// This 5 replaces the 0 dp indicator height set above.
		tabStrip.setIndicatorHeight(5);
		tabStrip.setTabBackground(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name matches the one in onResume so the analytics service can pair page start
		// and end.
		MobclickAgent.onPageEnd("HCBPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("HCBPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
