/*
 * Shows the comment list for one article inside a fragment. onCreateView reads the article id from
 * the "aid" argument, binds the views and calls loadComments, which is called again on every
 * resume. loadComments asks CyanSdk.loadTopic for the topic, and its listener turns each returned
 * Comment into a HashMap through toCommentMap, refills the shared comments list and hands that
 * list to a CommentListAdapter. The topic id from the last successful load is kept in the static
 * lastTopicId and is also given to the adapter. onResume starts page analytics and onPause ends
 * them.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.adapter.CommentListAdapter;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import com.android.volley.RequestQueue;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CommentFragment extends Fragment {

    /**
     * Static, so all instances share it and it outlives this fragment. It holds the topic_id of
     * whichever topic response arrived last, and stays 0 until the first success.
     */
    public static long lastTopicId = 0;
    private View rootView;
    private ListView commentList;
    private RequestQueue requestQueue;
    private ProgressBar loadingBar;
    private Handler handler;
    private View emptyView;
    private boolean loaded = false;
    private String articleId;
    private CyanSdk cyanSdk;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Backing list handed to CommentListAdapter. showComments clears and refills this same object
     * on each successful load rather than replacing it.
     */
    private final List<HashMap<String, Object>> comments = new ArrayList();

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ResManageFragmentPng");

        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume in addition to the call in onCreateView, so the first display sends
        // two loadTopic requests and each later return fetches the topic again.
        loadComments();
        MobclickAgent.onPageStart("ResManageFragmentPng");

        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.comment_fragment_list, container, false);
        handler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        cyanSdk = CyanSdk.getInstance(getActivity());
        // getArguments() must carry a String under "aid". It is used both as the topic key and as
        // the aid parameter of the comment list URL.
        articleId = getArguments().getString("aid");

        findViews();
        loadComments();

        return rootView;
    }

    private void findViews() {
        commentList = (ListView) rootView.findViewById(R.id.app_comment_list);
        loadingBar = (ProgressBar) rootView.findViewById(R.id.loading_tishi);
        emptyView = rootView.findViewById(R.id.emety);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void loadComments() {

        //网络不可用
        if (!NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext())) {
            commentList.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
            return;
        }

        //加载评论列表
        cyanSdk.loadTopic(articleId, ApiParser.buildCommentListUrl(new String[][]{{"aid", articleId}}), "", null, 50, 1, null, "", 1, 5,
                new CyanRequestListener<TopicLoadResp>() {

                    @Override
                    public void onRequestSucceeded(TopicLoadResp result) {
                        showComments(result);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                        // On failure the list keeps whatever it showed before; only the spinner is
                        // hidden.
                        commentList.setVisibility(View.VISIBLE);
                        loadingBar.setVisibility(View.GONE);
                    }

                    public void showComments(TopicLoadResp topicLoadResp) {
                        lastTopicId = topicLoadResp.topic_id;
                        loadingBar.setVisibility(View.GONE);
                        List<Comment> cs = topicLoadResp.comments;
                        // Cleared before refilling so that a repeated load, such as the one from
                        // onResume, does not append duplicates. A null comments list in the
                        // response leaves it empty.
                        comments.clear();
                        if (cs != null) {
                            for (Comment c : cs) {
                                // toCommentMap runs twice per comment: once to test for null and
                                // once to build the map that is stored. Comments with nested
                                // replies fail the test and are skipped.
                                if (toCommentMap(c) != null) {
                                    comments.add(toCommentMap(c));
                                }
                            }
                        }

                        if (comments == null || comments.size() == 0) {
                            // ListView displays emptyView while its adapter is absent or empty. No
                            // adapter is set in this branch.
                            commentList.setEmptyView(emptyView);
                        } else {
                            CommentListAdapter adapter = new CommentListAdapter(getActivity(), comments, commentList, articleId, lastTopicId);
                            commentList.setAdapter(adapter);
                            commentList.setVisibility(View.VISIBLE);
                            loadingBar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    // Only top-level comments without nested replies are shown; others map to null
    private HashMap<String, Object> toCommentMap(Comment c) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (c.comments.size() == 0) {
            map.put("usericon", c.passport.img_url);
            map.put("id", c.comment_id);
            map.put("nickname", c.passport.nickname);
            map.put("score", c.score);
            // Holds the same comment_id as "id", under a second key.
            map.put("commendid", c.comment_id);
            map.put("count", c.support_count);
            // new Date reads create_time as milliseconds since the epoch. For example, 90,000,000
            // ms formats as 1970-01-02 01:00 when the device time zone is UTC.
            map.put("time", dateFormat.format(new Date(c.create_time)));
            map.put("content", c.content);
            map.put("from", c.ip_location);
            map.put("reply_count", c.reply_count);
        } else {
            map = null;
        }
        return map;
    }
}
