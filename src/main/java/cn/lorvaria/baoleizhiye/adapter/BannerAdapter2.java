/*
 * Supplies banner pages to a view pager, each showing one BannerData's picture and title and
 * opening NewsDetailActivity when the picture is tapped. When infinite is set, getCount reports
 * Integer.MAX_VALUE and getRealPosition folds each pager position back onto the list with a
 * modulo, so the banners repeat; otherwise positions map one to one. Views are recycled through a
 * ViewHolder kept as the view's tag.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.BannerData;
import cn.trinea.android.common.util.ListUtils;

import com.jakewharton.salvage.RecyclingPagerAdapter;

import java.util.List;

public class BannerAdapter2 extends RecyclingPagerAdapter {
	private Context context;
	private List<BannerData> banners;
	/**
	 * Fixed at construction through ListUtils.getSize; only the infinite-mode modulo uses it,
	 * while the finite getCount reads the list size on each call.
	 */
	private int realCount;
	private boolean infinite;

	public BannerAdapter2(Activity context, List<BannerData> banners) {
		this.context = context;
		this.banners = banners;
		realCount = ListUtils.getSize(banners);
		infinite = false;
	}

	@Override
	public int getCount() {
		// In infinite mode the pager sees Integer.MAX_VALUE pages, so positions run far past the
		// list length and must go through getRealPosition.
		return infinite ? Integer.MAX_VALUE : ListUtils.getSize(banners);
	}

	private int getRealPosition(int position) {
		// Example: with three banners, pager position 7 gives 7 % 3 = 1, the second banner.
		return infinite ? position % realCount : position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// A view is inflated only when the pager has none to recycle; the holder keeps its
		// children so findViewById runs once per view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.main_banner_img, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.tuijian_header_img);
			holder.titleView=(TextView) convertView.findViewById(R.id.tv_bannertitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Image and title are set on every call because a recycled view still shows the banner it
		// last held.
		MainApplication.imageCacheManager.loadImage(banners.get(getRealPosition(position)).getLitpic(),holder.imageView);
		holder.titleView.setText(banners.get(getRealPosition(position)).getTitle());

		// A new listener replaces the old one on each bind, so a recycled view opens the banner it
		// now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,NewsDetailActivity.class);
				Bundle bundle=new Bundle();
				// The aid is turned into a String by concatenation; title and litpic are passed as
				// they are.
				bundle.putString("aid",""+banners.get(getRealPosition(position)).getAid());
				bundle.putString("title",banners.get(getRealPosition(position)).getTitle());
				bundle.putString("litpic",banners.get(getRealPosition(position)).getLitpic());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

		});
		return convertView;
	}

	public boolean isInfinite() {
		return infinite;
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public BannerAdapter2 setInfinite(boolean infinite) {
		this.infinite = infinite;
		return this;
	}

	private static class ViewHolder {
		TextView titleView;
		ImageView imageView;
	}

}
