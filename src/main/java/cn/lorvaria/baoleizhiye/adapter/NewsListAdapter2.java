/*
 * Shows NewsRaiders items in a ListView and opens NewsDetailActivity with the tapped item's aid,
 * title and litpic. The click listener is set on the list inside the constructor, binding adapter
 * and list from the start. Each row shows the full or short title by displayMode, the formatted
 * publish date and, when present, the litpic image.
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

public class NewsListAdapter2 extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> items;
	private int displayMode;

	public NewsListAdapter2(Activity context, final List<NewsRaiders> items,final ListView listView,int displayMode) {
		this.context = context;
		this.items = items;
		this.displayMode=displayMode;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// An id of -1 comes from header and footer rows, which have no item, so the tap
				// does nothing.
				if (id != -1) {
					NewsRaiders newsAll = new NewsRaiders();
					// Example: with a header, tapped row 4 maps to items.get(3); one is subtracted
					// whenever any header exists.
					if (listView.getHeaderViewsCount() == 0) {
						newsAll = items.get(position);
					} else {
						newsAll = items.get(position - 1);
					}
					Intent intent = new Intent(NewsListAdapter2.this.context,
							NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsAll.getAid());
					bundle.putString("title", newsAll.getTitle());
					bundle.putString("litpic", newsAll.getLitpic());
					intent.putExtras(bundle);
					NewsListAdapter2.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NewsRaiders newsAll = items.get(position);
		
		// A fresh row is inflated on every call; convertView is replaced, so no earlier content
		// survives.
		convertView = View.inflate(context, R.layout.news_list_item, null);

		TextView tv_newslist_title = ViewFinder.findView(convertView, R.id.tv_newsraiders_title);
		TextView tv_newslist_time = ViewFinder.findView(convertView, R.id.tv_newsraiders_date);
		ImageView iv_newslist_head = ViewFinder.findView(convertView, R.id.iv_icon);
		
		// Only displayMode 1 shows the full title; any other value falls back to the short title.
		if(displayMode==1){
			tv_newslist_title.setText(newsAll.getTitle());
		}else{
			tv_newslist_title.setText(newsAll.getShortTitle());
		}
		tv_newslist_time.setText(CommonUtil.formatTime(newsAll.getPubdate()));
		// Loading runs only for a non-null litpic, leaving the layout's default icon otherwise.
		if(newsAll.getLitpic()!=null){
			MainApplication.imageCacheManager.loadImage(newsAll.getLitpic(), iv_newslist_head);
		}
		
		
		return convertView;
	}

}
