// Stand-in for the Sohu Changyan SDK's Comment entity: one stored comment of the in-memory CyanSdk.
package com.sohu.cyan.android.sdk.entity;

import java.util.ArrayList;
import java.util.List;

public class Comment {

    public long comment_id;
    public String content;
    public long create_time;
    public String ip_location = "";
    public int reply_count;
    public float score;
    public int support_count;
    public Passport passport = new Passport();
    /** Nested replies; the stand-in stores none. */
    public List<Comment> comments = new ArrayList<Comment>();

    public static class Passport {
        public String img_url = "";
        public String nickname = "";
    }
}
