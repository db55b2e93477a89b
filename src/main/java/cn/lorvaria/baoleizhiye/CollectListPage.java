/*
 * Lists the user's saved items from CollectDao each time the activity resumes. LoadCollectsTask
 * reads the list off the main thread, stores it in collectList, and posts a UiHandler.UiTask that
 * builds a CollectListAdapter, hides the progress bar and shows the empty text only when nothing
 * was read. Views are updated only through that handler message, not in onPostExecute.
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
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.adapter.CollectListAdapter;
import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.database.CollectDao;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.UiHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectListPage extends Activity {

	private ListView listView;
	private TextView titleText, emptyText;
	private ImageView backButton;

	private List<CollectData> collectList;
	private Handler handler;
	private CollectListAdapter adapter;
	private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_list);
        // Bound to the main looper so the posted UiTask can touch views; it must exist before
        // onResume starts the first task.
        handler = new UiHandler(Looper.getMainLooper());
		collectList = new ArrayList<CollectData>();
		initViews();
		ActivityStack.getInstance().addActivity(this);

	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		backButton = (ImageView) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		loadingBar = (ProgressBar) findViewById(R.id.progress_list);
		emptyText = (TextView) findViewById(R.id.tv_result);
		titleText.setText("收藏列表");
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new task runs on every resume, so the list is reread after the user comes back from
		// any other screen.
		new LoadCollectsTask().execute();
		MobclickAgent.onPageStart("NewsListPage");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NewsListPage");
		MobclickAgent.onPause(this);
	}

	private class LoadCollectsTask extends AsyncTask<Void, Void, List<CollectData>> {

		@Override
		protected List<CollectData> doInBackground(Void... params) {
			// Replaces the field rather than filling it, so the UiTask below reads whatever list
			// this call returned.
			collectList = CollectDao.getInstance(CollectListPage.this).getAllCollects();
			Message msg = Message.obtain();
			// Run on the main thread by the UI handler
			msg.obj = new UiHandler.UiTask() {
				@Override
				public void run() {
					loadingBar.setVisibility(View.GONE);
					adapter = new CollectListAdapter(CollectListPage.this,
							collectList, listView, 0);
					listView.setAdapter(adapter);
					// An empty result still binds an adapter over the empty list, and the empty
					// text is shown in its place.
					if (collectList.size() > 0) {
						emptyText.setVisibility(View.GONE);
					} else {
						emptyText.setVisibility(View.VISIBLE);
					}
				}
			};
			handler.sendMessage(msg);
			return collectList;
		}




	}
}
