/*
 * Shows a live-stream web page, whose address comes from the "url" argument, in a WebView with
 * JavaScript, DOM storage and app cache enabled. The inflated view is kept in rootView and reused
 * whenever the fragment's view is created again. The page loads only once, the first time the
 * fragment is both resumed and visible, through setUserVisibleHint, which onResume also calls.
 * LiveWebViewClient keeps links inside the WebView and rewrites one custom-scheme link into a web
 * room address. On some sites it injects scripts that hide page parts, and it shows a back button
 * once there is history.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.lorvaria.baoleizhiye.R;

import com.shamanland.fab.FloatingActionButton;
import com.umeng.analytics.MobclickAgent;

public class GameLiveFragment extends Fragment {

    private View rootView;
    private WebView webView;
    private ProgressBar progressBar;
    private FloatingActionButton backButton;
    private String url = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view and WebView are built once per fragment instance. Later calls reuse them, so a
        // loaded page survives view recreation.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_game_live, null);
            url = getArguments().getString("url");
            initWebView();
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        // A reused view may still be attached to its earlier container, and a view can have only
        // one parent, so it is detached before being returned.
        if (parent != null){
            parent.removeView(rootView);
        }
        return rootView;
    }
    /**
     * True until the URL has been loaded once. It stays true while the fragment is not both
     * visible and resumed.
     */
    boolean pendingLoad = true;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed also keeps out hints given before onCreateView, when webView is still null.
        if (isVisibleToUser && isResumed() && pendingLoad){
            // URLs containing this substring get a desktop browser user agent before loading.
            if(url.contains("panda")) {
                webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/53.0.2785.104 Safari/537.36 Core/1.53.4882.400 QQBrowser/9.7.13059.400");
            }
            webView.loadUrl(url);
            pendingLoad = false;
        }
    }

    private void initWebView(){
        webView = (WebView) rootView.findViewById(R.id.wv_live);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        backButton = (FloatingActionButton) rootView.findViewById(R.id.back);
        setupBackButton();

        WebSettings webSettings = webView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go to private app directories obtained through
        // getDir.
        webSettings.setAppCachePath(getActivity().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSettings.setDatabasePath(getActivity().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationDatabasePath(getActivity().getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new LiveWebViewClient());
    }

    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("GameLiveFragment");
        MobclickAgent.onPause(getActivity());
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("GameLiveFragment"); //统计页面
        MobclickAgent.onResume(getActivity());          //统计时长
        // Passing the current hint lets the first resume of the visible tab trigger the pending
        // load; pendingLoad prevents later resumes from loading again.
        setUserVisibleHint(getUserVisibleHint());
        com.baidu.mobstat.StatService.onResume(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }

    public void setupBackButton(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back only within the WebView's own history. With no history, the click does
                // nothing.
                if (webView != null && webView.canGoBack()){
                    webView.goBack();
                }
            }
        });
    }

    private class LiveWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The room number is taken from after the first '=' up to just before the last
            // character. For example, a link ending in "=123/" gives 123, which is placed in a web
            // room URL.
            if (url.contains("chushoutv://")) {
                url = "https://chushou.tv/room/m-" + url.substring(url.indexOf("=")+1, url.length()-1) + ".htm";//取出房间号
            }
            view.loadUrl(url);
            // Loading the URL in this view and returning true keeps navigation inside the WebView
            // instead of passing it to another app.
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            progressBar.setVisibility(View.GONE);
            // Each of these blocks is chosen by a substring of the finished page's URL. It defines
            // and immediately runs a script that hides header or download elements, then issues a
            // second javascript: call by function name.
            if (url.contains("douyu")){
                String js = "javascript:" +
                        "(function yincang(){" +
                        "document.getElementById('js-fix-download').style.display='none';" +
                        "document.getElementsByClassName('header')[0].style.display='none';" +
                        "document.getElementsByClassName('title')[0].style.display='none';" +
                        "})()";
                String js2 = "javascript:yincang();";
                view.loadUrl(js);
                view.loadUrl(js2);
            }
            if (url.contains("longzhu")) {

                String js = "javascript:" +
                        "(function yincang2(){document.getElementsByClassName('lists')[0].getElementsByClassName('scroll-download')[0].style.backgroundColor='transparent';" +
                        "document.getElementsByClassName('lists')[0].getElementsByClassName('scroll-download')[0].innerHTML=' ';" +
                        "document.getElementsByClassName('top-bar')[0].style.display='none';" +
                        "document.getElementsByClassName('event')[0].style.display='none';})()";
                String js2 = "javascript:yincang2();";
                view.loadUrl(js);
                view.loadUrl(js2);
            }
            if (url.contains("huya")) {
                String js = "javascript:" +
                        "(function yincang3(){document.getElementsByClassName('huya-header')[0].style.display='none';" +
                        "document.getElementsByClassName('sub_nav')[0].style.display='none';})()";
                String js2 = "javascript:yincang2();";
                view.loadUrl(js);
                view.loadUrl(js2);
            }

            view.setVisibility(View.VISIBLE);
            // The back button appears once the WebView has history. Nothing here hides it again.
            if (webView != null && webView.canGoBack()){
                backButton.setVisibility(View.VISIBLE);
                backButton.animate();
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JavaScript is switched on again at the start and at the end of every page load.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Hides the spinner when a load fails, as onPageFinished does when a load completes.
            progressBar.setVisibility(View.GONE);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

}
