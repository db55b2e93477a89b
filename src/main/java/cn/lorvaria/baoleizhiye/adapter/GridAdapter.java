/*
 * Grid adapter over ImageBucket entries. Each cell is inflated anew and captioned with the bucket
 * name followed by its image count in parentheses. The bucket's first image is loaded
 * asynchronously through a BitmapCache owned by this adapter.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.ImageBucket;
import cn.lorvaria.baoleizhiye.data.ImageItem;
import cn.lorvaria.baoleizhiye.util.BitmapCache;

import java.util.List;

/**
 * 相册列表适配器: each cell shows the first image of a bucket, its name and its image count.
 */
public class GridAdapter extends BaseAdapter {

	private Activity activity;
	private List<ImageBucket> buckets;
	/**
	 * One cache per adapter; it lives as long as the adapter and is not shared with any other
	 * grid.
	 */
	private BitmapCache bitmapCache = new BitmapCache();

	public GridAdapter(Activity activity, List<ImageBucket> buckets) {
		this.activity = activity;
		this.buckets = buckets;
	}

	@Override
	public int getCount() {
		return buckets != null ? buckets.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return buckets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageBucket bucket = buckets.get(position);
		View view = View.inflate(activity, R.layout.item_image_grid, null);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView name = (TextView) view.findViewById(R.id.item_image_grid_text);
		// Forces the caption height to wrap its text, replacing whatever height item_image_grid
		// declares.
		name.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// For example, a bucket named Camera with 12 images reads "Camera(12)".
		name.setText(bucket.bucketName + "(" + bucket.count + ")");
		// A null or empty image list leaves the cell without a picture.
		if (bucket.imageList != null && bucket.imageList.size() > 0) {
			ImageItem item = bucket.imageList.get(0);
			// The callback sets the bitmap only when both the view and the bitmap are non-null, so
			// a failed load leaves the cell blank.
			bitmapCache.display(image, item.thumbnailPath, item.imagePath, new BitmapCache.BitmapLoadCallback() {
				@Override
				public void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params) {
					if (imageView != null && bitmap != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
		return view;
	}
}
