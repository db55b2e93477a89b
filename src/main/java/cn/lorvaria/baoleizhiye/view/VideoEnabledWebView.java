/*
 * A WebView with JavaScript turned on in the constructor, for pages that play video with
 * VideoChromeClient.
 */
package cn.lorvaria.baoleizhiye.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 可播放网页视频的WebView（开启JavaScript，配合VideoChromeClient全屏播放）。
 */
public class VideoEnabledWebView extends WebView {
	@SuppressLint("SetJavaScriptEnabled")
	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}
}
