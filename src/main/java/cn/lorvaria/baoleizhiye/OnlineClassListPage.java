/*
 * Shows a scrolling, paged list of online entries for the category passed in the launching
 * intent's "type" extra, fetched as JSON over Volley 20 rows at a time. loadData builds the URL
 * from the shared page counter, ApiParser.parseOnlineList splits each reply, and the view changes
 * are posted as a UiTask through a main-looper UiHandler. Pull-to-refresh (onRefresh) asks for
 * page 1 and replaces the rows, while pull-to-load (onLoadMore) asks for the next page and
 * appends. page, items, hasMore and the lazily made adapter are the state these steps share. The
 * search button and the search text both open SearchOnlineClassListPage for the same type.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.OnlineDataAdapter;
import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.util.UiHandler.UiTask;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OnlineClassListPage extends Activity implements
		XListView.OnRefreshListener {

	private XListView listView;

	private OnlineDataAdapter listAdapter;
	/**
	 * Next page number to request: starts at 1 and goes up by one after each reply that brings
	 * rows, so after two filled pages it is 3.
	 */
	private int page = 1;
	private String type;
	/**
	 * Set from each reply before the UI task runs, and it decides whether pull-to-load is switched
	 * on.
	 */
	private boolean hasMore = false;
	private TextView noResultText;
	private TextView searchedText;
	private Button searchButton;
	private ImageView backButton;
	private ProgressBar progressBar;
	/**
	 * This list is handed to the adapter by reference, so the shown rows change by adding to or
	 * clearing it and then calling notifyDataSetChanged.
	 */
	private List<OnlineData> items = new ArrayList<OnlineData>();

	private RequestQueue requestQueue;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongyong_list);
		handler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		items = new ArrayList<OnlineData>();
		// The category read here is sent with every request and passed on to the search page.
		type = getIntent().getExtras().getString("type");

		initViews();

		// The first load counts as a refresh, so it starts from page 1 with an empty list and
		// scrolls to the top.
		loadData(true);
		ActivityStack.getInstance().addActivity(this);
	}

	private void initViews() {

		listView = (XListView) findViewById(R.id.listview);
		backButton = (ImageView) findViewById(R.id.btn_back);
		progressBar = (ProgressBar) findViewById(R.id.progress_list);
		noResultText = (TextView) findViewById(R.id.tv_noresult);
		searchedText = (TextView) findViewById(R.id.searched);
		searchButton = (Button) findViewById(R.id.btn_search);

		// Pull-to-load stays off until a reply reports more pages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Before leaving, the soft keyboard is toggled with HIDE_NOT_ALWAYS when the input
				// method reports it is active.
				InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMgr.isActive()) {
					inputMgr.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				OnlineClassListPage.this.finish();
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent search = new Intent(OnlineClassListPage.this,
						SearchOnlineClassListPage.class);
				search.putExtra("type", type);
				startActivity(search);
			}
		});
		searchedText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent search = new Intent(OnlineClassListPage.this,
						SearchOnlineClassListPage.class);
				search.putExtra("type", type);
				startActivity(search);
			}
		});

	}

	/**
	 * The URL carries the page value at call time, e.g. page 3 and type "x" end in
	 * "pageSize=20&page=3&type=x"; type is appended without encoding.
	 */
	private String buildUrl(String type) {
		return "http://guide-api.example/index.php?m=wodeshijie&a=online&pageSize=20&page="
				+ page + "&type=" + type;
	}

	/**
	 * refresh true means the reply replaces the list from page 1, and false means it is appended
	 * as the next page. Success and failure both hide the progress bar and stop both pull
	 * indicators.
	 */
	private void loadData(final boolean refresh) {

		String url = buildUrl(type);
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
				null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						final Object[] results = ApiParser
								.parseOnlineList(response);
						// results[0] holds the more-pages flag and results[1] the parsed entries; both are
						// used below.
						hasMore = (Boolean) results[0];

						Message msg = Message.obtain();
						msg.obj = new UiTask() {

							@Override
							public void run() {
								// A refresh's reply replaces the rows shown, from page 1.
								if (refresh) {
									page = 1;
									items.clear();
									if (listAdapter != null) {
										listAdapter.notifyDataSetChanged();
									}
								}
								// A null or empty entry list leaves items and page untouched. With
								// rows, page moves on by one: a refresh sets it to 1 and a filled
								// reply leaves it at 2.
								if (results[1] != null
										&& ((List<OnlineData>) results[1]).size() > 0) {
									page++;
									items.addAll(((List<OnlineData>) results[1]));
									// The adapter is made on the first reply with rows and reused
									// after that, so until then the list has no adapter.
									if (listAdapter == null) {
										listAdapter = new OnlineDataAdapter(
												OnlineClassListPage.this, items,
												listView, 1);
										listView.setAdapter(listAdapter);
									} else {
										listAdapter.notifyDataSetChanged();
									}
									SimpleDateFormat format = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"
											+ format.format(new Date()));
								} else {
									// An empty page switches off both pulls, and the hasMore check
									// below can switch pull-to-load back on.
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
								progressBar.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						handler.sendMessage(msg);
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						Message msg = Message.obtain();
						msg.obj = new UiTask() {

							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
								ToastUtil.show(OnlineClassListPage.this,
										"请检查网络是否连接正常");
							}
						};
						handler.sendMessage(msg);
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// 5 s timeout with one retry. With a backoff multiplier of 1 the timeout doubles,
				// so the retry waits 10 s.
				return new DefaultRetryPolicy(5 * 1000, 1, 1f);
			}
		};
		// Lets Volley keep the reply in its cache and serve it from there.
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	@Override
	public void onRefresh() {
		// buildUrl reads page as the request is built, so page 1 is asked for while the rows
		// shown and their page count stay until the reply replaces them.
		int shownPage = page;
		page = 1;
		loadData(true);
		page = shownPage;
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}

	/**
	 * Returns the text URL-encoded as UTF-8, or the empty string if that charset is refused.
	 */
	private String encodeUtf8(String text) {
		String encoded = "";
		try {
			encoded = URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e("", "");
		}
		return encoded;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity made in onCreate.
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause pair the start and end of the same page name in both analytics
		// libraries.
		MobclickAgent.onPageStart("NewsListPage"); // 统计页面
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
