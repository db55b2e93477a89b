/*
 * Keeps decoded bitmaps for Volley's ImageLoader in an LRU cache keyed by request URL, so repeated
 * image loads can be served from memory.
 */
package cn.lorvaria.baoleizhiye.animation;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapCache2 implements ImageLoader.ImageCache {
	
	private LruCache<String, Bitmap> cache;
	
	public BitmapCache2() {
		// The limit is in bytes, 10 × 1024 × 1024 = 10,485,760, because sizeOf weighs each entry
		// as row bytes times height; for example, 400 bytes per row × 100 rows counts as 40,000.
		int maxSize = 10 * 1024 * 1024;
		cache = new LruCache<String, Bitmap>(maxSize){
			
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return getBitmapSize(key, value);
			}
			
			protected int getBitmapSize(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			};
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}

}
