/*
 * Builds a home screen with an auto-scrolling banner carousel above a paged article list, whose
 * header holds category shortcuts and a search entry. onCreateView first sets the shared handler
 * and request queue. It then wires the banner, the views and the first article load, in that
 * order. The banner and article fetches are Volley requests whose callbacks parse the response and
 * then send a UiHandler.UiTask through handler, and that task touches the views. Article paging is
 * driven by pageIndex: buildCategoryUrl reads it, handleNewsResponse advances it when the server
 * reports more pages, and the list's bottom button starts each further load.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.ResManagerDetailZzPage;
import cn.lorvaria.baoleizhiye.ResManagerDownListZz;
import cn.lorvaria.baoleizhiye.SearchPage;
import cn.lorvaria.baoleizhiye.adapter.BannerAdapter;
import cn.lorvaria.baoleizhiye.adapter.MapItemAdapter;
import cn.lorvaria.baoleizhiye.data.BannerData;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.trinea.android.common.util.ListUtils;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.AutoScrollTask;
import cn.lorvaria.baoleizhiye.view.DropDownListView;
import cn.lorvaria.baoleizhiye.view.ScrollHelper;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Registered on the banner carousel as both its item-changed and its scroll listener; only item
 * changes do work, moving the radio indicator.
 */
public class HomeFragment3 extends Fragment implements View.OnClickListener,
		DiscreteScrollView.OnItemChangedListener<BannerAdapter.BannerItem>,DiscreteScrollView.ScrollListener<BannerAdapter.BannerItem> {
	private View rootView;
	private DiscreteScrollView bannerPager;
	private RadioGroup indicatorGroup;
	private DropDownListView listView;
	private ProgressBar loadingBar;
	private TextView searchText;
	private Button searchButton;
	private ScrollHelper scrollHelper;
	private View headerView;
	/**
	 * Replaced whole by each banner response; onCurrentItemChanged divides by its size to map a
	 * carousel position to an indicator button.
	 */
	private List<BannerData> banners = new ArrayList<>();
	/**
	 * Backing list shared with newsAdapter: a refresh clears and refills it, and a further page is
	 * appended to it.
	 */
	private List<NewsRaiders> newsList = new ArrayList<>();
	/**
	 * Next page to request; starts at 1 and rises by one only after a non-empty response that
	 * reports more pages.
	 */
	public int pageIndex = 1;
	/**
	 * Last "more pages" flag from the parser, written in the Volley callback before the posted UI
	 * task reads it.
	 */
	private boolean hasMore = false;
	private RequestQueue requestQueue;
	private Handler handler;
	private MapItemAdapter newsAdapter;
	/**
	 * Null until banners arrive, which is why the lifecycle hooks call it inside a catch.
	 */
	private AutoScrollTask autoScroller;
	private String title, subtitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fragment_home_zy, null);
		headerView = View.inflate(getActivity(), R.layout.fragment_home_zy_head, null);
		// Each callback below wraps its view work in a UiHandler.UiTask and sends it to this
		// handler on the main looper.
		handler = new UiHandler(Looper.getMainLooper());
		// Both must be set before initBanner, because loadBanners enqueues a request at once and
		// its callbacks send to handler.
		requestQueue = MainApplication.requestQueue;
		pageIndex = 1;// 视图重建时从第一页重新加载
		initBanner();
		initViews();
		// First load: refresh=true replaces the list contents, and loadMore=false with an empty
		// keyword, so the bottom listener it installs will fetch plain next pages.
		new LoadArticlesTask(true, false, "").execute();
		return rootView;
	}

	private void initViews() {
		searchText= (TextView) rootView.findViewById(R.id.searched);
		searchButton= (Button) rootView.findViewById(R.id.btn_search);
		listView= (DropDownListView) rootView.findViewById(R.id.listview_raiders);
		// The header is added as not selectable, so taps on it don't reach the item listener; the
		// list wraps its adapter, so getItemAtPosition still maps a tapped row past the header to
		// its article.
		listView.addHeaderView(headerView, null, false);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsRaiders news = new NewsRaiders();
				if (listView.getHeaderViewsCount() == 0) {
					news = (NewsRaiders) listView.getItemAtPosition(position);
				} else {
					news = (NewsRaiders) listView.getItemAtPosition(position);
				}
				// Hands the detail screen the article's fields as extras; both "title" and
				// "shorttitle" carry the short title, and restype is fixed at 0.
				Intent intent = new Intent(getActivity(), ResManagerDetailZzPage.class);
				Bundle bundle = new Bundle();
				bundle.putString("aid", news.getAid());
				bundle.putString("title", news.getShortTitle());
				bundle.putString("litpic", news.getLitpic());
				bundle.putString("writer", news.getWriter());
				bundle.putString("type", news.getTypename());
				bundle.putString("shorttitle", news.getShortTitle());
				bundle.putString("url", news.getUrl());
				bundle.putString("des", news.getDesc());
				bundle.putString("downios", news.getNumber());
				bundle.putString("vision", news.getVersion());
				bundle.putInt("restype", 0);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_list_raiders);
		// Each of the six category tiles in the header opens the same download-list screen; only
		// the typeid and title extras differ between them.
		headerView.findViewById(R.id.sc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ResManagerDownListZz.class);
				intent.putExtra("typeid", 42717);
				intent.putExtra("title", "生存冒险");
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.jz).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ResManagerDownListZz.class);
				intent.putExtra("typeid", 42719);
				intent.putExtra("title", "建筑创造");
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.pvp).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ResManagerDownListZz.class);
				intent.putExtra("typeid", 42723);
				intent.putExtra("title", "PVP");
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.jg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ResManagerDownListZz.class);
				intent.putExtra("typeid", 42725);
				intent.putExtra("title", "电路机关");
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.cg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ResManagerDownListZz.class);
				intent.putExtra("typeid", 42729);
				intent.putExtra("title", "闯关解密");
				startActivity(intent);
			}
		});
		headerView.findViewById(R.id.pk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(getActivity(), ResManagerDownListZz.class);
				intent.putExtra("typeid", 42731);
				intent.putExtra("title", "极致跑酷");
				startActivity(intent);
			}
		});
		initSearch();
	}

	/**
	 * The search button and the search text open the same search screen with identical extras, so
	 * either can be tapped.
	 */
	private void initSearch() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SearchPage.class);
				intent.putExtra("typeid", 42288);
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});
		searchText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), SearchPage.class);
				intent.putExtra("typeid", 42288);
				intent.putExtra("type", "typeid");
				intent.putExtra("intenttype", 1);
				startActivity(intent);
			}
		});
	}

	private void initBanner() {
		bannerPager = (DiscreteScrollView) rootView.findViewById(R.id.tuijian_pager);
		bannerPager.setItemTransitionTimeMillis(5000);
		bannerPager.setSlideOnFling(true);
		bannerPager.addScrollListener(this);
		bannerPager.addOnItemChangedListener(this);
		bannerPager.setItemTransitionTimeMillis(300);
		// The centred item grows to 1.05 and the items beside it shrink toward 0.8, scaled about
		// their bottom centre.
		bannerPager.setItemTransformer(new ScaleTransformer.Builder()
				.setMaxScale(1.05f)
				.setMinScale(0.8f)
				.setPivotX(Pivot.X.CENTER)
				.setPivotY(Pivot.Y.BOTTOM)
				.build());
		bannerPager.scrollToPosition(2);
		indicatorGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup1);
		// Banners load asynchronously, so the carousel has no adapter until showBanners runs.
		loadBanners();
	}

	private void loadBanners() {
		String bannerUrl = "http://zhushouapi.lorvaria.cn/index.php?m=Article&a=lists&page=1&typeid=42288&flag=f,p,l&pageSize=5";
		JsonObjectRequest bannerRequest = new JsonObjectRequest(Request.Method.GET, bannerUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// The field is replaced in Volley's callback; the posted task checks it,
						// so an empty or null parse leaves the carousel without an adapter and
						// without auto-scroll.
						banners = ApiParser.parseBanners(response);
						Message bannerMessage = Message.obtain();
						bannerMessage.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								if (banners != null && banners.size() > 0) {
									showBanners();
								}
							}
						};
						handler.sendMessage(bannerMessage);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Message bannerMessage = Message.obtain();
						bannerMessage.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								ToastUtil.show(getActivity(), "网络连接失败，请检查网络是否正常");
							}
						};
						handler.sendMessage(bannerMessage);
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				// 5000 ms timeout and one retry; with multiplier 1.0, Volley lengthens the retry's
				// timeout to 5000 + 5000 × 1.0 = 10000 ms.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		bannerRequest.setShouldCache(true);
		requestQueue.add(bannerRequest);
	}

	private void showBanners() {
		// InfiniteScrollAdapter wraps the list so the carousel keeps going past the last banner
		// back to the first.
		bannerPager.setAdapter(InfiniteScrollAdapter.wrap(new BannerAdapter(banners)));
		// The scroller is given the carousel and handler and runs on its own thread; its reference
		// is kept so the lifecycle hooks can pause, resume and stop it.
		autoScroller = new AutoScrollTask(bannerPager, handler);
		new Thread(autoScroller).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Any exception is ignored here, including the case where showBanners has not yet
			// created the scroller.
			autoScroller.pause();
		} catch (Exception ignore) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			autoScroller.resume();
		} catch (Exception ignore) {
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Stops the scroller when the fragment is destroyed; this is ignored if no banners
			// were ever shown.
			autoScroller.stop();
		} catch (Exception ignore) {
		}
	}

	/**
	 * The background step only builds the URL and enqueues a Volley request, then returns null at
	 * once; results are handled in Volley's callbacks, which post UI work through handler.
	 */
	private class LoadArticlesTask extends AsyncTask<Void, Void, String[]> {

		private boolean loadMore = false;
		private boolean refresh;
		/**
		 * Not used in the URL; it is only carried to handleNewsResponse for the bottom listener.
		 */
		private String keyword;

		public LoadArticlesTask(boolean refresh, boolean loadMore, String keyword) {
			this.refresh = refresh;
			this.loadMore = loadMore;
			this.keyword = keyword;

		}

		@Override
		protected String[] doInBackground(Void... params) {
			// Always category 42717, at the current pageIndex; pageIndex is read when the task
			// runs, not when the task was created.
			String url = buildCategoryUrl(42717);
			JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					handleNewsResponse(refresh, loadMore, response, keyword);
				}
			}, new Response.ErrorListener() {

				// 错误监听器回调函数
				@Override
				public void onErrorResponse(VolleyError error) {
					Message message = Message.obtain();
					message.obj = new UiHandler.UiTask() {

						@Override
						public void run() {
							// On failure, the progress bar, pull refresh and bottom loading are
							// all ended so nothing keeps spinning; the toast is skipped when the
							// fragment is detached.
							loadingBar.setVisibility(View.GONE);
							listView.stopRefresh();
							listView.onLoadComplete();
							if (getActivity() != null)
								ToastUtil.show(getActivity(), "没有攻略");
						}
					};
					handler.sendMessage(message);
				}
			}) {
				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(5000, 1, 1.0f);
				}
			};
			request.setShouldCache(true);
			requestQueue.add(request);
			return null;
		}
	}

	/**
	 * For example, pageIndex 3 and typeId 42717 give "...pageSize=20&page=3&typeid=42717".
	 */
	private String buildCategoryUrl(int typeId) {
		return "http://zhushouapi.lorvaria.cn/index.php?m=minishije&a=cundang&pageSize=20&page=" + pageIndex + "&typeid=" + typeId;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Treats the parser's result as slot 0 holding the more-pages Boolean and slot 1 holding the
	 * article list, and applies it on the main thread through a posted UiTask. The refresh flag
	 * chooses between replacing newsList under a new adapter and appending to it with a notify;
	 * loadMore and keyword are only captured for the bottom-button listener.
	 */
	private void handleNewsResponse(final boolean refresh, final boolean loadMore, JSONObject response, final String keyword) {
		final Object[] results = ApiParser.parseNewsRaiderList(response);
		// Unboxing cast: slot 0 must hold a Boolean.
		hasMore = (boolean) results[0];
		Message message = Message.obtain();
		message.obj = new UiHandler.UiTask() {
			@Override
			public void run() {
				if (results[1] != null && ((List<NewsRaiders>) results[1]).size() > 0) {
					loadingBar.setVisibility(View.GONE);
					listView.setOnBottomStyle(true);
					// pageIndex advances only here; for example, page 1 with more pages sets it to
					// 2, so the next task asks for page 2.
					if (hasMore) {
						pageIndex++;
					} else {
						listView.setHasMore(false);
					}
					if (refresh) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll((List<NewsRaiders>) results[1]);
						// On a refresh that returns fewer than 10 items, pull-to-refresh is turned
						// off again while the header is present.
						if (((List<NewsRaiders>) results[1]).size() < 10) {
							if (listView.getHeaderViewsCount() != 0) {
								listView.setDropDownStyle(false);
							}
						}

						// Reinstalled on every refresh with this call's loadMore; after the
						// initial (true, false, "") load, each bottom tap runs (false, false, "")
						// and appends the next page.
						listView.setOnBottomListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (loadMore) {
									new LoadArticlesTask(false, true, keyword).execute();
								} else {
									new LoadArticlesTask(false, false, "").execute();
								}
							}
						});

						// A fresh adapter over the same newsList on each refresh; appends in the
						// else branch rely on this adapter, so a refresh must have run first.
						newsAdapter = new MapItemAdapter(getActivity(), newsList,0);
						listView.setAdapter(newsAdapter);
						// Stamps the refresh label with month-day and time of day.
						SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
						listView.setRefreshTime("更新于" + dateFormat.format(new Date()));
						if (!hasMore) {
							listView.setHasMore(false);
							listView.onLoadComplete();
						}

					} else {
						// Appends to the list the current adapter already holds, so
						// notifyDataSetChanged is enough.
						newsList.addAll((List<NewsRaiders>) results[1]);
						newsAdapter.notifyDataSetChanged();
						listView.onLoadComplete();
					}
				} else {
					// An empty or missing list ends paging: the bottom shows no more pages, and a
					// toast reports that nothing was found.
					listView.setHasMore(false);
					listView.onLoadComplete();
					ToastUtil.show(getActivity(), "没有攻略");
				}

			}

		};
		handler.sendMessage(message);

	}

	@Override
	public void onCurrentItemChanged(@Nullable BannerAdapter.BannerItem bannerItem, int adapterPosition) {
		// Maps a position to a 1-based slot: with 5 banners, position 7 gives 7 % 5 + 1 = 3 and
		// checks radio2. Only slots 1 to 5 have a button, so any higher slot leaves the indicator
		// unchanged.
		switch (adapterPosition % ListUtils.getSize(banners) + 1) {
			case 1:
				indicatorGroup.check(R.id.radio0);
				break;
			case 2:
				indicatorGroup.check(R.id.radio1);
				break;
			case 3:
				indicatorGroup.check(R.id.radio2);
				break;
			case 4:
				indicatorGroup.check(R.id.radio3);
				break;
			case 5:
				indicatorGroup.check(R.id.radio4);
				break;
		}
	}

	@Override
	public void onScroll(float currentPosition, int currentPositionOffsetPixels, int currentScrollOffsetPixels, @Nullable BannerAdapter.BannerItem currentItemHolder, @Nullable BannerAdapter.BannerItem newCurrentItemHolder) {

	}
}
