/*
 * Shows a tabbed pager of fragments from GameTypePagerAdapter, with a back button and two search
 * entry points. onCreate builds the adapter, then looks up and wires the views, then sets
 * listeners, and finally styles the tab strip. That order matters, because the listeners and the
 * styling use fields that initViews sets. Both search entry points open SearchPage with the same
 * extras, and both analytics services are told when the page starts and ends.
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

import cn.lorvaria.baoleizhiye.adapter.GameTypePagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class TopicCenterPage extends BaseActivity {
	private PagerSlidingTabStrip tabStrip;
	private JazzyViewPager viewPager;
	private ImageView backButton;
	private Button searchButton;
	private DisplayMetrics displayMetrics;
	private GameTypePagerAdapter pagerAdapter;
	private TextView searchedView;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.practicaldata_page);
		// The adapter is given the page name "TopicCenterPage" along with the activity's fragment
		// manager.
		pagerAdapter = new GameTypePagerAdapter(getSupportFragmentManager(), "TopicCenterPage");
		initViews();
		initListeners();
		initTabStrip();
	}

	private void initViews() {
		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		backButton = (ImageView) findViewById(R.id.btn_back);
		searchButton = (Button) findViewById(R.id.btn_search);
		searchedView = (TextView) findViewById(R.id.searched);
		searchButton = (Button) findViewById(R.id.btn_search);
		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps up to three neighbouring pages on each side alive while swiping.
		viewPager.setOffscreenPageLimit(3);
	}

	private void initListeners() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TopicCenterPage.this,
						SearchPage.class);
				intent.putExtra("typeid", 724);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				TopicCenterPage.this.finish();
			}
		});

		// replaces the listener set above
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TopicCenterPage.this,
						SearchPage.class);
				// Same extras as the searched text view below, so both entry points start an
				// identical search.
				intent.putExtra("typeid", 726);
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		searchedView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(TopicCenterPage.this,
						SearchPage.class);
				intent.putExtra("typeid", 726);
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
		// Zero dp converts to 0 px, so no underline is drawn.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// Converted from sp to pixels, so the text follows the user's font scale.
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));
		tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));
		// The indicator and the selected tab text share one color.
		tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));
		// Replaces the zero height set above with 5 raw pixels, which do not scale with screen
		// density.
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
		// Reported under the name "PracticalDataPage"; onResume uses the same name so the start
		// and end calls pair.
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
