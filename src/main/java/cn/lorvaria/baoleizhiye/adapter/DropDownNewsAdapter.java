/*
 * Shows NewsRaiders items in a DropDownListView and opens NewsDetailActivity with the tapped
 * item's aid, title and litpic. The constructor installs the item click listener on the list it is
 * given, so adapter and list are tied together from construction. Each row shows the full or short
 * title depending on displayMode, the formatted publish date and, when present, the litpic image.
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
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.view.DropDownListView;

import java.util.List;

public class DropDownNewsAdapter extends BaseAdapter {
	
	private Context context;
	private List<NewsRaiders> items;
	private int displayMode;
	
	public DropDownNewsAdapter(Activity context, final List<NewsRaiders> items, final DropDownListView listView,int displayMode) {
		this.context = context;
		this.items = items;
		this.displayMode = displayMode;
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report an id of -1, so taps on them are ignored.
				if (id != -1) {
					NewsRaiders newsAll = new NewsRaiders();
					// Example: with a header present, tapped row 3 maps to items.get(2); the code
					// subtracts one whenever any header exists.
					if (listView.getHeaderViewsCount() == 0) {
						newsAll = items.get(position);
					} else {
						newsAll = items.get(position -1);
					}
					Intent intent = new Intent(DropDownNewsAdapter.this.context,
							NewsDetailActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("aid",newsAll.getAid());
					bundle.putString("title",newsAll.getTitle());
					bundle.putString("litpic",newsAll.getLitpic());
					intent.putExtras(bundle);
					DropDownNewsAdapter.this.context.startActivity(intent);
				}
			}
		});
	}

	@Override
	public int getCount() {
		return items != null?items.size():0;
	}

	@Override
	public Object getItem(int position) {
		return items != null?items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		NewsRaiders newsRaiders = items.get(position);
		
		// A new row is inflated on every call and convertView is ignored, so no state carries over
		// between rows.
		convertView = View.inflate(context, R.layout.map_list_item, null);

		TextView tv_newsraiders_title = ViewFinder.findView(convertView, R.id.tv_newsraiders_title);
		TextView tv_newsraiders_date = ViewFinder.findView(convertView, R.id.tv_newsraiders_date);
		ImageView iv_icon = ViewFinder.findView(convertView, R.id.iv_icon);
		
		// displayMode 1 shows the full title; any other value shows the short title.
		if(displayMode==1){
			tv_newsraiders_title.setText(newsRaiders.getTitle());
		}else{
			tv_newsraiders_title.setText(newsRaiders.getShortTitle());
		}
		tv_newsraiders_date.setText(CommonUtil.formatTime(newsRaiders.getPubdate()));
		// With no litpic the icon keeps whatever the freshly inflated layout shows.
		if(newsRaiders.getLitpic()!=null){
			MainApplication.imageCacheManager.loadImage(newsRaiders.getLitpic(), iv_icon);
		}
		
		return convertView;
	}

}
