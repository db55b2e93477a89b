/*
 * Fragment page with a tab strip over a JazzyViewPager whose pages come from
 * LiveStreamPagerAdapter. The view tree is built once and kept in rootView. Later onCreateView
 * calls return it after detaching it from any old parent. refreshCurrentFragment lets the host ask
 * the page now shown to set up its back button.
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

import cn.lorvaria.baoleizhiye.adapter.LiveStreamPagerAdapter;
import cn.lorvaria.baoleizhiye.fragment.GameLiveFragment;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class GameLivePage extends Fragment{
	private DisplayMetrics displayMetrics;

	private PagerSlidingTabStrip tabStrip;
	private JazzyViewPager viewPager;
	private LiveStreamPagerAdapter pagerAdapter;
	private ImageView imageView;
	/**
	 * Cached view tree, kept across onCreateView calls so the pager and its pages are built only
	 * once.
	 */
	private View rootView;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GameLivePage");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GameLivePage");
		StatService.onResume(this);
	}
	@Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null)
		{
            rootView = View.inflate(getActivity(), R.layout.raiderdata_list, null);
            // This inflate replaces rootView, so setupViewPager searches the game_live_page
            // layout, which is attached to no parent since attachToRoot is false.
            rootView = inflater.inflate(R.layout.game_live_page, container, false);
            // The child fragment manager is used because the pager's pages live inside this
            // fragment.
            pagerAdapter = new LiveStreamPagerAdapter(getChildFragmentManager());
            // setupViewPager must run before styleTabs, which needs the tabStrip and
            // displayMetrics it sets.
            setupViewPager();
    		initExtras();
    		styleTabs();

		}
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent!=null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

	private void setupViewPager() {
		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);

		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Up to three pages on each side of the current one are kept alive.
		viewPager.setOffscreenPageLimit(3);
	}

	public void refreshCurrentFragment() {
	    // Only a GameLiveFragment has setupBackButton; any other primary page, or none, is
	    // skipped.
	    if (pagerAdapter.getPrimaryFragment() != null && pagerAdapter.getPrimaryFragment() instanceof GameLiveFragment) {
	    	((GameLiveFragment) pagerAdapter.getPrimaryFragment()).setupBackButton();
	    }
	}

	private void initExtras() {

	}
	
	private void styleTabs() {
		tabStrip.setShouldExpand(true);
		// Alpha 00 makes the dividers transparent.
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.BLACK);
		// Underline and indicator are first set to 0 dp. The indicator is set to 5 further down,
		// and that later value is the one kept.
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));
		// A plain 15, with no unit conversion here.
		tabStrip.setTextSize(15);
		tabStrip.setIndicatorColor(Color.parseColor("#ff00a0e9"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ff00a0e9"));
		tabStrip.setIndicatorHeight(5);
		tabStrip.setTabBackground(0);

	}

}
