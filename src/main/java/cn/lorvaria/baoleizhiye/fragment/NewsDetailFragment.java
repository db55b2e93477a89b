/*
 * Shows one guide article. It fetches the HTML body and the image list into a swipeable image
 * pager. When an article id came in the activity's intent, it also fetches a second record for the
 * title, publish time and video list. onCreateView picks the source, builds the views, then starts
 * both Volley requests, whose listeners fill the views independently and in either order. Image
 * URLs and video URLs live in static fields, so other screens and later instances see the last
 * values loaded. Rotation toggles the header views, and pause/resume report page views to two
 * analytics services.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.FullScreenVideo;
import cn.lorvaria.baoleizhiye.ImagePreviewActivity;
import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.VidoListActivity;
import cn.lorvaria.baoleizhiye.data.ModDeatails;
import cn.lorvaria.baoleizhiye.data.NewsDetailInfo;
import cn.lorvaria.baoleizhiye.database.CollectDao;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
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

public class NewsDetailFragment extends Fragment {
	/**
	 * Static, so it is shared by every instance and reachable through the static accessors; each
	 * successful loadDetail response overwrites it.
	 */
	private static String[] imageUrls;
	private static Bitmap[] imageBitmaps;
	private String aid;
	private String url;
	private String title;
	private String litpic;

	private TextView titleText;
	private TextView timeText;
	private TextView contentText;
	private JazzyViewPager imagePager;
	private ProgressBar loadingBar;
	private LinearLayout mainMsgLayout;
	private FrameLayout videoLayout;
	private Button fullscreenButton;
	private ScrollView scrollView;

	private View rootView;
	private Handler uiHandler;
	private RequestQueue requestQueue;
	private CollectDao collectDao;

	/**
	 * Starts empty and is replaced by showDetail when the article has videos; the fullscreen
	 * button's click handler reads it.
	 */
	public static List<String> videoUrls = new ArrayList<>();

	private View customView;
	private WebChromeClient.CustomViewCallback customViewCallback;
	private boolean isPortrait;
	/** Whether this article has videos; only then does portrait show the fullscreen button. */
	private boolean hasVideos;

	/**
	 * Looked up in the host activity's layout, not in this fragment's rootView.
	 */
	private JazzyViewPager pager;

	public static String[] getImageUrls() {
		return imageUrls;
	}

	public static void setImageUrls(String[] imageUrls) {
		NewsDetailFragment.imageUrls = imageUrls;
	}

	public static Bitmap[] getImageBitmaps() {
		return imageBitmaps;
	}

	public static void setImageBitmaps(Bitmap[] imageBitmaps) {
		NewsDetailFragment.imageBitmaps = imageBitmaps;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the view is attached only when it is returned to the fragment
		// manager.
		rootView = View.inflate(getActivity(), R.layout.newsdetailfragment,
				null);
		pager = (JazzyViewPager) getActivity().findViewById(R.id.pager);
		uiHandler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		collectDao = CollectDao.getInstance(getActivity());

		// The id, title and thumbnail come from the host activity's intent, not from the
		// fragment's arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		if (bundle != null) {
			try {
				aid = bundle.getString("aid");
				title = bundle.getString("title");
				litpic = bundle.getString("litpic");
			} catch (Exception e) {

			}
		}
		initViews();
		// Two modes: a real aid (anything but null or "-1") builds the cundangview URL; otherwise
		// title and URL come from the fragment arguments and the fullscreen button is hidden.
		if (aid != null && !aid.equals("-1")) {
			url = "http://api.guide.example/index.php?m=minishije&a=cundangview&aid="
					+ aid;
		} else {
			title = getArguments().getString("title");
			url = getArguments().getString("url");
			fullscreenButton.setVisibility(View.GONE);
		}
		// Both loads are asynchronous. In the arguments mode loadNewsDetail does nothing, so only
		// the body and images are filled.
		loadDetail(url);
		loadNewsDetail();
		return rootView;
	}

	@SuppressLint({ "NewApi", "JavascriptInterface" })
	private void initViews() {

		titleText = (TextView) rootView.findViewById(R.id.strategy_detail_name_tv);
		timeText = (TextView) rootView.findViewById(R.id.strategy_detail_time_tv);
		contentText = (TextView) rootView.findViewById(R.id.strategy_detail_content_wv);
		scrollView = (ScrollView)rootView.findViewById(R.id.strategy_detail_sv);
		imagePager = (JazzyViewPager) rootView.findViewById(R.id.listview);
		// Sets the gap between image pages from a dimension resource, so it scales with screen
		// density.
		imagePager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin));
		loadingBar = (ProgressBar) rootView.findViewById(R.id.strategy_detail_loading);
		fullscreenButton = (Button) rootView.findViewById(R.id.fullscreen_btn);
		mainMsgLayout = (LinearLayout) rootView.findViewById(R.id.strategy_detail_main_msg);
		videoLayout = (FrameLayout) rootView.findViewById(R.id.video_view);
		// Hidden until showDetail has title and time to show.
		mainMsgLayout.setVisibility(View.GONE);
		fullscreenButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Several videos open the list screen, which lists NewsDetailActivity.videoUrls. A
				// single video is played directly, with its URL passed as "url".
				if(videoUrls.size()>1){
					NewsDetailActivity.videoUrls = videoUrls;
					startActivity(new Intent(getActivity(),VidoListActivity.class));
				}else{
					String videoUrl = videoUrls.get(0);
					Intent intent = new Intent(getActivity(),FullScreenVideo.class);
					intent.putExtra("url",videoUrl);
					startActivity(intent);
				}
			}
		});

	}

	private void loadDetail(String url) {
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// Gson maps the whole response onto ModDeatails; the body is HTML and is
						// rendered through Html.fromHtml.
						ModDeatails details = new Gson().fromJson(response.toString(), ModDeatails.class);
						contentText.setText(Html.fromHtml(details.getBody()));
						imageUrls = details.getImgurls();
						// A limit equal to the image count keeps every page alive once created.
						// For example, 4 images give a limit of 4, so swiping back never reloads
						// an image.
						imagePager.setOffscreenPageLimit(imageUrls.length);
						imagePager.setAdapter(new ImagePagerAdapter(details.getImgurls()));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The failure toast is wrapped as a UiTask and sent to uiHandler, which
						// was built on the main looper.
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
				// Volley's policy: a 5000 ms timeout, one retry, and a multiplier of 1.0, so the
				// retry also waits 5000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}

		};

		// Lets Volley keep the response in its cache and serve it for the same URL.
		jsonRequest.setShouldCache(true);
		requestQueue.add(jsonRequest);
	}

	private void loadNewsDetail() {
		// Runs only for a real aid; the arguments mode has no id to query.
		if (aid != null && !aid.equals("-1")) {
			String url = buildDetailUrl();
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					try {
						// Throws when the article carries no video list
						response.getJSONArray("bodyshipinarray");
						NewsDetailInfo detailInfo = ApiParser
								.parseNewsDetail(response,true);
						showDetail(detailInfo);
					} catch (JSONException e) {
						e.printStackTrace();
						fullscreenButton.setVisibility(View.GONE);
						NewsDetailInfo detailInfo = ApiParser
								.parseNewsDetail(response,true);
						showDetail(detailInfo);
					}

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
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
					return new DefaultRetryPolicy(5000, 1, 1.0f);
				}

			};
			jsonRequest.setShouldCache(true);
			requestQueue.add(jsonRequest);
		}
	}

	@SuppressLint("JavascriptInterface")
	private void showDetail(NewsDetailInfo detailInfo) {
		// The fullscreen button is shown only for a non-empty video list, and hasVideos records
		// this for later rotations.
		if(detailInfo !=null && detailInfo.getList()!=null && detailInfo.getList().size()!=0){
			videoUrls = detailInfo.getList();
			hasVideos = true;
			fullscreenButton.setVisibility(View.VISIBLE);
		}else{
			fullscreenButton.setVisibility(View.GONE);
		}

		titleText.setText(detailInfo.getTitle());
		// The raw pubdate is turned into display text by CommonUtil.formatTime.
		timeText.setText(CommonUtil.formatTime(detailInfo.getPubdate()));
		// At this point the title block replaces the spinner.
		loadingBar.setVisibility(View.GONE);
		mainMsgLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the Article/view endpoint for title, time and videos, unlike the cundangview URL that
	 * onCreateView builds for the body and images.
	 */
	private String buildDetailUrl() {
		return "http://api.guide.example/index.php?m=Article&a=view&aid="
				+ aid;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape hides the header, title, time and fullscreen button, and portrait shows them
		// again (the button only for an article with videos). The loading bar is hidden either way.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.i("webview", "   现在是横屏1");
			// 横屏
			rootView.findViewById(R.id.strategy_detail).setVisibility(View.GONE);
			fullscreenButton.setVisibility(View.GONE);
			rootView.findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
			rootView.findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);
			loadingBar.setVisibility(View.GONE);
			isPortrait  = false;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			Log.i("webview", "   现在是竖屏1");
			// 竖屏
			isPortrait  = true;
			// Restores the button only if showDetail found videos, so an article without videos
			// doesn't show it after a rotation.
			fullscreenButton.setVisibility(hasVideos ? View.VISIBLE : View.GONE);
			rootView.findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
			rootView.findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reported under the activity's page name, so analytics count this fragment as that
		// screen.
		MobclickAgent.onPageEnd("NewsDetailActivity");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsDetailActivity");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	/**
	 * True only while customView is non-null.
	 */
	public boolean isCustomViewShown() {
		return customView != null;
	}

	public void hideCustomView() {
	}

	public class JavascriptImageBridge {

		private Context context;

		public JavascriptImageBridge(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void openImage(String[] urls, int position) {
			ImagePreviewActivity.start(context, position, urls);
		}
	}

	/**
	 * Builds one ImageView per URL on demand; the pager's identity check in isViewFromObject works
	 * because instantiateItem returns the view itself.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private String[] imageUrls;

		public ImagePagerAdapter(String[] imageUrls) {
			this.imageUrls = imageUrls;
		}

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object object) {
			return v == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView view = new ImageView(getActivity());
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the preview at the pager's current page, which is the tapped page once
					// it is in front, together with the whole URL array.
					ImagePreviewActivity.start(getActivity(), imagePager.getCurrentItem(), imageUrls);
				}
			});
			// The image loads into the view through the application-wide image cache.
			MainApplication.imageCacheManager.loadImage(imageUrls[position], view);
			if (position < imageUrls.length)
				((ViewPager) container).addView(view, position);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

}
