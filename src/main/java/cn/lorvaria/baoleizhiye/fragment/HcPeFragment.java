/*
 * Shows the same back/search header and category tabs as HcPageFragment, but over its own layout
 * with eleven tabs and its own set of category ids. initViews caches each view and registers this
 * fragment as the shared click listener. onClick resets all tabs, highlights the tapped one and
 * hands a category id and title to openList, which starts HCListPage. Analytics page events are
 * reported under the same "HCPage" name that HcPageFragment uses, so both screens count as one
 * page in the reports.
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

public class HcPeFragment extends Fragment implements OnClickListener {

	private View rootView;
	/**
	 * Eleven tabs, all looked up in initViews and all repainted by resetTabs; there is no zh tab
	 * field in this fragment.
	 */
	private TextView jbTab, fkTab, gjTab, fjTab, djTab, swTab, rlTab, wpTab, ljTab, hsTab, qtTab;
	private ImageView backButton, searchButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated layout is kept in rootView so initViews can find the child views through
		// it.
		rootView = inflater.inflate(R.layout.fragment_hc_pe, null);

		initViews();
		return rootView;
	}

	/**
	 * Each findViewById result is cast to the expected widget type, so the layout must declare
	 * these ids with matching view classes.
	 */
	private void initViews() {
		backButton = (ImageView) rootView.findViewById(R.id.iv_back);
		searchButton = (ImageView) rootView.findViewById(R.id.btn_search);
		// Tab lookups begin at tv_jb; the layout's tab ids for this screen are the eleven below.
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
		// The fragment is the single listener for the header icons and every tab, so all of their
		// clicks pass through onClick.
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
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
		// The branch is chosen by the clicked view's id; each tab branch resets, highlights and
		// then opens, keeping one tab highlighted on return.
		switch (v.getId()) {
		case R.id.tv_zh:
			resetTabs();
			openList(1947, "综合");
			break;
		case R.id.tv_jb:
			resetTabs();
			// Selected colours as AARRGGBB, ff meaning opaque; they match HcPageFragment so both
			// tab screens look the same.
			jbTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			jbTab.setTextColor(Color.parseColor("#ff56ba22"));
			// Same title as in HcPageFragment but a different id: 基本合成 sends sid 33490 here and
			// 5917 there.
			openList(33490, "基本合成");
			break;
		case R.id.tv_fk:
			resetTabs();
			fkTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			fkTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33510, "方块合成");
			break;
		case R.id.tv_gj:
			resetTabs();
			gjTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			gjTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33508, "工具合成");
			break;
		case R.id.tv_fj:
			resetTabs();
			fjTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			fjTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33506, "防具合成");
			break;
		case R.id.tv_dj:
			resetTabs();
			djTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			djTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33504, "道具合成");
			break;
		case R.id.tv_sw:
			resetTabs();
			swTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			swTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33502, "食物合成");
			break;
		case R.id.tv_rl:
			resetTabs();
			rlTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			rlTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33500, "染料合成");
			break;
		case R.id.tv_wp:
			resetTabs();
			wpTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			wpTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33498, "物品合成");
			break;
		case R.id.tv_lj:
			resetTabs();
			ljTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			ljTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33496, "炼金合成");
			break;
		case R.id.tv_hs:
			resetTabs();
			hsTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			hsTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33494, "红石合成");
			break;
		case R.id.tv_qt:
			resetTabs();
			qtTab.setBackgroundColor(Color.parseColor("#ffe9ffdd"));
			qtTab.setTextColor(Color.parseColor("#ff56ba22"));
			openList(33512, "其他合成");
			break;
		}
	}

	/**
	 * Same as HcPageFragment.openList; the "sid" and "title" keys must stay the same in both,
	 * since both start HCListPage.
	 */
	private void openList(int sid, String title) {
		Intent intent = new Intent(this.getActivity(), HCListPage.class);
		intent.putExtra("sid", sid);
		intent.putExtra("title", title);
		startActivity(intent);
	}

	// Restores every tab to its unselected look
	private void resetTabs() {
		// Repaints all eleven tabs, including the one about to be highlighted, so onClick's
		// highlight must come after this call.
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

		// RRGGBB with implied full opacity, the unselected text colour shared with HcPageFragment.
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

		// Ends the "HCPage" span started in onResume; the name is the one HcPageFragment also
		// reports.
		MobclickAgent.onPageEnd("HCPage");
		MobclickAgent.onPause(getActivity());
		// Baidu receives the fragment, Umeng the host activity.
		com.baidu.mobstat.StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("HCPage");
		MobclickAgent.onResume(getActivity());
		com.baidu.mobstat.StatService.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
