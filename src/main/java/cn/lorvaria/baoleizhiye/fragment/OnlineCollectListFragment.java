/*
 * Lists the user's saved online entries from the local OnlineCollectDao and shows an empty-state
 * text when there are none. Each onResume starts a LoadDataTask, which reads all entries off the
 * main thread and stores them in dataList. The task then posts a UiTask through the main-looper
 * handler; the UiTask hides the progress bar, builds a fresh adapter and toggles the result text.
 * The list is therefore re-read each time the fragment returns to the foreground.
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
import cn.lorvaria.baoleizhiye.adapter.OnlineCollectAdapter;
import cn.lorvaria.baoleizhiye.data.OnlineData;
import cn.lorvaria.baoleizhiye.database.OnlineCollectDao;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.UiHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OnlineCollectListFragment extends Fragment{

    private View rootView;

    private ListView listView;
    private TextView titleView;
    private ProgressBar progressBar;
    private TextView resultView;
    private ImageView backButton;

    private OnlineCollectAdapter adapter;
    private List<OnlineData> dataList;
    private Handler handler;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collect_list,null);
        // The layout's own title bar is hidden in this fragment.
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        handler = new UiHandler(Looper.getMainLooper());
        dataList = new ArrayList<OnlineData>();
        initViews();

        return rootView;
    }

    private void initViews(){
        listView = (ListView) rootView.findViewById(R.id.listview);
        backButton = (ImageView) rootView.findViewById(R.id.btn_back);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_list);
        resultView = (TextView) rootView.findViewById(R.id.tv_result);
        titleView.setText("收藏列表");
    }
    

    
    /**
     * Reads the database in doInBackground but leaves view work to the posted UiTask, since views
     * may only be touched on the main thread.
     */
    private class LoadDataTask extends AsyncTask<Void, Void, List<OnlineData>> {

        @Override
        protected List<OnlineData> doInBackground(Void... params) {
            OnlineCollectDao collectDao = OnlineCollectDao.getInstance(getActivity());
            // Replaces dataList outright; the adapter created below gets this new list, not the
            // one made in onCreateView.
            dataList = collectDao.getAllOnlines();
            Message msg = Message.obtain();
            msg.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    // A new adapter is made on each load rather than refreshing the old one.
                    adapter = new OnlineCollectAdapter(getActivity(), dataList, listView,0);
                    listView.setAdapter(adapter);
                    // An empty list shows resultView as the empty-state message; one or more
                    // entries hide it.
                    if (dataList.size() > 0) {
                        resultView.setVisibility(View.GONE);
                    } else {
                        resultView.setVisibility(View.VISIBLE);
                    }
                }
            };
            handler.sendMessage(msg);
            return dataList;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the host activity from the ActivityStack when this fragment is destroyed.
        ActivityStack.getInstance().removeActivity(this.getActivity());
    }


    @Override
    public void onResume() {
        super.onResume();
        // 更新数据
        new LoadDataTask().execute();
        MobclickAgent.onPageStart("OnlineCollectListFragment"); //手动统计页面
        MobclickAgent.onResume(getActivity());          //手动统计页面
        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OnlineCollectListFragment");
        MobclickAgent.onPause(getActivity());
        com.baidu.mobstat.StatService.onPause(this);
    }

}
