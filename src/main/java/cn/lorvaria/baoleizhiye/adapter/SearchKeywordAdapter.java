/*
 * Shows a list of keyword strings, one per row, reusing a row view when the list offers one.
 * getCount and getItem treat a null list as empty.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;

import java.util.List;

public class SearchKeywordAdapter extends BaseAdapter {

	private Context context;
	private List<String> keywords;
	
	public SearchKeywordAdapter(Context context,List<String> keywords) {
		this.context = context;
		this.keywords=keywords;
	}
	
	@Override
	public int getCount() {
		return keywords!=null?keywords.size():0;
	}

	@Override
	public Object getItem(int position) {
		return keywords!=null?keywords.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView leads to inflation; recycled rows just get new text.
		if(convertView==null){
			convertView=View.inflate(context,R.layout.search_keyword_item, null);
		}
		// The text view in the keyword row layout is found by the same id as the news title in the
		// news row layouts.
		TextView tv_keywords = ViewFinder.findView(convertView, R.id.tv_newsraiders_title);
		tv_keywords.setText(keywords.get(position));
		return convertView;
	}

}
