/*
 * Builds one row per NewsRaiders entry for a list of maps, filling the icon, title, author,
 * version, type, a text line and size from the item. Every getView call inflates a fresh row and
 * ignores the recycled view. Each row's button copies a text field of its item to the system
 * clipboard and then shows a toast.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ToastUtil;

import java.util.List;

/**
 * 地图单个条目适配器
 */
@SuppressWarnings("deprecation")
public class MapItemAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0, so the list never asks getView for a row.
	 */
	private List<NewsRaiders> items;
	private Context context;
	private int mode;

	public MapItemAdapter(Context context, List<NewsRaiders> items, int mode) {
		this.items = items;
		this.context = context;
		this.mode = mode;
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
	public View getView(int position, View gonvertView, ViewGroup group) {
		// Final so the click listener below can still read this item after getView has returned.
		final NewsRaiders item = items.get(position);
		View itemView;
		// Inflated with no parent, so the list's layout params are not applied at inflate time.
		itemView = View.inflate(context, R.layout.map_list_item_view, null);
		ImageView iv_ico;
		TextView title, disc, update_time, size, type, version,
				author;
		Button download;
		iv_ico = ViewFinder.findView(itemView, R.id.app_list_item_ico_img);
		title = ViewFinder.findView(itemView, R.id.app_list_item_name_text1);
		author = ViewFinder.findView(itemView, R.id.writer);
		update_time = ViewFinder.findView(itemView, R.id.tv_time);
		size = ViewFinder.findView(itemView, R.id.tv_sizes);
		type = ViewFinder.findView(itemView, R.id.tv_typename);
		version = ViewFinder.findView(itemView, R.id.tv_vision);
		disc = ViewFinder.findView(itemView, R.id.tv_top);
		// 下载按钮
		download = ViewFinder.findView(itemView, R.id.download_btn_xiazai);

		// A null picture path skips image loading, and the icon keeps what the layout defines.
		if (item.getLitpic() != null) {
			MainApplication.imageCacheManager.loadImage(item.getLitpic(), iv_ico);
		}
		title.setText(item.getShortTitle());
		// getWriter must not return null here; the literal string "null" is treated as no author
		// and shown as anonymous.
		if (item.getWriter().equals("null")) {
			author.setText("by: 匿名");
		} else {
			author.setText("by: " + item.getWriter());/* 作者 */
		}
		version.setText(item.getVersion());/* 版本 */
		type.setText(item.getTypename());/* 类型 */
		update_time.setText(item.getTitle());
		// 显示资源的大小
		size.setText(item.getSize());
		download.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {

				// On API 11 and above, the content clipboard service receives a labeled ClipData
				// that holds the item's number.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager cm = (ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("mapNo",
							item.getNumber());
					cm.setPrimaryClip(clipData);
				} else {
					android.text.ClipboardManager cm = (android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(item.getDownios());
				}
				// The toast is shown after the copy on both branches.
				ToastUtil.show(context, "已复制到剪贴板");
			}
		});
		return itemView;
	}

}
