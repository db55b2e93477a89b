/*
 * Lists video URLs and opens the chosen one full screen. onCreate looks up the list and back
 * button, then attaches the adapter and click handlers. The list is built from the static
 * NewsDetailActivity.videoUrls, so it shows whatever that field holds when this screen is created.
 * Both analytics services record the page while it is visible.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.lorvaria.baoleizhiye.adapter.EpisodeListAdapter;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class VidoListActivity extends Activity {
	private ListView listView;
	private ImageView backButton;

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("VidoListActivity");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("VidoListActivity");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		// initViews must run first, because initListeners uses the fields it sets.
		initViews();
		initListeners();
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.list);
		backButton = (ImageView) findViewById(R.id.btn_back);
	}

	private void initListeners() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				VidoListActivity.this.finish();
			}
		});
		// The adapter is built with the application context rather than this activity.
		listView.setAdapter(new EpisodeListAdapter(getApplicationContext(),
				NewsDetailActivity.videoUrls));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each list item is a URL string, passed to FullScreenVideo under the "url" extra.
				String url = (String) listView.getItemAtPosition(position);
				Intent intent = new Intent(getApplicationContext(),
						FullScreenVideo.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
	}
}
