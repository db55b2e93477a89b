/*
 * Runs the app's launch screen: it shows a splash, sometimes shows a full-screen ad image, and
 * then opens HomeActivity. On Android M and later it first asks for runtime permissions, and the
 * splash flow starts whether they are granted or refused. The flow picks a plain timed splash or
 * the ad from the "statusad" preference, network availability and whether MainApplication.instance
 * is set. The ad image comes from a file in private storage when one exists, and otherwise from
 * the network through a Volley ImageLoader whose cache writes that file. Both timed paths end in
 * jumpToHome, which canJump limits to acting once.
 */
package cn.lorvaria.baoleizhiye;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.data.GGData;
import cn.lorvaria.baoleizhiye.database.AdverDao;
import cn.lorvaria.baoleizhiye.util.DownloadServices;
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.VolleyError;
import cn.trinea.android.common.util.PreferencesUtils;
import com.lorvaria.util.Config2;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StartPage extends Activity  {

	/**
	 * Delay in milliseconds for the plain splash; an ad that is shown stays up for 5000 ms
	 * instead.
	 */
	public static final int SPLASH_DELAY_MS = 1500;
	public static Intent launchIntent;
	private ViewGroup splashContainer;
	private View rootView;
	private Handler handler;
	private Bitmap adBitmap;
	private Button skipButton; 
	private ImageView adImage;
	private String cachePath;
	private RequestQueue requestQueue;
	/**
	 * Chosen from the ad record, then read by the click handlers (1, 2, 4 or anything else); a
	 * reportStatistics response can overwrite it later.
	 */
	private int adStatus;// 广告状态
	private GGData adData = null;
	ImageLoader imageLoader;
	/**
	 * Cleared by the first jumpToHome so later timer ends or skip clicks do not start HomeActivity
	 * again.
	 */
	private boolean canJump=true;
	private org.kymjs.kjframe.KJHttp httpHelper;
	/**
	 * Keeps reportStatistics to the first ad click of this activity instance.
	 */
	private boolean firstClick=true;
	private RelativeLayout bgLayout;
	/**
	 * Set at the end of each onResume and cleared in onPause.
	 */
	public boolean resumed=false;

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		MobclickAgent.onPageStart("StartPage"); 
		MobclickAgent.onResume(this);
		// Goes home only when onResume runs while the flag is still true, that is, with no onPause
		// since the last onResume.
		if (resumed) {
			jumpToHomeIfResumed();
		}
		resumed = true;


	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPageEnd("StartPage");
		MobclickAgent.onPause(this);
		resumed = false;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes these keys, so the back key cannot close the splash early.
		if(keyCode == KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_HOME) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		httpHelper=new org.kymjs.kjframe.KJHttp();
		MobclickAgent.openActivityDurationTrack(false);
		requestQueue = MainApplication.requestQueue;

		// scheduleJump sends its work to this handler as a UiHandler.UiTask in Message.obj, which
		// keeps view changes on the main thread.
		handler = new UiHandler(Looper.getMainLooper());
		rootView = View.inflate(this, R.layout.start, null);
		LinearLayout start = (LinearLayout) rootView
				.findViewById(R.id.app_start_view);
		setContentView(rootView);

		bgLayout=(RelativeLayout)start.findViewById(R.id.rl_bg);
		skipButton=(Button)start.findViewById(R.id.jump);
		adImage = (ImageView) start.findViewById(R.id.start_adr);
		splashContainer = (ViewGroup) findViewById(R.id.splash_container);
		
		// A non-null channel of "baidu", "91" or "hiapk" swaps in the alternate welcome
		// background; the null check comes first so equals is never called on null.
		if (Config2.getMetaData(this, "UMENG_CHANNEL") != null
				&& (Config2.getMetaData(this, "UMENG_CHANNEL").equals("baidu") || Config2
						.getMetaData(this, "UMENG_CHANNEL").equals("91") || Config2
						.getMetaData(this, "UMENG_CHANNEL").equals("hiapk"))) {
			bgLayout.setBackgroundResource(R.drawable.welcome_baidu);
		}
		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToHome();
			}
		});
		// Below M no runtime prompt is needed, so the flow starts at once; otherwise
		// permissionCallback starts it after the user answers.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			AndPermission.with(this)
					// 第一个参数是请求码：返回的时候要用。
					.requestCode(100)
					.permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.ACCESS_COARSE_LOCATION,
							Manifest.permission.READ_PHONE_STATE,
							Manifest.permission.CAMERA).callback(permissionCallback)
					.rationale(new RationaleListener() {

						@Override
						public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
							// Shows the library's rationale dialog when the system says an
							// explanation is due before asking again.
							AndPermission.rationaleDialog(StartPage.this, rationale).show();
						}
					})
					.start();
		} else {
			startSplashFlow();
		}
		
		// Sets the session continuation window to 30 seconds (30 * 1000 ms).
		MobclickAgent.setSessionContinueMillis(30*1000);
		MobclickAgent.openActivityDurationTrack(false);
	}

	/**
	 * Both outcomes lead into a splash flow, so refusing permissions never blocks launch.
	 */
	private PermissionListener permissionCallback = new PermissionListener() {

		@Override
		public void onSucceed(int requestCode, List<String> grantedPermissions) {
			startSplashFlow();
		}

		@Override
		public void onFailed(int requestCode, List<String> deniedPermissions) {
			startSplashFlowOnDenied();
		}
	};

	/**
	 * MainApplication.instance being null counts as a first access. An ad is tried only when
	 * instance is set, the network is up and "statusad" is neither 0 nor -1. For example, statusad
	 * 3 with network goes to showAdvertisement, while the same value offline gives the 1500 ms
	 * plain splash.
	 */
	private void startSplashFlow() {
		boolean isFirstAccess = true;
		if (MainApplication.instance != null) {
			isFirstAccess = false;
		}
		if (!isFirstAccess && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			if (PreferencesUtils.getInt(getApplicationContext(),"statusad") == 0 || PreferencesUtils.getInt(getApplicationContext(),"statusad") == -1) {
				scheduleJump(SPLASH_DELAY_MS);
			} else {
				showAdvertisement();
			}
		} else {
			scheduleJump(SPLASH_DELAY_MS);
		}
	}

	/**
	 * Uses the same decision as startSplashFlow, so launch continues the same way after a refusal.
	 */
	private void startSplashFlowOnDenied() {
		boolean isFirstAccess = true;
		if (MainApplication.instance != null) {
			isFirstAccess = false;
		}
		if (!isFirstAccess && NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			if (PreferencesUtils.getInt(getApplicationContext(),"statusad") == 0 || PreferencesUtils.getInt(getApplicationContext(),"statusad") == -1) {
				scheduleJump(SPLASH_DELAY_MS);
			} else {
				showAdvertisement();
			}
		} else {
			scheduleJump(SPLASH_DELAY_MS);
		}
	}

	/**
	 * A cached file named after the last path segment of the "startadver" URL is decoded and
	 * matched to a GGData row by that URL. If the file or its row is missing,
	 * MainApplication.currentAd's image is fetched instead, and the ImageLoader cache saves it so
	 * later launches find the file.
	 */
	private void showAdvertisement() {
		if (hasCachedFile(PreferencesUtils.getString(getApplicationContext(),"startadver"), getApplicationContext())) {
			adBitmap = loadBitmapFromPrivateStorage(
					PreferencesUtils.getString(getApplicationContext(),"startadver"), getApplicationContext());
			// A failed decode or a missing database row falls back to the plain splash timing.
			if (adBitmap != null) {
				AdverDao adverDao=new AdverDao(getApplicationContext());
				List<GGData> ggList=adverDao.getAdvertsByLitpic(PreferencesUtils.getString(getApplicationContext(),"startadver"));
				if (ggList!=null&&ggList.size()>0) {
					adData=ggList.get(0);
					adStatus = adData.getStatus();//广告类型
					if (adData!=null) {
						adImage.setVisibility(View.VISIBLE);
						splashContainer.setVisibility(View.GONE);
						adImage.setImageBitmap(adBitmap);
						skipButton.setVisibility(View.VISIBLE);
						// Ads get a longer 5000 ms window, and the skip button can end it early.
						scheduleJump(5000);
					}else{
						scheduleJump(SPLASH_DELAY_MS);
					}
				}else {
					scheduleJump(SPLASH_DELAY_MS);
				}
			} else {
				scheduleJump(SPLASH_DELAY_MS);
			}
			// 点击广告图片的点击相应
			adImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(StartPage.this, "minecraftassist11");
					if (firstClick) {
						reportStatistics();
						firstClick = false;
					}	
					if (adStatus == 1) {
						Intent intent = new Intent(StartPage.this,
								GGWebActivity.class);
						intent.putExtra("webtitle", adData.getName());
						intent.putExtra("weburl", adData.getUrl());
						startActivity(intent);
						finish();
					} else if (adStatus == 2) {
						// The download starts only with a network; otherwise a long toast is shown
						// and the splash keeps running.
						if (NetworkUtil.isNetworkAvailable(StartPage.this)) {
							MobclickAgent.onEvent(StartPage.this,
									"minecraftassist12");
							Intent intent = new Intent(StartPage.this,
									DownloadServices.class);
							intent.putExtra("addata", adData);
							startService(intent);
						} else {
							Toast.makeText(StartPage.this, "无法下载,请检查网络是否正常!",
									Toast.LENGTH_LONG).show();
						}
					} else if (adStatus == 4) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(adData.getUrl()));
						startActivity(intent);
					}else {
						jumpToHome();
					}
				}
			});
		} else {
			// Any exception here, for example a null MainApplication.currentAd, drops to the plain
			// splash.
			try {
				adStatus = MainApplication.currentAd.getStatus();
				getImageLoader().get(MainApplication.currentAd.getLitpic(),
						new ImageLoader.ImageListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								// On a load failure, the launch still proceeds after the plain
								// delay.
								scheduleJump(SPLASH_DELAY_MS);
							}

							@Override
							public void onResponse(ImageLoader.ImageContainer response,
									boolean isImmediate) {
								// The loader first calls back without a bitmap while the image is
								// still on its way; the ad shows once it has arrived.
								if (response.getBitmap() == null) {
									return;
								}
								adImage.setVisibility(View.VISIBLE);
								splashContainer.setVisibility(View.GONE);
								adImage.setImageBitmap(response.getBitmap());
								skipButton.setVisibility(View.VISIBLE);
								scheduleJump(5000);
							}
						});
				// Reads MainApplication.currentAd at click time, so the values used are whatever
				// that field holds when the user taps.
				adImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (firstClick) {
							reportStatistics();
							firstClick = false;
						}
						if (adStatus == 1) {
							Intent intent = new Intent(StartPage.this,
									GGWebActivity.class);
							intent.putExtra("webtitle",
									MainApplication.currentAd.getName());
							intent.putExtra("weburl",
									MainApplication.currentAd.getUrl());
							startActivity(intent);
							finish();
						} else if (adStatus == 2) {
							if (NetworkUtil.isNetworkAvailable(StartPage.this)) {
								Intent intent = new Intent(StartPage.this,
										DownloadServices.class);
								intent.putExtra("addata",
										MainApplication.currentAd);
								startService(intent);
							} else {
								Toast.makeText(StartPage.this,
										"无法下载,请检查网络是否正常!", Toast.LENGTH_LONG).show();
							}
						} else if (adStatus == 4) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse(MainApplication.currentAd.getUrl()));
							startActivity(intent);
						}else {
							jumpToHome();
						}
					}
				});
			} catch (Exception e) {
				scheduleJump(SPLASH_DELAY_MS);
			}
		}
	}

	/**
	 * The wait is not a delayed message. The task runs an alpha animation from 0.8 to 1.0 lasting
	 * delayMs on rootView and goes home when it ends. With delayMs 1500 the view brightens
	 * slightly for 1.5 s, then jumpToHome runs. Repeated calls all end in jumpToHome, where
	 * canJump allows a single start.
	 */
	private void scheduleJump(final int delayMs) {
		Message msg = Message.obtain();
		msg.obj = new UiHandler.UiTask() {
			@Override
			public void run() {
				AlphaAnimation animation = new AlphaAnimation(0.8f, 1.0f);
				animation.setDuration(delayMs);
				rootView.startAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						jumpToHome();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}
				});
			}
		};
		// Sent without delay; the animation length is what sets the time before navigation.
		handler.sendMessage(msg);
	}

	/**
	 * Returns the string meta-data value for key. It returns null for a null argument, missing
	 * meta-data, an absent key or a non-string value, and also after a NameNotFoundException,
	 * whose stack trace it prints.
	 */
	public String getMetaDataString(Context context, String key) {
		if (context == null || key == null) {
			return null;
		}
		String value = null;
		try {
			ApplicationInfo info = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),

					PackageManager.GET_META_DATA);
			if (info == null) {
				return null;
			}
			if (info.metaData == null) {
				return null;
			}

			value = info.metaData.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Takes the text before the first "." and splits it on "-". "12-34.jpg" gives [12, 34] and
	 * "7.png" gives [7, 7]. Input with no "." or with non-numeric parts throws inside the try and
	 * leaves [0, 0].
	 */
	private long[] parseIdRange(String idRange) {
		long[] results = new long[] { 0, 0 };
		try {
			idRange = idRange.substring(0, idRange.indexOf("."));
			String[] splitStrs = idRange.split("-");
			results[0] = Long.parseLong(splitStrs[0]);
			if (splitStrs.length >= 2) {
				results[1] = Long.parseLong(splitStrs[1]);
			} else {
				results[1] = Long.parseLong(splitStrs[0]);
			}
		} catch (Exception e) {

		}
		return results;
	}

	/**
	 * Starts HomeActivity and finishes this screen at most once per instance, whichever path calls
	 * first.
	 */
	private void jumpToHome() {
		if(canJump){
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			canJump=false;
		}
	}

	/**
	 * The file path is cachePath joined directly with imageName, so cachePath needs a trailing
	 * separator. mkdir creates only the last directory level. The bitmap is written as JPEG at
	 * quality 80.
	 */
	public void saveBitmapToFile(Bitmap bitmap, String imageName)
			throws IOException {
		File dir = new File(cachePath);
		if (!dir.exists()) {
			dir.mkdir();
		}
		File file = new File(cachePath + imageName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file));
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	public static boolean hasCachedFile(String imageUrl, Context context) {
		boolean hasCachedFile = false;
		if (imageUrl != null) {
			String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			List<String> fileList = Arrays.asList(context.fileList());
			if (fileList.contains(fileName)) {
				hasCachedFile = true;
			}
		}
		return hasCachedFile;
	}

	/**
	 * Created lazily and reused. The LruCache, using its default sizeOf, holds up to 20 bitmaps in
	 * memory.
	 */
	public ImageLoader getImageLoader() {
		if (imageLoader == null) {
			final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
					20);
			ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {

				@Override
				public void putBitmap(String url, Bitmap bitmap) {
					// Besides the memory cache, each loaded bitmap is written to private storage
					// under the key's last path segment, which is what hasCachedFile later looks
					// for.
					cache.put(url, bitmap);
					saveBitmapToPrivateStorage(bitmap, url,
							getApplicationContext());
				}

				@Override
				public Bitmap getBitmap(String url) {
					return cache.get(url);
				}
			};
			imageLoader = new ImageLoader(requestQueue, imageCache);
		}
		return imageLoader;
	}

	// 将图片保持至内部存储器
	public static void saveBitmapToPrivateStorage(Bitmap bitmap,
			String imageUrl, Context context) {
		// Uses the same name rule as hasCachedFile and loadBitmapFromPrivateStorage so the three
		// refer to the same file. The write is PNG, overwriting any file of that name.
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		FileOutputStream fos = null;
		try {
			fos = context.openFileOutput(fileName, MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}

	}

	// 从内部存储器中读取图片
	public static Bitmap loadBitmapFromPrivateStorage(String imageUrl,
			Context context) {
		Bitmap bitmap = null;
		String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		FileInputStream fis = null;
		try {
			// Reads the file into a buffer sized by available() and decodes it. A missing file, a
			// read error or undecodable bytes all yield null, which showAdvertisement treats as no
			// ad.
			fis = context.openFileInput(fileName);
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	// 上报统计数据
	public void reportStatistics() {

		// The request URL carries the device id from CommonUtil and this package name.
		String url = "http://stats.example/index.php?m=statistics&a=index&aid=1218"
				+ "&idfa=" + CommonUtil.getDeviceId(this) + "&package="
				+ getPackageName();
		JsonObjectRequest requestObject = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							// The response's "status" replaces adStatus, but only after the
							// asynchronous reply arrives. The click that sent the request has
							// already branched on the old value, so only later clicks see the new
							// one.
							adStatus = response.getInt("status");
							if (adStatus == 1) {
								response.getString("msg");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		requestQueue.add(requestObject);
	}

	/**
	 * Unlike jumpToHome, this does not check or clear canJump. When resumed is false it only sets
	 * the flag.
	 */
	private void jumpToHomeIfResumed() {
		if (resumed) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			resumed = true;
		}
	}

}
