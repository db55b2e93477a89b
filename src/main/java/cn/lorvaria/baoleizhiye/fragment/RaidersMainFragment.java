/*
 * Hosts a two-page pager of article lists for type 30154: the first page in default order and the
 * second in an order chosen from a popup menu. Two tab labels and an arrow icon sit above the
 * pager. Tapping a tab switches pages, and a page change recolours the tabs and swaps the arrow
 * image. The arrow opens the sort popup only while the second page is shown. Each popup item
 * passes an order key to the second page's fragment and then closes the popup.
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

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RaidersMainFragment extends Fragment{

	private View rootView;

	private  JazzyViewPager viewPager;

	private TextView allTab;
	private TextView topTab;
	private ImageView arrowIcon;
	private View popupView;
	private PopupWindow sortPopup;
	/**
	 * The second page, kept so the popup items can change its order.
	 */
	private RaiderTopFragment orderFragment;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			 @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_raiders_main, null);
		popupView = View.inflate(getActivity(), R.layout.popubwindow_top, null);

		// The popup is a quarter of the screen width, e.g. 270 px on a screen 1080 px wide.
		int width = getResources().getDisplayMetrics().widthPixels * 1 / 4;
		sortPopup = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// With outside-touchable and focusable, the background drawable lets a touch outside the
		// popup or the back key close it.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		// This sets the soft-input mode of the whole host activity window, not just this fragment:
		// the keyboard is hidden at start and the window resizes when it shows.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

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


	// listeners for various events
	private void setupListeners() {

		// The index in this list is the pager position: 0 is the full list and 1 the ordered list.
		// onPageSelected and both tab clicks rely on this order.
		ArrayList<Fragment> list = new ArrayList<Fragment>();

		RaiderDataFragment fragment = null;
		fragment = new RaiderDataFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("typeid",30154);
		fragment.setArguments(bundle);
		list.add(fragment);
		orderFragment = new RaiderTopFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("typeid",30154);
		// The second page starts with the order "weight", the same key the month item of the popup
		// sets.
		bundle1.putString("order","weight");
		orderFragment.setArguments(bundle1);
		list.add(orderFragment);

		viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		// The child fragment manager is used because the pages are nested inside this fragment.
		viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), list));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {

				// The selected tab gets the highlight colour 0xff52902C and the other tab
				// 0xff313132. The arrow image follows the page, and positions other than 0 and 1
				// change nothing.
				switch (position) {
					case 0:{
						allTab.setTextColor(0xff52902C);
						topTab.setTextColor(0xff313132);
						arrowIcon.setImageResource(R.drawable.ic_arrow_nor);
					}

						break;
					case 1:{
						allTab.setTextColor(0xff313132);
						topTab.setTextColor(0xff52902C);
						arrowIcon.setImageResource(R.drawable.ic_arrow_sel);
					}
						break;

					default:
						break;
				}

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
				// The if has no braces, so it governs the whole if-else below. On page 0 a tap on
				// the arrow does nothing.
				if (viewPager.getCurrentItem() != 0)
				if (sortPopup.isShowing()) {
					sortPopup.dismiss();
				} else {
					// Shifts the popup left by an eighth of the screen width, half its own width,
					// e.g. -135 px on a 1080 px screen, so it centres under the arrow's left edge.
					sortPopup.showAsDropDown(v, -(getResources().getDisplayMetrics().widthPixels * 1) / 8, 0);
				}
			}
		});

		// The three items set "new", "hot" and "weight" in turn on the second page, then close the
		// popup. Clicks can only come while the popup shows, because its view is shown nowhere
		// else.
		popupView.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderFragment.setOrder("new");
				if (sortPopup != null && sortPopup.isShowing()){
					sortPopup.dismiss();
				}
			}
		});
		popupView.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderFragment.setOrder("hot");
				if (sortPopup != null && sortPopup.isShowing()){
					sortPopup.dismiss();
				}
			}
		});
		popupView.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				orderFragment.setOrder("weight");
				if (sortPopup != null && sortPopup.isShowing()){
					sortPopup.dismiss();
				}
			}
		});


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a popup that is still showing so it does not outlive the fragment.
		if (sortPopup != null && sortPopup.isShowing()){
			sortPopup.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page views are reported under "AnimMainFragment", and onPause ends the same name.
		MobclickAgent.onPageStart("AnimMainFragment");
		com.baidu.mobstat.StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AnimMainFragment");
		com.baidu.mobstat.StatService.onPause(this);
	}
}
