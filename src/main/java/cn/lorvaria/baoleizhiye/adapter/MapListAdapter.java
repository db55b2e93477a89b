/*
 * A list adapter over NewsRaiders entries that reports the list's size and items, plus a static
 * helper that builds a download address from an aid and a token. getView returns a freshly
 * inflated map row layout for each position.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;

import java.util.List;

/**
 * 地图列表适配器
 * 
 */
public class MapListAdapter extends BaseAdapter {

	private List<NewsRaiders> items;
	private Context context;
	private int rows;
	private int columns;

	public MapListAdapter(Context context, List<NewsRaiders> items,int columns,int rows) {
		this.items = items;
		this.context = context;
		this.columns=columns;
		this.rows=rows;
	}

	/**
	 * Concatenates both values as given, with no URL encoding. For example, aid 5 and token "t"
	 * append aid=5&token=t to the fixed query.
	 */
	public static String buildDownloadUrl(int aid,String token){
		return "http://marketapi.appmarket.example/index.php?m=android&a=download&aid="+aid+"&token="+token;
	}
	@Override
	public int getCount() {
		// A null list counts as empty.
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
		NewsRaiders item = items.get(position);
		View itemView;
		itemView = View.inflate(context, R.layout.map_list_item_view, null);
		return itemView;
	}

}
