/*
 * RecyclerView adapter that binds each BannerData to an inflated main_banner_img page. The page
 * image comes from the litpic URL through the shared image loader, and the caption comes from the
 * title. A tap on the image starts NewsDetailActivity with the banner's aid, title and litpic
 * under keys of those names.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.BannerData;

import java.util.List;

/**
 * Banner pages for the DiscreteScrollView carousel; a tap opens the article.
 */
public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.BannerItem> {
	/**
	 * The adapter holds the caller's list by reference, so changes to that list appear after a
	 * notify call on this adapter.
	 */
	private List<BannerData> banners;

	public BannerAdapter(List<BannerData> banners) {
		this.banners = banners;
	}

	@Override
	public BannerItem onCreateViewHolder(ViewGroup parent, int viewType) {
		return new BannerItem(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_banner_img, parent, false));
	}

	@Override
	public void onBindViewHolder(BannerItem holder, int position) {
		// The banner is final so the click listener can capture it. Each bind installs a new
		// listener, so a recycled holder always opens the banner it currently shows.
		final BannerData banner = banners.get(position);
		MainApplication.imageCacheManager.loadImage(banner.getLitpic(), holder.imageView);
		holder.titleView.setText(banner.getTitle());
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Context context = v.getContext();
				Intent intent = new Intent(context, NewsDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("aid", banner.getAid());
				bundle.putString("title", banner.getTitle());
				bundle.putString("litpic", banner.getLitpic());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return banners.size();
	}

	/**
	 * Looks up the image and caption views once per holder, so later binds reuse them instead of
	 * searching the view tree again.
	 */
	public static class BannerItem extends RecyclerView.ViewHolder {
		ImageView imageView;
		TextView titleView;

		public BannerItem(View itemView) {
			super(itemView);
			imageView = (ImageView) itemView.findViewById(R.id.tuijian_header_img);
			titleView = (TextView) itemView.findViewById(R.id.tv_bannertitle);
		}
	}
}
