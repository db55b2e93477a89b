/*
 * Shows one list of apps fetched with a single request, and opens a download link when a row is
 * tapped. requestCollection builds the list URL through ApiParser for type id 31116 with 40 per
 * page. It appends ApiParser.parseAppList's result to apps and posts a UiTask that sets a fresh
 * adapter over that list and swaps the progress bar for the list. Row taps read apps by position,
 * so the list and the adapter must stay in the same order.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.lorvaria.baoleizhiye.adapter.AppListAdapter;
import cn.lorvaria.baoleizhiye.data.AppListItemData;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.util.UiHandler.UiTask;
import cn.lorvaria.baoleizhiye.view.DropDownListView;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneassistCollection extends Activity {

	private DropDownListView listView;
	private ProgressBar progressBar;
	private ImageView backButton;

	private boolean hasNext = true;
	private boolean initialLoad = true;

	private RequestQueue requestQueue;
	private Handler handler;

	/**
	 * Backs both the adapter and the item clicks. Rows are only ever added, one reply's worth per
	 * request.
	 */
	private List<AppListItemData> apps = new ArrayList<AppListItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phoneassistcollection);
		handler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;

		initViews();
		bindListeners();

		loadData();
	}

	private void initViews() {
		listView = (DropDownListView) findViewById(R.id.listview);
		backButton = (ImageView) findViewById(R.id.btn_back);
		progressBar = (ProgressBar) findViewById(R.id.progress_list);
	}

	private void bindListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneassistCollection.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The tapped position indexes apps directly. Its id and token make the download
				// URL, which is opened with ACTION_VIEW by whichever app handles it.
				AppListItemData app = apps.get(position);
				Uri uri = Uri.parse(buildDownloadUrl(app.getId(),
						app.getToken()));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
	}

	/**
	 * Joins the two values into the query without encoding, e.g. aid 7 and token "t" give
	 * "...&aid=7&token=t".
	 */
	public String buildDownloadUrl(int aid, String token) {
		return "http://market-api.example/index.php?m=android&a=download&aid="
				+ aid + "&token=" + token;
	}

	private void loadData() {
		requestCollection();
	}

	private void requestCollection() {
		String url = ApiParser.buildListUrl(new String[][] { { "typeid", "31116" },
				{ "pageSize", "40" } });
		// Volley's JsonObjectRequest with a null body sends GET, and it uses the default retry
		// policy since none is overridden here.
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							// A missing or non-boolean "next" leaves hasNext at its last value,
							// which is true at start.
							hasNext = response.getBoolean("next");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						apps.addAll(ApiParser.parseAppList(response,
								getApplicationContext()));
						Message msg = Message.obtain();
						msg.obj = new UiTask() {

							@Override
							public void run() {
								// A new adapter is set on each reply over the whole list, so the
								// view shows everything gathered in apps so far.
								AppListAdapter adapter = new AppListAdapter(
										PhoneassistCollection.this, apps);
								listView.setAdapter(adapter);
								listView.setVisibility(View.VISIBLE);
								progressBar.setVisibility(View.GONE);
							}
						};
						handler.sendMessage(msg);
					}
				}, new Response.ErrorListener() {

					// A failure hides the progress bar and says so.
					@Override
					public void onErrorResponse(VolleyError error) {
						progressBar.setVisibility(View.GONE);
						ToastUtil.show(PhoneassistCollection.this, "请检查网络是否连接正常");
					}
				});
		requestQueue.add(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with StatService.onResume below, so the statistics library sees when this page
		// leaves and returns to the foreground.
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}
}
