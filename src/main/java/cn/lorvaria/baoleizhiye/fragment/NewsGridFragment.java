/*
 * Shows a paged grid of articles for the integer "typeid" argument and opens NewsDetailActivity
 * for a tapped item. startLoading checks connectivity on a worker thread and then calls loadNews,
 * which fetches the current page and replaces newsList and the adapter. Scrolling to the last item
 * fetches the next page and appends it to the same list, while search resets the page to 1 and
 * reloads with a keyword. Requests go through the shared Volley RequestQueue, and every view
 * change from a response is posted to the main-looper handler as a UiTask. The fields page,
 * keyword, loadable and hasNext carry paging state between these paths.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.SkinListAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of articles for the "typeid" argument. Each load asks for 20 items, appended to newsList.
 */
public class NewsGridFragment extends Fragment {

    private View rootView;
    private GridView gridView;
    private SkinListAdapter adapter;
    /**
     * Cleared by the scroll listener before it queues a page. It is set again either in that
     * response's UiTask or in its error listener.
     */
    private boolean loadable = true;
    /**
     * Mirrors the "next" flag of the last successful response. Once it is false, scrolling stops
     * requesting pages and the loading footer is hidden.
     */
    private boolean hasNext = true;
    private RequestQueue requestQueue;
    private View loadingView;
    private RelativeLayout emptyLayout, loadingLayout;
    private List<NewsRaiders> newsList;
    private Handler handler;
    private int typeId;
    private String keyword = "";
    /**
     * Page number sent with pageSize=20, starting at 1. The scroll path increments it before each
     * request and search resets it to 1.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.skin_list, container, false);
        // Handler on the main looper. The Volley listeners and the startLoading thread post UiTask
        // messages to it rather than touching views directly.
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        newsList = new ArrayList<>();

        typeId = getArguments().getInt("typeid");

        findViews();
        // startLoading only starts a thread, so the click listener and the scroll listener below
        // are installed before any response can arrive.
        startLoading();
        setItemClickListener();

        //滚动加载更多
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
                // Fires only on a scroll-state change, not during onScroll, and only when the last
                // visible position is the final one. For example, with 20 items loaded, a visible
                // position 19 triggers a request for page 2.
                if (view.getLastVisiblePosition() == (view.getCount() - 1) && loadable && hasNext) {
                    loadable = false;
                    // Advanced before the request is sent and rolled back if it fails, so the
                    // next scroll asks for the same page again.
                    page++;
                    // Same query as loadNews, but it uses the page number that was just
                    // incremented.
                    final String url = "http://zhushouapi.site.example/index.php?m=Article&a=lists" + "&typeid=" + typeId + "&pageSize=20&page=" + page + "&keyword=" + keyword;

                    JsonObjectRequest request = new JsonObjectRequest(url, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(final JSONObject response) {

                                    try {
                                        // If "next" is missing or not a boolean, the exception is
                                        // printed and hasNext keeps its previous value.
                                        hasNext = response.getBoolean("next");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    Message msg = Message.obtain();
                                    msg.obj = new UiHandler.UiTask() {
                                        @Override
                                        public void run() {

                                            // parseRaiderList turns the response into NewsRaiders
                                            // items, which are added after the ones already in
                                            // newsList.
                                            newsList.addAll(ApiParser.parseRaiderList(response));
                                            // Re-enabled only after the new items are in newsList,
                                            // so the next trigger compares against the larger
                                            // count.
                                            loadable = true;
                                            if (!hasNext) loadingLayout.setVisibility(View.GONE);
                                            adapter.notifyDataSetChanged();
                                        }
                                    };

                                    handler.sendMessage(msg);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            page--;
                            loadable = true;
                        }
                    }
                    ) {
                        // 设置超时时间及获取超时后重试的次数
                        @Override
                        public RetryPolicy getRetryPolicy() {
                            // Volley waits 5000 ms for the first attempt, then retries once with
                            // the timeout grown by the 1.0 multiplier to 10,000 ms. A server that
                            // never answers therefore reaches the error listener after about 15
                            // seconds.
                            return new DefaultRetryPolicy(5000, 1, 1.0f);
                        }
                    };

                    // Re-enabled when the request completes, so a further scroll-state change
                    // queues no other page meanwhile.
                    request.setShouldCache(true);
                    requestQueue.add(request);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        return rootView;
    }

    private void findViews() {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_loading);
        gridView = (GridView) rootView.findViewById(R.id.grid_gametujian);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.gametujian_none_result_layout);
        loadingView = rootView.findViewById(R.id.loading_tishi);
    }

    private void startLoading() {
        new Thread() {
            public void run() {
                // Only the connectivity check runs on this thread, and loadNews just queues the
                // request. The offline views are changed through the handler because this is not
                // the main thread.
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    loadNews(keyword);
                } else {
                    Message msg = Message.obtain();
                    msg.obj = new UiHandler.UiTask() {
                        @Override
                        public void run() {
                            gridView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    };
                    handler.sendMessage(msg);
                }
            }
        }.start();
    }

    /**
     * Fetches page `page` with 20 items for the keyword. Results replace newsList and a new adapter
     * is built over the whole list each time.
     */
    public void loadNews(String keyword) {

        // keyword is appended as given. With typeId 5, page 1 and an empty keyword, the query ends
        // in typeid=5&pageSize=20&page=1&keyword=.
        String url = "http://zhushouapi.site.example/index.php?m=Article&a=lists" + "&typeid=" + typeId + "&pageSize=20&page=" + page + "&keyword=" + keyword;

        JsonObjectRequest request = new JsonObjectRequest(url, null,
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
                                newsList.clear();
                                newsList.addAll(ApiParser.parseRaiderList(response));
                                adapter = new SkinListAdapter(getActivity(), newsList);

                                // The footer is only ever made visible here. It is hidden by the
                                // scroll path once hasNext turns false.
                                if (hasNext) loadingLayout.setVisibility(View.VISIBLE);

                                // An empty page shows emptyLayout and does not attach the new
                                // adapter to the grid. The grid's own visibility is left
                                // unchanged.
                                if (!adapter.isEmpty()) {
                                    gridView.setAdapter(adapter);
                                    gridView.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                } else {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                    loadingView.setVisibility(View.GONE);
                                }
                            }


                        };
                        handler.sendMessage(msg);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, network or parse, ends in the empty state. page is not changed
                // here, unlike in the scroll path.
                showEmptyState();
            }
        }
        ) {
            // 设置超时时间及获取超时后重试的次数
            @Override
            public RetryPolicy getRetryPolicy() {
                // Same policy as the scroll request: at most two attempts, 5000 ms and then 10,000
                // ms.
                return new DefaultRetryPolicy(5000, 1, 1.0f);
            }
        };

        request.setShouldCache(true);
        requestQueue.add(request);
    }

    public void showEmptyState() {
        Message msg = Message.obtain();
        msg.obj = new UiHandler.UiTask() {
            @Override
            public void run() {
                loadingView.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        };

        handler.sendMessage(msg);
    }

    private void setItemClickListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns the adapter's item, which is cast to NewsRaiders. Its
                // aid, title and litpic are passed to the detail screen as extras.
                NewsRaiders item = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent detail = new Intent(getActivity(), NewsDetailActivity.class);
                detail.putExtra("aid", item.getAid());
                detail.putExtra("title", item.getTitle());
                detail.putExtra("litpic", item.getLitpic());
                startActivity(detail);
            }
        });
    }

    public void search(String kw) {
        // Restarts paging at page 1 and keeps the keyword for later scroll requests. loadNews is
        // called on the caller's thread, without the connectivity check that startLoading makes.
        this.page = 1;
        this.keyword = kw;
        loadNews(kw);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HCQueryFragment");
        // Pairs with onResume below. onPageEnd and onPageStart bracket this page under the same
        // name, and the activity-level calls track time spent.
        MobclickAgent.onPause(this.getActivity()); // 统计时长
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HCQueryFragment");
        MobclickAgent.onResume(this.getActivity()); // 统计时长
        com.baidu.mobstat.StatService.onResume(this);
    }
}
