/*
 * Shows a paged article list for one fixed category. It loads the first page when the view is
 * created and fetches each next page when a scroll stops with the last row visible. Two flags gate
 * that scroll trigger: canLoadMore blocks overlapping requests, and hasNextPage stops paging once
 * the server's "next" field is false. Parsed pages are appended to the shared articles list that
 * the adapter shows, and a tap opens a detail screen for that article.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.GenericListAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotCollectFragment extends Fragment {
	private View rootView;
	private ImageView backButton;
	private RequestQueue requestQueue;
	private ListView listView;
	private GenericListAdapter articleAdapter;
	private ProgressBar loadingBar;
	private List<NewsRaiders> articles;
	private ListView listHolder;
	/**
	 * False while a next-page request is in flight, so further scroll events don't send a second
	 * one.
	 */
	private boolean canLoadMore = true;
	/**
	 * Mirrors the "next" field of the latest response; if that field can't be read, it keeps its
	 * prior value.
	 */
	private boolean hasNextPage = true;

	/**
	 * Last page requested; the scroll listener increments it before each request.
	 */
	private int page = 1;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so each analytics page start has a matching end in both libraries.
		MobclickAgent.onPageStart("HotCollectFragment");
		MobclickAgent.onResume(getActivity());
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("HotCollectFragment");
		MobclickAgent.onPause(getActivity());
		StatService.onPause(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
	Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hotcollection, null);

		requestQueue = MainApplication.requestQueue;
		articles = new ArrayList<>();
		// Reset along with the list on each view creation, so a rebuilt view starts again from
		// page 1.
		page = 1;

		bindViews();
		initListeners();
		loadFirstPage();

		return rootView;
	}

	private void bindViews() {
		backButton = (ImageView) rootView.findViewById(R.id.btn_back);
		listView = (ListView) rootView.findViewById(R.id.list);
		loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_tishi);

	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders news = (NewsRaiders) listView.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("litpic", news.getLitpic());
				intent.putExtra("aid", news.getAid());
				startActivity(intent);
			}
		});

		// ListView滚动事件监听器
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires on scroll-state changes, not on every scroll step. For example, after page
				// 1 loads, stopping on the last row with both flags true sends a request for page
				// 2.
				if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoadMore && hasNextPage) {
					canLoadMore = false;
					page = page + 1;
					String articlePageUrl = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&typeid=30361&page=" + page;
					JsonObjectRequest articlePageRequest = new JsonObjectRequest(articlePageUrl, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject response) {
									// Unlocked before parsing, so a response with an unreadable
									// "next" field still lets a later scroll request again.
									canLoadMore = true;
									try {
										hasNextPage = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									// Appends to the list the existing adapter wraps, so a notify
									// is enough to show the new rows.
									articles.addAll(ApiParser.parseRaiderList(response));
									if (!hasNextPage) {

									}
									articleAdapter.notifyDataSetChanged();
								}
							},
							new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// The page did not arrive, so the next scroll asks for it again.
									page = page - 1;
									canLoadMore = true;
									ToastUtil.show(getActivity(), "获取数据失败");
								}
							}) {
						// 设置超时重试的时间策略
						@Override
						public RetryPolicy getRetryPolicy() {
							// 5000 ms timeout with one retry, which Volley lengthens to 10000 ms
							// under multiplier 1.0.
							return new DefaultRetryPolicy(5000, 1,
									1.0f);
						}
					};
					articlePageRequest.setShouldCache(true);
					requestQueue.add(articlePageRequest);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void loadFirstPage() {
		String articleUrl = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&page=1&typeid=30361";
		JsonObjectRequest articleRequest = new JsonObjectRequest(articleUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						displayArticles(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed first page hides the spinner, and the list stays without an
						// adapter.
						loadingBar.setVisibility(View.GONE);
						ToastUtil.show(getActivity(), "获取数据失败");
					}
				}) {
			// 设置超时重试的时间策略
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1,
						1.0f);
			}
		};
		articleRequest.setShouldCache(true);
		requestQueue.add(articleRequest);
	}

	/**
	 * Handles the first page only and builds the adapter that later pages reuse. When this page
	 * parses to no articles, the list is never attached and the progress bar stays visible.
	 */
	private void displayArticles(JSONObject response) {
		try {
			hasNextPage = response.getBoolean("next");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		articles.addAll(ApiParser.parseRaiderList(response));
		articleAdapter = new GenericListAdapter(getActivity(), articles);
		if (hasNextPage) {

		}

		if (!articleAdapter.isEmpty()) {
			listView.setAdapter(articleAdapter);
			listView.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
	}
}
