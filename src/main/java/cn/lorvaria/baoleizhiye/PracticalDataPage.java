/*
 * Shows tabbed fragments from GuidePagerAdapter in a JazzyViewPager with a tablet-style
 * transition, plus a PagerSlidingTabStrip bound to the pager for switching tabs. onCreate builds
 * the adapter first; initViews then wires the pager and reads display metrics, setListeners hooks
 * up the back and search controls, and styleTabs runs last because it needs those metrics. Pause
 * and resume report the page to two analytics services.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.adapter.GuidePagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager.TransitionEffect;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class PracticalDataPage extends BaseActivity {

	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	private GuidePagerAdapter adapter;
	private JazzyViewPager pager;
	private ImageView backButton;
	private View searchButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practicaldata_page);
		// The adapter must exist before initViews, which hands it to the pager.
		adapter = new GuidePagerAdapter(getSupportFragmentManager());

		initViews();
		setListeners();
		styleTabs();
	}

	private void initViews() {
		displayMetrics = getResources().getDisplayMetrics();

		pager = (JazzyViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		backButton = (ImageView) findViewById(R.id.btn_back);
		searchButton = findViewById(R.id.btn_search);

		pager.setTransitionEffect(TransitionEffect.Tablet);
		pager.setAdapter(adapter);
		// The strip is bound only after the pager has its adapter.
		tabStrip.setViewPager(pager);
		pager.setCurrentItem(0);

		// Up to three pages on each side of the current one are kept alive rather than recreated
		// on swipe.
		pager.setOffscreenPageLimit(3);
	}

	private void setListeners() {
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PracticalDataPage.this,
						SearchPage.class);
				// Opens SearchPage with type id 724; the "type" extra holds the name of the extra
				// that carries that id.
				intent.putExtra("typeid", 724);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		backButton.setOnClickListener(new OnClickListener() {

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
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// This 0 dp height is replaced below by setIndicatorHeight(5), a raw pixel value, since
		// the later call wins.
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// 16 sp is converted to pixels using the screen density and font scale.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));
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
