/*
 * Shows NewsRaiders items as ranked rows with title, author, formatted date and thumbnail, and
 * opens NewsDetailActivity when a row is tapped. The constructor installs the click listener on
 * the ListView it receives, so the adapter should be set on that same ListView. The listener and
 * getView read the same items list. The rank badge shows only when displayMode is 1, and its
 * colour depends on position.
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
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.CommonUtil;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
	private List<NewsRaiders> items;
	private int displayMode;
	
	private Context context;

	public NewsListAdapter(final Activity context, final List<NewsRaiders> items,
			final ListView listView, int displayMode) {
		this.context = context;
		this.items = items;
		this.displayMode = displayMode;
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows report an id of -1 through the ListView's wrapping
				// adapter, so taps on them are ignored.
				if(id != -1){
			        NewsRaiders newsRaiders = new NewsRaiders();
					// ListView positions count header rows. With one header, a tap at position 3
					// maps to items index 2.
					if(listView.getHeaderViewsCount() == 0){//无头
						newsRaiders = items.get(position);
					}else{
						newsRaiders = items.get(position-1);
					}
					Intent intent = new Intent(NewsListAdapter.this.context,
							NewsDetailActivity.class);
					// The detail screen receives the article id, title and picture URL under
					// "aid", "title" and "litpic".
					Bundle bundle = new Bundle();
					bundle.putString("aid", newsRaiders.getAid());
					bundle.putString("title", newsRaiders.getTitle());
					bundle.putString("litpic", newsRaiders.getLitpic());
					intent.putExtras(bundle);
					NewsListAdapter.this.context.startActivity(intent);
				}
			}
		});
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

		View view = View.inflate(context, R.layout.top_news_list_item, null);

		TextView tv_top = (TextView) ViewFinder.findView(view, R.id.tv_top);

		TextView tv_title = (TextView) ViewFinder.findView(view,
				R.id.tv_newsraiders_title);

		TextView tv_date = (TextView) ViewFinder.findView(view,
				R.id.tv_newsraiders_date);
		
		TextView tv_writer = (TextView) ViewFinder.findView(view, R.id.tv_writer);

		ImageView iv_pic = (ImageView) ViewFinder
				.findView(view, R.id.iv_icon);
		
		ImageView iv_video_icon = (ImageView)ViewFinder.findView(view, R.id.iv_newsraiders_video_pic);
		
		// The video marker is always hidden in this list.
		iv_video_icon.setVisibility(View.GONE);
		
		if(displayMode == 1){
			tv_top.setVisibility(View.VISIBLE);
		}
		else{
			tv_top.setVisibility(View.GONE);
		}
		
		// Ranks one to three get red, orange and yellow backgrounds with white text. Every later
		// rank gets a gray background with dark text, so position 4 shows "5" on gray.
		if (position == 0) {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_red);
			tv_top.setTextColor(0xffffffff);
		} else if (position == 1) {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_orange);
			tv_top.setTextColor(0xffffffff);
		} else if (position == 2) {
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_yellow);
			tv_top.setTextColor(0xffffffff);
		}else{
			tv_top.setBackgroundResource(R.drawable.famous_top_bg_gray);
			tv_top.setTextColor(0xff333333);
		}

		tv_title.setText(newsRaiders.getTitle());
		
		tv_writer.setText("by："+newsRaiders.getWriter());

		// The rank is one-based: position 0 displays "1".
		tv_top.setText((position + 1) + "");

		tv_date.setText(CommonUtil
				.formatDate(newsRaiders.getPubdate()));

		if (newsRaiders.getLitpic() != null) {
			MainApplication.imageCacheManager.loadImage(
					newsRaiders.getLitpic(), iv_pic);
		}

		return view;
	}

}
