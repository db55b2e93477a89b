/*
 * Static helpers that fetch images over HTTP and put them into ImageViews. Most loaders show a
 * bundled placeholder for empty URLs or URLs ending in portrait.gif. They look for a cached file
 * in the app's files directory named by CacheKeys.getKey(url), and on a miss fetch with
 * NetworkUtil.fetchBitmap on a new thread. The result goes to a Handler created on the calling
 * thread, which scales it to 180, sets it on the view and saves the unscaled bitmap to the cache.
 * On failure they show a toast. Because each Handler binds to the caller's Looper, these methods
 * must be called from the main thread.
 */
package cn.lorvaria.baoleizhiye.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoader {

	/**
	 * 下载图片
	 * @param url
	 * @return
	 */
	public static Drawable loadDrawable(String url) {
		// Blocks on the network and returns null on any failure, including a content object that
		// is not an InputStream, so callers must run it off the main thread and check for null.
		InputStream is;
		try {
			is = (InputStream) new URL(url).getContent();
		} catch (MalformedURLException e) {
			LogUtil.logException(e);
			return null;
		} catch (IOException e) {
			LogUtil.logException(e);
			return null;
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
		return Drawable.createFromStream(is, "src");
	}
	
	/**
	 * 下载用户头像
	 * 
	 * @param view
	 * @param url
	 */
	public static void loadUserFace(final ImageView view, final String url) {
		loadImage(
				view,
				url,
				view.getContext().getString(R.string.msg_load_userface_fail));
	}
	
	
	/**
	 * 加载图片
	 * 
	 * @param view
	 * @param url
	 * @param failMsg
	 */
	public static void loadImage(final ImageView view, final String url,
			String failMsg) {
		// No network call is made for these URLs; the grey default person image is shown instead.
		if (CommonUtil.isEmpty(url) || url.endsWith("portrait.gif")) {
			view.setImageBitmap(BitmapFactory.decodeResource(
					view.getResources(), R.drawable.default_person_hui));
		} else {
			// Loading and saving both use this key, which is how a later call finds the file saved
			// by an earlier one.
			final String fname = CacheKeys.getKey(url);
			final String realPath = view.getContext().getFilesDir()
					+ File.separator + fname;
			final File f = new File(realPath);
			// On a cache hit the file is decoded and scaled on the calling thread.
			if (f.exists()) {
				Bitmap bitmap = BitmapUtils.scaleBitmap(
						BitmapUtils
								.loadFromFile(view.getContext(), fname), 180);
				view.setImageBitmap(bitmap);
			} else {
				final String defaultMsg = view.getContext().getString(
						R.string.msg_load_image_fail);
				// An empty failMsg falls back to the generic load-failure string.
				final String failText = CommonUtil.isEmpty(failMsg) ? defaultMsg
						: failMsg;
				final Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						// A successful fetch that returns a null bitmap also reaches the toast
						// branch.
						if (msg.what == 1 && msg.obj != null) {
							Bitmap bitmap = BitmapUtils.scaleBitmap(
									(Bitmap) msg.obj, 180);
							view.setImageBitmap(bitmap);
							try {
								// The unscaled bitmap is saved, so the cache keeps the full image
								// and each read scales it again.
								BitmapUtils.saveBitmap(view.getContext(),
										fname, (Bitmap) msg.obj);
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							showToast(view.getContext(), failText);
						}
					}
				};
				new Thread() {
					@Override
					public void run() {
						Message msg = new Message();
						try {
							Bitmap bitmap = NetworkUtil.fetchBitmap(url,
									view.getContext());
							msg.what = 1;
							msg.obj = bitmap;
						} catch (Exception e) {
							e.printStackTrace();
							// The exception is attached, but handleMessage only checks what, so it
							// is never shown.
							msg.what = -1;
							msg.obj = e;
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		}
	}
	
	/**
	 * 加载图片--不读取本地缓存
	 * 
	 * @param view
	 * @param url
	 * @param failMsg
	 */
	public static void loadRemoteImage(final ImageView view, final String url,
			String failMsg) {
		// Never reads the cache but still writes to it, so later loadImage calls for the same URL
		// can be served from disk.
		if (CommonUtil.isEmpty(url) || url.endsWith("portrait.gif")) {
			view.setImageBitmap(BitmapFactory.decodeResource(
					view.getResources(), R.drawable.default_person_hui));
		} else {
			final String fname = CacheKeys.getKey(url);
			final String defaultMsg = view.getContext().getString(
					R.string.msg_load_image_fail);
			final String failText = CommonUtil.isEmpty(failMsg) ? defaultMsg
					: failMsg;
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1 && msg.obj != null) {
						Bitmap bitmap = BitmapUtils.scaleBitmap(
								(Bitmap) msg.obj, 180);
						view.setImageBitmap(bitmap);
						try {
							BitmapUtils.saveBitmap(view.getContext(), fname,
									(Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						showToast(view.getContext(), failText);
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						Bitmap bitmap = NetworkUtil.fetchBitmap(url,
								view.getContext());
						msg.what = 1;
						msg.obj = bitmap;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
	
	
	/**
	 * 广告
	 * 
	 * @param view
	 * @param url
	 */
	public static void loadAdvert(final ImageView view, final String url) {
		loadAdvertImage(view, url,
				view.getContext().getString(R.string.msg_load_adverment));
	}
	
	
	/**
	 * 广告
	 * 
	 * @param view
	 * @param url
	 * @param failMsg
	 */
	public static void loadAdvertImage(final ImageView view, final String url,
			String failMsg) {
		// Unlike the other loaders, there is no placeholder check, no scaling and no caching; the
		// fetched bitmap is shown as it is.
		final String defaultMsg = view.getContext().getString(
				R.string.msg_load_image_fail);
		final String failText = CommonUtil.isEmpty(failMsg) ? defaultMsg : failMsg;
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && msg.obj != null) {
					view.setImageBitmap((Bitmap) msg.obj);
				} else {
					showToast(view.getContext(), failText);
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					Bitmap bitmap = NetworkUtil.fetchBitmap(url,
							view.getContext());
					msg.what = 1;
					msg.obj = bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 显示消息
	 * 
	 * @param context
	 * @param msg
	 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 加载图片  如有缓存图片 先显示
	 * 
	 * @param view
	 * @param url
	 */
	public static void loadCachedImage(final ImageView view, final String url) {
		// Has no empty-URL check, and a failed fetch shows nothing: the handler ignores any
		// message other than a successful non-null bitmap.
		final String fname = CacheKeys.getKey(url);
		String realPath = view.getContext().getFilesDir() + File.separator
				+ fname;
		File f = new File(realPath);
		if (f.exists()) {
			Bitmap bitmap = BitmapUtils.scaleBitmap(
					BitmapUtils.loadFromFile(view.getContext(), fname), 180);
			view.setImageBitmap(bitmap);
		} else {
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// Failures leave the view unchanged, with no toast.
					if (msg.what == 1 && msg.obj != null) {
						Bitmap bitmap = BitmapUtils.scaleBitmap(
								(Bitmap) msg.obj, 180);
						view.setImageBitmap(bitmap);
						try {
							BitmapUtils.saveBitmap(view.getContext(), fname,
									(Bitmap) msg.obj);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();
					try {
						Bitmap bitmap = NetworkUtil.fetchBitmap(url,
								view.getContext());
						msg.what = 1;
						msg.obj = bitmap;
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
						msg.obj = e;
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
	}
}
