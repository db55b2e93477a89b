/*
 * Shows one online entry, picked by the launching intent's "aid" extra. loadDetail fetches its
 * JSON, Gson maps it into an OnlineData, and showDetail fills the header texts, an image pager and
 * the copy buttons. The favorite state is stored through OnlineCollectDao keyed by aid, and the
 * loaded OnlineData kept in detail is what gets inserted. The IP, port, enter and favorite buttons
 * start disabled and are enabled only in showDetail, so none of them acts before a reply has
 * arrived. Load failures only raise a toast through the main-looper UiHandler.
 */
package cn.lorvaria.baoleizhiye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.database.OnlineCollectDao;
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.util.UiHandler.UiTask;
import cn.lorvaria.baoleizhiye.view.ChildViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineDetailPage extends BaseActivity {

	/**
	 * Static, so it is shared by every instance of this page; showDetail sets it to the latest
	 * entry's image URLs.
	 */
	private static String[] images;

	private ImageView backButton;

	private ImageView shareButton;
	private ImageView collectButton;

	private OnlineCollectDao favoriteStore;
	private ProgressBar progressBar;

	private ImageView iconView;
	private TextView nameText;
	private TextView countText;
	private TextView typeText;
	private TextView versionText;
	private Button ipButton;
	private Button portButton;
	private Button enterButton;
	private TextView contentText;

	private String aid;
	/**
	 * support and players are read from the reply directly rather than through the Gson object,
	 * and only these two feed the player count text.
	 */
	private String support;
	private int players;

	private ChildViewPager pager;
	private View maskView;

	public static List<String> urlList = new ArrayList<String>();

	private RequestQueue requestQueue;
	private Handler handler;

	/**
	 * Starts as an empty OnlineData and is replaced by the parsed reply. The favorite button
	 * inserts this object, which is why that button waits for the load.
	 */
	private OnlineData detail = new OnlineData();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_detail);
		handler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		favoriteStore = OnlineCollectDao.getInstance(OnlineDetailPage.this);
		aid = getIntent().getStringExtra("aid");

		initViews();
		bindListeners();

		loadDetail(aid);
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initViews() {

		backButton = (ImageView) findViewById(R.id.iv_back);
		collectButton = (ImageView) findViewById(R.id.iv_collect);
		shareButton = (ImageView) findViewById(R.id.iv_share);

		iconView = (ImageView) findViewById(R.id.iv_icon);
		nameText = (TextView) findViewById(R.id.tv_name);
		countText = (TextView) findViewById(R.id.tv_count);
		typeText = (TextView) findViewById(R.id.tv_type);
		versionText = (TextView) findViewById(R.id.tv_versions);
		contentText = (TextView) findViewById(R.id.tv_content);
		ipButton = (Button) findViewById(R.id.btn_ip);
		portButton = (Button) findViewById(R.id.btn_port);
		enterButton = (Button) findViewById(R.id.btn_in);

		pager = (ChildViewPager) findViewById(R.id.listview);
		int pageMargin = getResources().getDimensionPixelSize(
				R.dimen.page_margin);
		pager.setPageMargin(pageMargin);
		progressBar = (ProgressBar) findViewById(R.id.strategy_detail_loading);
		maskView = findViewById(R.id.view_zhezhao);
		ipButton.setEnabled(false);
		portButton.setEnabled(false);
		enterButton.setEnabled(false);
		// The icon shows the stored state at start: any stored row for this aid gives the
		// collected drawable.
		if (favoriteStore.getOnlinesByAid(aid).size() != 0) {
			collectButton.setBackgroundResource(R.drawable.widget_bar_collected);
		} else {
			collectButton.setBackgroundResource(R.drawable.widget_bar_collect);
		}
		collectButton.setEnabled(false);

	}

	private void bindListeners() {

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				OnlineDetailPage.this.finish();
			}
		});

		collectButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Tapping toggles the stored state. Existing rows for the aid are deleted;
				// otherwise the loaded detail is stamped with the current date-time as pubdate and
				// inserted. The icon and toast follow the new state.
				if (favoriteStore.getOnlinesByAid(aid).size() != 0) {
					favoriteStore.deleteOnline(aid);
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					collectButton
							.setBackgroundResource(R.drawable.widget_bar_collect);
				} else {

					detail.setPubdate(CommonUtil.getCurrentDateTime());
					favoriteStore.insert(detail);

					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					collectButton
							.setBackgroundResource(R.drawable.widget_bar_collected);
				}

			}
		});

		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

	}

	private void loadDetail(String aid) {

		String url = "http://guide-api.example/index.php?m=wodeshijie&a=onlineView&id="
				+ aid + "&asd";
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i("tester", response.toString());
						// A missing or mistyped "support" or "players" key is only printed. The
						// field keeps its earlier value (null or 0 on first load), and the rest of
						// the method still runs.
						try {
							support = response.getString("support");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						try {
							players = response.getInt("players");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						progressBar.setVisibility(View.GONE);
						// Gson maps the whole reply onto OnlineData. That same object becomes
						// detail and is shown, so defaults set in showDetail also end up in what
						// is favorited.
						OnlineData onlineData = new Gson().fromJson(response.toString(),
								OnlineData.class);
						detail = onlineData;
						// Unlike the failure path, success updates views directly inside the
						// listener rather than through the handler.
						showDetail(onlineData);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure only shows a toast; the progress bar and the disabled buttons
						// stay as they were.
						Message msg = Message.obtain();
						msg.obj = new UiTask() {

							@Override
							public void run() {
								ToastUtil.show(OnlineDetailPage.this,
										"加载数据失败");
							}
						};
						handler.sendMessage(msg);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// 5 s timeout, one retry and a backoff multiplier of 1, so the retry waits 10 s.
				return new DefaultRetryPolicy(5 * 1000, 1, 1f);
			}

		};
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	private void showDetail(final OnlineData onlineData) {
		collectButton.setEnabled(true);
		// The icon loads only for a non-null, non-empty litpic URL.
		if (onlineData.getLitpic() != null && !onlineData.getLitpic().equals("")) {
			MainApplication.imageCacheManager.loadImage(
					onlineData.getLitpic(), iconView);
		}
		nameText.setText(onlineData.getShorttitle());
		// A null player count on the data object becomes "0", and that is the value a later
		// favorite stores.
		if (onlineData.getPlayers() == null) {
			onlineData.setPlayers("0");
		}
		// Built from the two separately read fields, e.g. players 12 gives "12/" followed by the
		// support string.
		countText.setText(players + "/" + support);
		typeText.setText(onlineData.getType());
		versionText.setText(onlineData.getVersion() + "系列");
		ipButton.setText("IP:" + onlineData.getIp() + "(点击可复制)");
		portButton.setText("端口:" + onlineData.getPort() + "(点击可复制)");
		// servicedesc is rendered as HTML markup rather than plain text.
		contentText.setText(Html.fromHtml(onlineData.getServicedesc()));

		images = onlineData.getImgurls();
		// An offscreen limit equal to the image count keeps every image page loaded once it has
		// been made.
		pager.setOffscreenPageLimit(images.length);
		pager.setAdapter(new ImagePagerAdapter(onlineData.getImgurls()));
		// A single tap opens the full-screen preview at the page now shown, over the same URL
		// array.
		pager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				ImagePreviewActivity.start(OnlineDetailPage.this,
						pager.getCurrentItem(), onlineData.getImgurls());
			}
		});

		ipButton.setEnabled(true);
		portButton.setEnabled(true);
		enterButton.setEnabled(true);
		ipButton.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View arg0) {
				// API 11 and later use ClipData labelled "ip", and older systems use the text-only
				// clipboard. The port button below does the same with the label "port".
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("ip",
							onlineData.getIp());
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(onlineData.getIp());
				}
				ToastUtil.show(OnlineDetailPage.this, "已复制IP到剪贴板");
			}
		});
		portButton.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View arg0) {
				if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText("port",
							onlineData.getPort());
					clipboard.setPrimaryClip(clip);
				} else {
					android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
					clipboard.setText(onlineData.getPort());
				}
				ToastUtil.show(OnlineDetailPage.this, "已复制端口到剪贴板");

			}
		});
		enterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String ins = onlineData.getAid() + ":"
						+ onlineData.getShorttitle() + ":" + onlineData.getIp()
						+ ":" + onlineData.getPort();
			}
		});

	}

	/**
	 * 网页和js交互接口
	 */
	public class ImageBridge {

		private Context context;

		public ImageBridge(Context context) {
			this.context = context;
		}

		/**
		 * Marked for JavaScript, so a WebView this object is registered with can open the preview
		 * for a list of URLs at a given index.
		 */
		@JavascriptInterface
		public void openImage(String[] urls, int position) {
			ImagePreviewActivity.start(context, position, urls);
		}
	}

	/**
	 * One full-size ImageView per URL. The view itself is the page key, so isViewFromObject
	 * compares by identity and destroyItem removes that view.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private String[] urls;

		public ImagePagerAdapter(String[] urls) {
			super();
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each image is fetched through the shared image cache as its page is made, then added
			// to the pager at its own position.
			ImageView iv = new ImageView(OnlineDetailPage.this);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			MainApplication.imageCacheManager
					.loadImage(urls[position], iv);
			((ViewPager) container).addView(iv, position);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// onPause and onResume pair the end and start of one page name in both analytics
		// libraries.
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
