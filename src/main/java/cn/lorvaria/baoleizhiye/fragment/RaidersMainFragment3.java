/*
 * Shows two pages in a JazzyViewPager with a ZoomIn transition: a RaiderDataFragment and a
 * RaiderTopFragment, both built with typeid 30156. Two text tabs switch pages, and the page-change
 * listener recolours them and swaps the arrow icon. On the second page the arrow opens a small
 * popup whose three rows call setOrder on the RaiderTopFragment and close the popup. Page
 * analytics start in onResume and end in onPause.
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
 * Two-page fragment: page 0 is the allFragment list, page 1 is listFragment, which can be re-sorted from an
 * arrow-triggered popup.
 */
public class RaidersMainFragment3 extends Fragment {
	private View rootView;
	/**
	 * Kept as a field because the sort popup's handlers call setOrder on it after creation.
	 */
	private RaiderTopFragment listFragment;
	private JazzyViewPager pager;
	private TextView allTab,topTab;
	private ImageView arrowIcon;
	/**
	 * Created in onCreateView and dismissed in onDestroy if still showing.
	 */
	private PopupWindow sortPopup;
	private View popupView;
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated before initViews, which looks up the pager, tabs and arrow inside rootView.
		rootView= inflater.inflate(R.layout.fragment_raiders_main, null);
		popupView=View.inflate(getActivity(), R.layout.popubwindow_top, null);
		// A quarter of the screen width in integer pixels: 1080 px gives 270 px.
		sortPopup = new PopupWindow(popupView, this.getResources().getDisplayMetrics().widthPixels*1/4,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// The background plus outside-touchable setting lets a tap outside close the popup on
		// older platform versions.
		sortPopup.setBackgroundDrawable(new BitmapDrawable());
		sortPopup.setOutsideTouchable(true);
		sortPopup.setFocusable(true);
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initViews();
		// Must follow initViews, because it uses the pager, tabs and arrow that initViews assigns.
		setupListeners();
		return rootView;
	}

	private void initViews(){
		pager=(JazzyViewPager) rootView.findViewById(R.id.guide_pager);
		allTab=(TextView) rootView.findViewById(R.id.tv_all);
		topTab=(TextView) rootView.findViewById(R.id.tv_top);
		arrowIcon=(ImageView) rootView.findViewById(R.id.ic_arrow);
	}
	private void setupListeners(){

		ArrayList<Fragment> list=new ArrayList<>();
		RaiderDataFragment allFragment=new RaiderDataFragment();
		Bundle bundle=new Bundle();
		bundle.putInt("typeid", 30156);
		allFragment.setArguments(bundle);

		listFragment=new RaiderTopFragment();
		Bundle bundle2=new Bundle();
		bundle2.putInt("typeid", 30156);
		// Starts with order "weight", the same value the third popup row sets, so that row
		// restores the initial order.
		bundle2.putString("order", "weight");
		listFragment.setArguments(bundle2);

		list.add(allFragment);
		list.add(listFragment);
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
		pager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(),list));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// The selected tab turns green and the other dark grey; only positions 0 and 1
				// occur, since the adapter holds two fragments.
				switch (position){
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
				// setCurrentItem fires onPageSelected when the page changes, so the tab colours
				// update through the listener above.
				pager.setCurrentItem(0);
			}
		});
		topTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				pager.setCurrentItem(1);
			}
		});
		arrowIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// the sort menu is only available on the second page
				if(pager.getCurrentItem()!=0){
					if (sortPopup.isShowing()) {
						sortPopup.dismiss();
					} else {
						// Shifts the popup left by an eighth of the screen width: on a 1080 px
						// screen that is -135 px, centring the 270 px popup more under the arrow.
						sortPopup.showAsDropDown(view,-getResources().getDisplayMetrics().widthPixels*1/8, 0);
					}
				}
				
			}
		});
		
		popupView.findViewById(R.id.pop_day).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Each row sets one order string: "new" here, "hot" and "weight" below. The popup
				// then closes if it is showing.
				listFragment.setOrder("new");
					if (sortPopup != null && sortPopup.isShowing()) {
						sortPopup.dismiss();
				}
			}
		});
		popupView.findViewById(R.id.pop_week).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listFragment.setOrder("hot");
					if (sortPopup != null && sortPopup.isShowing()) {
						sortPopup.dismiss();
					}
			}
		});
		popupView.findViewById(R.id.pop_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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
		// Dismissing here keeps the popup window from outliving the fragment.
		if (sortPopup != null && sortPopup.isShowing()) {
			sortPopup.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the analytics can
		// pair them.
		MobclickAgent.onPageEnd("LiveMainFragment");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LiveMainFragment");
		StatService.onResume(this);
	}
}
