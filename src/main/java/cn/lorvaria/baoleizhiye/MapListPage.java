/*
 * Shows a paged list of articles for one typeid, fetched from a JSON API ten rows at a time with
 * Volley. onCreate reads the typeid and title extras, wires the back button and the pull-down
 * listener, then starts a LoadListTask. Each task builds its URL from the shared page counter at
 * the moment it runs. The reply is parsed into a has-more flag and a row list, and the view
 * changes are sent as a UiTask through a handler on the main looper. A refresh installs a new
 * adapter and arms the bottom button for the next page, while a later load appends to the same
 * list.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.DropDownNewsAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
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
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 地图列表页面
 */
public class MapListPage extends Activity {


    private RequestQueue requestQueue;

	private DropDownListView listView;
    private List<NewsRaiders> newsList;
    private DropDownNewsAdapter adapter;

    private ImageView backButton;
    private TextView titleView;
    private ProgressBar progressBar;
    private Handler handler;
    private int typeId;
    private String title;
    /**
     * Next page to request. buildUrl reads it when a task runs, and each reply that has rows
     * advances it, so the first reply moves it from 1 to 2.
     */
    private int page = 1;
    /**
     * Overwritten from the parser's first result on every reply; it decides whether the list still
     * offers another page.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tongyong_list);

        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        newsList = new ArrayList<NewsRaiders>();
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras: typeId goes into every request URL, and title goes into
        // the header and the empty-list toast.
        typeId = bundle.getInt("typeid");
        title = bundle.getString("title");
        initViews();
        setListeners();
        // The first load is a refresh, so its reply creates the adapter and installs the bottom
        // loader.
        new LoadListTask(true).execute();
        // Registered here and removed again in onDestroy, so the stack holds this page only while
        // it exists.
        ActivityStack.getInstance().addActivity(this);
    }

    private void initViews() {
        listView = (DropDownListView) findViewById(R.id.listview);
        backButton = (ImageView) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        progressBar = (ProgressBar) findViewById(R.id.progress_list);
        titleView.setText(title);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setListeners() {
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // page is reset before the task builds its URL, so a pull-down asks for page 1 and
                // its reply replaces the rows instead of appending.
                page = 1;
                new LoadListTask(true).execute();
            }
        });
    }

    /**
     * 新闻资讯列表
     */
    private class LoadListTask extends AsyncTask<Void, Void, List<NewsRaiders>> {

        /**
         * True when the reply should replace the list and create a new adapter; false when it
         * appends another page to the existing one.
         */
        private boolean refresh;

        public LoadListTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected List<NewsRaiders> doInBackground(Void... params) {
            // The URL is built now from the current page, but the request itself is asynchronous;
            // its outcome is handled only in the two listeners below.
            String url = buildUrl(typeId);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                    // Element 0 is cast to a Boolean has-more flag and element 1 to the list of
                    // rows.
                    final Object[] results = ApiParser.parseNewsRaiderList(response);
                    hasMore = (Boolean) results[0];

                    // View changes are wrapped in a UiTask and sent to handler, which was built on
                    // the main looper, instead of being made in this callback.
                    Message message = Message.obtain();
                    message.obj = new UiHandler.UiTask() {
                        @Override
                        public void run() {
                            if (hasMore || ((List<NewsRaiders>) results[1]).size() > 0) {
                                if (results[1] != null && ((List<NewsRaiders>) results[1]).size() > 0) {
                                    progressBar.setVisibility(View.GONE);
                                    // page advances only when rows arrived, so an empty reply
                                    // leaves the next request on the same page.
                                    page++;
                                    if (refresh) {
                                        // Only a refresh sets the pull and bottom styles and
                                        // installs the bottom click, which loads the next page
                                        // with refresh false.
                                        listView.setDropDownStyle(true);

                                        listView.setOnBottomStyle(true);

                                        listView.setOnBottomListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                new LoadListTask(false).execute();
                                            }
                                        });

                                        // The parsed list becomes newsList, so later appends go
                                        // into the same list object the new adapter was given.
                                        newsList = (List<NewsRaiders>) results[1];
                                        adapter = new DropDownNewsAdapter(MapListPage.this, newsList, listView,0);
                                        listView.setAdapter(adapter);
                                        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
                                        listView.setRefreshTime("更新于" + sdf.format(new Date()));
                                    } else {
                                        // A later page extends the shown list in place; the
                                        // adapter is notified and the bottom loader is released.
                                        newsList.addAll((List<NewsRaiders>) results[1]);
                                        adapter.notifyDataSetChanged();
                                        listView.onLoadComplete();
                                    }
                                    if (!hasMore) {
                                        listView.setHasMore(false);
                                    }
                                } else {
                                    // Reached when the server reports more pages but sends no
                                    // rows: the bottom loader is closed and a toast reporting no
                                    // items of this title is shown.
                                    listView.setHasMore(false);
                                    listView.onLoadComplete();
                                    ToastUtil.show(getApplicationContext(), "没有"+title);
                                }
                            } else {
                                // No more pages and an empty page: the footer is closed.
                                progressBar.setVisibility(View.GONE);
                                listView.setHasMore(false);
                                listView.onLoadComplete();
                            }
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
                            listView.stopRefresh();
                            listView.onLoadComplete();
                            // Worked example: after a failed refresh with 25 rows shown, 25 / 10 +
                            // 1 gives 3, so the bottom button next asks for page 3.
                            if (refresh) {
                                // A failed pull keeps the rows shown, so the next page follows
                                // them again (10 per page).
                                page = newsList.size() / 10 + 1;
                            }
                            ToastUtil.show(MapListPage.this, "没有" + title);
                        }
                    };
                    handler.sendMessage(message);
                }
            }) {
                @Override
                public RetryPolicy getRetryPolicy() {
                    // 5000 ms initial timeout and one retry; with a multiplier of 1.0, Volley
                    // doubles the timeout to 10000 ms for that retry.
                    return new DefaultRetryPolicy(5000, 1, 1.0f);
                }
            };
            // Lets Volley store this response in its cache.
            request.setShouldCache(true);
            requestQueue.add(request);
            return newsList;
        }

    }

    private String buildUrl(int typeId) {
        // Example: with page 2 and typeId 5, the query ends in page=2&typeid=5; the page size is
        // fixed at 10.
        return "http://api.example/index.php?m=Article&a=lists&pageSize=10&page=" + page + "&typeid=" + typeId;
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
