/*
 * Reads the device's images from MediaStore and groups them into ImageBucket albums by bucket id,
 * attaching each image's thumbnail path when one exists. The single instance needs init with a
 * context before getImageBuckets. getImageBuckets reuses the last result unless asked to refresh.
 */
package cn.lorvaria.baoleizhiye.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.lorvaria.baoleizhiye.data.ImageBucket;
import cn.lorvaria.baoleizhiye.data.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从媒体库读取相册（按目录分组的图片）
 */
public class ImageBucketHelper {

	private static ImageBucketHelper instance;
	private ContentResolver resolver;
	private List<ImageBucket> buckets;

	public static ImageBucketHelper getInstance() {
		if (instance == null) {
			instance = new ImageBucketHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Without this call resolver stays null and getImageBuckets has nothing to query with.
		resolver = context.getContentResolver();
	}

	/**
	 * @param refresh 为false时使用上次读取的结果
	 */
	public List<ImageBucket> getImageBuckets(boolean refresh) {
		if (buckets != null && !refresh) {
			return buckets;
		}
		Map<String, String> thumbnails = new HashMap<String, String>();
		// First pass builds a map of image id to thumbnail file path, read by projection position:
		// 0 is the id, 1 the path.
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				thumbnails.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		// LinkedHashMap keeps albums in the order their first image appears in the query.
		Map<String, ImageBucket> bucketMap = new LinkedHashMap<String, ImageBucket>();
		cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ImageBucket bucket = bucketMap.get(cursor.getString(2));
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketMap.put(cursor.getString(2), bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				// Null when the image has no thumbnail row.
				item.thumbnailPath = thumbnails.get(item.imageId);
				bucket.imageList.add(item);
				// count grows with imageList; for example, two images in one folder and one in
				// another give two buckets with counts 2 and 1.
				bucket.count++;
			}
			cursor.close();
		}
		buckets = new ArrayList<ImageBucket>(bucketMap.values());
		return buckets;
	}
}
