/*
 * Loads gallery images for image views. A memory cache keyed by source path answers at once.
 * Otherwise a new thread decodes the thumbnail, or failing that the source file, at reduced size,
 * caches it and posts the callback to the main thread.
 */
package cn.lorvaria.baoleizhiye.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

/**
 * 相册图片加载：优先缩略图，没有则缩小原图，后台解码后在主线程回调
 */
public class BitmapCache {

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Without an overridden sizeOf, LruCache counts entries, so this holds at most 60 bitmaps.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(60);

	public void display(final ImageView imageView, final String thumbPath,
			final String sourcePath, final BitmapLoadCallback callback) {
		Bitmap cached = cache.get(sourcePath);
		if (cached != null) {
			// On a hit the callback runs on the caller's thread before display returns.
			callback.onBitmapLoaded(imageView, cached, sourcePath);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = decode(thumbPath);
				if (bitmap == null) {
					bitmap = decode(sourcePath);
				}
				// A failed decode is not cached, so the next display tries again; this time the
				// callback receives null.
				if (bitmap != null) {
					cache.put(sourcePath, bitmap);
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onBitmapLoaded(imageView, result, sourcePath);
					}
				});
			}
		}.start();
	}

	static Bitmap decode(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// 缩到256像素左右
		options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	public interface BitmapLoadCallback {
		void onBitmapLoaded(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
