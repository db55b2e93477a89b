/*
 * Shows a paged list of news items for one category, fetched with Volley and drawn into a
 * pull-to-refresh list with a load-more footer. onCreateView reads the category from the arguments
 * and starts the first load. A pull-down resets page to 1 and reloads. The footer listener,
 * attached after the first non-empty result, fetches the next page. Each NewsTask only enqueues a
 * request; its listeners build UiTask objects and send them through the main-looper handler, which
 * updates the list, adapter, page and hasMore fields.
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
import cn.lorvaria.baoleizhiye.adapter.VideoAdapter;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class NewsListFragment extends Fragment{
	/**
	 * Next page to request, counted from 1. It goes up by one after each non-empty result, so once
	 * the first page has loaded the footer asks for page 2.
	 */
	private int page = 1;
	private VideoAdapter adapter;
	private RequestQueue requestQueue;
	private DropDownListView listView;
	private View rootView;
	private List<NewsRaiders> newsList;
	private Handler handler;
	/**
	 * Set from the parser's first result element on every response, and read both by the UI task's
	 * branch choice and by the footer state.
	 */
	private boolean hasMore = false;
	private int typeId;
	private String typeName;
	private ProgressBar progressBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.practicaldata_list, null);
		handler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		newsList = new ArrayList<NewsRaiders>();
		// Both values must be present in the arguments; Bundle.getInt yields 0 when "typeid" is
		// absent.
		typeId = getArguments().getInt("typeid");
		typeName = getArguments().getString("type");
		initViews();
		initListeners();
		
		// The first load runs as a refresh, so it creates the adapter rather than appending to
		// one.
		new NewsTask(true).execute();
		
		return rootView;
	}
	
	private void initViews(){
		listView = (DropDownListView) rootView.findViewById(R.id.listview);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress_list);
	}
	
	private void initListeners(){

		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				page = 1;
				new NewsTask(true).execute();
			}
		});
	}
	
	/**
	 * Builds the list URL from the current page field, with the typeName argument used as the
	 * query key. For example, with page 2, typeName k and category_id 7 the URL ends in
	 * pageSize=10&page=2&k=7. The page size is fixed at 10.
	 */
	private String buildUrl(int category_id){
		StringBuilder sb = new StringBuilder();
		sb.append("http://api.example/index.php?m=Article&a=lists");
		sb.append("&pageSize=");
		sb.append(10);
		sb.append("&page=");
		sb.append(page);
		sb.append("&");
		sb.append(typeName);
		sb.append("=");
		sb.append(category_id);
		return sb.toString();
	}
	
	/**
	 * 读取新闻列表数据
	 *
	 */
	private class NewsTask extends AsyncTask<Void, Void, List<NewsRaiders>>{

		/**
		 * True replaces the list and adapter and wires the footer. False appends to the existing
		 * list, so a false task needs an adapter set by an earlier refresh.
		 */
		private boolean isRefresh;
		
		public NewsTask(boolean isRefresh){
			this.isRefresh = isRefresh;
		}
		
		@Override
		protected List<NewsRaiders> doInBackground(Void... params) {
			// The URL is built when the task runs, so it uses the value page holds at that moment.
			String newsUrl = buildUrl(typeId);
			JsonObjectRequest newsRequest = new JsonObjectRequest(Request.Method.GET, newsUrl, null,
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							// Element 0 is the more-pages flag and element 1 is the parsed list,
							// as the casts below require.
							final Object[] result = ApiParser.parseNewsRaiderList(response);
							hasMore = (Boolean) result[0];
							Message msg = Message.obtain();
							msg.obj = new UiHandler.UiTask(){
								@Override
								public void run() {
									
									// An empty later page only closes the footer. On page 1
									// this branch is skipped, so an empty first page still shows
									// the "没有数据" toast.
									if(!hasMore && page != 1 && ((List<NewsRaiders>)result[1]).size() == 0){
										listView.setHasMore(false);
										listView.onLoadComplete();
									}else if(result[1] != null && ((List<NewsRaiders>)result[1]).size() > 0){
										progressBar.setVisibility(View.GONE);
										page++;
										if(isRefresh){
											listView.setDropDownStyle(true);
											listView.setOnBottomStyle(true);
											listView.setOnBottomListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													new NewsTask(false).execute();
													
												}
											});
											// A refresh swaps in the new list and a new adapter,
											// dropping any pages loaded before.
											newsList = (List<NewsRaiders>) result[1];
											adapter = new VideoAdapter(getActivity(), newsList, listView);
											listView.setAdapter(adapter);
											SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
											listView.setRefreshTime("更新于" + format.format(new Date()));
										}else{
											newsList.addAll((List<NewsRaiders>) result[1]);
											adapter.notifyDataSetChanged();
											listView.onLoadComplete();
											listView.setHasMore(hasMore);
										}
									}else{
										listView.setHasMore(false);
										listView.onLoadComplete();
										ToastUtil.show(getActivity(), "没有数据");
									}
								}
							};
							handler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Message msg = Message.obtain();
							msg.obj = new UiHandler.UiTask(){
								@Override
								public void run() {
									progressBar.setVisibility(View.GONE);
									listView.stopRefresh();
									listView.onLoadComplete();
									if (getActivity() != null)
										ToastUtil.show(getActivity(), "没有数据");
								}
							};
							handler.sendMessage(msg);
						}
					}){
					@Override
					public RetryPolicy getRetryPolicy() {
						// Uses a 5000 ms timeout and one retry. With a backoff of 1.0 the retry
						// waits up to 10000 ms, so there are at most two attempts before the error
						// listener runs.
						return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
					}
			};
			newsRequest.setShouldCache(true);
			requestQueue.add(newsRequest);
			// Returns at once, before the response arrives; all display work happens in the
			// listeners.
			return newsList;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		com.baidu.mobstat.StatService.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		com.baidu.mobstat.StatService.onPause(this);
	}
}
