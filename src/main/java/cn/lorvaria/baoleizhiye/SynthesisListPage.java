/*
 * Lists articles for one type id in a grid, fetched page by page from a JSON API, and filters them
 * with a search box. loadNews fetches page 1 and installs a fresh adapter over newsList. The
 * scroll listener appends later pages while the flags loading and hasMore allow it. Volley
 * callbacks never touch views directly: they wrap the work in a UiTask and send it to uiHandler.
 * Every request carries this activity as its tag, so a text change can cancel the requests still
 * in flight before the list is cleared and reloaded.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.SynthesisListAdapter;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SynthesisListPage extends Activity {
	private TextView titleView;
	private ImageView backButton;
	private TextView cancelView;
	private GridView gridView;
	private RelativeLayout loadingLayout;
	private RelativeLayout noResultLayout;
	private EditText searchEdit;
	private View loadingTipView;

	private SynthesisListAdapter newsAdapter;

	/**
	 * Backing list shared by every adapter instance; searches clear it, and later pages are
	 * appended to it.
	 */
	private List<NewsRaiders> newsList;

	private RequestQueue requestQueue;
	private Handler uiHandler;

	private int typeId;
	private String pageTitle;
	/**
	 * True when no scroll fetch is in flight. It is cleared when a fetch starts and set again on
	 * error, or once the new items are added on the main thread.
	 */
	private boolean loading = true;
	/**
	 * Taken from the "next" field of the latest response; if that field is missing, the previous
	 * value stays.
	 */
	private boolean hasMore = true;
	/**
	 * Last page requested. loadNews resets it to 1 and each scroll fetch adds one before building
	 * the URL, so the first scroll asks for page 2. A failed fetch takes the one back.
	 */
	private int pageNumber=1;
	/**
	 * Holds the URL-encoded search text, so the scroll fetch reuses the current filter.
	 */
	private String keyword="";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.synthesis_list);
		// Results are handed to this handler, built on the main looper, as Messages whose obj is a
		// UiTask.
		uiHandler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;
		newsList=new ArrayList<NewsRaiders>();

		Bundle bundle = getIntent().getExtras();
		// Without extras, typeId stays 0 and pageTitle stays null.
		if (bundle != null) {
			typeId = bundle.getInt("sid");
			pageTitle = bundle.getString("title");
		}

		// Views must be bound before loadNews runs, because its callbacks show and hide these
		// views.
		bindViews();
		loadNews("");
		bindListeners();

		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1 && loading&&hasMore) {
					loading = false;
					pageNumber++;
					String url="http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+typeId+"&page="+pageNumber+"&keyword="+keyword;
					JsonObjectRequest req = new JsonObjectRequest(url, null,
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										// Read off the main thread, so the UiTask below sees the
										// value set here.
										hasMore = response.getBoolean("next");
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message msg = Message.obtain();
									msg.obj = new UiHandler.UiTask() {
										@Override
										public void run() {
											newsList.addAll(ApiParser
													.parseRaiderList(response));
											// Once the server reports no further page, the loading
											// footer is hidden.
											if (!hasMore) {
												loadingLayout.setVisibility(View.GONE);
											}
											newsAdapter.notifyDataSetChanged();
											loading = true;
										}
									};
									uiHandler.sendMessage(msg);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									// The page is asked for again by the next scroll; the items
									// shown stay.
									pageNumber--;
									loading = true;
									if (newsList.isEmpty()) {
										showEmptyState();
									}
								}
							}) {
						@Override
						public RetryPolicy getRetryPolicy() {
							// Each request waits 5000 ms and is retried once, with backoff
							// multiplier 1.0.
							return new DefaultRetryPolicy(
									5000, 1, 1.0f);
						}
					};
					// This tag is what cancelAll in the search watcher matches.
					req.setTag(SynthesisListPage.this);
					req.setShouldCache(true);
					requestQueue.add(req);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		ActivityStack.getInstance().addActivity(this);
	}

	private void bindViews() {
		loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResultLayout = (RelativeLayout) findViewById(R.id.tongyong_none_result_layout);
		loadingTipView=findViewById(R.id.loading_tishi);
		backButton = (ImageView) findViewById(R.id.btn_back_tongyong);
		titleView=(TextView) findViewById(R.id.tv_title);
		// pageTitle comes from the extras read in onCreate; this is why bindViews runs after they
		// are read.
		titleView.setText(pageTitle);
		searchEdit=(EditText) findViewById(R.id.et_search);
		cancelView=(TextView) findViewById(R.id.tv_cancel);
	}

	/**
	 * Goes through uiHandler because it is called from Volley error callbacks. It hides the
	 * loading tip and shows the no-result layout.
	 */
	public void showEmptyState() {
		Message msg = Message.obtain();
		msg.obj = new UiHandler.UiTask() {
			@Override
			public void run() {
				loadingTipView.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.VISIBLE);
			}
		};
		uiHandler.sendMessage(msg);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The soft keyboard is hidden before finishing, so it does not stay open over the
				// previous screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				finish();
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Grid items are NewsRaiders. Their aid, title and litpic are passed to the detail
				// screen as extras under those same names.
				NewsRaiders newsRaiders=(NewsRaiders)gridView.getItemAtPosition(position);
				Intent intent = new Intent(SynthesisListPage.this,
						NewsDetailActivity.class);
				intent.putExtra("aid", newsRaiders.getAid());
				intent.putExtra("title", newsRaiders.getTitle());
				intent.putExtra("litpic", newsRaiders.getLitpic());
				startActivity(intent);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			// Runs on every edit, including the setText("") from the cancel button.
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Pages still on their way for the earlier text are cancelled. An empty or
				// whitespace-only query reloads the unfiltered list.
				requestQueue.cancelAll(SynthesisListPage.this);
				loading = true;
				String key = searchEdit.getText().toString().trim();
				keyword=key;
				try {
					// Encodes the trimmed text as UTF-8 form data; for example, "a b" becomes
					// "a+b".
					keyword = URLEncoder.encode(keyword,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					// If encoding fails, keyword keeps the raw trimmed text.
					Log.e("", "");
				}
				// The empty check uses the unencoded text, so a query of only spaces counts as
				// empty.
				if (key.equals("")) {
					newsList.clear();
					loadNews("");
				} else {
					newsList.clear();
					loadNews(keyword);
				}
				// Before the first response arrives there is no adapter, so the cleared list is
				// not redrawn here.
				if (newsAdapter != null) {
					newsAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the text triggers onTextChanged, which cancels pending requests and
				// reloads the unfiltered list.
				searchEdit.setText("");
			}
		});
	}

	/**
	 * Fetches page 1 for the given keyword, which must already be URL-encoded, and resets
	 * pageNumber so that scrolling continues from page 2. It does not clear newsList itself;
	 * callers that switch the filter clear it first.
	 */
	public void loadNews(String keyword) {
		pageNumber = 1;
		String url="http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeId+"&keyword="+keyword;
		JsonObjectRequest req = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							hasMore = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = Message.obtain();
						msg.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								newsList.addAll(ApiParser.parseRaiderList(response));
								// A new adapter wraps the same newsList on each first-page
								// response; the scroll path only calls notifyDataSetChanged on it.
								newsAdapter = new SynthesisListAdapter(
										SynthesisListPage.this, newsList);
								if (hasMore) {
									loadingLayout.setVisibility(View.VISIBLE);
								}
								// With results, the grid is shown and both the loading tip and the
								// no-result layout are hidden; with none, only the no-result
								// layout is shown.
								if (!newsAdapter.isEmpty()) {
									gridView.setAdapter(newsAdapter);
									gridView.setVisibility(View.VISIBLE);
									loadingTipView.setVisibility(View.GONE);
									noResultLayout.setVisibility(View.GONE);
								} else {
									noResultLayout.setVisibility(View.VISIBLE);
									loadingTipView.setVisibility(View.GONE);
								}
							}
						};
						uiHandler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed first page always shows the empty state; the scroll path shows
						// it only when the list is empty.
						showEmptyState();
					}
				}) {
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		req.setTag(SynthesisListPage.this);
		req.setShouldCache(true);
		requestQueue.add(req);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the addActivity call in onCreate, so the stack does not keep a destroyed
		// activity.
		ActivityStack.getInstance().removeActivity(this);
	}
	
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume for the analytics services to pair start
		// and end.
		MobclickAgent.onPageEnd("ModPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ModPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}
}
