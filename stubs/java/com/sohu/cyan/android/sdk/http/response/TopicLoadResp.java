// Stand-in for the Sohu Changyan SDK's loadTopic reply.
package com.sohu.cyan.android.sdk.http.response;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.List;

public class TopicLoadResp {

    public long topic_id;
    public List<Comment> hots;
    public List<Comment> comments;
}
