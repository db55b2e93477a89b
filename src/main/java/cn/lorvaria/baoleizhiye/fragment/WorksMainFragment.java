/*
 * Shows strategy entries for one fixed type id, 30158, as two swipeable pages: page 0 shows all
 * entries, and page 1 is a ranked list whose order is chosen in a drop-down popup. onCreateView
 * builds the popup first. Then initViews looks up the pager, tab labels and arrow, and initPager
 * creates both pages and attaches every listener; the listeners use the popup and the views, so
 * this order must hold. Tab taps and the page-change listener keep the pager and the tab colours
 * in step. The popup's three buttons all call setOrder on the one ranked fragment held in
 * listFragment.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.FragmentListPagerAdapter;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 固定typeid的攻略页
 *         <p/>
 *         包含全部和排行2个Tab，排行Tab可通过弹窗切换排序
 */
public class WorksMainFragment extends Fragment {

    private View rootView;
    private JazzyViewPager viewPager;
    private TextView allTab;
    private TextView topTab;
    private ImageView arrowIcon;
    private View popupView;
    private PopupWindow popupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_raiders_main, null);
        popupView = View.inflate(getActivity(), R.layout.popubwindow_top, null);
        // Width is a quarter of the screen in integer math, e.g. 720 * 1 / 4 = 180 px; it is built
        // not focusable and made focusable a few lines later.
        popupWindow = new PopupWindow(popupView, getResources()
                .getDisplayMetrics().widthPixels * 1 / 4,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        // The background, outside-touchable and focusable settings together let an outside tap or
        // the back key close the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // Applies to the host activity's whole window: the keyboard starts hidden, and the window
        // resizes when the keyboard appears.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        initPager();
        return rootView;
    }

    /**
     * Set by initPager and used by the popup's buttons to change the ranked page's sort order.
     */
    private RaiderTopFragment listFragment;

    /**
     * 初始化所有View
     */
    private void initViews() {

        // These lookups must come before initPager, which attaches listeners to each of these
        // views.
        viewPager = (JazzyViewPager) rootView.findViewById(R.id.guide_pager);
        allTab = (TextView) rootView.findViewById(R.id.tv_all);
        topTab = (TextView) rootView.findViewById(R.id.tv_top);
        arrowIcon = (ImageView) rootView.findViewById(R.id.ic_arrow);
    }

    /**
     * 初始化左右Fragment
     */
    private void initPager() {// 设置2个子fragment
        ArrayList<Fragment> fragments = new ArrayList<>();
        RaiderDataFragment allFragment = new RaiderDataFragment();
        Bundle bundle = new Bundle();
        // The same fixed id goes to both pages; the ranked page also starts with order "weight",
        // the same value pop_month sets.
        bundle.putInt("typeid", 30158);
        allFragment.setArguments(bundle);
        listFragment = new RaiderTopFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("typeid", 30158);
        bundle2.putString("order", "weight");
        listFragment.setArguments(bundle2);
        fragments.add(allFragment);
        fragments.add(listFragment);
        viewPager
                .setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        // The pages are handed to the child fragment manager, so they live and die with this
        // fragment.
        viewPager.setAdapter(new FragmentListPagerAdapter(
                getChildFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            // 切换tab文字颜色及箭头图标
            @Override
            public void onPageSelected(int position) {
                // Highlights the newly selected page's tab with 0xFF52902C, greys the other with
                // 0xFF313132 and swaps the arrow image; ViewPager does not call this for the first
                // page at setup, so the starting look is not set here.
                switch (position) {
                    case 0:
                        allTab.setTextColor(0xFF52902C);
                        topTab.setTextColor(0xFF313132);
                        arrowIcon.setImageResource(R.drawable.ic_arrow_nor);
                        break;
                    case 1:
                        allTab.setTextColor(0xFF313132);
                        topTab.setTextColor(0xFF52902C);
                        arrowIcon.setImageResource(R.drawable.ic_arrow_sel);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        allTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping a tab label moves the pager, which then triggers onPageSelected to
                // recolour the tabs.
                viewPager.setCurrentItem(0);
            }
        });
        topTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        arrowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup opens and closes only on the ranked page (index 1); on page 0 the tap
                // is ignored.
                if (viewPager.getCurrentItem() != 0)
                    if (popupWindow.isShowing())
                        popupWindow.dismiss();
                    else {
                        // Shifts the popup left by an eighth of the screen, which is half its
                        // width, e.g. -90 px for a 180 px popup on a 720 px screen, so the popup
                        // is centred on the arrow's left edge.
                        popupWindow.showAsDropDown(view, -getResources()
                                .getDisplayMetrics().widthPixels * 1 / 8, 0);
                    }
            }
        });
        popupView.findViewById(R.id.pop_day).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // pop_day sets order "new", pop_week "hot" and pop_month "weight", and
                        // each then closes the popup.
                        listFragment.setOrder("new");
                        if (popupWindow != null && popupWindow.isShowing())
                            popupWindow.dismiss();
                    }
                });
        popupView.findViewById(R.id.pop_week).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listFragment.setOrder("hot");
                        if (popupWindow != null && popupWindow.isShowing())
                            popupWindow.dismiss();
                    }
                });
        popupView.findViewById(R.id.pop_month).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listFragment.setOrder("weight");
                        if (popupWindow != null && popupWindow.isShowing())
                            popupWindow.dismiss();
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A popup left open would stay attached to the activity window after the fragment is
        // destroyed, so it is closed here.
        if (popupWindow != null && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the analytics page record named "WorksMainFragment"; onPause ends it under the
        // same name, and the two names must match.
        MobclickAgent.onPageStart("WorksMainFragment");
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WorksMainFragment");
        StatService.onPause(this);
    }

}
