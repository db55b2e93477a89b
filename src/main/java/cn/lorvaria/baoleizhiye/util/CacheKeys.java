/*
 * Names cache files and manages the JPEG copies of selected photos under PHOTO_DIR on external
 * storage.
 */
package cn.lorvaria.baoleizhiye.util;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lorvaria.util.AppIdUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 缓存文件名与发帖图片的存放目录
 */
public class CacheKeys {

	/**
	 * Built once when the class loads.
	 */
	public static final String PHOTO_DIR = Environment.getExternalStorageDirectory() + "/baoleizhiye/photo/";

	/** 图片地址对应的缓存文件名 */
	public static String getKey(String url) {
		return AppIdUtils.encode(url);
	}

	public static void clearPhotoFiles() {
		File[] files = new File(PHOTO_DIR).listFiles();
		// listFiles returns null when the folder does not exist yet, which here just means nothing
		// to delete; subfolders are not emptied.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static void deletePhotoFile(String fileName) {
		new File(PHOTO_DIR, fileName).delete();
	}

	public static void savePhotoFile(String fileName, Bitmap bitmap) {
		// Creates the folder first; a write error is printed and not passed on.
		new File(PHOTO_DIR).mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(PHOTO_DIR, fileName))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
