/*
 * Searches a remote list of entries, first offering a grid of suggested keywords fetched with
 * Volley, then showing paged results in a DropDownListView. A search from the button or a keyword
 * tap clears newsList, resets pageIndex to 1 and starts a SearchTask, which only queues a GET
 * request. The response goes to handleSearchResult, which parses it with ApiParser and posts the
 * list work to the main looper as a UiHandler.UiTask message. keywordMode and keyword remember the
 * last query, so drop-down refresh and bottom load-more repeat it. pageIndex advances only after a
 * non-empty page that reports more.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import cn.lorvaria.baoleizhiye.adapter.MapItemAdapter;
import cn.lorvaria.baoleizhiye.adapter.SearchKeywordAdapter;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResManagerDownList extends Activity {

	private LinearLayout keywordLayout;
	private RelativeLayout contentLayout;

	private GridView keywordGrid;
	private DropDownListView listView;
	private ProgressBar loadingBar;
	
	private EditText searchEdit;

	private RequestQueue requestQueue;

	/**
	 * Read from the "typeid" intent extra (default 0) and sent as the typeid query parameter of
	 * each page request.
	 */
	private int typeId;

	private List<NewsRaiders> newsList;
	private MapItemAdapter resultAdapter;

	private Handler uiHandler;
	private ImageView backButton;
	/**
	 * Number of the next page to request; set back to 1 before every refresh and raised only in
	 * handleSearchResult.
	 */
	public int pageIndex = 1;
	/**
	 * First element of the parsed response; it is written before the UiTask is posted and read
	 * inside it.
	 */
	private boolean hasMore = false;
	private Button searchButton;

	/**
	 * From the "typeKey" extra; only forwarded to the detail page as "restype".
	 */
	private int typeKey;
	/**
	 * Set true by the first keyword search so a later pull-down refresh repeats that query instead
	 * of an empty one.
	 */
	private boolean keywordMode = false;
	/**
	 * Holds the query already URL-encoded, so it can be placed in the URL as is.
	 */
	private String keyword = "";
	private ImageView clearButton;

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchResManagerDownList");
		StatService.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SearchResManagerDownList");
		// The adapter exists only after the first refreshed result, so it is null until then.
		if(resultAdapter!=null)
		{
		resultAdapter.notifyDataSetChanged();}
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_resmanage_down_list);
		// Bound to the main looper, so every posted UiTask touches views on the UI thread.
		uiHandler = new UiHandler(Looper.getMainLooper());

		requestQueue = MainApplication.requestQueue;
		newsList = new ArrayList<NewsRaiders>();

		typeId = getIntent().getIntExtra("typeid", 0);
		typeKey = getIntent().getIntExtra("typeKey", 0);
		initViews();
		setListeners();
		// Runs asynchronously; on failure the keyword grid is hidden and the empty result area
		// shown instead.
		loadKeywords();
	}

	private void initViews() {
		keywordLayout = (LinearLayout) findViewById(R.id.rl_key);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);

		keywordGrid = (GridView) findViewById(R.id.gd_key);
		listView = (DropDownListView) findViewById(R.id.listview_raiders);
		loadingBar = (ProgressBar) findViewById(R.id.progress_list_raiders);
		backButton=(ImageView) findViewById(R.id.btn_back);
		searchEdit=(EditText) findViewById(R.id.searched);
		searchButton=(Button) findViewById(R.id.btn_search);
		clearButton=(ImageView)findViewById(R.id.cancle);

		 searchEdit.setFocusable(true);
		    searchEdit.setFocusableInTouchMode(true);
		    searchEdit.requestFocus();
		    // Asks for the soft keyboard after a 998 ms delay, from the Timer's own thread.
		    new Timer().schedule(new TimerTask() {
		        @Override
		        public void run() {
		             InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
		                     .getSystemService(Context.INPUT_METHOD_SERVICE);
		             inputManager.showSoftInput(searchEdit, 0);
		        }
		    }, 998);
	}

	private void setListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchResManagerDownList.this.finish();
			}
		});
		
		clearButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEdit.setText("");
				searchEdit.setHint("");
			    new Timer().schedule(new TimerTask() {
			        @Override
			        public void run() {
			             InputMethodManager inputManager = (InputMethodManager) searchEdit.getContext()
			                     .getSystemService(Context.INPUT_METHOD_SERVICE);
			             inputManager.showSoftInput(searchEdit, 0);
			        }
			    }, 998);
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the field holds text; an empty field hides
				// it.
				if(!s.toString().equals(""))
				{
					clearButton.setVisibility(View.VISIBLE);
				}
				else
				{
					clearButton.setVisibility(View.GONE);
				}
			}
		});
		
		listView.setOnDropDownListener(new DropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Pull-down restarts at page 1 and repeats the last keyword search if one has run,
				// otherwise asks with an empty keyword.
				pageIndex = 1;
				if (keywordMode) {
					new SearchTask(true, true, keyword).execute();
				} else {
					new SearchTask(true, false, "").execute();
				}
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
						
										NewsRaiders item = new NewsRaiders();
										if (listView.getHeaderViewsCount() == 0) {
											item = (NewsRaiders) listView.getItemAtPosition(position);
										} else {
											item = (NewsRaiders) listView.getItemAtPosition(position);
										}
										// getItemAtPosition goes through the list's adapter, so
										// the position is looked up as the ListView reports it
										// rather than as an index into newsList.
										Intent intent = new Intent(
												SearchResManagerDownList.this, ResManagerDetailZzPage.class);
										Bundle b = new Bundle();
										b.putString("aid", item.getAid());
										b.putString("title", item.getTitle());
										b.putString("shorttitle", item.getShortTitle());
										b.putString("litpic", item.getLitpic());
										b.putString("writer", item.getWriter());
										b.putString("type", item.getTypename());
										b.putString("vision", item.getVersion());
										b.putString("url", item.getUrl());
										b.putString("des", item.getDesc());
										b.putString("downios", item.getDownios());
										b.putInt("restype", typeKey);
										b.putInt("clickCount", item.getClick());
										intent.putExtras(b);
										startActivity(intent);
									}
								});
		
		//搜索功能！！！
		searchButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Input is trimmed, so text of only spaces counts as empty and only shows the
				// prompt toast.
				String name=searchEdit.getText().toString().trim();
				if(name.equals(""))
				{
					ToastUtil.show(SearchResManagerDownList.this, "请输入搜索关键词");
				}
				else
				{
					keywordLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					loadingBar.setVisibility(View.VISIBLE);
					// Old results are cleared and the adapter notified at once, so stale rows
					// vanish while the new first page loads.
					newsList.clear();
					if(resultAdapter!=null)
					{
						resultAdapter.notifyDataSetChanged();
					}
					pageIndex = 1;
					// The assignments inside the arguments also store the mode and encoded query
					// for later refresh and load-more; for example "a b" is stored as "a+b".
					new SearchTask(true, keywordMode = true, keyword = encodeKeyword(name)).execute();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		            // HIDE_NOT_ALWAYS hides the keyboard only if the user did not force it open.
		            if (imm.isActive())
		            {  
		                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
		            }  	
				}
				
			}
		});
		
		
	}

	/**
	 * Parses on the thread that delivered the Volley response, then does all list and view changes
	 * inside a UiTask posted to uiHandler.
	 */
	private void handleSearchResult(final boolean refresh,
			final boolean keywordSearch, JSONObject json, final String keyword) {

		// Element 0 is read as the Boolean more-pages flag and element 1 as the page's List of
		// NewsRaiders, which may be null.
		final Object[] results = ApiParser.parseNewsRaiderList(json);
		hasMore = (Boolean) results[0];
		Message msg = Message.obtain();
		msg.obj = new UiHandler.UiTask() {

			@Override
			public void run() {
				loadingBar.setVisibility(View.GONE);
				if (results[1] != null && ((List<NewsRaiders>) results[1]).size() > 0) 
				{
					listView.setOnBottomStyle(true);
					// Example: page 1 returns 10 items with more available, so pageIndex becomes 2
					// and the next bottom click requests page 2.
					if (hasMore)
					{
						pageIndex++;
					} 
					else
					{
						listView.setHasMore(false);
					}

					if (refresh) {
						listView.setDropDownStyle(true);
						newsList.clear();
						newsList.addAll((List<NewsRaiders>) results[1]);
						// A first page shorter than the page size of 10 switches off the drop-down
						// style when the list has header views.
						if (((List<NewsRaiders>) results[1]).size()<10)
						{
							if(listView.getHeaderViewsCount()!=0)
							{
								listView.setDropDownStyle(false);
							}
						}
						// Set anew on each refresh and capturing this call's keywordSearch and
						// keyword, so load-more continues the same query.
						listView.setOnBottomListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 如果是根据关键字搜索
								if (keywordSearch) {
									new SearchTask(false, true, keyword)
											.execute();
								}
								// 直接列表加载更多
								else {
									new SearchTask(false, false, "").execute();
								}

							}
						});
						// A refresh builds a new adapter over newsList; the append branch below
						// reuses it, so it depends on an earlier refresh having set resultAdapter.
						resultAdapter = new MapItemAdapter(
								SearchResManagerDownList.this,
								newsList, 1);
						listView.setAdapter(resultAdapter);
						SimpleDateFormat format = new SimpleDateFormat(
								"MM-dd HH:mm:ss");
						// Shows the current time as month-day hour:minute:second after the "更新于"
						// label.
						listView.setRefreshTime("更新于"
								+ format.format(new Date()));
						if (!hasMore) {
							listView.setHasMore(false);
							listView.onLoadComplete();
						}
					} 
					else
					{
						// Load-more appends to the same list the adapter holds and only notifies
						// it.
						newsList.addAll((List<NewsRaiders>) results[1]);
						resultAdapter.notifyDataSetChanged();
						listView.onLoadComplete();
					}

				}
				else
				{
					// Null or empty results end loading and disable further loading; pageIndex is
					// left unchanged.
					listView.setHasMore(false);
					listView.onLoadComplete();
					ToastUtil.show(SearchResManagerDownList.this, "无搜索结果");
				}

			}
		};

		uiHandler.sendMessage(msg);
	}

	private void loadKeywords() {
		String url = getKeywordUrl();
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleKeywordResult(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						keywordLayout.setVisibility(View.GONE);
						contentLayout.setVisibility(View.VISIBLE);
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// 5000 ms timeout, one retry, backoff multiplier 1.0, so the retry also waits 5000
				// ms.
				return new DefaultRetryPolicy(5000, 1, 1.0F);
			}

		};

		requestQueue.add(request);
	}

	private void handleKeywordResult(final JSONObject result) {

		Message msg = Message.obtain();
		msg.obj = new UiHandler.UiTask() {

			@Override
			public void run() {
				String data;
				try {
					// The "data" field is read as a string and decoded by Gson as a JSON array of
					// strings; a JSONException leaves the grid without an adapter.
					data = result.getString("data");
					Gson gson = new Gson();
					final List<String> list = gson.fromJson(data,
							new TypeToken<List<String>>() {
							}.getType());
					keywordGrid.setAdapter(new SearchKeywordAdapter(
							SearchResManagerDownList.this, list));
					keywordGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int position, long arg3) {
							// Tapping a keyword fills the field with the cursor at its end, then
							// runs the same fresh first-page search as the search button.
							searchEdit.setText(list.get(position));
							searchEdit.setSelection(searchEdit.getText().length());
							loadingBar.setVisibility(View.VISIBLE);
							newsList.clear();
							pageIndex = 1;
							// The tapped word is encoded and stored in keyword with keywordMode
							// set, exactly as a typed search would.
							new SearchTask(true, keywordMode = true,
									keyword = encodeKeyword(""+list.get(position))).execute();
							keywordLayout.setVisibility(View.GONE);
							contentLayout.setVisibility(View.VISIBLE);
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				            // Hides the keyboard for the search field's window, whatever opened
				            // it.
				            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); 
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		uiHandler.sendMessage(msg);
	}

	/**
	 * doInBackground only builds and queues a Volley request and returns null; results arrive
	 * through the request's listeners, not onPostExecute.
	 */
	private class SearchTask extends
			AsyncTask<Void, Void, String[]> {

		public SearchTask(boolean refresh, boolean keywordSearch, String keyword) {
			this.refresh = refresh;
			this.keywordSearch = keywordSearch;
			this.keyword=keyword;
		}

		private boolean keywordSearch = false;
		private boolean refresh;
		private String keyword;

		@Override
		protected String[] doInBackground(Void... params) {
			// pageIndex is read when the task runs; the fixed pageSize of 10 matches the
			// short-page check in handleSearchResult.
			String url = "http://api.example/index.php?m=Wodeshijie&a=cundang&typeid=" + typeId + "&pageSize=10"
					+ "&page=" + pageIndex + "&keyword=" + keyword;
			JsonObjectRequest listRequest = new JsonObjectRequest(Request.Method.GET,
					url, null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							handleSearchResult(refresh, keywordSearch,
									response, keyword);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Message msg = Message.obtain();
							msg.obj = new UiHandler.UiTask() {

								@Override
								public void run() {
									// A failure ends the loading; pageIndex stays, so the next try
									// asks for the same page.
									loadingBar.setVisibility(View.GONE);
									listView.onLoadComplete();
									ToastUtil.show(
											SearchResManagerDownList.this,
											"无搜索结果");

								}
							};
							uiHandler.sendMessage(msg);
						}
					}) {

				@Override
				public RetryPolicy getRetryPolicy() {
					return new DefaultRetryPolicy(5000, 1, 1.0F);
				}
			};

			// Responses of this request may be stored in and served from Volley's cache.
			listRequest.setShouldCache(true);
			requestQueue.add(listRequest);
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private String getKeywordUrl() {

		return "http://api.example/index.php?m=zhuanqu&a=getZqKeyword&did=10413";
	}

	/**
	 * Form-encodes the text as UTF-8, turning spaces into "+" and non-ASCII characters into
	 * percent escapes; on UnsupportedEncodingException it returns an empty string.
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
