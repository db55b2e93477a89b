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
}
