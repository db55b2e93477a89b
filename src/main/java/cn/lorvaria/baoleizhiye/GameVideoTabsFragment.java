/*
 * Hosts the video tabs: a JazzyViewPager fed by VideoTabsPagerAdapter, with a PagerSlidingTabStrip
 * bound to it. onCreateView builds the tree once and caches it in rootView. Every later call
 * returns the same tree after removing it from any parent it still has. Construction order
 * matters: the adapter must exist before initViews hands it to the pager, and setupTabStrip relies
 * on the tabStrip and displayMetrics fields that initViews sets. Page start and end are reported
 * to the two analytics services from onResume and onPause.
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

import cn.lorvaria.baoleizhiye.adapter.VideoTabsPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GameVideoTabsFragment extends Fragment {
	/**
	 * 滚动条
	 */
	private PagerSlidingTabStrip tabStrip;
	/**
	 * Read in initViews; setupTabStrip converts its dp values with it.
	 */
	private DisplayMetrics displayMetrics;
	private JazzyViewPager viewPager;
	private ImageView imageView;

	private VideoTabsPagerAdapter adapter;
	private View rootView;

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Only the first call inflates and wires the pager; on recreation the cached tree keeps
		// its current page and adapter.
		if (rootView == null) {
			rootView = View.inflate(getActivity(), R.layout.raiderdata_list,
					null);
			// attachToRoot is false since the fragment manager attaches the returned view to the
			// container.
			rootView = inflater.inflate(R.layout.game_live_page, container,
					false);
			// The adapter uses the child fragment manager because its page fragments are nested in
			// this fragment.
			adapter = new VideoTabsPagerAdapter(getChildFragmentManager());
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

		// Up to three pages on either side stay alive, so nearby tabs keep their views while the
		// user swipes.
		viewPager.setOffscreenPageLimit(3);
	}

	private void initData() {
	}

	private void setupTabStrip() {
		tabStrip.setShouldExpand(true);

		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.BLACK);
		// Zero dp is zero pixels on every screen, so no underline is drawn.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setTextSize(15);
		tabStrip.setIndicatorColor(Color.parseColor("#ff00a0e9"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff00a0e9"));
		// The indicator height set to zero above is overwritten here with 5, so a colored
		// indicator still shows under the selected tab.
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
		// Closes the analytics page visit opened in onResume under the same label.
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
