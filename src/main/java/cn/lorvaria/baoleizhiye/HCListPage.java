/*
 * Shows a paged grid of articles for one type id passed in the launching intent. onCreate fetches
 * page one through loadArticles, whose response builds the adapter over the shared newsList.
 * Scrolling to the last item then fetches later pages and appends them to the same list. Each JSON
 * response is read in the Volley callback, and the view changes are handed to uiHandler as a
 * UiTask. The fields loadingMore, hasNextPage and pageNumber keep at most one follow-up page in
 * flight and decide whether another page exists.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.GenericListAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HCListPage extends Activity {

    /**
     * Built on the main looper in onCreate; every list and visibility change in this class is sent
     * through it.
     */
    private Handler         uiHandler;
    private RequestQueue    requestQueue;
    /**
     * Holds every row loaded so far, in load order, and both loaders only append to it. The
     * adapter built in loadArticles wraps this same list, so notifyDataSetChanged after an append
     * is enough to show new rows.
     */
    private List<NewsRaiders> newsList;

    private RelativeLayout  emptyResultLayout;
    private RelativeLayout  loadingLayout;
    private GridView        gridView;
    private View            loadingTipView;
    private TextView        searchedView;
    private Button          searchButton;
    private ImageView       backButton;
    private GenericListAdapter listAdapter;

    /**
     * Taken from the sid extra and left at 0 when the intent has no extras. It is sent as typeid
     * on every request and passed to SearchPage.
     */
    private int             typeId;

    private String          pageTitle;

    /**
     * Checked by the scroll handler before it starts a page request; set false when the request is
     * sent and back to true when its response or error arrives.
     */
    private boolean         loadingMore = true;
    /**
     * Copied from the boolean next of each response. If that key is missing or not a boolean, the
     * JSONException is printed and the previous value stays.
     */
    private boolean         hasNextPage = true;

    /**
     * The last page requested. It starts at 1 to match the page=1 of loadArticles, is raised
     * before each follow-up request and is lowered again if that request fails.
     */
    private int             pageNumber  = 1;

    /**
     * Sent as the keyword parameter of every follow-up page request.
     */
    private String keyword  ="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hcb_list);

        uiHandler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        newsList = new ArrayList<NewsRaiders>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            typeId = bundle.getInt("sid");
            pageTitle = bundle.getString("title");
        }

        // Views must be found before loadArticles, because its response task touches
        // loadingLayout, gridView and the empty-result views.
        findViews();
        loadArticles("");
        setListeners();

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Load the next page once the last item is visible
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (loadingMore && hasNextPage) {
                        // Cleared before the request is queued, so further state changes during
                        // the wait start no second request for the same page.
                        loadingMore = false;
                        pageNumber += 1;

                        String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="
                                + typeId + "&page=" + pageNumber + "&keyword="+keyword+"";
                        JsonObjectRequest request = new JsonObjectRequest(url,
                                                                          null,
                                                                          new Response.Listener<JSONObject>() {

                                                                              @Override
                                                                              public void onResponse(final JSONObject json) {
                                                                                  try {
                                                                                      // Read here, before the UI task is queued, so the
                                                                                      // task below sees the new value.
                                                                                      hasNextPage = json.getBoolean("next");
                                                                                  } catch (JSONException e) {
                                                                                      e.printStackTrace();
                                                                                  }
                                                                                  Message message = Message.obtain();
                                                                                  message.obj = new UiHandler.UiTask() {

                                                                                      @Override
                                                                                      public void run() {
                                                                                          newsList.addAll(ApiParser.parseRaiderList(json));
                                                                                          // With no further page, the loading footer is hidden
                                                                                          // for good; loadArticles made it visible when page
                                                                                          // one reported more.
                                                                                          if (hasNextPage == false) {
                                                                                              loadingLayout.setVisibility(View.GONE);
                                                                                          }
                                                                                          listAdapter.notifyDataSetChanged(); 
                                                                                          // Set back only after the rows are in, which reopens
                                                                                          // the scroll trigger.
                                                                                          loadingMore = true;
                                                                                      }
                                                                                  };
                                                                                  uiHandler.sendMessage(message);
                                                                              }
                                                                          },
                                                                          new Response.ErrorListener() {

                                                                              @Override
                                                                              public void onErrorResponse(VolleyError error) {
                                                                                  // The rows already shown stay; the page is asked
                                                                                  // for again on the next scroll to the end.
                                                                                  pageNumber -= 1;
                                                                                  loadingMore = true;
                                                                                  // The empty view is shown only when nothing at all
                                                                                  // has loaded; otherwise the failure leaves the grid
                                                                                  // as it is.
                                                                                  if (newsList.isEmpty()) {
                                                                                      showEmptyResult();
                                                                                  }
                                                                              }
                                                                          }) {

                            @Override
                            public RetryPolicy getRetryPolicy() {
                                // Volley policy: a 5000 ms initial timeout, one retry, and a
                                // backoff multiplier of 1.0, which adds the full timeout again so
                                // the retry waits up to 10000 ms.
                                return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
                            }
                        };
                        // Lets Volley serve and store this response through its cache.
                        request.setShouldCache(true);
                        requestQueue.add(request);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view,
                                 int firstVisibleItem,
                                 int visibleItemCount,
                                 int totalItemCount) {
                
            }
        });

        // Registered here and removed again in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    private void findViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
        gridView = (GridView) findViewById(R.id.grid_tongyong);
        emptyResultLayout = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
        loadingTipView = findViewById(R.id.loading_tishi);
        backButton = (ImageView) findViewById(R.id.btn_back);
        searchedView = (TextView) findViewById(R.id.searched);
        searchButton = (Button) findViewById(R.id.btn_search);
    }

    /**
     * Callable from any thread, because the view changes are posted through uiHandler rather than
     * made directly. Both loaders' error paths use it.
     */
    public void showEmptyResult() {
        Message message = Message.obtain();
        message.obj = new UiHandler.UiTask() {

            @Override
            public void run() {
                loadingTipView.setVisibility(View.GONE);
                emptyResultLayout.setVisibility(View.VISIBLE);
            }
        };
        uiHandler.sendMessage(message);
    }

    private void setListeners() {
        // Hides the soft keyboard, using the window token of searchedView, before finishing.
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchedView.getWindowToken(),
                                            0);
                finish();
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // The row comes from the grid's adapter by position and is cast to NewsRaiders.
                // Its aid, title and litpic go to NewsDetailActivity as extras of the same names.
                NewsRaiders newsItem = (NewsRaiders) gridView.getItemAtPosition(position);
                Intent intent = new Intent(HCListPage.this, NewsDetailActivity.class);
                intent.putExtra("aid", newsItem.getAid());
                intent.putExtra("title", newsItem.getTitle());
                intent.putExtra("litpic", newsItem.getLitpic());
                startActivity(intent);
            }
        });

        // The search button and searchedView below open SearchPage with identical extras: this
        // typeId, type set to the string typeid, and intenttype 1.
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HCListPage.this, SearchPage.class);
                intent.putExtra("typeid", typeId);
                intent.putExtra("type", "typeid");
                intent.putExtra("intenttype", 1);
                startActivity(intent);
            }
        });

        searchedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HCListPage.this, SearchPage.class);
                intent.putExtra("typeid", typeId);
                intent.putExtra("type", "typeid");
                intent.putExtra("intenttype", 1);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches page one of this type with searchText as the keyword, then builds a new
     * GenericListAdapter over newsList and shows either the grid or the empty view. Rows are
     * appended to whatever newsList already holds.
     */
    public void loadArticles(String searchText) {
        String url = "http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="
                + typeId + "&keyword="+searchText;
        JsonObjectRequest request = new JsonObjectRequest(url,
                                                          null,
                                                          new Response.Listener<JSONObject>() {

                                                              @Override
                                                              public void onResponse(final JSONObject json) {
                                                                  try {
                                                                      hasNextPage = json.getBoolean("next");
                                                                  } catch (JSONException e) {
                                                                      e.printStackTrace();
                                                                  }
                                                                  Message message = Message.obtain();
                                                                  message.obj = new UiHandler.UiTask() {

                                                                      @Override
                                                                      public void run() {
                                                                          newsList.addAll(ApiParser.parseRaiderList(json));

                                                                          // A fresh adapter is made on each call; the scroll
                                                                          // loader later calls notifyDataSetChanged on
                                                                          // whichever adapter this field holds.
                                                                          listAdapter = new GenericListAdapter(HCListPage.this,
                                                                                  newsList);

                                                                          // The loading footer appears only when the server
                                                                          // reports a following page; the scroll loader hides
                                                                          // it again once no next page remains.
                                                                          if (hasNextPage) {
                                                                              loadingLayout.setVisibility(View.VISIBLE);
                                                                          }

                                                                          // isEmpty reflects the whole newsList, not only this
                                                                          // response's rows.
                                                                          if (!listAdapter.isEmpty()) {
                                                                              gridView.setAdapter(listAdapter);
                                                                              gridView.setVisibility(View.VISIBLE);
                                                                              loadingTipView.setVisibility(View.GONE);
                                                                              emptyResultLayout.setVisibility(View.GONE);
                                                                          }
                                                                          else {
                                                                              emptyResultLayout.setVisibility(View.VISIBLE);
                                                                              loadingTipView.setVisibility(View.GONE);
                                                                          }
                                                                      }
                                                                  };
                                                                  uiHandler.sendMessage(message);
                                                              }
                                                          },
                                                          new Response.ErrorListener() {

                                                              @Override
                                                              public void onErrorResponse(VolleyError error) {
                                                                  // Unlike the page loader, this path shows the empty
                                                                  // view on every failure, without checking newsList.
                                                                  showEmptyResult();
                                                              }
                                                          }) {

            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5 * 1000, 1, 1.0f);
            }
        };
        request.setShouldCache(true);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics page timing for this screen. Each onPause closes the page opened in onResume,
        // so the two page names must match.
        MobclickAgent.onPageEnd("SpecicalRaiderPage");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SpecicalRaiderPage");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }
}
