/*
 * Shows a list of articles, twenty per page, filtered by a query parameter whose name and value
 * come from the intent extras. The list supports pull-to-refresh and load-more through XListView,
 * which calls onRefresh and onLoadMore on this activity. Both of those go through loadData, which
 * builds the URL from the shared page counter and queues a Volley request. The reply is parsed
 * into a has-more flag and rows, and then a UiTask sent to a main-looper handler updates the list,
 * the page counter and the pull switches. Two search controls open SearchPage with the same
 * filter.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.NewsFeedAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 通用列表页
 */
public class NewsListPage extends Activity implements XListView.OnRefreshListener {


    private RequestQueue requestQueue;

    private XListView listView;
    private List<NewsRaiders> newsList;
    private NewsFeedAdapter adapter;
    private ImageView backButton;
    private ProgressBar progressBar;
    private Handler handler;
    private int typeId;
    private String title;
    /**
     * Next page to request, read by buildUrl; each reply with rows advances it, and a refresh
     * reply first resets it to 1.
     */
    private int page = 1;
    private boolean hasMore = false;
    private TextView noResultView;
    private TextView searchView;
    private Button searchButton;
    /**
     * Taken from the idtype extra. It is used as the name of the query parameter that carries
     * typeId, and is also forwarded to SearchPage as "type".
     */
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongyong_list);

        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        newsList = new ArrayList<NewsRaiders>();
        Bundle bundle = getIntent().getExtras();
        typeId = bundle.getInt("typeid");
        title = bundle.getString("title");
        type = bundle.getString("idtype");
        initViews();
        loadData(true);
        ActivityStack.getInstance().addActivity(this);
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.listview);
        backButton = (ImageView) findViewById(R.id.btn_back);
        progressBar = (ProgressBar) findViewById(R.id.progress_list);
        noResultView = (TextView) findViewById(R.id.tv_noresult);
        TextView titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText(title);
        searchView = (TextView) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);

        // Load-more stays off until a reply reports more pages; pull-to-refresh is on from the
        // start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search button and the search text both open SearchPage with the same typeid and type
        // extras.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListPage.this,SearchPage.class);
                intent.putExtra("typeid",typeId);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewsListPage.this,SearchPage.class);
                intent.putExtra("typeid",typeId);
                intent.putExtra("type",type);
                startActivity(intent);
            }
        });
    }

    private String buildUrl(int typeId) {
        // Example: with type "typeid", typeId 5 and page 2, the query ends in
        // pageSize=20&page=2&typeid=5.
        return "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=" + page + "&" + type + "=" + typeId;
    }

    /**
     * refresh decides whether the reply replaces the list or appends to it; the page number is
     * fixed when the URL is built here, not when the reply arrives.
     */
    private void loadData(final boolean refresh) {
        String url = buildUrl(typeId);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                // Element 0 is cast to a Boolean has-more flag and element 1 to the list of rows.
                final Object[] results = ApiParser.parseNewsRaiderList(response);
                hasMore = (Boolean) results[0];

                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        // A refresh's reply replaces the rows shown, from page 1.
                        if (refresh) {
                            page = 1;
                            newsList.clear();
                            // The adapter holds newsList, so it is told about the clear before any
                            // new rows are added.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (results[1] != null && ((List<NewsRaiders>) results[1]).size() > 0) {
                            noResultView.setVisibility(View.GONE);
                            // Example: a refresh reply with 20 rows resets page to 1, then this
                            // step moves it to 2 for the next load-more.
                            page++;
                            newsList.addAll((List<NewsRaiders>) results[1]);
                            // The adapter is created on the first reply with rows and reused
                            // afterwards; later replies only notify it.
                            if (adapter == null) {
                                adapter = new NewsFeedAdapter(NewsListPage.this, newsList, listView,1);
                                listView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                            listView.setRefreshTime("更新于" + sdf.format(new Date()));
                        } else {
                            // A reply without rows turns off both pulling gestures.
                            listView.setPullLoadEnable(false);
                            listView.setPullRefreshEnable(false);
                        }
                        // This runs after the branch above, so the load-more switch is finally set
                        // from hasMore alone, even after an empty page.
                        if (hasMore) {
                            listView.setPullLoadEnable(true);
                        } else {
                            listView.setPullLoadEnable(false);
                        }
                        if (refresh) {
                            listView.smoothScrollToPosition(0);
                        }
                        progressBar.setVisibility(View.GONE);
                        // Both indicators are stopped whichever gesture started the load.
                        listView.stopRefresh();
                        listView.stopLoadMore();

                    }
                };
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        // The no-result text appears only when nothing was ever loaded; rows
                        // already shown stay visible.
                        noResultView.setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        ToastUtil.show(NewsListPage.this, "请检查网络是否连接正常");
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
    }

    @Override
    public void onRefresh() {
        // buildUrl reads page as the request is built, so page 1 is asked for while the rows
        // shown and their page count stay until the reply replaces them.
        int shownPage = page;
        // Example: with page 3 shown, this asks for page 1 and then restores page to 3; the
        // refresh reply later resets it to 1 and, if rows came back, advances it to 2.
        page = 1;
        loadData(true);
        page = shownPage;
    }

    @Override
    public void onLoadMore() {
        // Uses page as it stands, for example 2 after the first reply, and appends the rows that
        // come back.
        loadData(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPause, so every onPageStart here is matched by an
        // onPageEnd.
        MobclickAgent.onPageStart("NewsListPage"); //统计页面
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NewsListPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }



}
