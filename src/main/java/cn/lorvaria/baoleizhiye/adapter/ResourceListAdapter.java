/*
 * Lists NewsRaiders items as resource rows showing an icon, the short title and a version label,
 * inflating a new row for every getView call. The icon is fetched through the shared
 * MainApplication image cache only when a picture URL is present.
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

public class ResourceListAdapter extends BaseAdapter {

	private List<NewsRaiders> items;
	private Context context;

	public ResourceListAdapter(Context context, List<NewsRaiders> items) {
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
		NewsRaiders newsRaiders = items.get(position);

		// Children are found with plain findViewById rather than ViewFinder, so nothing is stored
		// on the row's tag.
		View view = View.inflate(context, R.layout.ziyuanadapter, null);

		ImageView icon = (ImageView) view.findViewById(R.id.icon);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView tv_vision = (TextView) view
				.findViewById(R.id.tv_vision);

		// A null or empty version falls back to a fixed generic label, so the version field always
		// shows text.
		if (newsRaiders.getVersion() != null
				&& !newsRaiders.getVersion().equals("")) {
			tv_vision.setText(newsRaiders.getVersion());
		} else {
			tv_vision.setText("通用");
		}

		name.setText(newsRaiders.getShortTitle());

		String url = newsRaiders.getLitpic();
		if (url != null) {
			MainApplication.imageCacheManager.loadImage(url, icon);
		}

		return view;
	}

}
