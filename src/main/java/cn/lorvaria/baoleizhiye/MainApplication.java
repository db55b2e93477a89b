/*
 * Builds process-wide singletons in static fields: one Volley request queue with a disk cache, an
 * image loader that shares that queue, and the CyanSdk instance. loadStartAd fetches the start ad
 * over the same queue. It keeps the result in currentAd, saves it through AdverDao, mirrors it
 * into the default trinea preferences file, and finally tells the listener the outcome.
 * setupModules must therefore run before loadStartAd or any loadImage call, because both read the
 * static fields it sets.
 */
package cn.lorvaria.baoleizhiye;

import android.content.SharedPreferences;
import android.widget.ImageView;

import cn.lorvaria.baoleizhiye.animation.BitmapCache2;
import cn.lorvaria.baoleizhiye.data.GGData;
import cn.lorvaria.baoleizhiye.database.AdverDao;
import cn.lorvaria.baoleizhiye.util.UpdateActionListener;
import cn.trinea.android.common.util.PreferencesUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.google.gson.Gson;
import com.sohu.cyan.android.sdk.api.CyanSdk;

import org.json.JSONObject;

import java.io.File;

/**
 * 应用入口：全局请求队列、图片加载、畅言和启动广告
 */
public class MainApplication extends BaseApplication {

	public static MainApplication instance;
	public static RequestQueue requestQueue;
	public static ImageCacheManager imageCacheManager;
	public static CyanSdk cyanSdk;
	/** 当前启动广告 */
	public static GGData currentAd;

	@Override
	protected void setupModules() {
		instance = this;
		// 不用Volley.newRequestQueue：它引用的HttpClient在新系统上已不存在
		requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
				new BasicNetwork(new HurlStack()));
		// Starts the queue's cache and network dispatcher threads. Requests added before this call
		// are not processed until it runs.
		requestQueue.start();
		// Image requests travel through the same queue, so they share its disk cache and its
		// network threads.
		imageCacheManager = new ImageCacheManager(requestQueue);
		cyanSdk = CyanSdk.getInstance(this);
	}

	/**
	 * 获取启动广告：有广告时保存并回调onConfirm，无广告或请求失败回调onCancel
	 */
	public void loadStartAd(final UpdateActionListener listener) {
		requestQueue.add(new JsonObjectRequest(Request.Method.GET, "http://api.example/index.php?m=Adver&a=start", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						JSONObject data = response.optJSONObject("data");
						// StartPage读取的是trinea PreferencesUtils的默认文件
						SharedPreferences.Editor editor = getSharedPreferences(
								PreferencesUtils.PREFERENCE_NAME, MODE_PRIVATE).edit();
						// A response without a data object resets statusad to 0, overwriting any
						// earlier value, and only then calls onCancel.
						if (data == null) {
							editor.putInt("statusad", 0).commit();
							listener.onCancel();
							return;
						}
						// currentAd is replaced only when the response carries data. On a cancel
						// or an error it keeps its previous value.
						currentAd = new Gson().fromJson(data.toString(), GGData.class);
						AdverDao.getInstance(MainApplication.this).saveAdvert(currentAd, currentAd.getStatus());
						editor.putInt("statusad", currentAd.getStatus())
								.putString("startadver", currentAd.getLitpic()).commit();
						listener.onConfirm();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure leaves the stored preferences and currentAd untouched
						// and only reports onCancel.
						listener.onCancel();
					}
				}));
	}

	/**
	 * 带内存缓存的网络图片加载
	 */
	public static class ImageCacheManager extends ImageLoader {

		public ImageCacheManager(RequestQueue queue) {
			super(queue, new BitmapCache2());
		}

		/**
		 * Shows pictures_no both while the image loads and when the request fails. Volley's
		 * ImageLoader requires this call to be made on the main thread.
		 */
		public void loadImage(String url, ImageView view) {
			get(url, getImageListener(view, R.drawable.pictures_no, R.drawable.pictures_no));
		}
	}
}
