/*
 * Lets the user pick or type a search term, fetches matching articles page by page from a remote
 * list endpoint and shows them in a list. On creation it either reads a type filter from the
 * intent and opens the content area directly, or uses a fixed filter and first fetches a grid of
 * suggested keywords. A search from the button or a grid tap resets newsList and page, stores the
 * URL-encoded keyword and calls loadGifts, while scrolling to the end asks for the next page
 * through scrollListener. Volley answers go to ApiParser, which reports back through loadCallback
 * or moreCallback, and every view change is posted as a UiTask to a handler on the main looper.
 * The fields page, keyword, hasMore and newsList are shared by all these paths, and networkError
 * tracks whether the broken-network view is currently attached.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.adapter.NewsFeedAdapter;
import cn.lorvaria.baoleizhiye.adapter.SearchKeywordAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.network.ResponseCallback;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.AnimationUtil;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import com.android.volley.DefaultRetryPolicy;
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPage extends Activity {
    private LayoutInflater inflater;
    private View loadMoreGiftView;
    private Handler handler;
    private RequestQueue requestQueue;
    private NewsFeedAdapter giftAdapter;
    private ListView giftList;
    /**
     * The one list the adapter shows: each new search clears it, and each page that arrives is
     * appended to it inside a UI task.
     */
    private List<NewsRaiders> newsList = new ArrayList<NewsRaiders>();
    private View loadMoreFooter;
    /**
     * Set from the parser's more flag after every answer. While a next-page request is in flight
     * it is also held false, so it doubles as the guard against overlapping page requests.
     */
    private boolean hasMore = true;
    /**
     * One-based page number put into the request URL; every new search resets it to 1.
     */
    private int page = 1;
    private RelativeLayout giftLoadMore;
    private ProgressBar progressBar;
    private TextView noResultText;
    private ImageView backButton;
    private EditText searchInput;//关键字输入框
    private Button searchButton;//搜索提交
    private ImageView clearButton;//清除文本的"X"
    private RelativeLayout contentLayout;//内容
    private GridView keywordGrid;//关键字
    private LinearLayout keywordLayout;//控制关键字是否显示
    private View brokenNetView;
    private ImageView brokenNetRefresh;
    private boolean networkError = false;//断网视图是否已添加


    /**
     * Holds text that is already URL-encoded, so buildGiftUrl appends it without further escaping.
     */
    private String keyword = "";
    /**
     * typeName becomes the query parameter name and typeId its value, so the plain search case
     * ("typeid", 42958) yields "&typeid=42958".
     */
    private int typeId;
    private String typeName;
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // In a ListView with a footer, getCount includes the footer row. With 20 items plus
            // the footer the count is 21, so this fires once position 20 is visible when the
            // scroll state changes.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (hasMore) {
                    // The page number goes up before buildGiftUrl reads it, so the request asks
                    // for the next page. hasMore stays false until the answer sets it, so no other
                    // page is asked for meanwhile; a failed request takes the number back.
                    page++;
                    hasMore = false;
                    String giftUrl = buildGiftUrl();
                    // Answers are parsed on the Volley response path, and the parser reports back
                    // through moreCallback, which appends the rows rather than replacing the
                    // adapter.
                    requestQueue.add(new JsonObjectRequest(giftUrl, null,
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    ApiParser.deliverNewsList(moreCallback, response);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            page--;
                            hasMore = true;
                            Toast.makeText(SearchPage.this, "数据访问有异常, 请稍后再试", Toast.LENGTH_LONG).show();
                        }
                    }) {
                        @Override
                        public RetryPolicy getRetryPolicy() {
                            // A 5000 ms timeout with one retry and a backoff multiplier of 1.0, so
                            // the retry also waits 5 s. The other two requests use the same
                            // policy.
                            return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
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
    /**
     * Receives each further page. The result is an Object[] holding the parsed list at index 0 and
     * a Boolean more flag at index 1. onError is empty, so on a parse failure the list stays as it
     * is.
     */
    private final ResponseCallback moreCallback = new ResponseCallback() {
        @Override
        public void onResult(final Object result) {
            // hasMore is written before the UI task runs, so the task below reads the value this
            // answer just set.
            hasMore = (Boolean) ((Object[]) result)[1];
            Message msg = Message.obtain();
            msg.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    // newsList is changed only inside the posted task. The adapter therefore sees
                    // the new rows on the main thread, immediately followed by
                    // notifyDataSetChanged.
                    newsList.addAll((List<NewsRaiders>) ((Object[]) result)[0]);
                    if (!hasMore) {
                        // Once the last page has arrived, the footer goes, and the scroll listener
                        // stops asking for pages because hasMore is false.
                        giftList.removeFooterView(loadMoreFooter);
                    }
                    giftAdapter.notifyDataSetChanged();
                }
            };
            handler.sendMessage(msg);
        }

        @Override
        public void onError(Object errInfo) {
        }
    };
    /**
     * Receives the first page of a search or a retry after a network error. It shows either the
     * no-result text or a fresh adapter over newsList.
     */
    private final ResponseCallback loadCallback = new ResponseCallback() {
        @Override
        public void onResult(Object result) {
            hasMore = (Boolean) ((Object[]) result)[1];
            final List<NewsRaiders> loaded = (List<NewsRaiders>) ((Object[]) result)[0];
            Message msg = Message.obtain();
            msg.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                    // An empty page hides the list and shows the no-result text instead.
                    if (loaded.size() == 0 || loaded == null) {
                        giftList.setVisibility(View.GONE);
                        noResultText.setVisibility(View.VISIBLE);
                    } else {
                        newsList.addAll(loaded);
                        // Removing the footer before adding it again keeps at most one footer,
                        // even when a search is repeated; the footer is added back only when more
                        // pages exist.
                        giftList.removeFooterView(loadMoreFooter);
                        if (hasMore) {
                            giftList.addFooterView(loadMoreFooter);
                        }
                        // A new adapter is built for each first page and set on the list. The
                        // trailing 1 is passed to NewsFeedAdapter as is.
                        giftAdapter = new NewsFeedAdapter(SearchPage.this, newsList, giftList, 1);
                        giftList.setAdapter(giftAdapter);
                        giftList.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        // brokenNetRefresh is non-null only after the error view has been built
                        // once. A successful load then stops its spin and detaches the view so
                        // that a later failure can attach it again.
                        if (brokenNetRefresh != null) {
                            brokenNetRefresh.clearAnimation();
                            contentLayout.removeView(brokenNetView);
                            networkError = false;

                        }
                    }
                }

            };
            handler.sendMessage(msg);
        }

        // Hides the spinner and then calls showNetworkError, which posts its own task, so the
        // error view appears after this task has run.
        @Override
        public void onError(Object errInfo) {
            Message msg = Message.obtain();
            msg.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    showNetworkError();

                }
            };
            handler.sendMessage(msg);
        }
    };

    /**
     * The footers are inflated before initViews because it reads loadMoreGiftView. The handler is
     * bound to the main looper so that every UiTask posted from network callbacks runs on the UI
     * thread. The request queue is shared from MainApplication.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_page);
        inflater = getLayoutInflater();
        loadMoreFooter = inflater.inflate(R.layout.load_more, null);
        loadMoreGiftView = inflater.inflate(R.layout.loadmore_gift, null);
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        initViews();
        //判断是搜索或是专区搜索
        if (getIntent().hasExtra("intenttype")) {
            typeId = getIntent().getIntExtra("typeid", 0);
            typeName = getIntent().getStringExtra("type");

            keywordLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            //搜索
            typeId = 42958;
            typeName = "typeid";
            loadKeywords();
        }
        // Registers this screen in ActivityStack; onDestroy removes it again.
        ActivityStack.getInstance().addActivity(this);
    }

    /**
     * Looks up the views and wires all listeners. It must run after setContentView and after
     * loadMoreGiftView is inflated.
     */
    private void initViews() {
        keywordLayout = (LinearLayout) findViewById(R.id.rl_key);
        contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
        keywordGrid = (GridView) findViewById(R.id.gd_key);
        giftList = (ListView) findViewById(R.id.lv_gift);
        progressBar = (ProgressBar) findViewById(R.id.progress_gift);
        backButton = (ImageView) findViewById(R.id.btn_back);
        searchInput = (EditText) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);
        noResultText = (TextView) findViewById(R.id.tv_noResult);
        giftLoadMore = (RelativeLayout) loadMoreGiftView.findViewById(R.id.gift_load_more);
        //自动弹出软键盘
        searchInput.setFocusable(true);
        searchInput.setFocusableInTouchMode(true);
        searchInput.requestFocus();
        // Opens the soft keyboard after a 998 ms delay. The TimerTask runs on the Timer's own
        // thread, not on the UI thread.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 998);
        giftLoadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGifts();
            }
        });
        clearButton = (ImageView) findViewById(R.id.cancle);
        giftList.setFadingEdgeLength(0);
        // The list stays hidden until loadCallback receives a non-empty first page.
        giftList.setVisibility(View.GONE);
        giftList.setOnScrollListener(scrollListener);
        //清空按钮
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the text and the hint, then reopens the keyboard after the same
                // delay used at start-up.
                searchInput.setText("");
                searchInput.setHint("");
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(searchInput, 0);
                    }
                }, 998);
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while there is text: typing "a" shows it, and
                // deleting that character hides it again.
                if (!s.toString().equals("")) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        //搜索按钮
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                keywordLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                // The input is trimmed, so whitespace-only input counts as empty and only shows a
                // toast, though the content area has already been made visible.
                String content = searchInput.getText().toString().trim();
                if (content.equals("")) {
                    ToastUtil.show(SearchPage.this, "请输入搜索关键词");
                } else {
                    // The old rows are dropped and the adapter notified before the request goes
                    // out, so stale results disappear at once; page goes back to 1.
                    newsList.clear();
                    if (giftAdapter != null) {
                        giftAdapter.notifyDataSetChanged();
                    }
                    page = 1;
                    // The term is URL-encoded with UTF-8 before it is stored; for example, "a b"
                    // becomes "a+b".
                    keyword = encodeKeyword(content);
                    loadGifts();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        // Hides the keyboard only when the input method is active, using
                        // toggleSoftInput with HIDE_NOT_ALWAYS.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears the hint text.
                if (hasFocus) {
                    searchInput.getHint().toString();
                    searchInput.setHint("");
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden using the input's window token before the activity
                // finishes.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                finish();
            }
        });
    }

    /**
     * Returns the UTF-8 form-encoded text. If the encoding is unsupported it logs and returns an
     * empty string.
     */
    private String encodeKeyword(String text) {
        String encoded = "";
        try {
            encoded = URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("", "");
        }
        return encoded;
    }

    //关键字加载
    private void loadKeywords() {
        // Fetches the suggested keywords. Success fills the grid through showKeywords, and failure
        // shows the broken-network view.
        String keywordUrl = buildKeywordUrl();
        requestQueue.add(new JsonObjectRequest(keywordUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        showKeywords(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
            }
        });

    }

    /**
     * Runs on the UI thread. It reads the "data" field as a JSON array of strings with Gson and
     * binds it to the grid.
     */
    private void showKeywords(final JSONObject json) {
        Message msg = Message.obtain();
        msg.obj = new UiHandler.UiTask() {
            @Override
            public void run() {
                try {
                    String keywordString = json.getString("data");
                    Gson gson = new Gson();
                    final List<String> list = gson.fromJson(keywordString, new TypeToken<List<String>>() {
                    }.getType());
                    keywordGrid.setAdapter(new SearchKeywordAdapter(SearchPage.this, list));
                    keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A tap puts the word into the input with the cursor at the end, then
                            // starts a fresh search for it at page 1.
                            searchInput.setText(list.get(position));
                            searchInput.setSelection(searchInput.getText().length());//光标到文本结尾

                            newsList.clear();
                            page = 1;
                            keyword = encodeKeyword(list.get(position));
                            loadGifts();
                            keywordLayout.setVisibility(View.GONE);

                            contentLayout.setVisibility(View.VISIBLE);
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Unlike the search button, this hides the keyboard through the window
                            // token.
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
     * Shows the spinner and requests the current page through loadCallback. It is used for new
     * searches and for the refresh in the broken-network view.
     */
    private void loadGifts() {
        progressBar.setVisibility(View.VISIBLE);
        String giftUrl = buildGiftUrl();
        requestQueue.add(new JsonObjectRequest(giftUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        ApiParser.deliverNewsList(loadCallback, response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showNetworkError();
            }
        }) {
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
            }
        });
    }

    private String buildGiftUrl() {
        // For page 2, typeName "typeid", typeId 42958 and keyword "abc", the query becomes
        // "m=Article&a=lists&pageSize=20&page=2&typeid=42958&keyword=abc".
        return "http://appapi.example/index.php?" + "m=Article&a=lists&pageSize=20&page=" + page + "&" + typeName + "=" + typeId + "&keyword=" + keyword;
    }

    private String buildKeywordUrl() {
        // The keyword request has no parameters that depend on page or search state.
        return "http://appapi.example/index.php?" + "m=zhuanqu&a=getZqKeyword&did=42288";
    }

    /**
     * Posts a UI task that hides the list and spinner, builds the error view if needed and stops
     * its refresh spin. The view is attached only while networkError is false, and the toast is
     * shown on every call.
     */
    private void showNetworkError() {
        Message msg = Message.obtain();
        msg.obj = new UiHandler.UiTask() {
            @Override
            public void run() {
                try {
                    giftList.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    ensureBrokenNetView();
                    brokenNetRefresh.clearAnimation();
                    if (!networkError) {
                        // The view is sized to the content layout's current width and height,
                        // measured when the task runs.
                        contentLayout.addView(brokenNetView, new ViewGroup.LayoutParams(contentLayout.getWidth(), contentLayout.getHeight()));
                        networkError = true;
                    }
                    Toast.makeText(SearchPage.this, "网络状态不好哦,请检查网络是否正常", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler.sendMessage(msg);
    }

    //点击刷新
    private void ensureBrokenNetView() {
        // Inflates the error view only once and keeps it for reuse. Its refresh button spins and
        // reloads the current page through loadGifts.
        if (brokenNetView == null) {
            brokenNetView = getLayoutInflater().inflate(R.layout.broken_network_view, null);
            brokenNetRefresh = (ImageView) brokenNetView.findViewById(R.id.broken_net_refresh);
            brokenNetRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view stays added while reloading; a successful load removes it and clears
                    // networkError, so a later failure adds it again.
                    AnimationUtil.startAnimation(brokenNetRefresh, SearchPage.this, R.anim.xuanzhuan);
                    // The list is made visible again before the reload, so rows that are already
                    // loaded show while the request runs.
                    giftList.setVisibility(View.VISIBLE);
                    loadGifts();
                }
            });
        }
    }

    /**
     * Undoes the ActivityStack registration made in onCreate.
     */
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * Ends the Umeng page tracking and the Baidu stats session opened in onResume.
     */
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    /**
     * Starts Umeng page tracking under "SearchPage" and resumes the Baidu stats session; onPause
     * ends both.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SearchPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }
}
