/*
 * Adapter for NewsRaiders rows in the video_list_item layout that rebinds convertView when one is
 * offered. If a DropDownListView is supplied, the constructor attaches a click listener to it.
 * That listener maps the row position past any header views to an item and starts
 * NewsDetailActivity with aid, title and litpic.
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
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.view.DropDownListView;

import java.util.List;

/**
 * Video rows (picture and title). With a list given, a row tap opens the detail page; with null
 * the host handles taps.
 */
public class VideoAdapter extends BaseAdapter {

	private Context context;
	private List<NewsRaiders> items;

	public VideoAdapter(Activity context, final List<NewsRaiders> items, final DropDownListView listView) {
		this.context = context;
		this.items = items;
		if (listView != null) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Header and footer rows report id -1 and are ignored.
					if (id != -1) {
						NewsRaiders news = items.get(position - listView.getHeaderViewsCount());
						// The field is named through VideoAdapter.this because the constructor
						// parameter called context has the same name.
						Intent intent = new Intent(VideoAdapter.this.context, NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", news.getAid());
						bundle.putString("title", news.getTitle());
						bundle.putString("litpic", news.getLitpic());
						intent.putExtras(bundle);
						VideoAdapter.this.context.startActivity(intent);
					}
				}
			});
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsRaiders news = items.get(position);
		// Rows are recycled: a passed-in convertView is rebound instead of inflating
		// video_list_item again.
		View view = convertView != null ? convertView : View.inflate(context, R.layout.video_list_item, null);
		TextView title = ViewFinder.findView(view, R.id.tv_tujian_title);
		ImageView icon = ViewFinder.findView(view, R.id.iv_tujian_icon);
		title.setText(news.getTitle());
		// A null litpic skips the image request.
		if (news.getLitpic() != null) {
			MainApplication.imageCacheManager.loadImage(news.getLitpic(), icon);
		}
		return view;
	}
}
