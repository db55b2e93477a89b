/*
 * Shows NewsRaiders entries as rows with a title, a formatted publish date and an icon. The
 * constructor also registers the click handler on the ListView it is given. A click maps the list
 * position back to an item, copies its fields into a Bundle and opens the detail Activity with
 * them. The adapter therefore has to be built with the same ListView and list that it serves.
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
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.ResManagerDetailZzPage;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.CommonUtil;

import java.util.List;

public class NewsRaidersAdapter extends BaseAdapter {
	private Context context;
	private List<NewsRaiders> items;
	private int mode;

	/**
	 * Because the context is an Activity, startActivity from it needs no new-task flag.
	 */
	public NewsRaidersAdapter(Activity context, List<NewsRaiders> items, ListView listView, int mode) {
		this.context = context;
		this.items = items;
		this.mode = mode;

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 忽略 id 为 -1 的条目（页眉、页脚）
				if (id != -1) {
					NewsRaiders newsRaiders = new NewsRaiders();
					// Assumes at most one header view: with a header, position 3 maps to
					// items.get(2).
					if (listView.getHeaderViewsCount() == 0) {
						newsRaiders = items.get(position);
					} else {
						newsRaiders = items.get(position - 1);
					}
					// 开启一个Activity来显示资源简介
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					bundle.putString("writer", newsRaiders.getWriter());
					bundle.putString("type", newsRaiders.getTypename());
					bundle.putString("url", newsRaiders.getUrl());
					bundle.putString("des", newsRaiders.getDesc());
					bundle.putString("downios",newsRaiders.getDownios());
					bundle.putInt("restype",newsRaiders.getRestype());
					// The keys put above must match the names the detail Activity reads its extras
					// by.
					Intent intent = new Intent(NewsRaidersAdapter.this.context, ResManagerDetailZzPage.class);
					intent.putExtras(bundle);
					NewsRaidersAdapter.this.context.startActivity(intent);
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
	public View getView(int position, View gonvertView, ViewGroup group) {
		// Each call inflates a new row from rescollect_list_item and does not reuse the recycled
		// view.
		NewsRaiders item = items.get(position);
		View itemView;
		itemView = View.inflate(context, R.layout.rescollect_list_item, null);
		TextView title, date, type;
		ImageView icon;
		title = ViewFinder.findView(itemView, R.id.tv_newsraiders_title);
		date = ViewFinder.findView(itemView, R.id.tv_newsraiders_date);
		type = ViewFinder.findView(itemView, R.id.tv_res_type);
		icon = ViewFinder.findView(itemView, R.id.iv_icon);
		title.setText(item.getTitle());
		date.setText(item.getShortTitle());
		date.setText(CommonUtil.formatDate(item.getPubdate()));
		// A null picture path means no image load is started.
		if (item.getLitpic() != null) {
			MainApplication.imageCacheManager.loadImage(item.getLitpic(), icon);
		}
		// Every row gets the same fixed type label, whatever the item's own type name is.
		type.setText("资源类型：种子");
		return itemView;
	}
}
