/*
 * Shows a header with back and search icons and twelve crafting-category text tabs, and opens a
 * list screen for the tab that is tapped. onCreateView inflates the layout, and initViews caches
 * every view and registers this fragment as the one shared click listener, so onClick decides what
 * to do from the view id. Each tab branch calls resetTabs to repaint all tabs as unselected, then
 * highlights the tapped tab, then calls openList with a numeric category id and a title. onResume
 * and onPause report page start and end to the Umeng and Baidu analytics SDKs.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.HCListPage;
import cn.lorvaria.baoleizhiye.R;

import com.umeng.analytics.MobclickAgent;

public class HcPageFragment extends Fragment implements OnClickListener {

	private View rootView;
	/**
	 * Filled once in initViews; onClick and resetTabs dereference every one of these, so initViews
	 * must run before any click can arrive.
	 */
	private TextView zhTab, jbTab, fkTab, gjTab, fjTab, djTab, swTab, rlTab, wpTab, ljTab, hsTab, qtTab;
	private ImageView backButton, searchButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is kept in rootView because initViews looks up every child view through it.
		rootView = inflater.inflate(R.layout.activity_hc_page, null);

		initViews();
		return rootView;
	}

	/**
	 * Binds each field by id and sets this fragment as its listener; the casts expect the layout
	 * to declare these ids as ImageView and TextView, or a ClassCastException is thrown here.
	 */
	private void initViews() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		searchButton = (ImageView) rootView.findViewById(R.id.btn_search);
		zhTab = (TextView) rootView.findViewById(R.id.tv_zh);
		jbTab = (TextView) rootView.findViewById(R.id.tv_jb);
		fkTab = (TextView) rootView.findViewById(R.id.tv_fk);
		gjTab = (TextView) rootView.findViewById(R.id.tv_gj);
		fjTab = (TextView) rootView.findViewById(R.id.tv_fj);
		djTab = (TextView) rootView.findViewById(R.id.tv_dj);
		swTab = (TextView) rootView.findViewById(R.id.tv_sw);
		rlTab = (TextView) rootView.findViewById(R.id.tv_rl);
		wpTab = (TextView) rootView.findViewById(R.id.tv_wp);
		ljTab = (TextView) rootView.findViewById(R.id.tv_lj);
		hsTab = (TextView) rootView.findViewById(R.id.tv_hs);
		qtTab = (TextView) rootView.findViewById(R.id.tv_qt);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		zhTab.setOnClickListener(this);
		jbTab.setOnClickListener(this);
		fkTab.setOnClickListener(this);
		gjTab.setOnClickListener(this);
		fjTab.setOnClickListener(this);
		djTab.setOnClickListener(this);
		swTab.setOnClickListener(this);
		rlTab.setOnClickListener(this);
		wpTab.setOnClickListener(this);
		ljTab.setOnClickListener(this);
		hsTab.setOnClickListener(this);
		qtTab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every branch follows the same order of reset, highlight, open: resetting first clears
		// the previous tab's colours, so one tab stays highlighted when the user comes back to
		// this screen.
		switch (v.getId()) {
		case R.id.tv_zh:
			resetTabs();
			// Eight-digit colours are read as AARRGGBB with ff meaning fully opaque; this
			// background and text pair marks the selected tab and is repeated in every branch, so
			// change it in all of them.
			zhTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			zhTab.setTextColor(Color.parseColor("#ff56ba22"));
			// The id goes to HCListPage as the "sid" extra and the label as "title"; for example
			// tapping tv_zh sends sid 1947.
			openList(1947, "综合");
			break;
		case R.id.tv_jb:
			resetTabs();
			jbTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			jbTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5917, "基本合成");
			break;
		case R.id.tv_fk:
			resetTabs();
			fkTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			fkTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5918, "方块合成");
			break;
		case R.id.tv_gj:
			resetTabs();
			gjTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			gjTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5919, "工具合成");
			break;
		case R.id.tv_fj:
			resetTabs();
			fjTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			fjTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5920, "防具合成");
			break;
		case R.id.tv_dj:
			resetTabs();
			djTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			djTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5921, "道具合成");
			break;
		case R.id.tv_sw:
			resetTabs();
			swTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			swTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5922, "食物合成");
			break;
		case R.id.tv_rl:
			resetTabs();
			rlTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			rlTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5924, "染料合成");
			break;
		case R.id.tv_wp:
			resetTabs();
			wpTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			wpTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5925, "物品合成");
			break;
		case R.id.tv_lj:
			resetTabs();
			ljTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			ljTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5926, "炼金合成");
			break;
		case R.id.tv_hs:
			resetTabs();
			hsTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			hsTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(6644, "红石合成");
			break;
		case R.id.tv_qt:
			resetTabs();
			qtTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			qtTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(5923, "其他合成");
			break;
		}
	}

	/**
	 * Both values are put into the Intent under the keys "sid" and "title", which the started
	 * screen must read by the same names; getActivity() supplies the Context, which is available
	 * while click callbacks run.
	 */
	private void openList(int sid, String title) {
		Intent intent = new Intent(this.getActivity(), HCListPage.class);
		intent.putExtra("sid", sid);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	// Restores every tab to its unselected look
	private void resetTabs() {
		zhTab.setBackgroundColor(Color.WHITE);
		jbTab.setBackgroundColor(Color.WHITE);
		fkTab.setBackgroundColor(Color.WHITE);
		gjTab.setBackgroundColor(Color.WHITE);
		fjTab.setBackgroundColor(Color.WHITE);
		djTab.setBackgroundColor(Color.WHITE);
		swTab.setBackgroundColor(Color.WHITE);
		rlTab.setBackgroundColor(Color.WHITE);
		wpTab.setBackgroundColor(Color.WHITE);
		ljTab.setBackgroundColor(Color.WHITE);
		hsTab.setBackgroundColor(Color.WHITE);
		qtTab.setBackgroundColor(Color.WHITE);

		// The six-digit form is read as RRGGBB with full opacity, giving the unselected text
		// colour that onClick overrides for the tapped tab.
		zhTab.setTextColor(Color.parseColor("#666666"));
		jbTab.setTextColor(Color.parseColor("#666666"));
		fkTab.setTextColor(Color.parseColor("#666666"));
		gjTab.setTextColor(Color.parseColor("#666666"));
		fjTab.setTextColor(Color.parseColor("#666666"));
		djTab.setTextColor(Color.parseColor("#666666"));
		swTab.setTextColor(Color.parseColor("#666666"));
		rlTab.setTextColor(Color.parseColor("#666666"));
		wpTab.setTextColor(Color.parseColor("#666666"));
		ljTab.setTextColor(Color.parseColor("#666666"));
		hsTab.setTextColor(Color.parseColor("#666666"));
		qtTab.setTextColor(Color.parseColor("#666666"));
	}

	@Override
	public void onPause() {
		super.onPause();

		// onPageEnd closes the span that onPageStart opened in onResume, so both calls must use
		// the same "HCPage" name.
		MobclickAgent.onPageEnd("HCPage");
		MobclickAgent.onPause(getActivity());
		// Baidu statistics receive the fragment itself, while the Umeng calls receive the host
		// activity.
		com.baidu.mobstat.StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs after super.onResume(), and pairs with the onPause calls above to time each visit
		// to this page.
		MobclickAgent.onPageStart("HCPage");
		MobclickAgent.onResume(getActivity());
		com.baidu.mobstat.StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
