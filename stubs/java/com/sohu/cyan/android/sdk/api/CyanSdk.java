// Stand-in for the Sohu Changyan comment SDK: an in-memory comment store kept for the life of the
// process, one topic per topic source id (the article's aid). Replies reach the listener on the main thread.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CyanSdk {

    public enum CommentActionType {
        DING
    }

    private static CyanSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Long> topicIds = new HashMap<String, Long>();
    /** Comments of each topic id, newest first. */
    private final Map<Long, List<Comment>> topics = new HashMap<Long, List<Comment>>();
    private long lastTopicId = 0;
    private long lastCommentId = 0;

    public static synchronized CyanSdk getInstance(Context context) {
        if (instance == null) {
            instance = new CyanSdk();
        }
        return instance;
    }

    /**
     * Answers page {@code page} (from 1) of {@code pageSize} newest comments and the {@code hotSize}
     * most supported ones (support_count above 0). An unknown source id gets a new empty topic.
     */
    public synchronized void loadTopic(String topicSourceId, String topicUrl, String topicTitle, String categoryId,
            int pageSize, int hotSize, String orderBy, String parentId, int page, int subSize,
            CyanRequestListener<TopicLoadResp> listener) {
        // topicUrl, topicTitle, categoryId, orderBy, parentId and subSize are ignored here, and
        // the order is always newest first; the Changyan SDK's request carries them to its server.
        Long topicId = topicIds.get(topicSourceId);
        if (topicId == null) {
            topicId = ++lastTopicId;
            topicIds.put(topicSourceId, topicId);
            topics.put(topicId, new ArrayList<Comment>());
        }
        List<Comment> all = topics.get(topicId);
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topicId;
        int from = Math.min(all.size(), Math.max(0, (page - 1) * pageSize));
        resp.comments = new ArrayList<Comment>(all.subList(from, Math.min(all.size(), from + pageSize)));
        List<Comment> hots = new ArrayList<Comment>();
        for (Comment c : all) {
            if (c.support_count > 0) {
                hots.add(c);
            }
        }
        Collections.sort(hots, new Comparator<Comment>() {
            @Override
            public int compare(Comment a, Comment b) {
                return b.support_count - a.support_count;
            }
        });
        resp.hots = new ArrayList<Comment>(hots.subList(0, Math.min(hots.size(), Math.max(0, hotSize))));
        deliver(listener, resp, null);
    }

    /** Adds a comment to the topic, shown first by the next loadTopic; an unknown topic id fails. */
    public synchronized void submitComment(long topicId, String content, long replyId, String attachment, int source,
            float score, String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        // replyId, attachment, source and metadata are ignored here, so a reply is stored as a new
        // top-level comment rather than under the comment it answers.
        List<Comment> comments = topics.get(topicId);
        if (comments == null) {
            deliver(listener, null, new CyanException("topic " + topicId + " not found"));
            return;
        }
        Comment comment = new Comment();
        comment.comment_id = ++lastCommentId;
        comment.content = content;
        comment.create_time = System.currentTimeMillis();
        comment.score = score;
        comment.passport.nickname = "手机用户";
        comments.add(0, comment);
        deliver(listener, new SubmitResp(), null);
    }

    /** DING raises the comment's support_count and answers the new count. */
    public synchronized void commentAction(long topicId, long commentId, CommentActionType type,
            CyanRequestListener<CommentActionResp> listener) {
        List<Comment> comments = topics.get(topicId);
        if (comments != null) {
            for (Comment c : comments) {
                if (c.comment_id == commentId) {
                    CommentActionResp resp = new CommentActionResp();
                    resp.count = ++c.support_count;
                    deliver(listener, resp, null);
                    return;
                }
            }
        }
        deliver(listener, null, new CyanException("comment " + commentId + " not found"));
    }

    private <T> void deliver(final CyanRequestListener<T> listener, final T result, final CyanException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.onRequestFailed(error);
                } else {
                    listener.onRequestSucceeded(result);
                }
            }
        });
    }
}
