/*
 * Shows NewsRaiders items as ranked rows with title, author, formatted date and thumbnail, and
 * opens NewsDetailActivity on tap. The constructor attaches the click listener to the given
 * ListView, which reads the same items list that getView renders. Each getView inflates a new row.
 * The rank badge is shown only when displayMode is 1, and the tv_gg view is hidden while the
 * writer line is forced visible.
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

public class TopNewsAdapter extends BaseAdapter {
	private List<NewsRaiders> items;
	private int displayMode;
	
	private Context context;

	public TopNewsAdapter(final Activity context, final List<NewsRaiders> items,
			final ListView listView, int displayMode) {
		this.context = context;
		this.items = items;
		this.displayMode = displayMode;
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Header and footer rows carry id -1 through the ListView's wrapping adapter, so
				// taps on them open nothing.
				if(id != -1){
					// Both branches build the same Intent and differ only in how the tapped
					// position maps to an items index.
					if(listView.getHeaderViewsCount() == 0){//无头
						NewsRaiders newsRaiders = items.get(position);
						Intent intent = new Intent(TopNewsAdapter.this.context,
								NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						// The detail screen reads the article id, title and picture URL from
						// "aid", "title" and "litpic".
						bundle.putString("aid", newsRaiders.getAid());
						bundle.putString("title", newsRaiders.getTitle());
						bundle.putString("litpic", newsRaiders.getLitpic());
						intent.putExtras(bundle);
						TopNewsAdapter.this.context.startActivity(intent);
					}else{
						// Positions include the header row, so position 1 here selects items index
						// 0.
						NewsRaiders newsRaiders = items.get(position-1);
						Intent intent = new Intent(TopNewsAdapter.this.context,
								NewsDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("aid", newsRaiders.getAid());
						bundle.putString("title", newsRaiders.getTitle());
						bundle.putString("litpic", newsRaiders.getLitpic());
						intent.putExtras(bundle);
						TopNewsAdapter.this.context.startActivity(intent);
					}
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

		TextView tv_title = (TextView) ViewFinder.findView(view, R.id.tv_newsraiders_title);

		TextView tv_date = (TextView) ViewFinder.findView(view, R.id.tv_newsraiders_date);
		
		TextView tv_writer = (TextView) ViewFinder.findView(view, R.id.tv_writer);

		ImageView iv_pic = (ImageView) ViewFinder
				.findView(view, R.id.iv_icon);
		
		TextView tv_gg = (TextView)ViewFinder.findView(view, R.id.tv_gg);

		tv_title.setText(newsRaiders.getTitle());

		if (displayMode == 1) {
			tv_top.setVisibility(View.VISIBLE);
		} else {
			tv_top.setVisibility(View.GONE);
		}

		// Both visibilities are set on every row, so the layout's defaults for these two views
		// never show through.
		tv_gg.setVisibility(View.GONE);
		tv_writer.setVisibility(View.VISIBLE);

		tv_writer.setText("by："+newsRaiders.getWriter());
		
		// The badge is one-based: position 0 shows "1".
		tv_top.setText((position + 1) + "");

		tv_date.setText(CommonUtil.formatDate(newsRaiders.getPubdate()));

		if (newsRaiders.getLitpic() != null) {
			MainApplication.imageCacheManager.loadImage(
					newsRaiders.getLitpic(), iv_pic);
		}
		// The top three positions get red, orange and yellow with white text. All later ones get
		// gray with dark text, so position 7 shows "8" on gray.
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

		return view;
	}

}
