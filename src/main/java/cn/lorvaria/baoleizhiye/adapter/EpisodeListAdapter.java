/*
 * Lists episodes as numbered rows. The list only decides how many rows appear, and each label is
 * built from the row's position, so position 0 reads "第1集". A fresh row is inflated on every
 * getView call.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;

import java.util.List;

public class EpisodeListAdapter extends BaseAdapter {
	private List<String> episodes;

	private Context context;

	public EpisodeListAdapter(Context context, List<String> episodes) {
		this.context = context;
		this.episodes = episodes;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of an exception.
		return episodes != null ? episodes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return episodes != null ? episodes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(this.context, R.layout.video_item, null);

		TextView numTextView = (TextView) view.findViewById(R.id.number);

		numTextView.setText("第" + (position + 1) + "集");

		return view;
	}

}
