/*
 * Shows a row of swipeable tabbed pages, with fragments supplied by SettingsPagerAdapter, under a
 * styled tab strip. The view tree is built once in onCreateView and kept in rootView; later calls
 * hand back that same tree after detaching it from its old parent. Setup runs in a fixed order:
 * the adapter is created first, initViews finds the pager and strip and binds them, and
 * setupTabStrip then styles the strip using the display metrics read in initViews. onResume and
 * onPause bracket each visible period for the two analytics services.
 */
package cn.lorvaria.baoleizhiye;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.adapter.SettingsPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GameInfoTabsFragment extends Fragment {
	/**
	 * 滚动条
	 */
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Filled in initViews and used by setupTabStrip for dp-to-pixel conversion, so setupTabStrip
	 * must run after initViews.
	 */
	private DisplayMetrics displayMetrics;
	private JazzyViewPager viewPager;
	private ImageView imageView;

	private SettingsPagerAdapter adapter;
	private View rootView;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The tree is built only on the first call; when the fragment's view is recreated, the
		// cached tree and its pager state are reused.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.raiderdata_list,
					null);
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			rootView = inflater.inflate(R.layout.game_live_page, container,
					false);
			// The child fragment manager is used because the page fragments are nested inside this
			// fragment.
			adapter = new SettingsPagerAdapter(getChildFragmentManager());
			initViews();
			initData();

			setupTabStrip();
		}

		// The cached view may still be attached to the previous container
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initViews() {
		displayMetrics = this.getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		viewPager
				.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(adapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);

		// Keeps up to three pages on each side of the current one alive, so swiping among nearby
		// tabs does not rebuild their views.
		viewPager.setOffscreenPageLimit(3);
	}

	private void initData() {
	}

	private void setupTabStrip() {
		tabStrip.setShouldExpand(true);

		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.BLACK);
		// Zero dp converts to zero pixels at any density, so the underline is hidden.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setTextSize(15);
		tabStrip.setIndicatorColor(Color.parseColor("#ff00a0e9"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff00a0e9"));
		// This later call replaces the zero indicator height set above, so the indicator is drawn
		// at height 5 in the accent color.
		tabStrip.setIndicatorHeight(5);
		tabStrip.setTabBackground(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the visit that onResume started; the label must match the one passed to
		// onPageStart.
		MobclickAgent.onPageEnd("GameLivePage");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GameLivePage");
		StatService.onResume(this);
	}
}
