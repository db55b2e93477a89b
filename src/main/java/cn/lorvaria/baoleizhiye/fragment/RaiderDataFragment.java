/*
 * Shows one paged list of articles for a type id taken from the fragment arguments. The list is
 * fetched with Volley as JSON and parsed by ApiParser. onCreateView builds the view once and
 * starts the first load; later calls reuse the same root view after detaching it from its old
 * parent. Each reply becomes a UiTask sent to a handler on the main looper, which updates
 * newsList, the adapter, the page counter and the pull states. page is shared by buildUrl, that
 * task and onRefresh. Pull-to-refresh asks for page 1, and load-more asks for the current page.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.NewsFeedAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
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

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class RaiderDataFragment extends Fragment implements XListView.OnRefreshListener {

	private Handler handler;
	private View rootView;
	private RequestQueue requestQueue;
	private int typeId;
	private NewsFeedAdapter adapter;
	private XListView listView;
	/**
	 * The page number the next request asks for. Each non-empty reply increments it, so it is 2
	 * after the first page arrives.
	 */
	private int page = 1;
	/**
	 * Set from result[0] of each parsed reply; it decides whether load-more stays enabled.
	 */
	private boolean hasMore = false;
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
	private ProgressBar progressBar;

	/**
	 * Cleared once onCreateView starts the first load, so setUserVisibleHint does not start a
	 * second one.
	 */
	boolean firstLoad = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds the view and starts loading only on the first call. A recreated view reuses the
		// kept rootView, list and adapter instead of fetching again.
		if (rootView == null){
			rootView = View.inflate(getActivity(), R.layout.raiderdata_list,null);
			handler = new UiHandler(Looper.getMainLooper());
			requestQueue = MainApplication.requestQueue;
			newsList = new ArrayList<NewsRaiders>();
			// getArguments() must not be null here. A missing "typeid" reads as 0.
			typeId = getArguments().getInt("typeid");
			initListView();
			loadNews(true);
			firstLoad = false;
		}

		// A reused rootView may still be attached to the previous container, so it is detached
		// before being returned to be added again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	private void initListView() {
		listView = (XListView) rootView.findViewById(R.id.listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_list);
		// Load-more starts off and is turned on only when a reply reports more pages.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}


	/**
	 * The query uses fixed keys plus the page field and the given id. For example, page 2 and type
	 * 30154 give "pageSize=20&page=2&typeid=30154&gr".
	 */
	protected String buildUrl(int typeId) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append("http://api.example/index.php").append("?").append("m").append("=").append("Article").append("&").append("a").append("=")
				.append("lists").append("&").append("pageSize").append("=").append(20).append("&").append("page").append("=")
				.append(page).append("&").append("typeid").append("=").append(typeId).append("&").append("gr");
		return urlBuilder.toString();
	}

	private void loadNews(final boolean refresh) {

		String url = buildUrl(typeId);

		JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						// result[0] is unboxed as the has-more flag, and result[1] is read as a
						// list of NewsRaiders that may be null.
						final Object[] result = ApiParser.parseNewsRaiderList(response);
						hasMore = (Boolean) result[0];
						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								// A refresh's reply replaces the rows shown, from page 1.
								if (refresh) {
									page = 1;
									newsList.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}

								// A non-empty list advances page and appends its rows. An empty or
								// null list turns off both pulls, though the hasMore check below
								// can turn load-more back on.
								if (result[1] != null && ((List<NewsRaiders>) result[1]).size() > 0) {
									page++;
									newsList.addAll((List<NewsRaiders>) result[1]);
									if (adapter == null) {
										adapter = new NewsFeedAdapter(getActivity(), newsList, listView, 1);
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}

									// The refresh header shows the time of the last successful
									// load, formatted as month-day and hours:minutes:seconds.
									SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
									String date = sdf.format(new Date());
									listView.setRefreshTime("更新于" + date);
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

								// This runs on every reply, so the first-load spinner and any pull
								// indicator are cleared whether or not rows came back.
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
						ToastUtil.show(getActivity(), "请检查网络是否连接正常");
						listView.stopRefresh();
						listView.stopLoadMore();
					}
				};

				handler.sendMessage(message);
			}
		
		}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// The timeout is 5000 ms with one retry. A backoff multiplier of 1.0 doubles the
				// timeout, so the retry waits 10000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		request.setShouldCache(true);
		requestQueue.add(request);
	}

	@Override
	public void onRefresh() {
		// buildUrl reads page as the request is built, so page 1 is asked for while the rows
		// shown and their page count stay until the reply replaces them.
		int shownPage = page;
		page = 1;

		loadNews(true);
		// For example, with three pages shown page is 4. The request asks for page 1, then page
		// returns to 4, and a non-empty reply later sets it to 1 and then 2.
		page = shownPage;
	}

	@Override
	public void onLoadMore() {
		// Asks for the current page value without clearing rows, so the reply's rows are appended.
		loadNews(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported under the same name in onResume and onPause, so the two
		// calls pair up.
		MobclickAgent.onPageStart("RaiderDataFragment");
		com.baidu.mobstat.StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RaiderDataFragment");
		com.baidu.mobstat.StatService.onPause(this);
	}

	/**
	 * 首页数据由onCreateView加载并清除firstLoad，页面滑入可见时不再重复加载
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads again only while firstLoad is still true, that is, before onCreateView has run its
		// first load.
		if (isVisibleToUser && isResumed() && firstLoad) {
			loadNews(true);
			firstLoad = false;
		}
	}
}
