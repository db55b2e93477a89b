/*
 * Search screen for online entries of one type. It first fetches suggested keywords into a grid,
 * then loads ten results per page for a typed or tapped keyword through the shared Volley queue.
 * Both search paths set encodedKeyword, reset pageIndex to 1, hide the keyword panel, show the
 * result panel and start a refresh OnlineLoadTask. The response posts one task to the main-looper
 * handler that replaces or extends dataList and advances pageIndex when more pages exist. The
 * activity adds itself to ActivityStack in onCreate and removes itself in onDestroy.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.OnlineServerAdapter;
import cn.lorvaria.baoleizhiye.adapter.SearchKeywordAdapter;
import cn.lorvaria.baoleizhiye.data.OnlineData;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOnlineClassListPage extends Activity {
    /**
     * Taken from the Intent's "type" extra and placed, unencoded, in the type parameter of every
     * search URL.
     */
    private String type;
    /**
     * Backs the adapter. A refresh replaces this reference with the parsed list, load-more appends
     * to it, and a new search clears it before loading.
     */
    private List<OnlineData> dataList;
    private DropDownListView listView;
    private OnlineServerAdapter adapter;
    /**
     * Next page to request. Each new search or pull-down sets it to 1, and it rises by one after a
     * non-empty page that reports more.
     */
    private int pageIndex = 1; // 默认页码
    private ProgressBar progressBar;
    private Handler handler;
    private RequestQueue requestQueue;
    private ImageView backButton;
    private TextView emptyView;
    private EditText searchInput;
    private RelativeLayout contentLayout;
    private LinearLayout keywordLayout;
    private Button searchButton;
    private ImageView clearButton;
    /**
     * Current search word in UTF-8 URL-encoded form. The search button or a keyword tap sets it
     * before a load starts, and buildSearchUrl reads it when the task runs.
     */
    private String encodedKeyword;
    private GridView keywordGrid;
    /**
     * Written from the parsed response before the UI task is posted, then read inside that task.
     */
    private boolean hasMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_online_list);
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        dataList = new ArrayList<OnlineData>();
        // getExtras() is used directly, so the launching Intent must carry extras and should hold
        // a "type" string.
        type = getIntent().getExtras().getString("type");
        initViews();
        bindListeners();
        // Only the keyword suggestions are requested at start. Results load only after a search or
        // a keyword tap.
        requestKeywords();
        // Paired with removeActivity in onDestroy, so the stack holds this screen only while it
        // exists.
        ActivityStack.getInstance().addActivity(this);
    }

    private void initViews() {
        listView = (DropDownListView) findViewById(R.id.listview);
        backButton = (ImageView) findViewById(R.id.btn_back);
        progressBar = (ProgressBar) findViewById(R.id.progress_list);
        emptyView = (TextView) findViewById(R.id.tv_noresult);
        searchInput = (EditText) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);
        clearButton = (ImageView) findViewById(R.id.cancle);
        keywordLayout = (LinearLayout) findViewById(R.id.rl_key);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        keywordGrid = (GridView) findViewById(R.id.gd_key);
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        // The field takes focus first, so the delayed showSoftInput call has a focused view to
        // open the keyboard for.
        searchInput.requestFocus();
        // The keyboard is opened from a java.util.Timer thread after 998 ms, not directly during
        // onCreate.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 998);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchOnlineClassListPage.this.finish();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties both the text and the hint, then reopens the keyboard after the
                // same delay. The text watcher then hides the clear button because the text is
                // empty.
                searchInput.setText("");
                searchInput.setHint("");
                new Timer().schedule(new TimerTask() {
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) searchInput
                                .getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchInput, 0);
                    }
                }, 998);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows whenever the field holds any text, including only spaces,
                // and hides when the field is empty.
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String word = searchInput.getText().toString().trim();
                // A blank or spaces-only entry only shows a prompt toast; no request is made and
                // the panels stay as they are.
                if (word.equals("")) {
                    ToastUtil.show(SearchOnlineClassListPage.this, "请输入搜索关键词");
                } else {
                    keywordLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    // The keyword is encoded, the list cleared and the page reset before the task
                    // starts, because buildSearchUrl reads pageIndex and encodedKeyword when the
                    // task runs.
                    encodedKeyword = encodeKeyword(word);
                    progressBar.setVisibility(View.VISIBLE);
                    dataList.clear();
                    // adapter is null until the first non-empty refresh response, so clearing
                    // before any results skips the notify.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    pageIndex = 1;
                    new OnlineLoadTask(true).execute();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_NOT_ALWAYS asks the input method to hide the keyboard unless it was
                    // shown with SHOW_FORCED.
                    if (imm.isActive()) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
    }

    private void bindListeners() {
        listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

            @Override
            public void onDropDown() {
                // Pull-down repeats the current encodedKeyword from page 1 and takes the refresh
                // branch, so the list is replaced.
                pageIndex = 1;
                new OnlineLoadTask(true).execute();
            }
        });
    }

    /**
     * Reads pageIndex and encodedKeyword at call time. For example, page 2, type "x" and the word
     * "a b" give "...&page=2&type=x&keyword=a+b".
     */
    private String buildSearchUrl(String type) {
        return "http://service.example/index.php?m=wodeshijie&a=online" + "&pageSize=" + 10
                + "&page=" + pageIndex + "&type=" + type + "&keyword=" + encodedKeyword;
    }

    /**
     * doInBackground only builds and enqueues the Volley request. The page arrives later in the
     * listeners below, whose UI work goes through handler.
     */
    private class OnlineLoadTask extends AsyncTask {

        /**
         * True for a new search or pull-down, which replaces the list. False for the footer's
         * load-more, which appends to it.
         */
        private boolean refresh;

        public OnlineLoadTask(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadPage(params);
        }

        @SuppressWarnings("unchecked")
        protected List<OnlineData> loadPage(Object... params) {
            String url = buildSearchUrl(type);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            final Object[] result = ApiParser.parseOnlineList(jsonObject);
                            hasMore = (Boolean) result[0];
                            Message msg = Message.obtain();
                            msg.obj = new UiHandler.UiTask() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.GONE);
                                    // Three cases. A later page (pageIndex above 1) that comes
                                    // back empty with no more data only closes the footer and
                                    // keeps the list. Any non-empty page is shown. Anything else,
                                    // such as page 1 with zero results, closes the footer and
                                    // shows the empty text.
                                    if (hasMore == false && pageIndex != 1 && ((List<?>) result[1]).size() == 0) {
                                        listView.setHasMore(false);
                                        listView.onLoadComplete();
                                    } else if (result[1] != null
                                            && ((List<?>) result[1]).size() > 0) {
                                        listView.setOnBottomStyle(true);
                                        // A page with more data advances the index, for example
                                        // from 1 to 2. Otherwise the footer is marked as having no
                                        // more.
                                        if (hasMore) {
                                            pageIndex++;
                                        } else {
                                            listView.setHasMore(false);
                                        }

                                        if (refresh) {
                                            // The footer's load-more listener is set on each
                                            // refresh and always starts a non-refresh task for the
                                            // current pageIndex.
                                            listView.setOnBottomListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    new OnlineLoadTask(false).execute();
                                                }
                                            });
                                            // The parsed list itself becomes dataList and backs
                                            // the new adapter, so later appends and a new search's
                                            // clear act on this same list.
                                            dataList = (List<OnlineData>) result[1];
                                            adapter = new OnlineServerAdapter(
                                                    SearchOnlineClassListPage.this, dataList,
                                                    listView, 1);
                                            listView.setAdapter(adapter);

                                            // Pull-down style is turned off only for a short last
                                            // first page: fewer than 6 items, no more pages and a
                                            // header present, for example 4 items with hasMore
                                            // false.
                                            if (dataList.size() < 6 && !hasMore
                                                    && listView.getHeaderViewsCount() != 0) {
                                                listView.setDropDownStyle(false);
                                            }
                                            SimpleDateFormat format = new SimpleDateFormat(
                                                    "MM-dd HH:mm:ss");
                                            listView.setRefreshTime("更新于" + format.format(new Date()));
                                        } else {
                                            // Load-more appends to the list the last refresh
                                            // created and notifies its adapter, which must
                                            // therefore already exist.
                                            dataList.addAll((Collection<? extends OnlineData>) result[1]);
                                            adapter.notifyDataSetChanged();
                                            listView.onLoadComplete();
                                        }
                                    } else {
                                        listView.setHasMore(false);
                                        listView.onLoadComplete();
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                }
                            };
                            handler.sendMessage(msg);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError vollerError) {
                            Message msg = Message.obtain();
                            msg.obj = new UiHandler.UiTask() {
                                @Override
                                public void run() {
                                    // A failure ends the loading and shows a toast. The page index
                                    // and list stay, so the next try asks for the same page.
                                    progressBar.setVisibility(View.GONE);
                                    // A failure ends the loading state and shows a toast. Later
                                    // retries request the same page because pageIndex is
                                    // unchanged.
                                    listView.onLoadComplete();
                                    ToastUtil.show(SearchOnlineClassListPage.this, "没有数据");
                                }
                            };
                            handler.sendMessage(msg);
                        }
                    }) {
                @Override
                public RetryPolicy getRetryPolicy() {
                    // 5000 ms initial timeout, one retry, backoff multiplier 1.0, so the retry
                    // waits up to 5000 + 5000 × 1.0 = 10000 ms.
                    return new DefaultRetryPolicy(5000, 1, 1.0f);
                }
            };
            // Lets Volley store this response in its cache.
            request.setShouldCache(true);
            requestQueue.add(request);
            return dataList;
        }
    }

    /**
     * Encodes the word with UTF-8 as URL form data, so "a b" becomes "a+b". Java always supports
     * UTF-8, so the empty fallback in the catch does not occur in practice.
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

    /**
     * Fetches the suggestion list once. The response is handed to showKeywords.
     */
    private void requestKeywords() {
        String url = keywordUrl();
        requestQueue.add(new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        showKeywords(jsonObject);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError vollerError) {
                        // If suggestions fail, the keyword panel is hidden and the result panel
                        // shown, so typed searches still work.
                        keywordLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5000, 1, 1.0f);
            }
        });
    }

    private void showKeywords(final JSONObject result) {
        Message msg = Message.obtain();
        msg.obj = new UiHandler.UiTask() {
            @Override
            public void run() {
                try {
                    // getString turns a JSON array value into its text, which Gson then reads as a
                    // list of strings. A missing "data" key throws JSONException, which is caught
                    // below and leaves the grid without an adapter.
                    String json = result.getString("data");
                    final List list = new Gson().fromJson(json, new TypeToken<List<String>>() {
                    }.getType());
                    keywordGrid.setAdapter(new SearchKeywordAdapter(SearchOnlineClassListPage.this,
                            list));
                    keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
                            // Tapping a suggestion fills the field and moves the cursor to its
                            // end. It then runs the same reset and load steps as the search
                            // button, without the blank check.
                            searchInput.setText((String) list.get(position));
                            searchInput.setSelection(searchInput.getText().length());
                            progressBar.setVisibility(View.VISIBLE);
                            dataList.clear();
                            pageIndex = 1;
                            encodedKeyword = encodeKeyword((String) list.get(position));
                            new OnlineLoadTask(true).execute();
                            keywordLayout.setVisibility(View.GONE);
                            contentLayout.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Closes the keyboard using the search field's window token, without
                            // regard to how it was opened.
                            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        handler.sendMessage(msg);
    }

    /**
     * Suggestions come from a fixed URL that does not depend on type or on any typed word.
     */
    private String keywordUrl() {
        return "http://service.example/index.php?m=zhuanqu&a=getZqKeyword&did=10413";

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The start here and the end in onPause use the same page name, so the MobclickAgent and
        // StatService calls pair up across resume and pause.
        MobclickAgent.onPageStart("NewsListPage");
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
