/*
 * Backs an emoji list or grid. Each row inflates emoji_item once and keeps its ImageView in a
 * ViewHolder stored as the view's tag. A recycled row gets that holder back from the tag instead
 * of searching the layout again. Each emoji image is loaded by URL through the application-wide
 * image cache into the holder's ImageView. A null list gives a count of zero, so no rows are
 * requested.
 */
package cn.lorvaria.baoleizhiye.emoji;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.EmojiData;

import java.util.List;

/**
 * 表情适配器
 * 
 */
public class EmojiAdapter extends BaseAdapter {

	/** 上下文  */
	private Context context;

	/** 表情列表  */
	private List<EmojiData> emojis;

	public EmojiAdapter(Activity activity, List<EmojiData> emojis) {
		this.context = activity;
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis != null ? emojis.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return emojis != null ? emojis.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions, so they are not stable if the list changes.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reads the list without a null check; this relies on getCount returning zero for a null
		// list, so getView is never called in that case.
		EmojiData emojiData = emojis.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.emoji_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (emojiData.getImgurl()!=null) {
			holder.icon.setBackgroundDrawable(null);
			MainApplication.imageCacheManager.loadImage(emojiData.getImgurl(), holder.icon);
		}
		return convertView;
	}

	static class ViewHolder {

		ImageView icon;

		ViewHolder(View v) {
			this.icon = (ImageView) v.findViewById(R.id.icon);
		}
	}
}
