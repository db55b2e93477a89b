/*
 * Shows a grid of gallery images, lets the user toggle them, and keeps the chosen paths in
 * selectedPaths. Each ImageView is tagged with its full image path before BitmapCache loads the
 * thumbnail, and loadCallback only sets the bitmap when the returned path still matches that tag.
 * Taps flip ImageItem.isSelected, move selectedCount, report it to the SelectCountListener and add
 * or remove the path; at the limit, a tap on an unselected image only sends message 0 to the
 * handler.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.ImageItem;
import cn.lorvaria.baoleizhiye.util.BitmapCache;
import cn.lorvaria.baoleizhiye.util.PhotoHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册选择适配器
 *
 */
public class ImageGridAdapter extends BaseAdapter {

	/**
	 * Selections are capped at 9 in total. The count is PhotoHolder.imagePaths.size() plus
	 * selectedCount, which counts only taps made in this adapter.
	 */
	private SelectCountListener selectListener = null;

	public void setSelectListener(SelectCountListener selectListener) {
		this.selectListener = selectListener;
	}

	final String TAG = getClass().getSimpleName();

	Activity activity;
	List<ImageItem> items;
	BitmapCache bitmapCache;
	//存放的是图片路径
	public Map<String, String> selectedPaths=new HashMap<String, String>();
	/**
	 * Starts at 0 whatever the items' isSelected flags are, and moves by one on each toggle.
	 */
	private int selectedCount = 0;
	private Handler handler;

	public ImageGridAdapter(Activity activity, List<ImageItem> items,Handler handler) {
		this.activity = activity;
		this.items = items;
		bitmapCache = new BitmapCache();
		this.handler=handler;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, so item data cannot be reached through getItem.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(activity, R.layout.item_image_grid, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.selectedMark = (ImageView) convertView.findViewById(R.id.isselected);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ImageItem item = items.get(position);
		/**
		 * 设置每个view的tag为其显示图片的完整路径，
		 * 解决加载完图片回调函数中，imgaeview必须要判断下是不是图片对应的view（ListView会复用÷View）
		 */
		holder.imageView.setTag(item.imagePath);
		// The image path travels with the request and comes back in the callback's params for the
		// tag check.
		bitmapCache.display(holder.imageView, item.thumbnailPath,item.imagePath, loadCallback);
		// Selection marks are redrawn on every bind because a recycled view may still show another
		// item's state.
		if (item.isSelected) {
			holder.selectedMark.setImageResource(R.drawable.icon_data_select);
			holder.titleView.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selectedMark.setImageResource(-1);
			holder.titleView.setBackgroundColor(0);
		}
		//图片添加点击事件
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String imagePath = items.get(position).imagePath;
				// Example: with 4 paths already in PhotoHolder.imagePaths and 4 taps here, 4 + 4 =
				// 8 < 9, so either toggle is allowed; at 9 the other branch runs.
				if (PhotoHolder.imagePaths.size()+selectedCount<9) {
					item.isSelected = !item.isSelected;
					if (item.isSelected) {
						holder.selectedMark.setImageResource(R.drawable.icon_data_select);
						holder.titleView.setBackgroundResource(R.drawable.bgd_relatly_line);
						selectedCount++;
						if (selectListener != null) {
							selectListener.onSelectedCountChanged(selectedCount);
						}
						selectedPaths.put(imagePath, imagePath);
					}
					else if(item.isSelected==false){
						holder.selectedMark.setImageResource(-1);
						holder.titleView.setBackgroundColor(0);
						selectedCount--;
						if (selectListener != null) {
							selectListener.onSelectedCountChanged(selectedCount);
						}
						selectedPaths.remove(imagePath);
					}
				}
				else if(PhotoHolder.imagePaths.size()+selectedCount>=9){
					if(item.isSelected){
					item.isSelected = !item.isSelected;
					holder.selectedMark.setImageResource(-1);
					holder.titleView.setBackgroundColor(0);
					selectedCount--;
					if (selectListener != null) {
						selectListener.onSelectedCountChanged(selectedCount);
					}
					selectedPaths.remove(imagePath);
					}else{
						// Sends an empty message with what 0 to the handler given to the
						// constructor; nothing else changes.
						Message.obtain(handler, 0).sendToTarget();
					}
				}
			}

		});

		return convertView;
	}

	class ViewHolder {
		private ImageView imageView;
		private ImageView selectedMark;
		private TextView titleView;
	}

	/**
	 * Shared by every view; params[0] is cast to String, so the path must come first. Matching it
	 * against the tag drops a bitmap that arrives after its view was recycled for another image.
	 */
	BitmapCache.BitmapLoadCallback loadCallback = new BitmapCache.BitmapLoadCallback() {
		@Override
		public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String path = (String) params[0];
				if (path != null && path.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};

	/**
	 * Called with the new selectedCount after each toggle.
	 */
	public interface SelectCountListener {
		void onSelectedCountChanged(int selected);
	}
}
