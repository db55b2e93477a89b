/*
 * Builds a page of swipeable tabs. onCreateView creates a MonsterPagerAdapter on the child
 * fragment manager, initViews binds it to the pager and the tab strip, and styleTabs then sets the
 * strip's look. styleTabs uses tabStrip and metrics, which initViews assigns, so the two calls
 * must run in that order. onResume and onPause report both the page and the activity to two
 * analytics services.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.MonsterPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * 带滑动Tab的分页页面
 */
public class SkinFragment extends Fragment {

    private View rootView;

    private PagerSlidingTabStrip tabStrip;
    private DisplayMetrics metrics;

    private JazzyViewPager viewPager;

    private ImageView backButton, searchButton;

    private MonsterPagerAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.biologymap_page, null);

        // The child fragment manager keeps the page fragments owned by this fragment.
        adapter = new MonsterPagerAdapter(getChildFragmentManager());
        initViews();
        styleTabs();

        return rootView;
    }

    private void initViews() {
        metrics = getResources().getDisplayMetrics();
        viewPager = (JazzyViewPager) rootView.findViewById(R.id.pager);
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        searchButton = (ImageView) rootView.findViewById(R.id.btn_search);

        // The layout's title view is hidden on this page.
        rootView.findViewById(R.id.title).setVisibility(View.GONE);

        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // Keeps up to three pages on each side of the current one alive, so swiping between nearby
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
    }

    private void styleTabs() {
        tabStrip.setShouldExpand(true);
        // A fully transparent colour, so no divider shows between tabs.
        tabStrip.setDividerColor(Color.parseColor("#00000000"));
        tabStrip.setTextColor(Color.BLACK);
        // Zero dip converts to 0 px on any density, so the underline gets no height.
        tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
        tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
        // Converts 14sp to pixels with the scaled density, e.g. 42 px at a scale of 3.
        tabStrip.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 14f, metrics));
        tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));
        tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));
        tabStrip.setIndicatorHeight(0);
        tabStrip.setTabBackground(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // These end and pause calls mirror the start and resume calls in onResume under the same
        // "SkinPage" name.
        MobclickAgent.onPageEnd("SkinPage");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SkinPage");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }
}
