/*
 * Shows a paged grid of articles of one type, loaded as JSON through Volley, with a search field
 * that reloads the list filtered by keyword. onCreate reads the type id and title from the intent
 * extras and loads page one through loadNews. A scroll listener then fetches later pages while the
 * server reports another one. The Volley callbacks wrap their view changes in UiTask messages sent
 * to a main-looper handler. pageNum, keyword, newsList and the canLoad and hasNext flags are
 * shared by the first-page load, the scroll loader and the search watcher.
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpecicalRaiderPage extends Activity{
	private ImageView backButton,searchButton;
	private RequestQueue requestQueue;
	private RelativeLayout loadingLayout,noResultLayout;
	private View loadingTipView;
	/**
	 * canLoad is false while a next-page request is pending, so only one is in flight; hasNext
	 * copies the server's "next" flag from the last response.
	 */
	private boolean canLoad=true,hasNext=true;
	private List<NewsRaiders> newsList;
	private GridView gridView;
	private GenericListAdapter adapter;
	/**
	 * pageNum is the last page asked for: loadNews sets it to 1 and each scroll fetch adds one
	 * first, so the first scroll asks for page=2.
	 */
	private int pageNum=1,typeId;
	/**
	 * keyword holds the URL-encoded search text and is added to every later page URL, so scrolled
	 * pages keep the same filter.
	 */
	private String keyword="",title;
	private TextView titleView;
	private Handler handler;
	private EditText searchEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.specical_list);
		// Bound to the main looper, so the UiTask messages sent from the Volley callbacks are
		// handled on the UI thread.
		handler=new UiHandler(Looper.getMainLooper());
		requestQueue=MainApplication.requestQueue;
		newsList=new ArrayList<NewsRaiders>();
		Bundle bundle=getIntent().getExtras();
		// Without extras typeId stays 0 and title stays null.
		if(bundle != null){
			typeId=bundle.getInt("sid");
			title=bundle.getString("title");
		}
		// The views must be bound before loadNews and initListeners, since their callbacks and
		// listeners use them.
		initViews();
		loadNews("");
		initListeners();
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// load the next page once the last item is visible
				if (view.getLastVisiblePosition() == view.getCount() - 1 && canLoad && hasNext) {
					// Cleared before the request so that further scroll-state changes while it is
					// pending send no duplicate page; the success task or the error listener sets
					// it back.
					canLoad=false;
					pageNum++;
					String url="http://api.example/index.php?m=Article&a=lists&pageSize=20&typeid="+typeId+"&page="+pageNum+"&keyword="+keyword;
					JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(final JSONObject response) {
							try {
								// If "next" is missing, the exception is printed and hasNext keeps
								// its old value.
								hasNext=response.getBoolean("next");
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							Message msg=Message.obtain();
							msg.obj=new UiHandler.UiTask() {
								@Override
								public void run() {
									// Appends to the same list the adapter wraps, so
									// notifyDataSetChanged shows the new rows without a new
									// adapter.
									newsList.addAll(ApiParser.parseRaiderList(response));
									// The loading footer is hidden once the last page has arrived.
									if(!hasNext){
										loadingLayout.setVisibility(View.GONE);
									}
									adapter.notifyDataSetChanged();
									canLoad=true;
								}
							};
							handler.sendMessage(msg);
						}
					},new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// The page is asked for again by the next scroll; the items shown stay.
							pageNum--;
							canLoad=true;
							if(newsList.isEmpty()){
								showNoResult();
							}
						}
					}){
						@Override
						public RetryPolicy getRetryPolicy() {
							// Timeout of 5000 ms, one retry and backoff multiplier 1, so Volley
							// makes at most two attempts, the second with a 10 s timeout.
							return new DefaultRetryPolicy(5 * 1000, 1, 1f);
						}
					};
					// The activity tag lets the search watcher's cancelAll drop every pending page
					// of this screen.
					request.setTag(SpecicalRaiderPage.this);
					// Lets Volley answer a repeated URL from its cache.
					request.setShouldCache(true);
					requestQueue.add(request);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		ActivityStack.getInstance().addActivity(this);
	}

	private void initViews() {
		loadingLayout=(RelativeLayout)findViewById(R.id.layout_loading);
		gridView = (GridView) findViewById(R.id.grid_tongyong);
		noResultLayout=(RelativeLayout)findViewById(R.id.tongyong_none_result_layout);
		loadingTipView=findViewById(R.id.loading_tishi);
		backButton=(ImageView)findViewById(R.id.btn_back_tongyong);
		searchButton=(ImageView)findViewById(R.id.btn_search);
		titleView=(TextView)findViewById(R.id.tv_title);
		searchEdit=(EditText)findViewById(R.id.et_search);
		titleView.setText(title);
		searchEdit.setHint("请输入"+title+"关键字搜索");
	}
	/**
	 * Goes through the handler because it is called from Volley error callbacks.
	 */
	public void showNoResult(){
		Message msg=Message.obtain();
		msg.obj=new UiHandler.UiTask() {
			@Override
			public void run() {
				loadingTipView.setVisibility(View.GONE);
				noResultLayout.setVisibility(View.VISIBLE);
			}
		};
		handler.sendMessage(msg);
	}
	private void initListeners() {
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a separate search screen with the type id; it does not use the text typed
				// into searchEdit.
				Intent intent=new Intent(SpecicalRaiderPage.this,SearchPage.class);
				intent.putExtra("typeid",typeId );
				intent.putExtra("type", "typeid");
				startActivity(intent);
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the soft keyboard before leaving, in case the search field has focus.
				InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item is the NewsRaiders entry from newsList at that grid position.
				NewsRaiders news=(NewsRaiders)gridView.getItemAtPosition(position);
				Intent intent=new Intent(SpecicalRaiderPage.this, NewsDetailActivity.class);
				intent.putExtra("aid", news.getAid());
				intent.putExtra("title", news.getTitle());
				intent.putExtra("litpic", news.getLitpic());
				startActivity(intent);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every text change cancels the pages still on their way, clears the list and reloads
				// page one. An empty or all-space entry reloads the unfiltered list.
				requestQueue.cancelAll(SpecicalRaiderPage.this);
				// A cancelled request delivers no callback in Volley, so canLoad is set back here
				// or scroll loading could stay blocked.
				canLoad=true;
				// key is the trimmed raw text used for the empty check; keyword is its encoded
				// form, for example "hero skill" becomes "hero+skill".
				String key=searchEdit.getText().toString().trim();
				keyword=key;
				try {
					keyword=URLEncoder.encode(keyword, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// On failure keyword keeps the raw trimmed text set just above.
					Log.e("", "");
				}
				if(key.equals("")){
					newsList.clear();
					loadNews("");
				}else{
					newsList.clear();
					loadNews(keyword);
				}
				// adapter is null until the first page has arrived.
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Fetches page one for key and resets pageNum. On success it appends to newsList, builds a new
	 * adapter over it and shows either the grid or the no-result layout. Callers that reload clear
	 * newsList first.
	 */
	public void loadNews(String key){
		pageNum=1;
		String url="http://api.example/index.php?m=Article&a=lists&pageSize=20&page=1&typeid="+typeId+"&keyword="+key;
		JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(final JSONObject response) {
				try {
					hasNext=response.getBoolean("next");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg=Message.obtain();
				msg.obj=new UiHandler.UiTask() {
					@Override
					public void run() {
						newsList.addAll(ApiParser.parseRaiderList(response));
						// A fresh adapter replaces the one the scroll loader notifies.
						adapter=new GenericListAdapter(SpecicalRaiderPage.this, newsList);
						// The loading footer is shown only when the server reports further pages.
						if(hasNext){
							loadingLayout.setVisibility(View.VISIBLE);
						}
						// An empty parse result shows the no-result layout instead of the grid.
						if(!adapter.isEmpty()){
							gridView.setAdapter(adapter);
							gridView.setVisibility(View.VISIBLE);
							loadingTipView.setVisibility(View.GONE);
							noResultLayout.setVisibility(View.GONE);
						}else{
							noResultLayout.setVisibility(View.VISIBLE);
							loadingTipView.setVisibility(View.GONE);
						}
					}
				};
				handler.sendMessage(msg);
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure of page one shows the no-result layout, whatever the list holds.
				showNoResult();
			}
		}){
			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5 * 1000, 1, 1f);
			}
		};
		request.setTag(SpecicalRaiderPage.this);
		request.setShouldCache(true);
		requestQueue.add(request);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with the addActivity call in onCreate.
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng page and session tracking, paired with the calls in onResume.
		MobclickAgent.onPageEnd("SpecicalRaiderPage");
		MobclickAgent.onPause(this);
		// This call is paired with StatService.onResume in onResume.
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
