/*
 * Makes the WebView's full-screen video replace the normal screen. onShowCustomView hides
 * nonVideoLayout, puts the video view into videoLayout, and keeps the callback. onHideCustomView
 * undoes this, tells WebView the view is gone, and clears the callback. Both report the change to
 * the FullScreenListener.
 */
package cn.lorvaria.baoleizhiye.view;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * 网页视频全屏：视频请求全屏时把视频控件放进videoLayout并隐藏普通界面，退出时还原，并通知FullScreenListener。
 */
public class VideoChromeClient extends WebChromeClient {
	private final View nonVideoLayout;
	private final ViewGroup videoLayout;
	private final View loadingView;
	private CustomViewCallback callback;
	private FullScreenListener listener;

	public interface FullScreenListener {
		void onFullScreenChanged(boolean fullScreen);
	}

	public VideoChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
		this.nonVideoLayout = nonVideoLayout;
		this.videoLayout = videoLayout;
		this.loadingView = loadingView;
	}

	public void setFullScreenListener(FullScreenListener listener) {
		this.listener = listener;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// Kept so that onHideCustomView can tell WebView the custom view is gone, and so that it
		// knows full screen is active.
		this.callback = callback;
		nonVideoLayout.setVisibility(View.INVISIBLE);
		videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		videoLayout.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onFullScreenChanged(true);
		}
	}

	@Override
	public void onHideCustomView() {
		// A hide with no stored callback is ignored, so a repeated hide does not notify the
		// listener twice.
		if (callback == null) {
			return;
		}
		videoLayout.removeAllViews();
		videoLayout.setVisibility(View.INVISIBLE);
		nonVideoLayout.setVisibility(View.VISIBLE);
		// The callback is cleared after this call, so the next show starts fresh.
		callback.onCustomViewHidden();
		callback = null;
		if (listener != null) {
			listener.onFullScreenChanged(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		// Falls back to WebChromeClient's own view when no loading view was given.
		return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
	}
}
