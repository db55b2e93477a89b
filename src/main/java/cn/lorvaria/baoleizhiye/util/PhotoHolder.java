/*
 * Holds the photos chosen for a post in static fields shared across pages.
 */
package cn.lorvaria.baoleizhiye.util;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * 发帖选图在页面间共享的数据
 */
public class PhotoHolder {

	public static List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	/** 选中的图片路径，最多9张 */
	public static List<String> imagePaths = new ArrayList<String>();
	public static int photoCount = 0;
	public static boolean needsReset = false;

	/** 为新选的图片生成缩小的预览图，并存为 PHOTO_DIR 下的 <文件名>.JPEG，供 PhotoPage 预览和删除 */
	public static void loadNewPhotos() {
		// Starts at bitmaps.size(), so only newly added paths are decoded; with 2 bitmaps and 5
		// paths, indexes 2 to 4 run and both lists stay index-aligned.
		for (int i = bitmaps.size(); i < imagePaths.size(); i++) {
			String path = imagePaths.get(i);
			Bitmap bitmap = BitmapCache.decode(path);
			bitmaps.add(bitmap);
			// "/a/IMG_1.png" is saved as "IMG_1.JPEG".
			CacheKeys.savePhotoFile(path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")) + ".JPEG", bitmap);
		}
		photoCount = bitmaps.size();
	}
}
