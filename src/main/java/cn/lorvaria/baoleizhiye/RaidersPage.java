/*
 * Shows article tabs from ArticleTabsPagerAdapter, created with the key "RaidersPage", in a
 * JazzyViewPager with a tablet transition and a tab strip bound to it. It reuses the
 * practicaldata_page layout. Both the search button and the text view with id searched open
 * SearchPage with type id 726. The back image closes the screen, and pause and resume report to
 * two analytics services.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.ArticleTabsPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager.TransitionEffect;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class RaidersPage extends BaseActivity {

	private PagerSlidingTabStrip tabStrip;
	private DisplayMetrics displayMetrics;
	private ArticleTabsPagerAdapter adapter;
	private JazzyViewPager pager;
	private ImageView backButton;
	private TextView titleText;
	private Button searchButton;
	private TextView searchedText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same layout as PracticalDataPage, so the same pager, tabs, btn_back and btn_search ids
		// are looked up, plus searched.
		setContentView(R.layout.practicaldata_page);
		adapter = new ArticleTabsPagerAdapter(getSupportFragmentManager(),
				"RaidersPage");

		initViews();
		setListeners();
		styleTabs();
	}

	private void initViews() {
		displayMetrics = getResources().getDisplayMetrics();

		pager = (JazzyViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);

		backButton = (ImageView) findViewById(R.id.btn_back);
		// btn_search is cast to Button here, so the view with that id in the layout must be a
		// Button or the cast fails.
		searchButton = (Button) findViewById(R.id.btn_search);

		searchedText = (TextView) findViewById(R.id.searched);

		searchButton = (Button) findViewById(R.id.btn_search);

		pager.setTransitionEffect(TransitionEffect.Tablet);
		pager.setAdapter(adapter);
		tabStrip.setViewPager(pager);
		pager.setCurrentItem(0);

		// Up to three pages on either side of the current one stay in memory.
		pager.setOffscreenPageLimit(3);
	}

	private void setListeners() {

		// The second setOnClickListener call on this same button below replaces this listener, so
		// a click sends type id 726, not 724.
		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RaidersPage.this, SearchPage.class);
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

		searchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RaidersPage.this, SearchPage.class);
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		// The searched text acts as a second search entry and sends the same extras as the button.
		searchedText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RaidersPage.this, SearchPage.class);
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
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
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// The last indicator height call wins, giving 5 raw pixels instead of the 0 dp set above.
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
		// Reports under the name PracticalDataPage, so analytics counts time on this screen
		// together with that screen.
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
