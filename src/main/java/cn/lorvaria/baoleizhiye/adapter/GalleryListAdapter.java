/*
 * Shows NewsRaiders items as rows with a title and a thumbnail. The displayMode given at
 * construction picks the full or the short title. Rows are recycled through convertView, and
 * ViewFinder caches child lookups on each row's tag, so a reused row skips findViewById. A
 * thumbnail is loaded through the shared MainApplication image cache only when the item has a
 * picture URL.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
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

public class GalleryListAdapter extends BaseAdapter {

	private List<NewsRaiders> items;
	private Context context;
	/**
	 * Only the value 1 selects the full title; any other value gives the short title.
	 */
	private int displayMode;

	public GalleryListAdapter(Activity context, List<NewsRaiders> items,
			int displayMode) {
		this.context = context;
		this.items = items;
		this.displayMode = displayMode;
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
		// Assumes items is non-null. This holds because getCount reports 0 rows for a null list,
		// so getView is never reached in that case.
		NewsRaiders newsRaiders = items.get(position);

		View view = null;
		if (convertView == null) {
			view = View.inflate(context, R.layout.video_list_item, null);

		} else {
			view = convertView;
		}

		TextView textView = ViewFinder.findView(view, R.id.tv_tujian_title);
		ImageView imageView = ViewFinder.findView(view, R.id.iv_tujian_icon);
		// Mode 1 shows the full title, otherwise the short title
		if (displayMode == 1) {
			textView.setText(newsRaiders.getTitle());
		} else {
			textView.setText(newsRaiders.getShortTitle());
		}

		String url = newsRaiders.getLitpic();
		if (url != null) {
			MainApplication.imageCacheManager.loadImage(url, imageView);
		}
		return view;
	}

}
