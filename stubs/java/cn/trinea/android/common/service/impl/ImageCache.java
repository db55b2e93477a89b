// Stand-in for Trinea android-common's ImageCache: only declared as a field (CommentListAdapter),
// no member is used.
package cn.trinea.android.common.service.impl;

public class ImageCache {
}
