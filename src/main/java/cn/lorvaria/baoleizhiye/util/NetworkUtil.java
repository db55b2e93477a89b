/*
 * Checks connectivity and performs plain GET requests, returning the raw stream or a decoded
 * bitmap.
 */
package cn.lorvaria.baoleizhiye.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline.
		return info != null && info.isConnected();
	}

	/**
	 * GET请求，返回响应内容的输入流
	 */
	public static InputStream fetch(String url, Context context) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Connecting and reading each give up after 10 seconds. The caller must close the returned
		// stream, and an HTTP error status surfaces here as an IOException.
		return conn.getInputStream();
	}

	public static Bitmap fetchBitmap(String url, Context context) throws IOException {
		InputStream in = fetch(url, context);
		// Null when the data is not a decodable image.
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}
}
