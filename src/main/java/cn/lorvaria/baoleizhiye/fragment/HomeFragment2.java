/*
 * Builds a home screen whose ListView carries a header with a looping banner carousel and a paged
 * news list below it. onCreateView inflates the views, takes the shared Volley queue and a
 * main-looper handler, then starts the banner request and the first news page request. Network
 * callbacks post UiHandler.UiTask messages so that view changes run on the main thread. The scroll
 * listener fetches further pages while hasMore is true and loadingMore is false, and moreCallback
 * appends them to the list the adapter holds. A chain of section loaders each fetch one category,
 * add a titled marker item and at most three entries, then call the next loader.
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsListPage;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.SearchPage;
import cn.lorvaria.baoleizhiye.adapter.BannerAdapter;
import cn.lorvaria.baoleizhiye.adapter.NewsRaidersFlagAdapter;
import cn.lorvaria.baoleizhiye.adapter.TopNewsAdapter;
import cn.lorvaria.baoleizhiye.data.BannerData;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.network.ResponseCallback;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.AutoScrollTask;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页资讯界面: 轮播图和新闻列表
 * 
 */
public class HomeFragment2 extends Fragment implements
		DiscreteScrollView.OnItemChangedListener<BannerAdapter.BannerItem>,
		DiscreteScrollView.ScrollListener<BannerAdapter.BannerItem> {
	/**
	 * Handler on the main looper; each network callback below hands its UI work to it as a UiTask
	 * placed in Message.obj.
	 */
	private Handler mainHandler;
	private View rootView;
	private Gson gson;
	/**
	 * Inflated without a parent so it can be attached as a ListView header; it holds the banner
	 * pager and its indicator group.
	 */
	private View headView;
	/**
	 * Footer shown while more pages remain; newsCallback adds it once and moreCallback removes it
	 * when hasMore turns false.
	 */
	private View loadMoreView;
	private DiscreteScrollView bannerPager;
	private RadioGroup tabGroup;
	/**
	 * Replaced by the parsed result in the banner listener; its size is the divisor that maps
	 * carousel positions back to indicator buttons.
	 */
	private List<BannerData> banners = new ArrayList<BannerData>();
	private RequestQueue requestQueue;
	private TextView searchText;
	private Button searchButton;
	private ListView listView;
	private AutoScrollTask bannerRotator;
	private TopNewsAdapter newsAdapter;
	/**
	 * Set from element 1 of each list result; it gates both paging and the footer.
	 */
	private boolean hasMore;
	private boolean loadingMore;// 下一页请求中
	/**
	 * One-based page number, read by buildNewsUrl when the URL is built.
	 */
	private int page = 1;
	/**
	 * Shared state: newsCallback replaces it, moreCallback appends to it, and the section loaders
	 * add markers and items to it.
	 */
	private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		gson = new Gson();
		rootView = inflater.inflate(R.layout.fragment_home_zx, container, false);
		headView = inflater.inflate(R.layout.fragment_home_zx_head, null);
		loadMoreView = inflater.inflate(R.layout.load_more, null);
		// 主线程的Handler, 用来在主线程执行网络回调里要处理的UI操作
		mainHandler = new UiHandler(Looper.getMainLooper());
		// 获取全局队列, 用来进行http请求
		requestQueue = MainApplication.requestQueue;
		page = 1;// 视图重建时从第一页重新加载
		// initBanner only touches headView, while initViews attaches headView to the list and
		// starts the news request.
		initBanner();
		initViews();

		return rootView;
	}

	/**
	 * @description 打开新闻列表
	 * @param typeId
	 *            文章的typeId
	 * @param title
	 *            新闻列表的标题
	 */
	private void openNewsList(int typeId, String title) {
		// Passes the type id and title as extras, plus the fixed string "typeid" under the key
		// idtype.
		Intent intent = new Intent(getActivity(), NewsListPage.class);
		Bundle bundle = new Bundle();
		bundle.putInt("typeid", typeId);
		bundle.putString("title", title);
		bundle.putString("idtype", "typeid");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * @description 初始化首页轮播图
	 */
	private void initBanner() {
		// The pager lives in headView, not rootView, so the lookup must go through the header.
		bannerPager = (DiscreteScrollView) headView
				.findViewById(R.id.tuijian_pager);
		bannerPager.setItemTransitionTimeMillis(5000);
		bannerPager.addScrollListener(this);
		bannerPager.addOnItemChangedListener(this);
		// This call replaces the 5000 set above, so item transitions use 300 ms.
		bannerPager.setItemTransitionTimeMillis(300);
		// The centred item scales up to 1.05x and side items shrink to 0.8x, scaling around the
		// bottom centre.
		bannerPager.setItemTransformer(new com.yarolegovich.discretescrollview.transform.ScaleTransformer.Builder()
				.setMaxScale(1.05f).setMinScale(0.8f)
				.setPivotX(com.yarolegovich.discretescrollview.transform.Pivot.X.CENTER)
				.setPivotY(com.yarolegovich.discretescrollview.transform.Pivot.Y.BOTTOM).build());
		bannerPager.scrollToPosition(2);
		// 轮播图位置的指示器
		tabGroup = (RadioGroup) headView.findViewById(R.id.radioGroup1);
		// 加载轮播图的数据
		loadBanners();
	}

	/**
	 * @description 加载界面的其他控件
	 */
	private void initViews() {
		searchText = (TextView) rootView.findViewById(R.id.searched);
		searchButton = (Button) rootView.findViewById(R.id.btn_search);
		listView = (ListView) rootView.findViewById(R.id.search_result_strategy_list);
		// The header is added here, before any setAdapter call; setAdapter only happens later, in
		// network callbacks.
		listView.addHeaderView(headView);
		// scrollListener is a field initialised at construction, so it is already non-null when
		// registered here.
		listView.setOnScrollListener(scrollListener);
		// 加载新闻列表
		loadNewsList();

		/**
		 * @description 搜索图标按钮,
		 */
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Both search entry points start SearchPage with the same three extras.
				Intent intent = new Intent(getActivity(),SearchPage.class);
			 	intent.putExtra("typeid", 42288);
			 	intent.putExtra("type", "typeid");
			 	intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});

		/**
		 * @description 搜索框, 和搜索图标按钮一样
		 */
		searchText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),SearchPage.class);
			 	intent.putExtra("typeid", 42288);
			 	intent.putExtra("type", "typeid");
			 	intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});
	}

	/**
	 * 
	 * @Comment:拼装新闻的url地址
	 */
	private String buildNewsUrl() {
		// For page 3, ApiParser.buildZhushouUrl gets typeid 42292, page "3" and pageSize "20" to
		// add to the "m=Article&a=lists" base.
		return ApiParser
				.buildZhushouUrl(
						"m=Article&a=lists",
						new String[][] { { "typeid", "42292" },
								{ "page", "" + page }, { "pageSize", "20" } });
	}

	/**
	 * @description 加载新闻列表
	 */
	private void loadNewsList() {
		String url = buildNewsUrl();
		JsonObjectRequest newsRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						// 交给newsCallback来处理
						ApiParser.deliverRaiderList(newsCallback, response);

					}
				}, new Response.ErrorListener() {
					// Nothing is done on failure, so the list keeps whatever state it had.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// A 5000 ms initial timeout, one retry and a backoff multiplier of 1.0, so the
				// retry also waits 5000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		requestQueue.add(newsRequest);
		newsRequest.setShouldCache(true);
	}

	/**
	 * @description 加载顶部banner轮播图的数据
	 */
	private void loadBanners() {
		JsonObjectRequest bannerRequest = new JsonObjectRequest(
				Request.Method.GET,
				"http://api.content-hub.example/index.php?m=Article&a=lists&page=1&typeid=42288&flag=f,p&pageSize=15",
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The parsed list replaces the banners field on the Volley callback before
						// the UI task reads it.
						banners = ApiParser.parseBanners(response);
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {

							@Override
							public void run() {
								// A null or empty parse leaves the pager without an adapter and
								// the rotation thread unstarted.
								if (banners != null && banners.size() > 0) {
									showBanners();
								}
							}
						};
						mainHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {

							@Override
							public void run() {
								ToastUtil.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						mainHandler.sendMessage(msg);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		bannerRequest.setShouldCache(true);
		requestQueue.add(bannerRequest);
	}

	/**
	 * 显示首页轮播图
	 */
	private void showBanners() {
		// InfiniteScrollAdapter lets adapter positions run past the data size;
		// onCurrentItemChanged reduces them modulo banners.size().
		bannerPager.setAdapter(com.yarolegovich.discretescrollview.InfiniteScrollAdapter
				.wrap(new BannerAdapter(banners)));
		// bannerRotator stays null until this runs, and the lifecycle methods catch the exception
		// thrown by calling it before then.
		bannerRotator = new AutoScrollTask(bannerPager, mainHandler);
		// Rotation runs on its own thread and is given mainHandler along with the pager.
		new Thread(bannerRotator).start();
	}

	// 加载新闻速报资讯
	private void loadNewsFlash() {
		// url地址根据文章的不同而变换
		String url = "http://api.content-hub.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=725&pageSize=3";
		// First link of a chain: news flash, then guides, child guides and item guides. Each
		// loader starts the next only after its own success, so a failure or a JSONException ends
		// the chain there.
		JsonObjectRequest newsFlashRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// 加载成功, 获取JSONArray数组
						try {
							String arr = jsonObject.getJSONArray("data")
									.toString();
							// 泛型的套路写法
							java.lang.reflect.Type type = new TypeToken<List<NewsRaiders>>() {
							}.getType();
							// 通过json字符串自动转换成NewsRaiders的对象
							List<NewsRaiders> list = gson.fromJson(arr, type);

							// A marker entry holding the section title, flag and typeflag 1 and a
							// colour resource id is added ahead of the section's items.
							NewsRaiders raiders = new NewsRaiders();

							raiders.setTitle("新闻速报");
							raiders.setFlag(1);
							raiders.setTypeflag(1);
							raiders.setColor(R.color.red);

							// The local newsList is declared below this line, so this line still
							// adds to the field.
							newsList.add(raiders);

							// This local shadows the field, which is why the addAll below names
							// HomeFragment2.this.newsList.
							List<NewsRaiders> newsList;

							// At most three items are kept: 7 parsed entries become subList(0, 3),
							// and 2 entries are kept as they are.
							if (list.size() > 3) {
								newsList = list.subList(0, 3);
							} else {
								newsList = list;
							}
							HomeFragment2.this.newsList.addAll(newsList);
							loadGuides();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 加载失败
						ToastUtil.show(getActivity(), "失败");
					}
				})
		{};
		newsFlashRequest.setShouldCache(true);
		requestQueue.add(newsFlashRequest);
	}

	// 加载综合攻略的数据,套路都一样
	private void loadGuides() {
		// url地址根据文章的不同而变换
		String url = "http://api.content-hub.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=726&pageSize=3";
		JsonObjectRequest guidesRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// 加载成功, 获取JSONArray数组
						try {
							String arr = jsonObject.getJSONArray("data")
									.toString();
							// 泛型的套路写法
							java.lang.reflect.Type type = new TypeToken<List<NewsRaiders>>() {
							}.getType();
							// 通过json字符串自动转换成NewsRaiders的对象
							List<NewsRaiders> list = gson.fromJson(arr, type);

							NewsRaiders raiders = new NewsRaiders();

							raiders.setTitle("综合攻略");
							raiders.setFlag(1);
							raiders.setTypeflag(1);
							raiders.setColor(R.color.palevioletred);

							newsList.add(raiders);

							List<NewsRaiders> newsList;

							if (list.size() > 3) {
								newsList = list.subList(0, 3);
							} else {
								newsList = list;
							}
							HomeFragment2.this.newsList.addAll(newsList);
							// Same pattern as the news flash loader, for the next section in the
							// chain.
							loadChildGuides();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 加载失败
						ToastUtil.show(getActivity(), "失败");
					}
				})
		{};
		guidesRequest.setShouldCache(true);
		requestQueue.add(guidesRequest);
	}

	// 加载熊孩子必备的数据,套路都一样
	private void loadChildGuides() {
		// url地址根据文章的不同而变换
		String url = "http://api.content-hub.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=31722&pageSize=3";
		JsonObjectRequest guidesRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// 加载成功, 获取JSONArray数组
						try {
							String arr = jsonObject.getJSONArray("data")
									.toString();
							// 泛型的套路写法
							java.lang.reflect.Type type = new TypeToken<List<NewsRaiders>>() {
							}.getType();
							// 通过json字符串自动转换成NewsRaiders的对象
							List<NewsRaiders> list = gson.fromJson(arr, type);

							NewsRaiders raiders = new NewsRaiders();

							raiders.setTitle("熊孩子必备");
							raiders.setFlag(1);
							raiders.setTypeflag(1);
							raiders.setColor(R.color.myblue);

							newsList.add(raiders);

							List<NewsRaiders> newsList;

							if (list.size() > 3) {
								newsList = list.subList(0, 3);
							} else {
								newsList = list;
							}
							HomeFragment2.this.newsList.addAll(newsList);
							// Continues the chain with the last section, the one that installs the
							// adapter.
							loadItemGuides();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 加载失败
						ToastUtil.show(getActivity(), "失败");
					}
				}) {};
		guidesRequest.setShouldCache(true);
		requestQueue.add(guidesRequest);
	}

	// 加载物品速刷的数据,套路都一样
	private void loadItemGuides() {
		// url地址根据文章的不同而变换
		String url = "http://api.content-hub.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid=31726&pageSize=3";
		JsonObjectRequest guidesRequest = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// 加载成功, 获取JSONArray数组
						try {
							String arr = jsonObject.getJSONArray("data")
									.toString();
							// 泛型的套路写法
							java.lang.reflect.Type type = new TypeToken<List<NewsRaiders>>() {
							}.getType();
							// 通过json字符串自动转换成NewsRaiders的对象
							List<NewsRaiders> list = gson.fromJson(arr, type);

							NewsRaiders raiders = new NewsRaiders();

							raiders.setTitle("物品速刷");
							raiders.setFlag(1);
							raiders.setTypeflag(1);
							raiders.setColor(R.color.green);

							newsList.add(raiders);

							List<NewsRaiders> newsList;

							if (list.size() > 3) {
								newsList = list.subList(0, 3);
							} else {
								newsList = list;
							}
							HomeFragment2.this.newsList.addAll(newsList);

							// 交给适配器NewsRaidersFlagAdapter来处理Listview
							NewsRaidersFlagAdapter flagAdapter = new NewsRaidersFlagAdapter(
									getActivity(), HomeFragment2.this.newsList,
									listView, 1);
							listView.setAdapter(flagAdapter);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// 加载失败
						ToastUtil.show(getActivity(), "失败");
					}
				}) {};
		guidesRequest.setShouldCache(true);

		requestQueue.add(guidesRequest);
	}

	// 轮播图切换时, 选中对应位置的指示器
	@Override
	public void onCurrentItemChanged(
			@android.support.annotation.Nullable BannerAdapter.BannerItem viewHolder,
			int adapterPosition) {
		// With 5 banners, adapter position 7 gives 7 % 5 = 2, so case 3 checks radio2.
		int positionInDataSet = adapterPosition
				% cn.trinea.android.common.util.ListUtils
						.getSize(banners);
		// Only five indicator buttons exist, so data positions from 5 upward hit default and the
		// previous check stays.
		switch (positionInDataSet + 1) {
		case 1:
			tabGroup.check(R.id.radio0);
			break;
		case 2:
			tabGroup.check(R.id.radio1);
			break;
		case 3:
			tabGroup.check(R.id.radio2);
			break;
		case 4:
			tabGroup.check(R.id.radio3);
			break;
		case 5:
			tabGroup.check(R.id.radio4);
			break;
		default:
			break;
		}
	}

	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// getCount includes the header and any footer, so this holds when the final row,
			// usually the load-more footer, is on screen as the scroll state changes.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// loadingMore keeps repeated scroll events from sending a second request for the
				// same page.
				if (hasMore && !loadingMore) {
					loadingMore = true;
					// page is bumped before buildNewsUrl, which reads the field. With page 1 the
					// next request asks for page=2&pageSize=20. An error undoes the increment, so
					// the next scroll asks for the same page again.
					page += 1;
					String url = buildNewsUrl();
					requestQueue.add(new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {

								@Override
								public void onResponse(JSONObject response) {

									// 交给moreCallback来处理
									ApiParser.deliverRaiderList(moreCallback,
											response);

								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// Clearing the flag lets a later scroll send the request
									// again.
									loadingMore = false;
									page -= 1;
									if (getActivity() != null)
										Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试",
												Toast.LENGTH_LONG).show();
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							return new DefaultRetryPolicy(5000, 1, 1.0f);
						}
					});
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}
	};

	@Override
	public void onScroll(float position, int currentIndex, int newIndex,
			@android.support.annotation.Nullable BannerAdapter.BannerItem currentHolder,
			@android.support.annotation.Nullable BannerAdapter.BannerItem newCurrentHolder) {
	}

	private ResponseCallback newsCallback = new ResponseCallback() {

		@Override
		public void onResult(Object result) {

			// Written on the callback thread before the UI task is posted, so the task sees the
			// value that arrived with this page.
			hasMore = (boolean) ((Object[]) result)[1];
			// The field is pointed at the new list; that list object is then given to the adapter
			// and later grown by moreCallback.
			newsList = (List<NewsRaiders>) ((Object[]) result)[0];

			Message msg = Message.obtain();
			msg.obj = new UiHandler.UiTask() {

				@Override
				public void run() {
					try {
						// An empty first page hides the whole ListView, banner header included.
						if (newsList.size() == 0 || newsList == null) {
							listView.setVisibility(View.GONE);
						} else {
							newsAdapter = new TopNewsAdapter(getActivity(),
									newsList, listView, 0);
							// The footer-count check keeps the footer from being added twice if
							// this runs again.
							if (hasMore
									&& listView.getFooterViewsCount() == 0
									&& loadMoreView != null) {
								listView.addFooterView(loadMoreView);
							}

							// A new TopNewsAdapter is created for every first-page result.
							listView.setAdapter(newsAdapter);

							listView.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			mainHandler.sendMessage(msg);
		}

		@Override
		public void onError(Object error) {
			Message msg = Message.obtain();
			msg.obj = new UiHandler.UiTask() {

				@Override
				public void run() {
					listView.setVisibility(View.GONE);
				}
			};
			mainHandler.sendMessage(msg);
		}
	};

	private ResponseCallback moreCallback = new ResponseCallback() {

		@Override
		public void onResult(final Object result) {

			// Only the flag is set off the main thread; the list append waits for the UI task
			// because the adapter reads newsList.
			hasMore = (boolean) ((Object[]) result)[1];

			Message msg = Message.obtain();
			msg.obj = new UiHandler.UiTask() {

				@Override
				public void run() {
					// Items are appended to the same list object the adapter holds, so
					// notifyDataSetChanged is enough to show them.
					newsList.addAll((List<NewsRaiders>) ((Object[]) result)[0]);
					loadingMore = false;
					if (!hasMore) {
						// On the last page the footer goes away, and the scroll listener stops
						// requesting because hasMore is false.
						listView.removeFooterView(loadMoreView);
					}
					newsAdapter.notifyDataSetChanged();

				}
			};
			mainHandler.sendMessage(msg);
		}

		@Override
		public void onError(Object error) {
			Message msg = Message.obtain();
			msg.obj = new UiHandler.UiTask() {

				@Override
				public void run() {

				}
			};
			// The posted task is empty, so this failure path changes no view.
			mainHandler.sendMessage(msg);
		}
	};

	// 界面暂停时，停止轮播图轮播
	@Override
	public void onPause() {
		super.onPause();
		try {
			// Throws if no banners have loaded yet; the catch ignores that.
			bannerRotator.pause();
		} catch (Exception e) {
		}
	}

	// 界面继续时，轮播图继续轮播
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Same guard as onPause; with no rotator there is nothing to resume.
			bannerRotator.resume();
		} catch (Exception e) {
		}
	}

	// 界面销毁时，停止自动轮播的线程
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Ends the rotation thread started in showBanners, if one was started.
			bannerRotator.stop();
		} catch (Exception e) {
		}
		
	}
}
