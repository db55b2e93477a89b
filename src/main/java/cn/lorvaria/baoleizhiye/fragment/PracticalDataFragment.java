/*
 * Shows a paged list of articles filtered by a type parameter and id taken from the fragment
 * arguments. Each load sends a Volley GET for ten items, and the listener posts a UiTask to the
 * main-looper handler. A refresh load replaces the list and adapter, and a later load appends to
 * it. The shared page counter ties the loads together: pull-down resets it to 1, and each
 * non-empty result advances it. The footer button queues the next page.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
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
import cn.lorvaria.baoleizhiye.adapter.NewsRaidersAdapter3;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.DropDownListView;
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

@SuppressLint("ValidFragment")
public class PracticalDataFragment extends Fragment {
	private DropDownListView listView;
	private NewsRaidersAdapter3 adapter;
	private Handler uiHandler;
	private ProgressBar progressBar;

	private View rootView;
	private RequestQueue requestQueue;
	private List<NewsRaiders> newsList;
	private int typeId;
	private String type;
	/**
	 * Set from the first element of each parsed response; for non-empty pages it decides whether
	 * the footer offers another page.
	 */
	private boolean hasMore = false;
	/**
	 * The next page to request. buildUrl reads it when the request is built, so it must be updated
	 * before a new task starts.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.practicaldata_list,
				null);
		uiHandler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		newsList = new ArrayList<NewsRaiders>();
		typeId = getArguments().getInt("typeid");
		type = getArguments().getString("type");
		initViews();
		initListeners();
		// The first load is a refresh, so it creates the adapter and installs the footer listener.
		new LoadListTask(true).execute();
		return rootView;
	}

	private void initViews() {
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_list);
	}

	private void initListeners() {
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Resetting to 1 before the task makes buildUrl ask for the first page again.
				page = 1;
				new LoadListTask(true).execute();
			}
		});
	}

	private String buildUrl(int typeId) {
		// The query key is the type string from the arguments. For example, type "typeid", id 5
		// and page 2 give "...pageSize=10&page=2&typeid=5".
		return "http://api.guide.example/index.php?m=Article&a=lists&pageSize=10&page=" +page+"&"+type+"="+typeId;
	}

	private class LoadListTask extends AsyncTask<Void, Void, List<NewsRaiders>> {
		/**
		 * True replaces the list and adapter, false appends to the existing ones.
		 */
		private boolean refresh;

		public LoadListTask(boolean refresh) {
			this.refresh = refresh;
		}

		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			String url = buildUrl(typeId);
			// This background step only builds and enqueues the request. The items arrive later
			// through the Volley listener, not through the task's return value.
			JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject jsonObject) {
							// The parser returns a two-element array: [0] the more-pages flag, [1]
							// the list of items.
							final Object[] result = ApiParser
									.parseNewsRaiderList(jsonObject);
							hasMore = (boolean) result[0];
							Message message = Message.obtain();
							message.obj = new UiHandler.UiTask() {
								@Override
								public void run() {
									// An empty later page just ends the footer; an empty first
									// page also shows a toast.
									if (!hasMore && page !=1 && ((List<NewsRaiders>)result[1]).size() <= 0) {
										listView.setHasMore(false);
										listView.onLoadComplete();
									} else if (((List<NewsRaiders>)result[1]) == null
											|| ((List<NewsRaiders>)result[1]).size() <= 0) {
										listView.setHasMore(false);
										listView.onLoadComplete();
										ToastUtil.show(getActivity(),"没有数据");
									}else {
										progressBar.setVisibility(View.GONE);
										// Advanced only after a non-empty page. For example, after
										// the first load it is 2, so the footer asks for page 2.
										page++;
										if (refresh) {
											listView.setDropDownStyle(true);
											listView.setOnBottomStyle(true);
											// The footer listener is installed on each refresh and
											// always starts an appending load.
											listView.setOnBottomListener(new View.OnClickListener() {
												@Override
												public void onClick(View arg0) {
													new LoadListTask(
															false)
															.execute();
												}
											});
											newsList = (List<NewsRaiders>) result[1];
											adapter = new NewsRaidersAdapter3(getActivity(),
													newsList, listView,1);
											listView.setAdapter(adapter);
											// Stamps the pull-down header with the local time in
											// month-day and 24-hour form.
											SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss");
											listView.setRefreshTime("更新于"+formatter .format(new Date()));
										} else {
											newsList.addAll((List<NewsRaiders>)result[1]);
											adapter.notifyDataSetChanged();
											listView.onLoadComplete();
											listView.setHasMore(hasMore);
										}
									}
								}
							};
							uiHandler.sendMessage(message);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message message = Message.obtain();
							message.obj = new UiHandler.UiTask() {
								@Override
								public void run() {
									ToastUtil.show(getActivity(),
											"没有数据");
									// Ends both the pull-down refresh and the footer load, so
									// neither stays spinning after a failure.
									listView.stopRefresh();
									listView.onLoadComplete();
								}
							};
							uiHandler.sendMessage(message);
						}
					}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					// A 5000 ms timeout with one retry at the same timeout.
					return new DefaultRetryPolicy(5000, 1, 1.0f);
				}
			};
			jsObjRequest.setShouldCache(true);
			requestQueue.add(jsObjRequest);
			return newsList;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
