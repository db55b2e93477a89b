/*
 * Runs a keyword search over articles of one type, given by the "typeid" argument, and shows the
 * matches in a grid that loads more rows as the user scrolls to its end. onCreateView reads the
 * argument and caches views, then starts a thread that checks connectivity and either calls
 * loadResults for the current page or shows the empty layout. loadResults fetches one page with
 * Volley and sends a UiTask to a main-looper handler that replaces the list, builds a new adapter
 * and switches between the grid, loading and empty views. The scroll listener fetches the
 * following page and appends it to the same list. The two paths share page, keyword, hasNext and
 * canLoad; canLoad stops a scroll fetch from starting while another fetch awaits its reply.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.GenericListAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HcQueryFragment extends Fragment {

	/**
	 * Already URL-encoded by search and appended to every request URL; until search is called the
	 * keyword parameter is sent empty.
	 */
	private String keyword = "";

	private View rootView;

	private RelativeLayout loadingLayout;
	private GridView gridView;
	private RelativeLayout emptyResultLayout;
	private View loadingTipView;

	/**
	 * Page number of the latest request, starting at 1; the scroll path raises it before fetching
	 * and lowers it again on error, and search resets it to 1.
	 */
	private int page = 1;
	/**
	 * canLoad is false while a fetch waits for its reply; hasNext holds the server's "next" flag
	 * from the latest reply and, once false, stops scroll loads.
	 */
	private boolean canLoad = true;
	private boolean hasNext = true;

	/**
	 * newsList is the one list that every adapter wraps and both load paths fill; the adapter is
	 * rebuilt on each first-page reply and only notified by the scroll path.
	 */
	private GenericListAdapter adapter;
	private List<NewsRaiders> newsList;

	/**
	 * Volley listeners and the network-check thread wrap view changes in UiTask objects and send
	 * them here through Message.obj.
	 */
	private Handler handler;

	/**
	 * Shared queue from MainApplication; requests carry this fragment as tag, so search can cancel
	 * them all with cancelAll(this).
	 */
	private RequestQueue requestQueue;

	private int typeId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.hcquey_list, container, false);
		handler = new UiHandler(Looper.getMainLooper());

		requestQueue = MainApplication.requestQueue;

		newsList = new ArrayList<NewsRaiders>();

		// getArguments() must not be null; Bundle.getInt yields 0 when "typeid" is absent.
		typeId = getArguments().getInt("typeid");

		initViews();
		// The first page is requested from a background thread, while the item and scroll
		// listeners below are attached on this thread.
		checkNetworkAndLoad();
		setItemClickListener();

		gridView.setOnScrollListener(new OnScrollListener() {

			// Loads the next page once the last item is visible
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Checked whenever the scroll state changes; with 20 rows loaded, position 19 must
				// be on screen, and canLoad and hasNext must both be true.
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& canLoad && hasNext) {
					// canLoad is cleared before queuing so that further scroll events during the
					// fetch add no duplicate request; page is raised first so the URL asks for the
					// next page, e.g. 1 becomes 2.
					canLoad = false;
					page++;
					// Page size is fixed at 20, and keyword is the encoded value saved by search.
					String urlToLoad = "http://api.guide.example/index.php?m=Article&a=lists&typeid=" + typeId
							+ "&pageSize=20&page=" + page + "&keyword="
							+ keyword;
					JsonObjectRequest jsonRequest = new JsonObjectRequest(urlToLoad,
							null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// If "next" is missing, the exception is printed and
										// hasNext keeps its previous value.
										hasNext = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message msg = Message.obtain();
									msg.obj = new UiHandler.UiTask() {
										@Override
										public void run() {
											// Appends to the list the adapter already wraps and
											// then notifies it; canLoad reopens only once the new
											// rows are in place.
											newsList.addAll(ApiParser.parseRaiderList(response));
											if (!hasNext) {
												loadingLayout
														.setVisibility(View.GONE);
											}
											adapter.notifyDataSetChanged();
											canLoad = true;
										}
									};

									handler.sendMessage(msg);
								}
							}, new Response.ErrorListener() {

						                @Override
						                public void onErrorResponse(VolleyError error) {
						                	// The rows already shown stay; the next scroll asks for
						                	// this page again.
						                	page--;
						                	canLoad = true;
						                	ToastUtil.show(getActivity(), "请检查网络是否连接正常");
						                }
						            }) {
									@Override
									public RetryPolicy getRetryPolicy() {
										// 5000 ms timeout with one retry; Volley adds timeout ×
										// 1.0 before retrying, so the retry waits 10000 ms.
										return new DefaultRetryPolicy(5000, 1, 1.0f);
									}
								};
					// HcQueryFragment.this rather than the listener's own this, so the tag matches
					// cancelAll(this) in search.
					jsonRequest.setTag(HcQueryFragment.this);
					// Lets Volley store the reply in its cache and answer a repeated URL from
					// there.
					jsonRequest.setShouldCache(true);
					requestQueue.add(jsonRequest);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
		return rootView;
	}

	private void initViews() {
		loadingLayout = (RelativeLayout) rootView
				.findViewById(R.id.layout_loading);
		gridView = (GridView) rootView.findViewById(R.id.grid_gametujian);
		emptyResultLayout = (RelativeLayout) rootView
				.findViewById(R.id.gametujian_none_result_layout);
		loadingTipView = rootView.findViewById(R.id.loading_tishi);
	}

	/**
	 * Runs the connectivity check off the main thread; the online branch only builds and queues a
	 * request, and the offline branch sends a UiTask that hides the grid and loading tip and shows
	 * the empty layout.
	 */
	private void checkNetworkAndLoad() {
		Thread networkCheckThread = new Thread() {
			@Override
			public void run() {
				if (NetworkUtil.isNetworkAvailable(HcQueryFragment.this.getActivity())) {
					loadResults(keyword);
				} else {
					Message msg = Message.obtain();
					msg.obj = new UiHandler.UiTask() {
						@Override
						public void run() {
							gridView.setVisibility(View.GONE);
							loadingTipView.setVisibility(View.GONE);
							emptyResultLayout.setVisibility(View.VISIBLE);
						}
					};
					handler.sendMessage(msg);
				}
			}
		};

		networkCheckThread.start();
	}

	public void loadResults(String keyword) {
		// Cleared when the reply arrives, so a new search replaces the rows instead of adding to
		// them. Each response builds a new adapter over this list. No later page is asked for
		// until this first page has been answered.
		canLoad = false;
		// Uses the current page field, which is 1 on the first load and again after search resets
		// it.
		String urlToLoad = "http://api.guide.example/index.php?m=Article&a=lists&typeid=" + typeId + "&pageSize=20&page=" + page
				+ "&keyword=" + keyword;
		JsonObjectRequest jsonRequest = new JsonObjectRequest(urlToLoad, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							hasNext = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								// The list is emptied and refilled with this page's rows, and a
								// new adapter wraps that same list object, which the scroll path
								// later appends to.
								canLoad = true;
								newsList.clear();
								newsList.addAll(ApiParser.parseRaiderList(response));
								adapter = new GenericListAdapter(
										HcQueryFragment.this.getActivity(),
										newsList);
								// The loading layout stays visible only when the server reports
								// another page.
								if (hasNext) {
									loadingLayout.setVisibility(View.VISIBLE);
								} else {
									loadingLayout.setVisibility(View.GONE);
								}
								// With no rows the adapter is not attached; the grid is hidden and
								// the empty layout shown instead.
								if (!adapter.isEmpty()) {
									gridView.setAdapter(adapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTipView.setVisibility(View.GONE);
									emptyResultLayout.setVisibility(View.GONE);
								} else {
									gridView.setVisibility(View.GONE);
									emptyResultLayout.setVisibility(View.VISIBLE);
									loadingTipView.setVisibility(View.GONE);
								}
							}
						};

						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

			            @Override
			            public void onErrorResponse(VolleyError error) {
			            	// canLoad reopens so a later scroll can try again; showEmptyState
			            	// leaves the grid's visibility as it was.
			            	canLoad = true;
			            	showEmptyState();
			            }
			        }) {
						@Override
						public RetryPolicy getRetryPolicy() {
							return new DefaultRetryPolicy(5000, 1, 1.0f);
						}
					};
		jsonRequest.setTag(this);
		jsonRequest.setShouldCache(true);
		requestQueue.add(jsonRequest);
	}

	/**
	 * Sends the view changes to the main-looper handler as a UiTask instead of touching the views
	 * directly, so it is called from callbacks in the same way as the other updates.
	 */
	public void showEmptyState() {
		Message msg = Message.obtain();
		msg.obj = new UiHandler.UiTask() {

			@Override
			public void run() {
				loadingTipView.setVisibility(View.GONE);
				emptyResultLayout.setVisibility(View.VISIBLE);
			}
		};

		handler.sendMessage(msg);
	}

	private void setItemClickListener() {
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// getItemAtPosition returns the adapter's item; its aid, title and litpic go to
				// NewsDetailActivity as extras.
				NewsRaiders news = (NewsRaiders) gridView
						.getItemAtPosition(position);
				Intent it = new Intent(HcQueryFragment.this.getActivity(),
						NewsDetailActivity.class);
				it.putExtra("aid", news.getAid());
				it.putExtra("title", news.getTitle());
				it.putExtra("litpic", news.getLitpic());
				startActivity(it);
			}
		});
	}

	/**
	 * Resets page to 1 before loading, so a new keyword starts from its first page, and drops the
	 * requests still pending for the previous keyword. The keyword is URL-encoded and stored here
	 * so the scroll handler uses it for later pages.
	 */
	public void search(String keyword) {
		page = 1;
		requestQueue.cancelAll(this);
		try {
			// If encoding throws, the raw keyword is kept; every Java platform must support UTF-8.
			keyword = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		this.keyword = keyword;
		loadResults(keyword);
	}

	@Override
	public void onPause() {
		super.onPause();

		// "HCQueryFragment" must be the same string in onPageEnd and onPageStart to pair the page
		// timing.
		MobclickAgent.onPageEnd("HCQueryFragment");
		MobclickAgent.onPause(getActivity());
		com.baidu.mobstat.StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Starts the page span that onPause closes, after super.onResume() has run.
		MobclickAgent.onPageStart("HCQueryFragment");
		MobclickAgent.onResume(getActivity());
		com.baidu.mobstat.StatService.onResume(this);
	}
}
