/*
 * Shows NewsRaiders items as rows of an icon and the short title, reusing convertView when the
 * list supplies one. ViewFinder keeps the child views on the row's tag, so a recycled row finds
 * its icon and title without another findViewById. The icon loads from the shared MainApplication
 * image cache only when the item has a picture URL.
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

public class SynthesisListAdapter extends BaseAdapter {

	private List<NewsRaiders> items;
	private Context context;

	public SynthesisListAdapter(Context context, List<NewsRaiders> items) {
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
		View view = null;
		// A recycled row already carries its ViewFinder cache from an earlier binding, so only the
		// text and image are set again.
		if (convertView == null) {
			view = View.inflate(context, R.layout.synthesis_list_item, null);
		} else {
			view = convertView;
		}

		ImageView icon = ViewFinder.findView(view, R.id.iv_synthesis_icon);
		TextView name = ViewFinder.findView(view, R.id.tv_synthesis_title);

		String url = items.get(position).getLitpic();
		if (url != null) {
			MainApplication.imageCacheManager.loadImage(url, icon);
		}
		name.setText(items.get(position).getShortTitle());

		return view;
	}

}
