/*
 * Shows the resources stored through FavoriteDao as a list. Every onResume starts a LoadTask that
 * reads all rows off the main thread and stores them in resources. It then sends a UiTask through
 * the main-looper UiHandler to hide the progress view, attach a NewsRaidersAdapter and show
 * tv_result only when the list is empty.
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
import android.widget.ListView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.NewsRaidersAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.database.FavoriteDao;
import cn.lorvaria.baoleizhiye.util.UiHandler;

import java.util.List;

/**
 * 资源收藏: the resources collected on ResManagerDetailZzPage (FavoriteDao), reloaded on every
 * resume like CollectListFragment2.
 */
public class CollectListFragment extends Fragment {
    private View rootView;
    private ListView listView;
    private Handler uiHandler;
    private List<NewsRaiders> resources;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.collect_list, null);
        rootView.findViewById(R.id.title).setVisibility(View.GONE);
        // Bound to the main looper, so tasks sent from the background thread run where views may
        // be touched.
        uiHandler = new UiHandler(Looper.getMainLooper());
        listView = (ListView) rootView.findViewById(R.id.listview);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so rows added or deleted elsewhere show up when the page returns.
        new LoadTask().execute();
    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread; resources is set before the message is sent, so the UI
            // task reads the finished list.
            resources = FavoriteDao.getInstance(getActivity()).findAll();
            Message msg = Message.obtain();
            msg.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    rootView.findViewById(R.id.progress_list).setVisibility(View.GONE);
                    listView.setAdapter(new NewsRaidersAdapter(getActivity(), resources, listView, 0));
                    rootView.findViewById(R.id.tv_result).setVisibility(resources.size() > 0 ? View.GONE : View.VISIBLE);
                }
            };
            uiHandler.sendMessage(msg);
            return null;
        }
    }
}
