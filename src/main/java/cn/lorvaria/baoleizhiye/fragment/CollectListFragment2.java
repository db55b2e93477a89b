/*
 * Shows the user's saved collection entries in a list. The view is built once in onCreateView, and
 * every onResume starts a CollectLoadTask that reads all entries from CollectDao on a background
 * thread. That task posts a UiHandler.UiTask to the main looper, which hides the progress bar,
 * installs a fresh CollectListAdapter and toggles the empty-state text. The view fields, list and
 * handler are shared between the fragment and the task, so onCreateView must have run before
 * onResume starts a load. Resume and pause also report page start and end to two analytics
 * services.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.CollectListAdapter;
import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.database.CollectDao;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.UiHandler;

import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CollectListFragment2 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the fragment framework attaches the returned view; the
        // layout's own title element is then hidden.
        rootView = inflater.inflate(R.layout.collect_list, null);
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        // Bound to the main looper so UiTask messages sent from the background task update views
        // on the UI thread.
        uiHandler = new UiHandler(Looper.getMainLooper());
        // Starts empty and is replaced by the DAO result on each load.
        collects = new ArrayList<CollectData>();
        initViews();
        return rootView;

    }

    private View rootView;
    private ListView collectListView;

    private ImageView backButton;
    private TextView titleText;
    private ProgressBar loadingBar;
    private TextView emptyText;

    private CollectListAdapter collectAdapter;

    private List<CollectData> collects;

    private Handler uiHandler;


    /**
     * Caches the views that the load task's UiTask later updates.
     */
    private void initViews() {
        collectListView = (ListView) rootView.findViewById(R.id.listview);

        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.progress_list);
        emptyText = (TextView) rootView.findViewById(R.id.tv_result);
        titleText.setText("收藏列表");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the host activity from the app-wide ActivityStack when this fragment is
        // destroyed.
        ActivityStack.getInstance().removeActivity(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task starts on every resume, so returning to this screen reloads the list from the
        // database each time.
        new CollectLoadTask().execute();
        MobclickAgent.onPageStart("CollectListFragment");
        MobclickAgent.onResume(getActivity());
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollectListFragment");
        MobclickAgent.onPause(getActivity());
        StatService.onPause(this);
    }


    /**
     * Loads on a background thread and pushes the UI update itself through uiHandler instead of
     * onPostExecute; the list is also returned as the task result.
     */
    private class CollectLoadTask extends AsyncTask<Void, Void, List<CollectData>> {

        @Override
        protected List<CollectData> doInBackground(Void... voids) {

            // Runs off the main thread; the result replaces the shared collects field that the UI
            // task below reads.
            collects = CollectDao.getInstance(getActivity()).getAllCollects();
            Message msg = Message.obtain();
            msg.obj = new UiHandler.UiTask() {

                @Override
                public void run() {
                    loadingBar.setVisibility(View.GONE);
                    collectAdapter = new CollectListAdapter(getActivity(), collects, collectListView, 0);
                    collectListView.setAdapter(collectAdapter);
                    // An empty result shows the emptyText message, and any entries hide it.
                    if (collects.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            };
            uiHandler.sendMessage(msg);
            return collects;
        }
    }
}
