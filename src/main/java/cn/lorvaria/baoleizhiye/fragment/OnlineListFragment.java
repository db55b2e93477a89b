/*
 * Lists online items of one fixed type as a paged, pull-to-refresh list. onCreateView starts at
 * page 1 and calls loadData, which sends a Volley GET for the page in pageNum and posts the parsed
 * reply to a main-looper handler as a UiTask. That task appends rows, moves pageNum forward and
 * toggles pull-load from the server's has-more flag; an error only hides the loading state and
 * shows a toast. pageNum names the next page to fetch.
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
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.OnlineDataAdapter;
import cn.lorvaria.baoleizhiye.data.OnlineData;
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
 * 实战资料在线列表
 */
@SuppressLint("ValidFragment")
public class OnlineListFragment extends Fragment implements
		XListView.OnRefreshListener {
	private View rootView;
	private Handler uiHandler;
	private RequestQueue requestQueue;
	private XListView listView;// 列表
	private OnlineDataAdapter adapter;
	private ProgressBar progressBar;// loading
	private TextView noResultView;
	private int pageNum = 1;// 第几页
	/**
	 * Starts true but is overwritten by each reply before the UI task reads it.
	 */
	private boolean hasMore = true;// 是否服务器还有更多数据
	/**
	 * The field initializer is replaced in onCreateView before any request runs.
	 */
	private List<OnlineData> dataList = new ArrayList<OnlineData>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.practicaldata_list,
				null);
		uiHandler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		dataList = new ArrayList<OnlineData>();

		initViews();
		// Set after initViews but before loadData, since buildUrl reads pageNum when the request
		// is made.
		pageNum = 1;// 默认为第一页
		loadData(true);
		return rootView;
	}

	private void initViews() {
		listView = (XListView) rootView.findViewById(R.id.listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_list);
		noResultView = (TextView) rootView.findViewById(R.id.tv_noresult);

		listView.setPullLoadEnable(false);// 关闭上拉加载，等到loadData()获取更多数据时才打开
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	// 构建URL
	private String buildUrl() {
		// Only the page varies; with pageNum 4 the query ends page=4 followed by the fixed typeid.
		return "http://api.example/index.php?m=wodeshijie&a=online&pageSize=20&page="
				+ pageNum  + "&typeid=31570";
	}

	// 请求数据
	private void loadData(final boolean needScrollTop) {
		String url = buildUrl();
		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
				url, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						final Object[] result = ApiParser
								.parseOnlineList(response);// 解析请求内容
						// result[0] holds the has-more flag and result[1] the parsed rows.
						hasMore = (Boolean) result[0];// 是否还有更多数据
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								// A refresh's reply replaces the rows shown, from page 1.
								if (needScrollTop) {
									// A refresh reply clears the rows and restarts counting at 1
									// before appending, so page 1's rows replace the old list.
									pageNum = 1;
									dataList.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
								if ((List<OnlineData>) result[1] != null
										&& ((List<OnlineData>) result[1]).size() > 0) {// 有数据才刷新适配器
									pageNum++;
									dataList.addAll((List<OnlineData>) result[1]);
									// The adapter is built only while the field is null and is
									// given dataList itself, so later appends need only
									// notifyDataSetChanged.
									if (adapter == null) {
										adapter = new OnlineDataAdapter(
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
									// After an empty reply, pull-refresh stays off until initViews
									// runs again; pull-load is set anew from hasMore just below.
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
								// Hiding the spinner and stopping both header and footer ends
								// either kind of load, whichever one started the request.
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
								// Failures leave pageNum and dataList as they were, so the same
								// page is asked for on the next pull.
								progressBar.setVisibility(View.GONE);
								ToastUtil.show(getActivity(),
										"请检查网络是否连接正常");
								listView.stopRefresh();
								listView.stopLoadMore();
							}
						};
						uiHandler.sendMessage(msg);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// One retry after a 5000 ms timeout; the 1.0 backoff multiplier makes the retry
				// wait 10000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}
		};
		jsonRequest.setShouldCache(true);
		requestQueue.add(jsonRequest);
	}

	@Override
	public void onRefresh() {
		// buildUrl reads pageNum as the request is built, so page 1 is asked for while the rows
		// shown and their page count stay until the reply replaces them.
		int shownPage = pageNum;
		pageNum = 1;
		// With pageNum 3, the request goes out for page 1 and pageNum returns to 3; the reply's
		// task then sets it to 1 and then 2.
		loadData(true);
		pageNum = shownPage;
	}

	@Override
	public void onLoadMore() {
		// Uses the current pageNum and keeps the shown rows; the reply appends to them.
		loadData(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with StatService.onPause below around this fragment's visible period.
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
