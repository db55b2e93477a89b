// Stand-in for the Sohu Changyan SDK's commentAction reply: the comment's new count.
package com.sohu.cyan.android.sdk.http.response;

public class CommentActionResp {

    public int count;
}
