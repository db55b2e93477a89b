/*
 * Shows a tabbed pager of fragments from MainTabPagerAdapter, with a back button and two search
 * entry points. onCreate builds the adapter, then calls initViews, initListeners and initTabStrip
 * in that order, because the later two use the views and display metrics that initViews sets. The
 * button and the searched text both open SearchPage with the same extras. Both analytics services
 * record the page while it is visible.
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

import cn.lorvaria.baoleizhiye.adapter.MainTabPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class VideoPage extends BaseActivity {
	private PagerSlidingTabStrip tabStrip;
	private JazzyViewPager viewPager;
	private ImageView backButton;
	private Button searchButton;
	private DisplayMetrics displayMetrics;
	private MainTabPagerAdapter pagerAdapter;
	private TextView searchedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vide_page);
		// The adapter uses the activity's support fragment manager, so the pages follow this
		// activity's lifecycle.
		pagerAdapter = new MainTabPagerAdapter(getSupportFragmentManager());
		initViews();
		initListeners();
		initTabStrip();
	}

	private void initViews() {
		displayMetrics = getResources().getDisplayMetrics();
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		backButton = (ImageView) findViewById(R.id.btn_back_newsraiders);
		searchedView = (TextView) findViewById(R.id.searched);
		searchButton = (Button) findViewById(R.id.btn_search);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps up to four pages on each side of the current one alive, one more than the other
		// tabbed screens.
		viewPager.setOffscreenPageLimit(4);
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VideoPage.this.finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VideoPage.this, SearchPage.class);
				// Both search entry points pass the same typeid and type extras to SearchPage.
				intent.putExtra("typeid", 727);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searchedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VideoPage.this, SearchPage.class);
				intent.putExtra("typeid", 727);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
	}

	private void initTabStrip() {
		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		// Opaque black in ARGB form.
		tabStrip.setTextColor(0xFF000000);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// Zero dp gives 0 px; the 5 px set at the end of this method replaces it.
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// Converted from sp to pixels, so the text follows the user's font scale.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// Raw pixels, so the indicator's height does not scale with screen density.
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
		// Reported as "VideoPage"; onResume uses the same name so the start and end calls pair.
		MobclickAgent.onPageEnd("VideoPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VideoPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
