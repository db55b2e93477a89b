/*
 * Binds a NewsRaiders list in which flag 0 marks an article and any other flag marks a section
 * heading; both kinds use the news_list_item_new layout with one of its two sublayouts hidden.
 * Article rows show the title, date and thumbnail, and a click on them opens NewsDetailActivity.
 * Heading rows show the section name and a colour bar and ignore clicks. A heading with a nonzero
 * typeflag also shows a more button that opens NewsListPage, with the section chosen by the
 * heading text. The constructor installs the ListView click listener, so the adapter must be built
 * with the list it serves.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.NewsListPage;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.CommonUtil;

import java.util.List;

/**
 * 带有分组统计条目的新闻列表数据适配器
 * 
 */
public class NewsRaidersFlagAdapter extends BaseAdapter {

	private Context context;

	private List<NewsRaiders> raiders;
	private int titleStyle;

	public NewsRaidersFlagAdapter(final Activity activity,
			final List<NewsRaiders> raiders, final ListView listView, int titleStyle) {
		this.context = activity;
		this.raiders = raiders;
		this.titleStyle = titleStyle;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// Header and footer rows arrive with id -1 from ListView and are skipped.
				if (id == -1) {

				} else {
					NewsRaiders raider = new NewsRaiders();
					// Positions include header rows; with one header, position 1 is list index 0.
					if(listView.getHeaderViewsCount() == 0){
						raider = raiders.get(position);
					}else{
						raider = raiders.get(position - 1);
					}

					// Only article rows navigate; heading rows fall into the empty branch.
					if (raider.getFlag() == 0) {
						Intent intent = new Intent(context, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", raider.getAid());
						bundle.putString("title", raider.getTitle());
						bundle.putString("litpic", raider.getLitpic());
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {

					}

				}
			}
		});
	}

	@Override
	public int getCount() {
		return raiders != null ? raiders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return raiders != null ? raiders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {
		final NewsRaiders raider = raiders.get(position);
		View view = View.inflate(context, R.layout.news_list_item_new, null);
		TextView title = (TextView) ViewFinder.findView(view,R.id.tv_newsraiders_title);
		TextView date = (TextView) ViewFinder.findView(view,R.id.tv_newsraiders_date);
		ImageView iconImg = (ImageView) ViewFinder.findView(view,R.id.iv_icon);
		ImageView flagImg = (ImageView) ViewFinder.findView(view,R.id.img_flag);
		TextView flagName = (TextView) ViewFinder.findView(view,R.id.flag_name);
		TextView btnMore = (TextView) ViewFinder.findView(view, R.id.btn_more);
		
		RelativeLayout flagLayout = (RelativeLayout)ViewFinder.findView(view, R.id.flag_layout);
		RelativeLayout contentLayout = (RelativeLayout) ViewFinder.findView(view, R.id.content);
		
		// Both sublayouts are set on every call, so each row shows exactly one of them.
		if(raider.getFlag() == 0){
			flagLayout.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			
			// A titleStyle of 1 shows the full title; any other value shows the short title.
			if(titleStyle == 1)
				title.setText(raider.getTitle());
			else
				title.setText(raider.getShortTitle());
			
			date.setText(CommonUtil.formatDate(raider.getPubdate()));
			if(raider.getLitpic()!=null){
				MainApplication.imageCacheManager.loadImage(raider.getLitpic(), iconImg);
			}
			
		}else{
			flagLayout.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			flagName.setText(raider.getTitle());
			// A typeflag of 0 hides the more button; any other value shows it and wires the
			// section jump.
			if(raider.getTypeflag() != 0){
				btnMore.setVisibility(View.VISIBLE);
				btnMore.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The target section is picked by the heading text, so a title outside
						// these four cases leaves the button with no effect. Each case passes its
						// own typeid, the same title and an idtype of "typeid" to NewsListPage.
						switch (raider.getTitle()) {
							case "新闻速报":
								Intent newsIntent=new Intent(context, NewsListPage.class);
								Bundle newsBundle=new Bundle();
								newsBundle.putInt("typeid", 725);
								newsBundle.putString("title", "新闻速报");
								newsBundle.putString("idtype", "typeid");
								newsIntent.putExtras(newsBundle);
								context.startActivity(newsIntent);
								break;
							case "综合攻略":
								Intent guideIntent=new Intent(context, NewsListPage.class);
								Bundle guideBundle=new Bundle();
								guideBundle.putInt("typeid", 726);
								guideBundle.putString("title", "综合攻略");
								guideBundle.putString("idtype", "typeid");
								guideIntent.putExtras(guideBundle);
								context.startActivity(guideIntent);
								break;
							case "熊孩子必备":
								Intent prankIntent=new Intent(context, NewsListPage.class);
								Bundle prankBundle=new Bundle();
								prankBundle.putInt("typeid", 31722);
								prankBundle.putString("title", "熊孩子必备");
								prankBundle.putString("idtype", "typeid");
								prankIntent.putExtras(prankBundle);
								context.startActivity(prankIntent);
								break;
							case "物品速刷":
								Intent farmIntent=new Intent(context, NewsListPage.class);
								Bundle farmBundle=new Bundle();
								farmBundle.putInt("typeid", 31726);
								farmBundle.putString("title", "物品速刷");
								farmBundle.putString("idtype", "typeid");
								farmIntent.putExtras(farmBundle);
								context.startActivity(farmIntent);
								break;
						}
					}
				});
			}else{
				btnMore.setVisibility(View.GONE);
			}
			// getColor() is used as a colour resource id and resolved through the context's
			// resources.
			flagImg.setBackgroundColor(context.getResources().getColor(raider.getColor()));
		}
		return view;
	}
}
