// Stand-in for Trinea android-common's obfuscated image loader type: only declared as a field
// (CommentListAdapter), no member is used.
package cn.trinea.android.common.d.a;

public class c_2 {
}
