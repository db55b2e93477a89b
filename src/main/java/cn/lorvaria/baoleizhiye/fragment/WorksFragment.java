/*
 * Hosts two pages of the same category in a JazzyViewPager: a full list and a ranked list. Each
 * page gets its typeid through arguments, and the ranked one also gets a sort order. Two tab
 * labels switch pages and are recolored when a page is selected. An arrow icon opens a sort popup,
 * but only while the ranked page is current. A popup entry passes a new order string to the ranked
 * list through setOrder and closes the popup. The popup is built in onCreateView before initPager
 * wires its buttons, and onDestroy dismisses it if it is still showing.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class WorksFragment extends Fragment {

	private View rootView;
	private TextView allTab;
	private TextView topTab;
	private ImageView arrowIcon;// 下拉图标
	private JazzyViewPager guidePager;// viewpager
	private View popupView;// 下拉布局
	private PopupWindow sortPopup;// 下拉按钮
	private RaiderTopFragment listFragment;// 排行榜 列表

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_raiders_main, null);
		// 创建排序 pop view
		popupView = View.inflate(getActivity(), R.layout.popubwindow_top, null);
		// 初始化 弹出框
		sortPopup = new PopupWindow(popupView, getResources().getDisplayMetrics().widthPixels * 1 / 4,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The popup is a quarter of the screen width. A background plus outside-touchable lets a
		// tap outside close it, and focusable lets it receive keys such as back.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		// Changes the host window's soft-input mode, so it affects the whole activity: the
		// keyboard is hidden on entry and the window resizes when the keyboard appears.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		initViews();
		initPager();
		return rootView;
	}


	private void initViews() {
		guidePager = (JazzyViewPager) rootView.findViewById(R.id.guide_pager);
		allTab = (TextView) rootView.findViewById(R.id.tv_all);
		topTab = (TextView) rootView.findViewById(R.id.tv_top);
		arrowIcon = (ImageView) rootView.findViewById(R.id.ic_arrow);
	}

	/**
	 * 初始化 list
	 */
	private void initPager() {
		ArrayList<Fragment> pages = new ArrayList<Fragment>();
		RaiderDataFragment allFragment = new RaiderDataFragment();
		Bundle allArgs = new Bundle();
		allArgs.putInt("typeid",41479);//作品分类id
		allFragment.setArguments(allArgs);

		// Kept in a field so the popup entries can call setOrder on it.
		listFragment = new RaiderTopFragment();
		Bundle topArgs = new Bundle();
		topArgs.putInt("typeid", 41479);
		// This initial order is the same string the third popup entry sets, so choosing that entry
		// restores the default.
		topArgs.putString("order", "weight");//排序方式
		listFragment.setArguments(topArgs);

		pages.add(allFragment);
		pages.add(listFragment);
		guidePager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(
                getChildFragmentManager(), pages);
		guidePager.setAdapter(adapter);
		guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The selected tab gets the first color and the other tab the second; the arrow
				// shows its selected image only on the ranked page.
				switch (position) {
				case 0:// 全部作品
					allTab.setTextColor(0xff52902c);
					topTab.setTextColor(0xff313132);
					arrowIcon.setImageResource(R.drawable.ic_arrow_nor);
					break;
				case 1:// 排行榜
					allTab.setTextColor(0xff313132);
					topTab.setTextColor(0xff52902c);
					arrowIcon.setImageResource(R.drawable.ic_arrow_sel);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		/**
		 * 全部点击
		 */
		allTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guidePager.setCurrentItem(0);
			}
		});

		/**
		 * 排行榜点击
		 */
		topTab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guidePager.setCurrentItem(1);
			}
		});

		/**
		 * 箭头点击弹出下拉框
		 */
		arrowIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sort popup applies only to the ranked page, so on page 0 the arrow does
				// nothing.
				if (guidePager.getCurrentItem() == 0) {
					return;
				}
				if (sortPopup.isShowing()) {
					sortPopup.dismiss();
				} else {
					// Shifts the popup left by one eighth of the screen width so the quarter-width
					// popup is centered on the anchor's left edge: on a 1080-pixel screen it is
					// 270 wide with an offset of -135.
					sortPopup.showAsDropDown(v, ((-getResources().getDisplayMetrics().widthPixels) * 1 / 8), 0);
				}
			}
		});

		popupView.findViewById(R.id.pop_day).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The three entries set new, hot and weight in turn, and each closes the
                        // popup afterwards.
                        listFragment.setOrder("new");
                        if (sortPopup != null && sortPopup.isShowing()) {
                            sortPopup.dismiss();
                        }
                    }
                });
		popupView.findViewById(R.id.pop_week).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listFragment.setOrder("hot");
                        if (sortPopup != null && sortPopup.isShowing()) {
                            sortPopup.dismiss();
                        }
                    }
                });
		popupView.findViewById(R.id.pop_month).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listFragment.setOrder("weight");
                        if (sortPopup != null && sortPopup.isShowing()) {
                            sortPopup.dismiss();
                        }
                    }
                });
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a popup that is still showing so it does not outlive the fragment.
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause for page-duration analytics.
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
