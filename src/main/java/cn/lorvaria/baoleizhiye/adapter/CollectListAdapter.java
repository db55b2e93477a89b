/*
 * BaseAdapter over CollectData entries that also installs its own item-click listener on the
 * ListView passed to the constructor. getView fills each row with the title, a date formatted by
 * CommonUtil and, when litpic is set, an icon. A click maps the list position back to an entry by
 * subtracting header rows, then starts NewsDetailActivity with aid, title and litpic.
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
import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.util.CommonUtil;

import java.util.List;

/**
 * Collected articles. A row tap opens the article again.
 */
public class CollectListAdapter extends BaseAdapter {

	private Context context;
	private List<CollectData> collects;

	public CollectListAdapter(Activity activity, final List<CollectData> collects, final ListView listView, int type) {
		this.context = activity;
		this.collects = collects;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// HeaderViewListAdapter reports id -1 for header and footer rows, so only real
				// entries react to a click.
				if (id != -1) {
					// The click position includes header rows. For example, with one header the
					// row at position 2 is collects.get(1).
					CollectData collect = collects.get(position - listView.getHeaderViewsCount());
					Intent intent = new Intent(context, NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					// Joining with an empty string turns the int aid into the String form that the
					// other adapters also pass under "aid".
					bundle.putString("aid", "" + collect.getAid());
					bundle.putString("title", collect.getTitle());
					bundle.putString("litpic", collect.getLitpic());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return collects != null ? collects.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return collects != null ? collects.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectData collect = collects.get(position);
		// convertView is never reused, so every call inflates a fresh row.
		View view = View.inflate(context, R.layout.news_list_item, null);
		TextView title = ViewFinder.findView(view, R.id.tv_newsraiders_title);
		TextView date = ViewFinder.findView(view, R.id.tv_newsraiders_date);
		ImageView icon = ViewFinder.findView(view, R.id.iv_icon);
		title.setText(collect.getTitle());
		date.setText(CommonUtil.formatDate(collect.getPubdate()));
		// A null litpic skips the image request and leaves the layout's default icon.
		if (collect.getLitpic() != null) {
			MainApplication.imageCacheManager.loadImage(collect.getLitpic(), icon);
		}
		return view;
	}
}
