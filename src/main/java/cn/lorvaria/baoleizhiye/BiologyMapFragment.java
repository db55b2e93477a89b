/*
 * Shows a swipeable pager with a tab strip inside a fragment, with pages supplied by
 * CreaturePagerAdapter. onCreateView inflates the layout and builds the adapter. initViews then
 * links the pager to the adapter and the tab strip, and initTabStrip styles the strip.
 * initTabStrip must run after initViews, because it uses the tab strip and the display metrics
 * that initViews looks up. onResume and onPause wrap the visible period in matching analytics page
 * start and end calls.
 */
package cn.lorvaria.baoleizhiye;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.adapter.CreaturePagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.umeng.analytics.MobclickAgent;

public class BiologyMapFragment extends Fragment {
	private View rootView;
	
	private PagerSlidingTabStrip tabStrip;
	private JazzyViewPager viewPager;
	private ImageView backButton;
	private ImageView searchButton;
	private DisplayMetrics displayMetrics;
	private CreaturePagerAdapter pagerAdapter;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with no parent, so layout params declared on its root element are
		// not resolved against the container.
		rootView = inflater.inflate(R.layout.biologymap_page, null);
			
		// The child fragment manager is used because the pager's pages are fragments nested inside
		// this fragment, and their lifecycle follows this one.
		pagerAdapter = new CreaturePagerAdapter(getChildFragmentManager());

		initViews();
		initTabStrip();
		return rootView;
	}

	private void initViews() {
		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager)rootView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip)rootView.findViewById(R.id.tabs);
		backButton=(ImageView)rootView.findViewById(R.id.btn_back);
		searchButton=(ImageView)rootView.findViewById(R.id.btn_search);
		// The shared layout's title view is hidden on this screen, so the tab strip stands in for
		// a heading.
		rootView.findViewById(R.id.title).setVisibility(View.GONE);

		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		// The adapter is set before the strip is attached, so the strip can read the pages it
		// needs for its tabs.
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps up to three pages on each side of the current one alive, so swiping back to them
		// does not rebuild them.
		viewPager.setOffscreenPageLimit(3);
	}
	
	private void initTabStrip(){
		tabStrip.setShouldExpand(true);
	    // Fully transparent, so no dividers are visible between tabs.
	    tabStrip.setDividerColor(Color.parseColor("#00000000"));
	    tabStrip.setTextColor(Color.BLACK);
	    // Zero dp converts to 0 px at any density, so the underline and indicator take no height.
	    tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
	    tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// The size is converted from sp to pixels; for example, with a scaled density of 2.0, 14
		// sp becomes 28 px.
		tabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, displayMetrics));
	    tabStrip.setIndicatorColor(Color.parseColor("#ff35CC99"));
	    tabStrip.setSelectedTextColor(Color.parseColor("#ff35CC99"));

	    // Passing 0 gives the tabs no background resource.
	    tabStrip.setTabBackground(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume, so the analytics
		// service can pair the two calls.
		MobclickAgent.onPageEnd("SkinPage");
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SkinPage");
		MobclickAgent.onResume(getActivity());
	}
}
