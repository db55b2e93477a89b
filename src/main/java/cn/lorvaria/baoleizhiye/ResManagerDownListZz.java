/*
 * Shows a paged list of NewsRaiders items for one type id taken from the launching Intent,
 * requesting ten items per page through the shared Volley queue. onCreate reads the extras, binds
 * views and listeners, then starts a refresh load. LoadNewsTask builds the URL from typeId,
 * pageNumber and a keyword, and hands the JSON response to onDataLoaded. onDataLoaded posts one
 * task to the main-looper handler that replaces or extends the list, advances pageNumber when the
 * server reports more, and sets the footer to load the next page. pageNumber, hasMore, searching
 * and searchKeyword are shared by the listeners, the task and onDataLoaded.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.MapItemAdapter;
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

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ResManagerDownListZz extends Activity {
    /**
     * Sent as the typeid query parameter of every list request, and passed to the search screen
     * under both "typeid" and "typeKey".
     */
    private int typeId;
    private DropDownListView listView;
    private List<NewsRaiders> newsList;
    private ProgressBar progressBar;
    private MapItemAdapter adapter;
    /**
     * Next page to request. Refresh and search set it back to 1, and it only grows after a
     * non-empty page that reports more. For example, page 1 with more becomes 2, and the next
     * footer click then asks for page 2.
     */
    public int pageNumber = 1; // 默认页码
    private Handler handler;
    private RequestQueue requestQueue;
    private ImageView backButton;
    private String title;
    private EditText searchInput;
    private Button searchButton;
    private ImageView clearButton;
    private String keyword;
    private TextView titleView;
    /**
     * Holds the last "more pages" flag from the server. onDataLoaded writes it before posting its
     * UI task, and that task reads it.
     */
    private boolean hasMore = false;
    /**
     * Only search() sets this to true. After that, pull-down refresh sends searchKeyword instead
     * of an empty keyword.
     */
    private boolean searching = false;
    private String searchKeyword = "";

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume, so each start call to MobclickAgent has a matching
        // end call.
        MobclickAgent.onPageEnd("ResManagerDownListZz");
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ResManagerDownListZz");
        // adapter stays null until the first non-empty refresh response has been handled, so a
        // resume before any data arrives skips the notify.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        StatService.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.resmanage_down_list);
        // The handler is bound to the main looper, so the messages that network callbacks post
        // here are handled on the UI thread.
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        newsList = new ArrayList<NewsRaiders>();
        // 42288 is used when the Intent carries no typeid extra. title may be null and initViews
        // shows it as it is.
        typeId = getIntent().getIntExtra("typeid", 42288);
        title = getIntent().getStringExtra("title");
        initViews();
        bindListeners();
        // First load: refresh mode, not searching, empty keyword, with pageNumber still 1.
        new LoadNewsTask(true, false, "").execute();
    }

    private void initViews() {
        listView = (DropDownListView) findViewById(R.id.listview_raiders);
        progressBar = (ProgressBar) findViewById(R.id.progress_list_raiders);
        backButton = (ImageView) findViewById(R.id.btn_back);
        searchInput = (EditText) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);
        clearButton = (ImageView) findViewById(R.id.cancle);
        titleView = (TextView) findViewById(R.id.title_name);
        // title must already be read from the Intent, and onCreate does that before it calls
        // initViews.
        titleView.setText(title);
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen does not filter by itself. The trimmed text, possibly empty, goes to
                // SearchResManagerDownList with typeId, also as the type key.
                String result = searchInput.getText().toString().trim();
                Intent intent = new Intent(ResManagerDownListZz.this,
                        SearchResManagerDownList.class);
                intent.putExtra("typeid", typeId);
                intent.putExtra("typeKey", typeId);
                intent.putExtra("result", result);
                startActivity(intent);
            }
        });

        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {
            @Override
            public void onDropDown() {
                // Pull-down always starts again at page 1 and takes the refresh branch of
                // onDataLoaded, so the whole list is replaced rather than extended.
                pageNumber = 1;
                if (searching) {
                    new LoadNewsTask(true, true, searchKeyword).execute();
                } else {
                    new LoadNewsTask(true, false, "").execute();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                NewsRaiders newsRaiders = new NewsRaiders();
                // getItemAtPosition goes through the ListView's own adapter, which counts header
                // rows, so the clicked position maps to the item in either branch.
                if (listView.getHeaderViewsCount() == 0) {
                    newsRaiders = (NewsRaiders) listView.getItemAtPosition(position);
                } else {
                    newsRaiders = (NewsRaiders) listView.getItemAtPosition(position);
                }
                Intent intent = new Intent(ResManagerDownListZz.this,
                        ResManagerDetailZzPage.class);
                Bundle bundle = new Bundle();
                // The detail screen gets the short title under both "title" and "shorttitle".
                // restype is always 0 from this list.
                bundle.putString("aid", newsRaiders.getAid());
                bundle.putString("title", newsRaiders.getShortTitle());
                bundle.putString("litpic", newsRaiders.getLitpic());
                bundle.putString("writer", newsRaiders.getWriter());
                bundle.putString("type", newsRaiders.getTypename());
                bundle.putString("shorttitle",newsRaiders.getShortTitle());
                bundle.putString("url",newsRaiders.getUrl());
                bundle.putString("des",newsRaiders.getDesc());
                bundle.putString("downios",newsRaiders.getNumber());
                bundle.putString("vision",newsRaiders.getVersion());
                bundle.putInt("restype", 0);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * doInBackground only builds and enqueues a Volley request on a background thread. Its null
     * return carries no data; the page arrives later in the Volley listeners.
     */
    private class LoadNewsTask extends AsyncTask<Void, Void, String[]> {

        /**
         * Each task keeps its own mode and keyword, so its callbacks use the query it was started
         * with even if searching changes later.
         */
        private boolean refresh;
        private boolean searchMode = false;
        private String keyword;

        public LoadNewsTask(boolean refresh, boolean searching, String keyword) {
            this.refresh = refresh;
            searchMode = searching;
            this.keyword = keyword;
        }

        @Override
        protected String[] doInBackground(Void... params) {
            return loadPage(params);
        }

        protected String[] loadPage(Void... params) {
            // pageNumber is read when the task runs, not when it is created. With the fallback
            // type, page 1 and keyword "", the URL ends in
            // "typeid=42288&pageSize=10&page=1&keyword=". The keyword is inserted exactly as
            // passed.
            String url = "http://service.example/index.php?m=minishije&a=cundang&typeid="
                    + typeId + "&pageSize=" + 10 + "&page=" + pageNumber + "&keyword="
                    + keyword;
            // The response goes to onDataLoaded with this task's refresh flag,
            // search mode and keyword.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            onDataLoaded(refresh, searchMode, jsonObject,keyword);
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // A failure ends the loading and shows a toast. The list and
                            // pageNumber keep their state, so the next attempt asks for the same
                            // page.
                            Message msg = Message.obtain();
                            msg.obj = new UiHandler.UiTask() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    listView.onLoadComplete();
                                    ToastUtil.show(ResManagerDownListZz.this, "没有攻略");
                                }
                            };
                            handler.sendMessage(msg);
                        }
                    }) {
                @Override
                public RetryPolicy getRetryPolicy() {
                    // Volley's DefaultRetryPolicy: 5000 ms initial timeout, one retry, backoff
                    // multiplier 1.0. The retry timeout becomes 5000 + 5000 × 1.0 = 10000 ms.
                    return new DefaultRetryPolicy(5000, 1, 1.0f);
                }
            };
            request.setShouldCache(true);
            requestQueue.add(request);
            return null;
        }
    }

    /**
     * Handles one page. parsed[0] must be a Boolean "more pages" flag and parsed[1] the page's
     * list, which may be null or empty. All view changes are posted through handler to the main
     * looper.
     */
    private void onDataLoaded(final boolean refresh, final boolean searchMode,
            final JSONObject result, final String keyword) {
        // Parsing runs before the UI task is posted. Unboxing parsed[0] into hasMore throws if
        // that element is null, so no view update happens then.
        final Object[] parsed = ApiParser.parseNewsRaiderList(result);
        hasMore = (Boolean) parsed[0];
        Message msg = Message.obtain();
        msg.obj = new UiHandler.UiTask() {

            @Override
            public void run() {
                // A null or empty page counts as no results. The footer is closed, a toast is
                // shown, and the list already on screen is kept.
                if (parsed[1] != null && ((List<?>) parsed[1]).size() > 0) {
                    progressBar.setVisibility(View.GONE);
                    listView.setOnBottomStyle(true);
                    if (hasMore) {
                        pageNumber++;
                    } else {
                        listView.setHasMore(false);
                    }
                    // Refresh clears newsList in place, refills it and builds a new adapter over
                    // it. Load-more appends to it and notifies the adapter that an earlier refresh
                    // created.
                    if (refresh) {
                        listView.setDropDownStyle(true);
                        newsList.clear();
                        newsList.addAll((Collection<? extends NewsRaiders>) parsed[1]);
                        // With a header present, a first page shorter than the page size of 10,
                        // for example 7 items, turns the pull-down style off again.
                        if (((List<?>) parsed[1]).size() < 10
                                && listView.getHeaderViewsCount() != 0) {
                            listView.setDropDownStyle(false);
                        }
                        // The footer listener is set again on every refresh and keeps this load's
                        // searchMode and keyword, so each later page repeats the same query.
                        listView.setOnBottomListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (searchMode) {
                                    new LoadNewsTask(false, true, keyword).execute();
                                } else {
                                    new LoadNewsTask(false, false, "").execute();
                                }
                            }
                        });
                        adapter = new MapItemAdapter(ResManagerDownListZz.this, newsList, 0);
                        listView.setAdapter(adapter);

                        // The refresh time shows the local month-day and hour:minute:second of the
                        // moment the page was handled.
                        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
                        listView.setRefreshTime("更新于" + format.format(new Date()));
                        if (!hasMore) {
                            listView.setHasMore(false);
                            listView.onLoadComplete();
                        }
                    } else {
                        newsList.addAll((Collection<? extends NewsRaiders>) parsed[1]);
                        adapter.notifyDataSetChanged();
                        listView.onLoadComplete();
                    }
                } else {
                    listView.setHasMore(false);
                    listView.onLoadComplete();
                    ToastUtil.show(ResManagerDownListZz.this, "没有攻略");
                }
            }
        };

        handler.sendMessage(msg);
    }

    /**
     * Starts a keyword search from page 1 and stores the keyword and the searching flag, so later
     * pull-down refreshes repeat it. The keyword goes into the URL as passed.
     */
    public void search(String keyword) {
        pageNumber = 1;
        searchKeyword = keyword;
        searching = true;
        new LoadNewsTask(true, true, keyword).execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Encodes the keyword with URLEncoder and UTF-8. Java always supports UTF-8, so the empty
     * result from the catch branch does not occur in practice.
     */
    private String encodeKeyword(String keyword) {
        String result = "";
        try {
            result = URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return result;
    }
}
