/*
 * Binds a list of NewsRaiders to a ListView, inflating one news_list_item row per entry that shows
 * a title, a formatted publish date and an optional thumbnail. The constructor also installs the
 * list's item-click listener, so creating the adapter rewires the ListView it is given. A click
 * maps the clicked position back to a list entry and starts NewsDetailActivity with that entry's
 * aid, title and litpic. The titleStyle passed in picks full or short titles for every row.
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
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.CommonUtil;

import java.util.List;

/**
 * Description:新闻列表数据适配器3
 * 
 */
public class NewsRaidersAdapter3 extends BaseAdapter {

	private Context context;

	private List<NewsRaiders> raiders;
	private int titleStyle;

	public NewsRaidersAdapter3(final Activity activity,
			final List<NewsRaiders> raiders, final ListView listView, int titleStyle) {
		this.context = activity;
		this.raiders = raiders;
		this.titleStyle = titleStyle;
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {
				// ListView reports id -1 for header and footer rows, so clicks on them do nothing.
				if (id == -1) {

				} else {
					NewsRaiders raider = new NewsRaiders();
					// The click position counts header rows: with a header present, the first
					// article arrives as position 1 and maps back to index 0.
					if(listView.getHeaderViewsCount() == 0){
						raider = raiders.get(position);
					}else{
						raider = raiders.get(position - 1);
					}
					
					Intent intent = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", raider.getAid());
					bundle.putString("title", raider.getTitle());
					bundle.putString("litpic", raider.getLitpic());
					intent.putExtras(bundle);
					context.startActivity(intent);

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
		View view = View.inflate(context, R.layout.news_list_item, null);
		TextView title = (TextView) ViewFinder.findView(view,R.id.tv_newsraiders_title);
		TextView date = (TextView) ViewFinder.findView(view,R.id.tv_newsraiders_date);
		ImageView iconImg = (ImageView) ViewFinder.findView(view,R.id.iv_icon);
		
		// A titleStyle of 1 shows the full title; any other value shows the short title.
		if(titleStyle == 1)
			title.setText(raider.getTitle());
		else
			title.setText(raider.getShortTitle());
	
		date.setText(CommonUtil.formatDate(raider.getPubdate()));
		// The thumbnail is handed to the application-wide imageCacheManager only when litpic is
		// non-null.
		if(raider.getLitpic()!=null){
			MainApplication.imageCacheManager.loadImage(raider.getLitpic(), iconImg);
		}
		
		return view;
	}
}
