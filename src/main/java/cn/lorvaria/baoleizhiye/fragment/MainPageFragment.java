/*
 * Builds a tabbed screen: a JazzyViewPager of channel pages from ChannelPagerAdapter, a title bar
 * with menu and search buttons, and a PopupWindow menu for share, feedback, update check,
 * collected items, about and logout. onCreateView inflates the views, fills the fields, then calls
 * styleTabs and bindListeners, and both of those read the fields it has just set. The logout item
 * writes to the private preferences file and hides rows inside the popup's own view.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.AboutActivity;
import cn.lorvaria.baoleizhiye.CollectListPage;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.SearchPage;
import cn.lorvaria.baoleizhiye.adapter.ChannelPagerAdapter;
import cn.lorvaria.baoleizhiye.util.AppUpdater;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;

public class MainPageFragment extends Fragment {
	ImageView modeButton, searchButton;
	JazzyViewPager viewPager;
	PagerSlidingTabStrip tabStrip;
	private DisplayMetrics metrics;
	private ChannelPagerAdapter pagerAdapter;
	private View spareView;
	private PopupWindow menuPopup;
	private View menuView;
	private RelativeLayout logonLayout;
	private ImageView lineView;
	private View rootView;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Opening the preferences needs an attached activity, so this happens in onCreateView; the
		// editor made just below is kept and later committed by the logout handler.
		prefs = getActivity().getSharedPreferences("baoleizhiye",
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		rootView = inflater.inflate(R.layout.fragment_main_page, container, false);
		modeButton = (ImageView) rootView.findViewById(R.id.btn_mode);
		searchButton = (ImageView) rootView.findViewById(R.id.btn_search);
		tabStrip = (PagerSlidingTabStrip) rootView
				.findViewById(R.id.tabs);
		viewPager = (JazzyViewPager) rootView.findViewById(R.id.pager);
		// Inflated with no parent because the PopupWindow hosts it; its rows are looked up from
		// menuView, not rootView.
		menuView = View.inflate(getActivity(), R.layout.popubwindow, null);
		logonLayout = (RelativeLayout) menuView.findViewById(R.id.pop_logon);
		lineView = (ImageView) menuView.findViewById(R.id.iv_line);
		// Width is two fifths of the screen in integer pixels, multiplied before dividing: 1080 px
		// gives 2160 / 5 = 432 px.
		menuPopup = new PopupWindow(menuView, this.getResources()
				.getDisplayMetrics().widthPixels * 2 / 5,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// A non-null background is needed on older platform versions for outside touches to
		// dismiss the popup.
		menuPopup.setBackgroundDrawable(new BitmapDrawable());
		menuPopup.setOutsideTouchable(true);
		menuPopup.setFocusable(true);
		// The soft input mode is set on the host activity's whole window, not just on this
		// fragment.
		getActivity()
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		metrics = getResources().getDisplayMetrics();
		pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager());
		viewPager.setAdapter(pagerAdapter);

		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		// Keeps one page on each side of the current one alive, so neighbouring channels are not
		// rebuilt on every swipe.
		viewPager.setOffscreenPageLimit(1);
		styleTabs();
		// Runs after styleTabs, so 18 is the last text size set on the strip, after the 16 sp
		// value set there.
		tabStrip.setTextSize(18);
		bindListeners();
		// From API 21 the title gets top padding equal to the status bar height; older versions
		// keep the layout's padding.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			rootView.findViewById(R.id.title).setPadding(0, getStatusBarHeight(), 0, 0);
		}
		return rootView;
	}

	/**
	 * Reads menuPopup, menuView, lineView, logonLayout and prefsEditor, so it must run after
	 * onCreateView has assigned them.
	 */
	private void bindListeners() {
		modeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (menuPopup.isShowing()) {
					menuPopup.dismiss();
				} else {
					// Shows the menu below the button, 20 px right of its left edge; the same
					// button closes it when open.
					menuPopup.showAsDropDown(view, 20, 0);
				}

			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mIntent = new Intent(getActivity(), SearchPage.class);
				// Search opens with the fixed typeid 42958 and type "typeid" as extras.
				mIntent.putExtra("typeid", 42958);
				mIntent.putExtra("type","typeid");
				startActivity(mIntent);
			}
		});
		menuView.findViewById(R.id.pop_share).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
						intent.putExtra(Intent.EXTRA_TEXT,
								"我在示例站（appsite.example）发现了堡垒之夜助手，觉得很好，推荐一下！！http://www.appsite.example/games/fortnite/");
						startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
					}
				});
		menuView.findViewById(R.id.pop_feedback).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						FeedbackAPI.openFeedbackActivity();
					}
				});
		menuView.findViewById(R.id.pop_update).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Closes the menu, then asks the AppUpdater singleton to check against the
						// updateurl string resource.
						menuPopup.dismiss();
						AppUpdater.getInstance().checkUpdate(getActivity(),
								true, getString(R.string.updateurl));
					}
				});
		menuView.findViewById(R.id.pop_collect).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(),
								CollectListPage.class));
					}
				});
		menuView.findViewById(R.id.pop_about).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						startActivity(new Intent(getActivity(),
								AboutActivity.class));
					}
				});
		menuView.findViewById(R.id.pop_logon).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Logout resets uid to -1 and userName to empty; commit writes them
						// synchronously before the UI changes.
						prefsEditor.putInt("uid", -1);
						prefsEditor.putString("userName", "");
						prefsEditor.commit();
						// Hides the logout row and its divider only in this menuView, which
						// onCreateView inflates anew.
						lineView.setVisibility(View.GONE);
						logonLayout.setVisibility(View.GONE);
						Toast.makeText(
								getActivity().getApplicationContext(),
								"您已退出登录", Toast.LENGTH_LONG).show();
						menuPopup.dismiss();
					}
				});
	}

	/**
	 * Uses metrics from onCreateView, so it must run after that assignment. At density 3.0 the 3
	 * dp indicator becomes 9 px, and 16 sp becomes 48 px at font scale 1; the casts drop
	 * fractions. The divider and indicator colours have zero alpha.
	 */
	private void styleTabs() {

		tabStrip.setShouldExpand(true);
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, metrics));
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, metrics));

		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, metrics));
		tabStrip.setIndicatorColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.parseColor("#dbdbdb"));
		tabStrip.setSelectedTextColor(Color.parseColor("#ffffff"));
		tabStrip.setTabBackground(0);

	}

	/**
	 * Reads the platform status_bar_height dimension in pixels; if it were missing, getIdentifier
	 * would return 0 and getDimensionPixelSize would throw Resources.NotFoundException.
	 */
	public int getStatusBarHeight() {
		Resources resources = getActivity().getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen",
				"android");
		int height = resources.getDimensionPixelSize(resourceId);
		Log.v("status bar>>>", "height:" + height);
		return height;
	}
}
