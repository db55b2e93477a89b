/*
 * Shows one article inside a fragment: onCreateView reads aid, litpic and title from the
 * arguments, wires the header, favourite, video and vote controls, then queues two Volley
 * requests, one for the article JSON and one for the vote counts. The article response goes
 * through ApiParser into showDetail, which stores the video URL list in the static videoUrls,
 * fills the header and loads the article page into the WebView. When each page finishes, a script
 * hooks every image to the "imagelistner" bridge. DetailChromeClient swaps the WebView for an
 * HTML5 video view and back, so the host activity must route back presses through handleKeyDown to
 * close an open video first.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebChromeClient.CustomViewCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.CommentListActivity;
import cn.lorvaria.baoleizhiye.FullScreenVideo;
import cn.lorvaria.baoleizhiye.ImagePreviewActivity;
import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.VidoListActivity;
import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.data.NewsDetailInfo;
import cn.lorvaria.baoleizhiye.database.CollectDao;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.util.PopupHelper;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.BadgeView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFragment2 extends Fragment {

	/**
	 * Inflated layout; onConfigurationChanged looks views up from it again by id on every
	 * rotation.
	 */
	private View rootView;

	/**
	 * Local favourites store, keyed by aid parsed as an int.
	 */
	private CollectDao collectDao;

	private TextView titleView;
	/**
	 * Static, so it is shared by every instance and outlives this fragment; it starts as an empty
	 * list and is replaced only when a parsed article has at least one video.
	 */
	public static List<String> videoUrls = new ArrayList<String>();
	private TextView timeView;
	private WebView webView;

	// 加载条
	private ProgressBar progressBar;

	private LinearLayout msgLayout;

	private ImageView backButton;
	private ImageView shareButton;
	private ImageView collectButton;
	private Button fullscreenButton;
	private Button commentButton;
	private ImageView dingButton;
	private ImageView caiButton;
	private BadgeView dingBadge;
	private BadgeView caiBadge;

	/**
	 * Filled from the server by applyVoteCounts and raised by one after each accepted vote; a
	 * value of 0 leaves its badge hidden.
	 */
	int goodCount = 0;
	int badCount = 0;

	// 踩的标记
	private boolean canBad = true;

	private FrameLayout videoContainer;
	/**
	 * Kept in a field so hideCustomView can reach onHideCustomView; it is created on every API
	 * level but installed on the WebView only above HONEYCOMB_MR2.
	 */
	private DetailChromeClient chromeClient;

	/**
	 * Non-null exactly while a video view is attached to videoContainer; isCustomViewShowing and
	 * the guards in DetailChromeClient read it.
	 */
	private View customView;

	/**
	 * Article id as a string from the arguments; the favourite code parses it as an int, so a
	 * missing or non-numeric aid throws NumberFormatException in initViews.
	 */
	private String aid;
	private String title;
	private String litpic;
	// 详情url
	private String detailUrl;

	private RequestQueue requestQueue;
	/**
	 * Bound to the main looper; request callbacks send UiHandler.UiTask messages through it before
	 * touching views.
	 */
	private Handler uiHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.online_news_detail, null);
		// The header bar starts hidden and is shown again only by a rotation to portrait in
		// onConfigurationChanged.
		rootView.findViewById(R.id.strategy_detail).setVisibility(View.GONE);
		rootView.findViewById(R.id.rl_bottom).setVisibility(View.GONE);
		rootView.findViewById(R.id.line).setVisibility(View.GONE);
		uiHandler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;

		collectDao = CollectDao.getInstance(getActivity());

		// getArguments() must be set by whoever creates this fragment; these three keys feed
		// favourites, the comment screen and every request URL.
		aid = getArguments().getString("aid");
		litpic = getArguments().getString("litpic");
		title=getArguments().getString("title");


		// Views must exist before the requests are queued, because their callbacks write to them.
		initViews();

		// This is the HTML page shown in the WebView; loadDetail fetches the JSON from a different
		// action built by buildDetailUrl.
		detailUrl = "http://api.portal.example/index.php?m=Article&a=show&aid="
				+ aid;
		loadDetail();

		// Runs independently of loadDetail, so the two responses may arrive in either order.
		loadVoteCounts();

		return rootView;
	}


	@SuppressLint("NewApi")
	private void initViews() {
		backButton = ((ImageView) rootView
				.findViewById(R.id.strategy_detail_back_img));
		shareButton = ((ImageView) rootView
				.findViewById(R.id.strategy_detail_share_img));
		collectButton = (ImageView) rootView
				.findViewById(R.id.strategy_detail_collect_img);
		titleView = (TextView) rootView.findViewById(R.id.strategy_detail_name_tv);
		timeView = (TextView) rootView.findViewById(R.id.strategy_detail_time_tv);
		webView = (WebView) rootView.findViewById(R.id.strategy_detail_content_wv);
		// 加载条
		progressBar = (ProgressBar) rootView.findViewById(R.id.strategy_detail_loading);
		fullscreenButton = (Button) rootView.findViewById(R.id.fullscreen_btn);
		// 内容主体
		msgLayout = (LinearLayout) rootView.findViewById(R.id.strategy_detail_main_msg);
		commentButton = (Button) rootView.findViewById(R.id.btn_comment);
		dingButton = (ImageView) rootView.findViewById(R.id.btn_ding);
		caiButton = (ImageView) rootView.findViewById(R.id.btn_cai);

		// Both badges share the same placement, colour and text size and stay hidden until a count
		// is applied.
		dingBadge = new BadgeView(getActivity(), dingButton);
		dingBadge.setBadgePosition(4);
		dingBadge.setBadgeBackgroundColor(0xFFFF8400);
		dingBadge.setTextSize(12);

		caiBadge = new BadgeView(getActivity(), caiButton);
		caiBadge.setBadgePosition(4);
		caiBadge.setBadgeBackgroundColor(0xFFFF8400);
		caiBadge.setTextSize(12);
		// 播放视频用
		videoContainer = (FrameLayout) rootView.findViewById(R.id.video_view);

		// The content area stays hidden until showDetail has data, so only the progress bar shows
		// while loading.
		msgLayout.setVisibility(View.GONE);

		webView.getSettings().setJavaScriptEnabled(true);// 可用JS
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);
		// The fixed user agent string replaces the default for every page this WebView loads.
		webView.getSettings()
				.setUserAgentString(
						"portalapp/1.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");

		chromeClient = new DetailChromeClient();
		// Only DetailChromeClient drives the progress bar and full-screen video, so older devices
		// get neither.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			webView.setWebChromeClient(chromeClient);
		} else {
			webView.setWebChromeClient(new WebChromeClient());
		}
		webView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		// 返回
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					getActivity().finish();
				}
			}
		});
		// 收藏
		if (collectDao.getCollectsByAid(Integer.parseInt(aid)).size() != 0) {
			collectButton.setImageResource(R.drawable.widget_bar_collected);
		} else {
			collectButton.setImageResource(R.drawable.widget_bar_collect);
		}
		collectButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the favourite: an existing row is deleted; otherwise a new row is saved
				// with the argument title and litpic, empty strings for the other text fields, and
				// the save time as its pubdate.
				if (collectDao.getCollectsByAid(Integer.valueOf(aid)).size() != 0) {
					collectDao.deleteCollect(Integer.valueOf(aid));
					Toast.makeText(getActivity(), "取消收藏", Toast.LENGTH_SHORT)
							.show();
					collectButton
							.setImageResource(R.drawable.widget_bar_collect);
				} else {
					CollectData collectData = new CollectData();
					collectData.setAid(Integer.valueOf(aid));
					collectData.setTitle(title);
					collectData.setShortTitle("");
					collectData.setDesc("");
					collectData.setPubdate(CommonUtil.getCurrentDateTime());
					collectData.setLitpic(litpic);
					collectData.setArcurl("");
					collectDao.insert(collectData);
					Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT)
							.show();
					collectButton
							.setImageResource(R.drawable.widget_bar_collected);
				}
			}
		});

		/*
		* 全屏按钮
		* */
		fullscreenButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Exactly one URL plays straight away in FullScreenVideo; any other count opens
				// the list screen.
				if(videoUrls!=null&&videoUrls.size()==1) {
					String url=videoUrls.get(0);
					Intent intent=new Intent(getActivity(), FullScreenVideo.class);
					intent.putExtra("url",url);
					startActivity(intent);
				}else{
					NewsDetailActivity.videoUrls = videoUrls; // the list screen lists this field
					startActivity(new Intent(getActivity(), VidoListActivity.class));
				}
			}

		});

		// 评论
		commentButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment screen is keyed by the same aid string and shows the title.
				Intent intent = new Intent(getActivity(), CommentListActivity.class);
				intent.putExtra("aid", aid);
				intent.putExtra("title", title);
				startActivity(intent);
			}
		});

		dingButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Voting up goes through a PopupHelper confirmation and has no local limit on
				// repeats.
				PopupHelper.showAction(v, new PopupHelper.ClickAction() {

					@Override
					public void onAction(View view) {
						voteGood();
					}
				});
			}
		});

		caiButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupHelper.showAction(v, new PopupHelper.ClickAction() {

					@Override
					public void onAction(View view) {
						// canBad is cleared once the request is queued, whatever the server
						// answers, and only for this fragment instance, so a new detail screen
						// allows another vote.
						if (canBad) {
							voteBad();
							canBad = false;
						} else {
							ToastUtil.show(getActivity(), "请脚下留情，不能重复踩踏!");
						}
					}
				});
			}
		});
	}


	private void loadDetail( ) {
		// The JSON endpoint, distinct from the page in detailUrl.
		String url = buildDetailUrl();
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// This probe throws JSONException when "bodyshipinarray" is missing or
							// not an array; the catch hides the fullscreen button and parses the
							// same response, so both paths reach showDetail.
							response.getJSONArray("bodyshipinarray");
							NewsDetailInfo info = ApiParser.parseNewsDetail(
									response, true);
							showDetail(info);
						} catch (JSONException e) {
							e.printStackTrace();
							fullscreenButton.setVisibility(View.GONE);
							NewsDetailInfo info = ApiParser.parseNewsDetail(
									response, true);
							showDetail(info);
						}

					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures only show a toast; the content area stays hidden and no retry is made
				// beyond the policy below.
				Message message = Message.obtain();
				message.obj = new UiHandler.UiTask() {

					@Override
					public void run() {
						ToastUtil.show(getActivity(), "加载数据失败");
					}
				};
				uiHandler.sendMessage(message);
			}
		}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// 5000 ms timeout, one retry, multiplier 1.0: Volley adds timeout times multiplier
				// before the retry, so the second attempt waits 10000 ms and the worst case is
				// about 15 s.
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		};

		// Lets Volley store this response in its cache and answer from it.
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	/**
	 * 展示详情
	 * 
	 * @param newsDetail
	 */
	private void showDetail(NewsDetailInfo newsDetail) {
		// A non-empty video list replaces the static videoUrls and sets hasVideos so a rotation
		// back to portrait shows the button again; otherwise the button is hidden and videoUrls
		// keeps whatever it held before.
		if (newsDetail != null) {
			if (newsDetail.getList() != null
					&& newsDetail.getList().size() != 0) {
				videoUrls=newsDetail.getList();
				hasVideos = true;
				fullscreenButton.setVisibility(View.VISIBLE);
			} else {
				fullscreenButton.setVisibility(View.GONE);
			}
		} else {
			fullscreenButton.setVisibility(View.GONE);
		}

		// Share works only once the detail has arrived and always sends the same fixed text, not
		// this article.
		shareButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT, "我在示例门户（portal.example）发现了堡垒之夜助手，觉得很好，推荐一下！！http://www.portal.example/games/fortnite/");
				startActivity(Intent.createChooser(intent,
						getString(R.string.app_name)));
			}
		});
		titleView.setText(newsDetail.getTitle());
		timeView.setText(CommonUtil.formatDate(newsDetail.getPubdate()));
		// The WebView shows detailUrl, not the JSON parsed above.
		webView.loadUrl(detailUrl);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 4.2以下页面脚本可经桥接对象反射调用任意代码
			// On API 17 and up only methods marked @JavascriptInterface, here openImage, are
			// reachable from page script; below that no bridge is added, so image taps do nothing.
			webView.addJavascriptInterface(new ImageClickBridge(getActivity()),
					"imagelistner");
		}
		webView.setWebViewClient(new DetailWebViewClient());
		// Loading is over once the header is filled, so the bar is hidden and the content
		// revealed.
		progressBar.setVisibility(View.GONE);
		msgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 为图片点击添加监听
	 */
	@JavascriptInterface
	private void addImageClickListner() {
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在执行的时候调用本地接口传递图片地址过去
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+ "var array = [];"
				+ "for(var i=0;i<objs.length;i++)  "
				+ "{"
				+ "array.push(objs[i].src);"
				+ "}"
				+ "for(var i=0;i<objs.length;i++)  "
				+ "{"
				+ "    objs[i].onclick=(function(i) "
				+ "     {"
				+ "          return function(){window.imagelistner.openImage(array,i);  } "
				+ "   })(i)  " + "}" + "})()");
	}

	/**
	 * Exposed to page script as "imagelistner"; the script in addImageClickListner calls openImage
	 * with every img src and the tapped index.
	 */
	public class ImageClickBridge {
		private Context context;

		public ImageClickBridge(Context context) {
			this.context = context;
		}

		/**
		 * 点击一张图片后弹出窗口
		 * 
		 * @param imgs
		 *            图片
		 * @param position
		 *            position
		 */
		@JavascriptInterface
		public void openImage(String[] imgs, int position) {
			// Bridge calls arrive on a WebView background thread; the context is the activity from
			// when showDetail ran.
			ImagePreviewActivity.start(context, position,
					imgs);
		}
	}

	/**
	 * 详情WebViewClient
	 */
	private class DetailWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation the page starts leaves the WebView as an external ACTION_VIEW
			// intent; returning true keeps the article in place, and a URI no app can open is
			// silently dropped.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			// Runs after every finished load, so the image hooks are attached again on each page.
			addImageClickListner();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Load errors fall through to the default handling; nothing is shown to the user here.
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	class DetailChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Shown on every progress step and hidden at 100, so one load ending mid-way leaves
			// the bar visible.
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(newProgress);
			if (newProgress == 100) {
				progressBar.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}

		@Override
		// 默认的缓冲图片
		public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		}

		@Override
		// 缓冲视图
		public View getVideoLoadingProgressView() {
			return super.getVideoLoadingProgressView();
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// The rotation to landscape and the hiding of the WebView happen before the duplicate
			// check, so they also apply when a second view is refused.
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			webView.setVisibility(View.GONE);
			// 如果一个视图已经存在，那么立刻终止
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The video view lives in videoContainer; its callback is kept for onHideCustomView to
			// release it.
			videoContainer.addView(view);
			customView = view;
			customViewCallback = callback;
			videoContainer.setVisibility(View.VISIBLE);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		@Override
		public void onHideCustomView() {
			// Makes repeated hide calls, from the back key or the WebView, no-ops once the view is
			// gone.
			if (customView == null) {
				return;
			}
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Hide the custom view.
			customView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			videoContainer.removeView(customView);
			// customView is cleared before the callback runs, so isCustomViewShowing is already
			// false when the WebView reacts.
			customView = null;
			videoContainer.setVisibility(View.GONE);
			// Tells the WebView the video view has closed so it can resume inline playback state.
			customViewCallback.onCustomViewHidden();
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			// Show the content view.
			webView.setVisibility(View.VISIBLE);
		}
	}

	/** 是否是竖屏 */
	private boolean portrait;
	/** 本文是否有视频 */
	private boolean hasVideos;

	/**
	 * JSON action for loadDetail, with aid appended unencoded.
	 */
	private String buildDetailUrl() {
		return "http://api.portal.example/index.php?m=Article&a=view&aid="+ aid;
	}

	/**
	 * Set in onShowCustomView and used only while customView is non-null.
	 */
	private CustomViewCallback customViewCallback;

	/**
	 * Called only when the host activity declares it handles orientation changes itself; otherwise
	 * the activity is recreated and this never runs.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
			rootView.findViewById(R.id.strategy_detail).setVisibility(View.GONE);
			fullscreenButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.strategy_detail_name_tv).setVisibility(
					View.GONE);
			rootView.findViewById(R.id.strategy_detail_time_tv).setVisibility(
					View.GONE);
			progressBar.setVisibility(View.GONE);
			portrait = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
			portrait = true;
			// hasVideos decides whether the button returns, so a video-less article keeps it
			// hidden after rotating back.
			fullscreenButton.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.strategy_detail).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.strategy_detail_name_tv).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.strategy_detail_time_tv).setVisibility(
					View.VISIBLE);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pausing the WebView stops its extra work such as plugins and animations while the screen
		// is hidden; the analytics calls pair with those in onResume.
		if (webView != null)
			webView.onPause();
		// statistics
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(getActivity());
		com.baidu.mobstat.StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Mirrors onPause; both guard against a WebView that was never created.
		if (webView != null)
			webView.onResume();
		// statistics
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(getActivity());
		com.baidu.mobstat.StatService.onResume(this);
	}

	/**
	 * 处理返回键
	 * 
	 * @param keyCode
	 *            keyCode
	 * @param event
	 *            event
	 * @return true or false
	 */
	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		// Called by the host activity; back closes an open video, otherwise it finishes the
		// activity without walking WebView history, unlike the header back button.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCustomViewShowing()) {
				hideCustomView();
			} else {
				getActivity().finish();
			}

		} else {
			// Other keys return false so the host handles them normally.
			ret = false;
		}
		return ret;
	}

	/**
	 * 是否显示视频播放的view
	 * 
	 * @return true or false
	 */
	public boolean isCustomViewShowing() {
		return customView != null;
	}

	/**
	 * 隐藏视频播放的view
	 */
	public void hideCustomView() {
		// chromeClient exists on every API level, and its guard returns at once when no video is
		// showing.
		chromeClient.onHideCustomView();
	}

	/**
	 * 加载顶、踩数
	 */
	private void loadVoteCounts() {
		// With a null body this JsonObjectRequest constructor issues a GET.
		String url = "http://api.portal.example/index.php?m=Article&a=getDing&aid="
				+ aid;
		requestQueue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						applyVoteCounts(response);
					}
				}, new Response.ErrorListener() {

					// Errors are ignored, so both badges simply stay hidden.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		});
	}

	/**
	 * 应用顶、踩数
	 * 
	 * @param response
	 *            服务器返回的数据
	 */
	private void applyVoteCounts(JSONObject response) {
		String data = null;
		try {
			// Turning "data" into a string and parsing it again accepts either a nested object or
			// a JSON string; the counts are numeric strings.
			data = response.get("data").toString();
			JSONObject object = new JSONObject(data);
			// For data {"goodpost":"3","badpost":"0"} the up badge shows 3 and the down badge
			// stays hidden; a non-numeric value throws NumberFormatException, which the
			// JSONException catch does not cover.
			goodCount = Integer.valueOf(object.getString("goodpost"));
			badCount = Integer.valueOf(object.getString("badpost"));
			Message message = Message.obtain();
			message.obj = new UiHandler.UiTask() {

				@Override
				public void run() {
					if (goodCount != 0) {
						dingBadge.setText(goodCount + "");
						dingBadge.show();
					}

					if (badCount != 0) {
						caiBadge.setText(badCount + "");
						caiBadge.show();
					}

				}
			};
			// The counts are written before the message is sent, so the task reads the values just
			// parsed.
			uiHandler.sendMessage(message);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 顶，提交到服务器
	 */
	private void voteGood() {
		// Same host as the count request; type=good picks the up vote.
		String url = "http://api.portal.example/index.php?m=Article&a=setDing&type=good&aid="
				+ aid;
		requestQueue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {

							@Override
							public void run() {
								try {
									// data 1 means accepted: with goodCount 3 the badge becomes 4
									// without asking the server again; 0 shows a failure toast,
									// any other number does nothing, and a non-integer is logged.
									if (response.getInt("data") == 1) {
										ToastUtil.show(getActivity(), "顶赞成功");
										goodCount++;
										dingBadge.setText(goodCount + "");
										dingBadge.show();
									} else if (response.getInt("data") == 0) {
										ToastUtil.show(getActivity(), "顶赞失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						uiHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					// Network failures are silent and leave the count unchanged.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		});
	}

	/**
	 * 踩，提交到服务器
	 */
	private void voteBad() {
		// type=bad picks the down vote; by the time this runs canBad is already false.
		String url = "http://api.portal.example/index.php?m=Article&a=setDing&type=bad&aid="
				+ aid;
		requestQueue.add(new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {

							@Override
							public void run() {
								try {
									// Mirrors voteGood: data 1 raises badCount by one and shows
									// the down badge, 0 shows a failure toast, other values are
									// ignored.
									if (response.getInt("data") == 1) {
										ToastUtil.show(getActivity(), "踩踏成功");
										badCount++;
										caiBadge.setText(badCount + "");
										caiBadge.show();
									} else if (response.getInt("data") == 0) {
										ToastUtil.show(getActivity(), "踩踏失败");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						};
						uiHandler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		});
	}
}
