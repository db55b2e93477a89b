/*
 * Shows one channel's news as a paged list, fetched with Volley and shown in an XListView that
 * offers pull-to-refresh and pull-to-load-more. loadNews builds the URL from currentPage.
 * ApiParser turns the reply into a pair of hasMore and a row list. That pair is posted as a
 * UiHandler.UiTask to a main-looper handler, which appends the rows, advances currentPage and sets
 * which pull gestures stay enabled. onRefresh asks for page 1, while onLoadMore asks for whatever
 * page currentPage holds. The search bar and its button both open SearchPage with this channel's
 * id and parameter name.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.NewsFeedAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.XListView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyNewsListPage extends Activity implements XListView.OnRefreshListener {

	/**
	 * Channel id from the "typeid" extra, sent as the value of the idType query parameter.
	 */
	private int typeId;
	/**
	 * Query parameter name from the "idtype" extra; it is also passed to SearchPage as "type".
	 */
	private String idType;

	private XListView listView;
	private RequestQueue requestQueue;

	private ProgressBar progressBar;
	private TextView noResultText;
	private ImageView backButton;

	private TextView searchedText;
	private Button searchButton;

	/**
	 * Next page to request. It starts at 1 and goes up by one for each reply that brings rows, so
	 * after the first page arrives it holds 2.
	 */
	private int currentPage = 1;
	/**
	 * Set from the parsed reply on each success; it alone decides whether load-more is enabled
	 * after a reply.
	 */
	private boolean hasMore = false;

	private Handler handler;
	private List<NewsRaiders> newsList;
	private NewsFeedAdapter newsAdapter;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		// The handler and the empty list are made before loadNews, since its reply callbacks post
		// to the handler and append to the list.
		this.handler = new UiHandler(Looper.getMainLooper());
		this.requestQueue = MainApplication.requestQueue;
		this.newsList = new ArrayList<NewsRaiders>();

		// Expects extras holding "typeid", "title" and "idtype"; a missing int extra reads as 0
		// and a missing string as null.
		Bundle bundle = getIntent().getExtras();
		typeId = bundle.getInt("typeid");
		title = bundle.getString("title");
		idType = bundle.getString("idtype");
		// Views must be bound before the first load, because the reply task touches listView,
		// progressBar and noResultText.
		initViews();
		loadNews(true);
		ActivityStack.getInstance().addActivity(this);
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.listview);
		backButton = (ImageView) findViewById(R.id.btn_back);
		progressBar = (ProgressBar) findViewById(R.id.progress_list);
		searchedText = (TextView) findViewById(R.id.searched);
		searchButton = (Button) findViewById(R.id.btn_search);
		noResultText = (TextView) findViewById(R.id.tv_noresult);
		// Load-more stays off until a reply reports hasMore.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DailyNewsListPage.this,
						SearchPage.class);
				intent.putExtra("typeid", typeId);
				intent.putExtra("type", idType);
				startActivity(intent);
			}
		});

		searchedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(DailyNewsListPage.this,
						SearchPage.class);
				intent.putExtra("typeid", typeId);
				intent.putExtra("type", idType);
				startActivity(intent);
			}
		});
	}

	/**
	 * For currentPage 2, idType "typeid" and channel 7, the query ends with
	 * "&pageSize=20&page=2&typeid=7".
	 */
	private String buildUrl(int channelId) {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("http://newsapi.example/index.php?m=Article&a=lists");
		sBuilder.append("&pageSize=20");
		sBuilder.append("&page=").append(currentPage).append("&");
		sBuilder.append(idType).append("=").append(channelId);
		return sBuilder.toString();
	}

	private void loadNews(final boolean refresh) {
		String url = buildUrl(typeId);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						final Object[] result = ApiParser
								.parseNewsRaiderList(json);
						// Stored before the UI task is posted, so the task's hasMore check below
						// sees this reply's flag.
						DailyNewsListPage.this.hasMore = (Boolean) result[0];
						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {

							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								// A refresh's reply replaces the rows shown, from page 1.
								if (refresh) {
									currentPage = 1;
									newsList.clear();
									if (newsAdapter != null) {
										newsAdapter.notifyDataSetChanged();
									}
								}
								// A null or empty row list leaves currentPage as it was and
								// disables both pull gestures; only load-more can come back on,
								// through hasMore below.
								if (result[1] != null
										&& ((List<NewsRaiders>) result[1]).size() > 0) {
									noResultText.setVisibility(View.GONE);
									currentPage++;
									newsList.addAll((List<NewsRaiders>) result[1]);
									// The adapter is created on the first reply with rows and
									// shares newsList, so later replies only need
									// notifyDataSetChanged.
									if (newsAdapter == null) {
										newsAdapter = new NewsFeedAdapter(
												DailyNewsListPage.this,
												newsList, listView, 1);
										listView.setAdapter(newsAdapter);
									} else {
										newsAdapter.notifyDataSetChanged();
									}
									// The refresh label reads "更新于" followed by month, day and
									// 24-hour time with seconds.
									SimpleDateFormat format = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"
											+ format.format(new Date()));
								} else {
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);
								}

								if (hasMore) {
									listView.setPullLoadEnable(true);
								} else {
									listView.setPullLoadEnable(false);
								}
								if (refresh) {
									listView.smoothScrollToPosition(0);
								}

								// Both pull animations are stopped whichever gesture started the
								// load, so neither header nor footer keeps spinning.
								progressBar.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						handler.sendMessage(message);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {

							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								// The no-result text shows only when nothing has been loaded yet;
								// rows already on screen stay visible after a failed load.
								noResultText.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();

								ToastUtil.show(DailyNewsListPage.this, "请检查网络是否连接正常");
							}
						};
						handler.sendMessage(message);
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// Each attempt starts with a 5000 ms timeout and one retry is made. With backoff
				// multiplier 1.0, Volley raises the retry's timeout to 10000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};

		// With caching on, Volley may answer from its cache for the same URL.
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	@Override
	public void onRefresh() {
		// buildUrl reads currentPage as the request is built, so page 1 is asked for while the rows
		// shown and their page count stay until the reply replaces them.
		int shownPage = currentPage;
		currentPage = 1;
		loadNews(true);
		currentPage = shownPage;
	}

	@Override
	public void onLoadMore() {
		// Asks for currentPage, which the last reply with rows already advanced, so no increment
		// is needed here.
		loadNews(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops this activity from the ActivityStack it joined in onCreate.
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}
}
