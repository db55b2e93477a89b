/*
 * Renders NewsRaiders items as rows of an icon plus the short title, inflating a new row for every
 * getView call. The icon goes through the shared MainApplication image cache only when the item
 * has a picture URL. Items without one leave the icon as the layout defines it.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;

import java.util.List;

public class GenericListAdapter extends BaseAdapter {
	private List<NewsRaiders> items;

	private Context context;

	public GenericListAdapter(Context context, List<NewsRaiders> items) {
		this.context = context;
		this.items = items;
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
		View view = View.inflate(context, R.layout.tongyong_list_item, null);

		// Since the row is new each time, ViewFinder starts an empty cache on its tag, so each
		// lookup here still runs findViewById once.
		ImageView icon = (ImageView) ViewFinder.findView(view,
				R.id.iv_tongyong_icon);
		TextView name = (TextView) ViewFinder.findView(view,
				R.id.tv_tongyong_title);
		String url = items.get(position).getLitpic();
		if (url != null) {
			MainApplication.imageCacheManager.loadImage(url, icon);
		}
		name.setText(items.get(position).getShortTitle());

		return view;
	}

}
