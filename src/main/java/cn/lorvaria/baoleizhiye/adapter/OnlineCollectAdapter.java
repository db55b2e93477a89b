/*
 * Adapter for stored OnlineData rows that registers its own click listener on the ListView it is
 * given, as the other list adapters here do. Every getView call inflates online_adapter_item
 * afresh, hides four views, and fills the icon, title, type and version. A click subtracts the
 * header rows from the position to find the entry and passes only its aid on.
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
import cn.lorvaria.baoleizhiye.OnlineDetailPage;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.OnlineData;

import java.util.List;

/**
 * Collected servers. Only what OnlineCollectDao stores is shown, so the live fields of the row
 * (players, status, join) are hidden. A row tap opens OnlineDetailPage.
 */
public class OnlineCollectAdapter extends BaseAdapter {

	private Context context;
	private List<OnlineData> onlineData;

	public OnlineCollectAdapter(Activity activity, final List<OnlineData> onlineData, final ListView listView, int type) {
		this.context = activity;
		this.onlineData = onlineData;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// HeaderViewListAdapter gives header and footer rows id -1, and those rows are
				// skipped.
				if (id != -1) {
					Intent intent = new Intent(context, OnlineDetailPage.class);
					Bundle bundle = new Bundle();
					// Only aid goes into the extras, so OnlineDetailPage receives nothing else
					// from this row.
					bundle.putString("aid", onlineData.get(position - listView.getHeaderViewsCount()).getAid());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return onlineData != null ? onlineData.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return onlineData != null ? onlineData.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnlineData item = onlineData.get(position);
		View view = View.inflate(context, R.layout.online_adapter_item, null);
		ImageView icon = ViewFinder.findView(view, R.id.iv_icon);
		TextView title = ViewFinder.findView(view, R.id.tv_title);
		TextView type = ViewFinder.findView(view, R.id.tv_type);
		TextView version = ViewFinder.findView(view, R.id.tv_versions);
		ViewFinder.findView(view, R.id.tv_people).setVisibility(View.GONE);
		ViewFinder.findView(view, R.id.txt_people).setVisibility(View.GONE);
		ViewFinder.findView(view, R.id.status).setVisibility(View.GONE);
		ViewFinder.findView(view, R.id.btn_jinru_server).setVisibility(View.GONE);
		// Both a null and an empty litpic skip the image request, leaving the layout's own icon in
		// place.
		if (item.getLitpic() != null && !item.getLitpic().equals(""))
			MainApplication.imageCacheManager.loadImage(item.getLitpic(), icon);
		title.setText(item.getTitle());
		type.setText(item.getType());
		// Appends 系列 to the version text, so "1.0" shows as "1.0系列".
		version.setText(item.getVersion() + "系列");
		return view;
	}
}
