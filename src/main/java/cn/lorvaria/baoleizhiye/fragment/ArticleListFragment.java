/*
 * Shows one article category as a paged, pull-to-refresh list. onCreateView reads the category
 * from its arguments and asks for page 1; loadData sends a Volley GET for the page pageNum holds
 * and hands the parsed reply to a main-looper handler as a UiTask. That task appends rows,
 * advances pageNum, creates the adapter once and switches pull-load on or off by the server's
 * has-more flag. pageNum is the next page to ask for, and every list change happens inside those
 * tasks.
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

import com.baidu.mobstat.StatService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 资讯/攻略列表
 */
@SuppressLint("ValidFragment")
public class ArticleListFragment extends Fragment implements XListView.OnRefreshListener {
	private View rootView;
	private Handler uiHandler;
	private RequestQueue requestQueue;
	private XListView listView;// 列表
	private NewsFeedAdapter adapter;
	private ProgressBar progressBar;// loading
	/**
	 * Next page to request: 1 before any rows, then one past the last page appended; for example,
	 * after two pages it is 3.
	 */
	private int pageNum = 1;// 第几页
	private boolean hasMore = false;// 是否服务器还有更多数据
	private List<NewsRaiders> dataList;

	private int typeId;// 文章类型id
	private String typeKey;// 文章类型key
	private String className;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.practicaldata_list,
				null);
		uiHandler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		dataList = new ArrayList<NewsRaiders>();
		adapter = null;// 视图重建时从第一页重新加载
		pageNum = 1;

		// The fragment must be created with arguments holding typeid, type and className, since
		// getArguments() is dereferenced without a check.
		Bundle bundle = getArguments();
		typeId = bundle.getInt("typeid");// 类型id
		typeKey = bundle.getString("type");// 类型key
		className = bundle.getString("className");
		initViews();
		loadData(true);
		return rootView;
	}

	private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_list);

		listView.setPullLoadEnable(false);// 关闭上拉加载，等到loadData()获取更多数据时才打开
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	// 构建URL
	private String buildUrl(int typeId) {
		// typeKey is the query parameter name and typeId its value; with pageNum 2, typeKey
		// "typeid" and typeId 5, the tail is page=2&typeid=5.
		return "http://api.example/index.php?m=Article&a=lists&pageSize=20" + "&page="
				+ pageNum + "&" + typeKey + "=" + typeId;
	}

	// 请求数据
	private void loadData(final boolean needScrollTop) {
		String url = buildUrl(typeId);
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final Object[] result = ApiParser
								.parseNewsRaiderList(response);// 解析请求内容
						// result[0] is the has-more flag and result[1] the row list; hasMore is
						// stored before the UI task runs.
						hasMore = (Boolean) result[0];// 是否还有更多数据
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								// A refresh's reply replaces the rows shown, from page 1.
								if (needScrollTop) {
									pageNum = 1;
									// Clearing and notifying before appending keeps the adapter
									// from showing stale rows; if the reply is empty, the list
									// stays empty.
									dataList.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								if (result[1] != null
										&& ((List<NewsRaiders>) result[1])
												.size() > 0) {// 有数据才刷新适配器
									// pageNum advances only when rows arrive, so an empty page is
									// asked for again on the next load.
									pageNum++;
									dataList.addAll((List<NewsRaiders>) result[1]);
									if (adapter == null) {
										adapter = new NewsFeedAdapter(
												getActivity(), dataList,
												listView, 1);// 仅在第一次初始化，之后仅通知这个adapter刷新列表
										listView.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();
									}
									SimpleDateFormat sdf = new SimpleDateFormat(
											"MM-dd HH:mm:ss");
									listView.setRefreshTime("更新于"+ sdf.format(new Date()));// 设置刷新时间
								} else {// 没有数据，关闭刷新和上拉加载
									// Pull-refresh stays off after an empty reply; only initViews
									// turns it back on, when the view is rebuilt. Pull-load is
									// then reset from hasMore below.
									listView.setPullLoadEnable(false);
									listView.setPullRefreshEnable(false);
								}

								if (hasMore)
									listView.setPullLoadEnable(true);
								else
									listView.setPullLoadEnable(false);

								if (needScrollTop) {// 滚动到顶部
									listView.smoothScrollToPosition(0);
								}
								progressBar.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						uiHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								progressBar.setVisibility(View.GONE);
								listView.stopRefresh();
								listView.stopLoadMore();
								// The null check covers a task that runs after the fragment has
								// left its activity.
								if (getActivity() != null)
									ToastUtil.show(getActivity(), "请检查网络是否连接正常");
							}
						};
						uiHandler.sendMessage(msg);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// A 5000 ms first timeout and one retry; the 1.0 multiplier doubles the timeout to
				// 10000 ms for that retry.
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		};
		// Lets Volley store the reply and serve it from cache for the same URL while its cache
		// headers allow.
		jsonRequest.setShouldCache(true);
		requestQueue.add(jsonRequest);
	}

	@Override
	public void onRefresh() {
		// buildUrl reads pageNum as the request is built, so page 1 is asked for while the rows
		// shown and their page count stay until the reply replaces them.
		int shownPage = pageNum;
		// For example, with pageNum 3 the request asks for page 1 and pageNum goes back to 3; the
		// reply's task then resets it to 1 and, after appending, to 2.
		pageNum = 1;
		loadData(true);
		pageNum = shownPage;
	}

	@Override
	public void onLoadMore() {
		// Asks for the page pageNum holds without clearing rows; the reply appends and advances
		// pageNum.
		loadData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this page's visible period to StatService, paired with the call in onPause.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
