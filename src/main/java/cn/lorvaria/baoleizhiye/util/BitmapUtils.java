/*
 * Saves and reads bitmaps in the app's private files directory and scales them to squares.
 */
package cn.lorvaria.baoleizhiye.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用私有目录中的图片缓存
 */
public class BitmapUtils {

	public static Bitmap loadFromFile(Context context, String fileName) {
		// getFilesDir is where openFileOutput writes, so a name saved by saveBitmap loads back
		// here; a missing file gives null.
		return BitmapFactory.decodeFile(context.getFilesDir() + File.separator + fileName);
	}

	public static void saveBitmap(Context context, String fileName, Bitmap bitmap) throws IOException {
		FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int size) {
		// Width and height both become size, so non-square images are stretched.
		return Bitmap.createScaledBitmap(bitmap, size, size, true);
	}
}
