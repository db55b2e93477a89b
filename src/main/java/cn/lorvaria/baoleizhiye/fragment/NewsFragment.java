/*
 * Shows a paged news list with an auto-scrolling banner as its header row. The view tree is built
 * once and reused across onCreateView calls. The first time the fragment is both visible and
 * resumed, setUserVisibleHint starts the banner request and the page-1 news request. Volley
 * responses are parsed by ApiParser into newsCallback or moreCallback, and every view change is
 * posted as a UiHandler.UiTask to the main looper through mHandler. Scrolling to the last row
 * requests the next page while isNextPage is true and isLoading is false, and the results are
 * appended to JieshuoList. A failed first load overlays a broken-network view with a retry button
 * on the root layout.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.BannerAdapter2;
import cn.lorvaria.baoleizhiye.adapter.TopNewsAdapter;
import cn.lorvaria.baoleizhiye.data.BannerData;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.network.ResponseCallback;
import cn.lorvaria.baoleizhiye.util.AnimationUtil;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.AutoScrollViewPager;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import cn.trinea.android.common.util.ListUtils;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewsFragment extends Fragment {


    /**
     * Load-more row, attached only while more pages exist.
     */
    private View footerView;
    private ListView mListView;// 列表
    private TextView rl_loadmain;// 加载失败/无数据显示
    /**
     * Set from element 1 of each parsed result; it gates the scroll-triggered request and decides
     * whether the footer stays.
     */
    private boolean isNextPage;// 是否还有下一页数据
    /**
     * Set before a next-page request is queued and cleared when Volley reports an error or when
     * moreCallback applies the page, so only one next-page request is in flight.
     */
    private boolean isLoading;// 下一页请求中
    private View leaderView;// 头布局
    /**
     * Application-wide queue; every request from this fragment goes through it.
     */
    private RequestQueue queue;// 请求队列
    private RelativeLayout rootView;


    /**
     * UiHandler bound to the main looper; each view change is wrapped in a UiTask and sent here.
     */
    private Handler mHandler;// 消息队列
    private String Strategyurl;
    /**
     * Replaced by each first-page result and extended with addAll for later pages, before
     * notifyDataSetChanged is called.
     */
    private List<NewsRaiders> JieshuoList = new ArrayList<NewsRaiders>();
    private ProgressBar progress_list;// 加载进度
    private TopNewsAdapter mAdapter;//适配器
    /**
     * Page numbers start at 1. The counter is raised before each next-page request is built, and
     * lowered again when that request fails.
     */
    private int mPage = 1;
    private Context context;

    private AutoScrollViewPager mTuijiannewsViewPagers;//广告banner
    private RadioGroup group;//广告banner小圆点
    /**
     * Replaced by ApiParser.parseBanners; the UI task checks it for null and emptiness before
     * showing banners.
     */
    private List<BannerData> mBannerlist = new ArrayList<BannerData>();

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated only once. Later calls reuse the root, header, footer, handler and queue, so
        // the list keeps its content when the fragment's view is recreated.
        if (rootView == null) {
            rootView = (RelativeLayout) inflater.inflate(R.layout.fragment_app_news, null);
            leaderView = inflater.inflate(R.layout.listview_head_banner, null);
            footerView = inflater.inflate(R.layout.load_more, null);
            mHandler = new UiHandler(Looper.getMainLooper());
            queue = MainApplication.requestQueue;
            DisplayMetrics metric = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
            initView(rootView);
        }

        // A reused root may still be attached to the previous container, and Android throws when
        // adding a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * Ensures the banner and the first page are requested only once per fragment instance.
     */
    private boolean isFristLoad = true;//第一次加载

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Requires both visibility and the resumed state, because the hint can arrive before the
        // view exists; onResume calls this again while isFristLoad is still true.
        if (isVisibleToUser && isResumed() && isFristLoad) {
            initBanner();
            loadStrategData();
            isFristLoad = false;
        }
    }

    private void initView(View root) {
        mTuijiannewsViewPagers = (AutoScrollViewPager) leaderView.findViewById(R.id.tuijian_pager);
        group = (RadioGroup) leaderView.findViewById(R.id.radioGroup1);
        mListView = (ListView) root.findViewById(R.id.search_result_strategy_list);
        rl_loadmain = (TextView) root.findViewById(R.id.tv_search_none_result);
        progress_list = (ProgressBar) root.findViewById(R.id.loading_tishi);
        // The header is added before setAdapter, which older ListView versions require; it
        // occupies row 0.
        mListView.addHeaderView(leaderView);

        // 加载到底自动分页
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Checked only when the scroll state changes. getCount includes the header and
                // footer, so with the header, 20 items and the footer the count is 22, and a last
                // visible position of 21 triggers the next page.
                if (view.getLastVisiblePosition() == view.getCount() - 1 && isNextPage && !isLoading) {
                    isLoading = true;
                    mPage++;
                    String url = NewsUrl(mPage);
                    queue.add(new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Delivered to moreCallback, which appends to the list instead of
                            // replacing it.
                            ApiParser.deliverRaiderList(moreCallback, response);
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Rolls back both values, so the next scroll to the bottom retries the
                            // same page: a failed page 3 sets mPage back to 2, and the retry asks
                            // for 3 again.
                            isLoading = false;
                            mPage--;
                            // The fragment may already be detached when the error arrives.
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public RetryPolicy getRetryPolicy() {
                            // 5000 ms timeout with one retry; with multiplier 1.0 Volley adds 5000
                            // × 1.0 to the timeout, so the retry waits up to 10000 ms.
                            return new DefaultRetryPolicy(5000, 1, 1.0f);
                        }
                    });
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //firstVisibleItem：表示在当前屏幕显示的第一个listItem在整个listView里面的位置（下标从0开始）
                //visibleItemCount：表示在现时屏幕可以见到的ListItem的数量
                //totalItemCount：表示ListView的ListItem总数目
            }
        });
        // 广告栏高度为屏幕宽度的一半
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        DecimalFormat fnum = new DecimalFormat("0");
        // The banner height is half the screen width in pixels: a 1080-pixel screen gives 540.
        // DecimalFormat "0" turns the double into a whole-number string for parseInt, rounding
        // half-even, so 1081 × 0.5 = 540.5 becomes 540.
        mTuijiannewsViewPagers.getLayoutParams().height = Integer.parseInt(fnum.format(width * 0.5));
    }

    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }


    // 公共加载数据函数
    private void loadStrategData() {
        // Requests page mPage; newsCallback replaces the list with the result instead of
        // appending.
        String url = NewsUrl(mPage);
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ApiParser.deliverRaiderList(newsCallback, response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A transport failure shows the broken-network overlay instead of the no-result
                // text.
                showNetworkError();
            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5000, 1, 1.0f);
            }
        };
        queue.add(request);
        request.setShouldCache(true);
    }

    /**
     * Posted through mHandler so the overlay is added on the main thread.
     */
    private void showNetworkError() {
        Message tishi = Message.obtain();
        tishi.obj = new UiHandler.UiTask() {

            @Override
            public void run() {
                // Any exception from these view calls is printed and swallowed.
                try {
                    mListView.setVisibility(View.GONE);
                    progress_list.setVisibility(View.GONE);
                    initBrokenNetView();
                    // The flag keeps the overlay from being added again while it is marked as
                    // shown; the retry button clears it.
                    if (!brokenNetViewShow) {
                        rootView.addView(brokenNetView, new ViewGroup.LayoutParams(
                                rootView.getWidth(), rootView.getHeight()));
                        brokenNetViewShow = true;
                    }
                    Toast.makeText(getActivity(), "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        mHandler.sendMessage(tishi);
    }

    private boolean brokenNetViewShow = false;
    private ImageView refresh;

    /**
     * 断网时显示的view
     */
    private View brokenNetView;

    private void initBrokenNetView() {
        // Inflated once and reused by later failures.
        if (brokenNetView == null) {
            brokenNetView = getActivity().getLayoutInflater().inflate(
                    R.layout.broken_network_view, null);
            refresh = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
            refresh.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Spins the refresh icon; newsCallback clears the animation when the reload
                    // succeeds.
                    AnimationUtil.startAnimation(refresh, getActivity(), R.anim.xuanzhuan);
                    mListView.setVisibility(View.VISIBLE);
                    brokenNetViewShow = false;
                    // A retry takes the same path as the first load, so newsCallback removes
                    // the broken-network view on success.
                    loadStrategData();
                }
            });
        }
    }


    /**
     * Handles the first page and any retry: it replaces the list and builds a new adapter.
     */
    private ResponseCallback newsCallback = new ResponseCallback() {

        @Override
        public void onResult(Object result) {

            // The parsed result is an Object[] holding the item list at index 0 and the
            // has-next-page flag at index 1; both fields are written before the UI task is posted.
            isNextPage = (Boolean) ((Object[]) result)[1];
            JieshuoList = (List<NewsRaiders>) ((Object[]) result)[0];

            // 显示视图
            Message tishi = Message.obtain();
            tishi.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    try {
                        rl_loadmain.setVisibility(View.GONE);
                        progress_list.setVisibility(View.GONE);
                        // An empty first page hides the list and shows the no-result text.
                        if (JieshuoList.size() == 0 || JieshuoList == null) {
                            mListView.setVisibility(View.GONE);
                            rl_loadmain.setVisibility(View.VISIBLE);
                        } else {
                            // A new adapter is built on each first-page load, including retries.
                            mAdapter = new TopNewsAdapter(getActivity(), JieshuoList, mListView, 0);

                            // 是否添加footerview
                            if (isNextPage && mListView.getFooterViewsCount() == 0 && footerView != null) {
                                mListView.addFooterView(footerView);
                            }
                            mListView.setAdapter(mAdapter);
                            mListView.setVisibility(View.VISIBLE);
                            // refresh is non-null only once the broken-network view has been
                            // created, so this removes the overlay after a successful retry.
                            if (refresh != null) {
                                refresh.clearAnimation();
                                rootView.removeView(brokenNetView);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            mHandler.sendMessage(tishi);
        }

        @Override
        public void onError(Object error) {

            Message tishi = Message.obtain();
            tishi.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    progress_list.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    // A first-page parse error shows the no-result text, not the retry overlay.
                    rl_loadmain.setVisibility(View.VISIBLE);

                }
            };
            mHandler.sendMessage(tishi);
        }
    };

    /**
     * 获取下页数据回调函数
     */
    private ResponseCallback moreCallback = new ResponseCallback() {
        @Override
        public void onResult(final Object result) {
            // Only the flag is set here; the list append runs inside the UI task, so the adapter's
            // data changes on the main thread.
            isNextPage = (Boolean) ((Object[]) result)[1];
            Message tishi = Message.obtain();
            tishi.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    JieshuoList.addAll((List<NewsRaiders>) ((Object[]) result)[0]);
                    isLoading = false;
                    if (!isNextPage) {
                        // Removing the footer and a false isNextPage together end scroll-triggered
                        // paging.
                        mListView.removeFooterView(footerView);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            };
            mHandler.sendMessage(tishi);
        }

        @Override
        public void onError(Object error) {

            Message tishi = Message.obtain();
            tishi.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    progress_list.setVisibility(View.GONE);
                }
            };
            mHandler.sendMessage(tishi);
        }
    };


    /**
     * Builds the URL for one page of 20 items in category 42960. For example, page 2 gives
     * page=2.
     */
    private String NewsUrl(int page) {
        // Module and action query part; ApiParser.buildZhushouUrl combines it with the parameter
        // pairs below.
        String url = "m=Article&a=lists";
        return ApiParser.buildZhushouUrl(url, new String[][]{
                {"typeid", "42960"},//分类id
                {"page", "" + page},//页数
                {"pageSize", "20"}, //每页显示的数量
        });
    }

    /**
     * 首次加载广告
     */
    private void initBanner() {
        // Fixed request for the banner items, asking for the first page with five entries.
        String url = "http://api.example/index.php?m=Article&a=lists&page=1&typeid=42958&flag=f,p&pageSize=5";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Parsed in the response listener; the UI task only shows banners when the list is
                // non-null and non-empty.
                mBannerlist = ApiParser.parseBanners(response);
                Message tishi = Message.obtain();
                tishi.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        if (mBannerlist != null && mBannerlist.size() > 0) {
                            showImages();
                        }
                    }
                };
                mHandler.sendMessage(tishi);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message tishi = Message.obtain();
                tishi.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        // A banner failure only shows a toast; the news list is not affected.
                        ToastUtil.show(getActivity(), "网络连接失败，请检查网络是否正常");
                    }
                };
                mHandler.sendMessage(tishi);
            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5000, 1, 1.0f);
            }
        };
        request.setShouldCache(true);
        queue.add(request);

    }

    /**
     * 显示广告栏
     */
    private void showImages() {
        // Starts scrolling, then installs an adapter in infinite mode, so page positions keep
        // growing past the item count.
        mTuijiannewsViewPagers.startAutoScroll();
        BannerAdapter2 adapter = new BannerAdapter2(getActivity(), mBannerlist);
        mTuijiannewsViewPagers.setAdapter(adapter.setInfinite(true));
        mTuijiannewsViewPagers.setInterval(5000);
        mTuijiannewsViewPagers.setStopScrollWhenTouch(true);
        mTuijiannewsViewPagers.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Maps any position to a dot as position modulo the banner count, plus one. With 5
                // banners, position 7 gives 7 % 5 + 1 = 3 and checks radio2. Only five dots exist,
                // so values above 5 check nothing.
                switch (position % ListUtils.getSize(mBannerlist) + 1) {
                    case 1:
                        group.check(R.id.radio0);
                        break;
                    case 2:
                        group.check(R.id.radio1);
                        break;
                    case 3:
                        group.check(R.id.radio2);
                        break;
                    case 4:
                        group.check(R.id.radio3);
                        break;
                    case 5:
                        group.check(R.id.radio4);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner scrolling that onPause stopped.
        mTuijiannewsViewPagers.startAutoScroll();
        MobclickAgent.onPageStart("AppNewsFragment");
        // Covers a visibility hint that arrived before the fragment was resumed; calling
        // setUserVisibleHint(true) now performs the first load.
        if(isFristLoad){
            setUserVisibleHint(true);
        }
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        mTuijiannewsViewPagers.stopAutoScroll();
        MobclickAgent.onPageEnd("AppNewsFragment");
        StatService.onPause(this);

    }

}
