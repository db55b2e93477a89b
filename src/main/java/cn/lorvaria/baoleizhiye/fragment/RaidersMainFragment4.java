/*
 * Hosts two swipeable tabs over the same type id: an all-items list and a ranked list whose order
 * starts as "weight". Tab taps, swipes and the page-change listener keep the pager and tab colours
 * in step. The arrow opens a sort popup only on the ranked tab, and each popup item passes an
 * order key to the ranked fragment. The popup is built once in onCreateView and dismissed in
 * onDestroy, so it does not outlive the fragment.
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

public class RaidersMainFragment4 extends Fragment {
	private JazzyViewPager viewPager;
	private TextView allTab;
	private TextView topTab;
	private ImageView arrowIcon;

	private PopupWindow sortPopup;
	private View popupView;

	private RaiderTopFragment orderFragment;
	private View rootView;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_raiders_main, null);
		popupView = View.inflate(getActivity(), R.layout.popubwindow_top, null);
		// The popup is a quarter of the screen wide. On a 1080 px screen that is 270 px.
		sortPopup = new PopupWindow(popupView, getResources()
				.getDisplayMetrics().widthPixels * 1 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The background, outside-touch and focus settings let a tap outside the popup or the back
		// key close it.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		// Keeps the soft keyboard hidden on entry and makes the window resize when it opens.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		initViews();
		setupListeners();

		return rootView;
	}
	private void initViews() {
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.guide_pager);
		allTab = (TextView) rootView.findViewById(R.id.tv_all);
		topTab = (TextView) rootView.findViewById(R.id.tv_top);
		arrowIcon = (ImageView) rootView.findViewById(R.id.ic_arrow);
	}

	private void setupListeners() {
		ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
		Fragment fragment1 = new RaiderDataFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("typeid", 33346);
		fragment1.setArguments(bundle1);

		// Kept in a field, unlike the first fragment, because the popup items call setOrder on it.
		orderFragment = new RaiderTopFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("typeid", 33346);
		bundle2.putString("order", "weight");
		orderFragment.setArguments(bundle2);

		fragmentList.add(fragment1);
		fragmentList.add(orderFragment);

		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		viewPager.setAdapter(new FragmentListPagerAdapter(
				getChildFragmentManager(), fragmentList));
		// Swiping and tapping both end here, so the highlighted tab and arrow icon always match
		// the shown page.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					allTab.setTextColor(0xff52902c);
					topTab.setTextColor(0xff313132);
					arrowIcon.setImageResource(R.drawable.ic_arrow_nor);
					break;
				case 1:
					allTab.setTextColor(0xff313132);
					topTab.setTextColor(0xff52902c);
					arrowIcon.setImageResource(R.drawable.ic_arrow_sel);
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		allTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
			}
		});

		topTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
			}
		});

		arrowIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sorting applies only to the ranked tab, so on the first page the arrow does
				// nothing.
				if (viewPager.getCurrentItem() == 0) {
					return;
				}

				if (sortPopup.isShowing()) {
					sortPopup.dismiss();
				} else {
					// The left shift is half the popup's width. On a 1080 px screen, a 135 px
					// shift puts the 270 px popup's centre at the arrow's left edge.
					sortPopup.showAsDropDown(v, -getResources().getDisplayMetrics().widthPixels * 1 / 8, 0);
				}
			}
		});

		popupView.findViewById(R.id.pop_day).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Each item sends its order key to the ranked fragment and then closes the
						// popup.
						orderFragment.setOrder("new");
						if (sortPopup != null && sortPopup.isShowing()) {
							sortPopup.dismiss();
						}
					}
				});

		popupView.findViewById(R.id.pop_week).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						orderFragment.setOrder("hot");
						if (sortPopup != null && sortPopup.isShowing()) {
							sortPopup.dismiss();
						}
					}
				});

		popupView.findViewById(R.id.pop_month).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						orderFragment.setOrder("weight");
						if (sortPopup != null && sortPopup.isShowing()) {
							sortPopup.dismiss();
						}
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AnimMainFragment");
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnimMainFragment");
		StatService.onPause(this);
	}
}
