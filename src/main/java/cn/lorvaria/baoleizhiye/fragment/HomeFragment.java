/*
 * Builds a home screen whose list view carries a header with a swipeable banner carousel and
 * category shortcuts, followed by a paged news list that grows as the user scrolls to its end.
 * onCreateView inflates the views, wires the banner header and the search entries, and fires the
 * first news request. Replies come back through Volley listeners and ApiParser, which pass an
 * Object[] holding a page of items and a more-pages flag to newsCallback or moreCallback. View
 * changes from those replies are wrapped in a UiHandler.UiTask and sent to a handler on the main
 * looper. pageIndex, hasMore and loadingMore are shared by the scroll listener and the callbacks
 * to control paging, and the banner's auto-scroll task follows the fragment's pause, resume and
 * destroy calls.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.HomeSpFragmentActivity;
import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.SearchPage;
import cn.lorvaria.baoleizhiye.adapter.BannerAdapter;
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

import cn.trinea.android.common.util.ListUtils;

import com.yarolegovich.discretescrollview.DiscreteScrollView;
import com.yarolegovich.discretescrollview.InfiniteScrollAdapter;
import com.yarolegovich.discretescrollview.transform.Pivot;
import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Listens to its own banner carousel for item changes, which keep the page indicator in step, and
 * for scroll progress, which it ignores.
 */
public class HomeFragment extends Fragment implements DiscreteScrollView.OnItemChangedListener<BannerAdapter.BannerItem>, DiscreteScrollView.ScrollListener<BannerAdapter.BannerItem> {

    private View rootView;
    private DiscreteScrollView scrollView;
    private RadioGroup radioGroup;
    private RequestQueue requestQueue;
    /**
     * Replaced wholesale by each banner reply; its size drives the indicator arithmetic in
     * onCurrentItemChanged.
     */
    private List<BannerData> bannerList = new ArrayList<>();
    private Handler handler;
    private TextView searchedView;
    private Button searchButton;
    private ListView listView;
    private View headerView;
    private View footerView;
    /**
     * 1-based page number read by buildNewsUrl; it is bumped before a next-page request and rolled
     * back if that request fails.
     */
    private int pageIndex = 1;
    /**
     * Set from element 1 of each parsed result; it gates both the loading footer and any further
     * page requests.
     */
    private boolean hasMore;
    private boolean loadingMore;// 下一页请求中
    private TopNewsAdapter newsAdapter;
    /**
     * Rows shown by newsAdapter: the first page replaces this list and later pages are appended to
     * it.
     */
    private List<NewsRaiders> newsList = new ArrayList<>();
    /**
     * 数据回调
     */
    private ResponseCallback newsCallback = new ResponseCallback() {
        @Override
        public void onResult(Object result) {
            // The result is an Object[] whose element 0 is the page of items and element 1 the
            // more-pages flag.
            hasMore = (boolean) ((Object[]) result)[1];
            newsList = (List<NewsRaiders>) ((Object[]) result)[0];
            Message message = Message.obtain();
            message.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    try {
                        if (newsList.size() == 0 || newsList == null) {
                            listView.setVisibility(View.GONE);
                        } else {
                            // A fresh adapter is built for the first page, so a rebuilt view does
                            // not keep rows from an earlier list.
                            newsAdapter = new TopNewsAdapter(getActivity(), newsList, listView, 0);
                            // The loading footer is attached only when more pages exist and none
                            // is attached yet, and before setAdapter, which older ListView
                            // versions require for footers.
                            if (hasMore) {
                                if (listView.getFooterViewsCount() == 0 && footerView != null) {
                                    listView.addFooterView(footerView);
                                }
                            }
                            listView.setAdapter(newsAdapter);
                            listView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Sent to the main-looper handler so the list is changed on the main thread rather
            // than on the thread that delivered the callback.
            handler.sendMessage(message);
        }

        @Override
        public void onError(Object error) {
            Message message = Message.obtain();
            message.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    // On a failed first load the whole list, banner header included, is hidden.
                    listView.setVisibility(View.GONE);
                }
            };
            handler.sendMessage(message);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_sp, container, false);
        // Header and footer are inflated without a parent because the ListView attaches them
        // itself through addHeaderView and addFooterView.
        headerView = inflater.inflate(R.layout.fragment_home_sp_head, null);
        footerView = inflater.inflate(R.layout.load_more, null);
        // handler and requestQueue must be set before setupBanner, which issues the banner request
        // whose listeners post to the handler.
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        pageIndex = 1;// 视图重建时从第一页重新加载
        setupBanner();
        initSearch();
        // Runs after initSearch because the news callbacks use listView, which initSearch looks
        // up.
        loadNews();

        return rootView;
    }

    /**
     * 加载新闻列表
     */
    private void loadNews() {
        String url = buildNewsUrl();
        JsonObjectRequest newsRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                //处理返回来的数据
                ApiParser.deliverNewsList(newsCallback, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                // 5000 ms first timeout, one retry, multiplier 1.0: Volley grows the timeout by
                // timeout times multiplier, so the retry waits up to 10000 ms.
                return new DefaultRetryPolicy(5000, 1, 1.0f);
            }
        };
        requestQueue.add(newsRequest);
        newsRequest.setShouldCache(true);
    }

    /**
     * 初始化banner
     */
    private void setupBanner() {
        // The banner views live in the header, not in rootView, so they are found through
        // headerView before initSearch attaches the header to the list.
        scrollView = (DiscreteScrollView) headerView.findViewById(R.id.tuijian_pager);
        radioGroup = (RadioGroup) headerView.findViewById(R.id.radioGroup1);
        scrollView.setItemTransitionTimeMillis(5000);
        scrollView.addScrollListener(this);
        scrollView.addOnItemChangedListener(this);
        scrollView.setItemTransitionTimeMillis(300);
        scrollView.setItemTransformer(new ScaleTransformer.Builder()
                .setMaxScale(1.05f)
                .setMinScale(0.8f)
                .setPivotX(Pivot.X.CENTER)
                .setPivotY(Pivot.Y.BOTTOM)
                .build());

        //设置从第三张开始
        scrollView.scrollToPosition(2);

        // Each of the five category shortcuts opens HomeSpFragmentActivity with an integer "type"
        // and a display "title"; only those two extras differ between them.
        headerView.findViewById(R.id.dhzt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeSpFragmentActivity.class);
                intent.putExtra("type", 42737);
                intent.putExtra("title", "生存实况");
                startActivity(intent);
            }
        });

        headerView.findViewById(R.id.drsk).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeSpFragmentActivity.class);
                intent.putExtra("type", 42733);
                intent.putExtra("title", "先遣服");
                startActivity(intent);
            }
        });

        headerView.findViewById(R.id.zbjs).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeSpFragmentActivity.class);
                intent.putExtra("type", 42741);
                intent.putExtra("title", "娱乐解说");
                startActivity(intent);
            }
        });

        headerView.findViewById(R.id.spjs).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeSpFragmentActivity.class);
                intent.putExtra("type", 42743);
                intent.putExtra("title", "电路教学");
                startActivity(intent);
            }
        });

        headerView.findViewById(R.id.hszt).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HomeSpFragmentActivity.class);
                intent.putExtra("type", 42747);
                intent.putExtra("title", "建筑教学");
                startActivity(intent);
            }
        });

        //加载banner数据
        loadBanners();
    }

    /**
     * 加载banner数据
     */
    private void loadBanners() {
        // This typeid is the same 42288 that the search buttons pass to SearchPage.
        JsonObjectRequest bannerRequest = new JsonObjectRequest(Request.Method.GET, "http://api.example/index.php?m=Article&a=lists&page=1&typeid=42288&flag=f,p&pageSize=10", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The parsed list is shown only if it is non-null and non-empty, so an empty reply
                // leaves the carousel without an adapter and no auto-scroll starts.
                bannerList = ApiParser.parseBanners(response);
                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        if (bannerList != null && bannerList.size() > 0) {
                            showBanners();

                        }
                    }
                };
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //处理ERROR
                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        // Runs through the handler, so the toast appears on the main thread.
                        ToastUtil.show(getActivity(), "网络连接失败，请检查网络是否正常");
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
        bannerRequest.setShouldCache(true);
        requestQueue.add(bannerRequest);
    }


    private void initSearch() {

        searchedView = (TextView) rootView.findViewById(R.id.searched);
        searchButton = (Button) rootView.findViewById(R.id.btn_search);
        listView = (ListView) rootView.findViewById(R.id.search_result_strategy_list);
        // The header holding the banner and shortcuts becomes list row 0, so it scrolls away with
        // the news.
        listView.addHeaderView(headerView);
        listView.setOnScrollListener(scrollListener);

        // The search button and the search text view open SearchPage with identical extras.
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索
                Intent intent = new Intent(getActivity(), SearchPage.class);
                intent.putExtra("typeid", 42288);
                intent.putExtra("type", "typeid");
                intent.putExtra("intenttype", 1);
                startActivity(intent);
            }
        });

        searchedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 搜索
                Intent intent = new Intent(getActivity(), SearchPage.class);
                intent.putExtra("typeid", 42288);
                intent.putExtra("type", "typeid");
                intent.putExtra("intenttype", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * 构建新闻列表url
     */
    private String buildNewsUrl() {
        // Example: with pageIndex 3 the request asks for page "3", twenty items per page, of
        // typeid 42296.
        String[][] params = new String[][]{
                {"typeid", "42296"}, {"page", "" + pageIndex}, {"pageSize", "20"}
        };
        return ApiParser.buildZhushouUrl("m=Article&a=lists", params);
    }


    private void showBanners() {
        // InfiniteScrollAdapter wraps the banners so the carousel can keep moving past the last
        // item back to the first.
        scrollView.setAdapter(InfiniteScrollAdapter.wrap(new BannerAdapter(bannerList)));

        // The task is given the carousel and the handler and runs on its own thread; onPause,
        // onResume and onDestroy pause, resume and stop it.
        autoScroll = new AutoScrollTask(scrollView, handler);
        new Thread(autoScroll).start();
    }


    @Override
    public void onCurrentItemChanged(@android.support.annotation.Nullable BannerAdapter.BannerItem currentItemHolder, int adapterPosition) {
        // Maps a position onto a 1-based banner slot: with 3 banners, position 7 gives 7 % 3 + 1 =
        // 2 and checks radio1. Slots above 5 fall to default and leave the indicator as it was.
        switch (adapterPosition % ListUtils.getSize(bannerList) + 1) {
            case 1:
                radioGroup.check(R.id.radio0);
                break;
            case 2:
                radioGroup.check(R.id.radio1);
                break;
            case 3:
                radioGroup.check(R.id.radio2);
                break;
            case 4:
                radioGroup.check(R.id.radio3);
                break;
            case 5:
                radioGroup.check(R.id.radio4);
                break;
            default:
                break;
        }
    }

    private AutoScrollTask autoScroll;

    @Override
    public void onScroll(float currentPosition, int currentIndex, int newIndex, @android.support.annotation.Nullable BannerAdapter.BannerItem currentHolder, @android.support.annotation.Nullable BannerAdapter.BannerItem newCurrent) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // autoScroll stays null until banners have been shown, so the catch absorbs the
        // NullPointerException when pausing before that or after the banner load failed.
        try {
            autoScroll.pause();
        } catch (Exception e) {
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same null case as in onPause: nothing to resume if banners never appeared.
        try {
            autoScroll.resume();
        } catch (Exception e) {
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same null case: no task exists to stop if banners never appeared.
        try {
            autoScroll.stop();
        } catch (Exception e) {
        }

    }

    /**
     * 新闻滚动监听
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // 滚到底部
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                // loadingMore blocks a second request while one is in flight, and hasMore stops
                // requests after the last page.
                if (hasMore && !loadingMore) {
                    loadingMore = true;
                    // Incremented before buildNewsUrl reads it: leaving page 1 makes the request
                    // for page 2.
                    pageIndex++;
                    String url = buildNewsUrl();
                    JsonObjectRequest moreRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //处理返回来的数据
                            ApiParser.deliverNewsList(moreCallback, response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //处理ERROR
                            loadingMore = false;
                            // Rolling back lets the next bottom scroll retry the same page: if
                            // page 2 fails, pageIndex returns to 1 and the next attempt asks for
                            // page 2 again.
                            pageIndex--;
                            // The fragment may already be detached when the failure arrives, so no
                            // toast is shown then.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public RetryPolicy getRetryPolicy() {
                            return new DefaultRetryPolicy(5000, 1, 1.0f);
                        }
                    };
                    requestQueue.add(moreRequest);
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };

    /**
     * 数据回调
     */
    private ResponseCallback moreCallback = new ResponseCallback() {
        @Override
        public void onResult(final Object result) {
            // The flag is stored before the UI task is posted, so the footer check below sees the
            // value from this page.
            hasMore = (boolean) ((Object[]) result)[1];
            Message message = Message.obtain();
            message.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    // Appends into the list the first-page adapter was built with, then notifies
                    // that adapter instead of building a new one.
                    newsList.addAll((List<NewsRaiders>) ((Object[]) result)[0]);
                    // Cleared only after the rows are added, so another bottom scroll cannot
                    // request the following page before this one is in the list.
                    loadingMore = false;
                    if (!hasMore) {
                        // On the last page the footer comes off, so the list ends at its final
                        // news row.
                        listView.removeFooterView(footerView);
                    }
                    newsAdapter.notifyDataSetChanged();
                }
            };
            handler.sendMessage(message);
        }

        @Override
        public void onError(Object error) {
            Message message = Message.obtain();
            message.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                }
            };
            handler.sendMessage(message);
        }
    };

}
