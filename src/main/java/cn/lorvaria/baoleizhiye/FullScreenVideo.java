/*
 * Plays web video in a VideoEnabledWebView that opens the URL from the "url" extra, using a
 * VideoChromeClient that moves video between the normal and video layouts. When the client reports
 * full screen, the listener sets the window's full-screen and keep-screen-on flags and dims the
 * system bars. It clears them again when full screen ends. onResume and onPause pass the lifecycle
 * on to the web view.
 */
package cn.lorvaria.baoleizhiye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;

import cn.lorvaria.baoleizhiye.view.VideoChromeClient;
import cn.lorvaria.baoleizhiye.view.VideoEnabledWebView;

import com.baidu.mobstat.StatService;

public class FullScreenVideo extends Activity {
    private VideoEnabledWebView webView;
    private VideoChromeClient videoChromeClient;
    private String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testwebview);
        url = this.getIntent().getStringExtra("url");
        webView = (VideoEnabledWebView) findViewById(R.id.webView);
        Button back = (Button) findViewById(R.id.btn_back);
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        View nonVideoLayout = findViewById(R.id.nonVideoLayout);
        ViewGroup videoLayout = (ViewGroup) findViewById(R.id.videoLayout);
        // The third argument is null, and the empty onProgressChanged means page-loading progress
        // is ignored.
        videoChromeClient = new VideoChromeClient(nonVideoLayout, videoLayout, null, webView)
        {
            @Override
            public void onProgressChanged(WebView view, int progress)
            {
            }
        };
        videoChromeClient.setFullScreenListener(new VideoChromeClient.FullScreenListener()
        {
            @Override
            @SuppressLint("NewApi")
            public void onFullScreenChanged(boolean fullScreen)
            {
                if (fullScreen)
                {
                    // Window attributes are read, changed and written back, since flag changes
                    // take effect only through setAttributes.
                    WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    // System UI visibility flags need API 14 or later, so older devices only get
                    // the window flags.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                    }
                }
                else
                {
                	WindowManager.LayoutParams attrs = getWindow().getAttributes();
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                    attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    getWindow().setAttributes(attrs);
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                    {
                        // SYSTEM_UI_FLAG_VISIBLE clears the low-profile state set on entering full
                        // screen.
                        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            }
        });
        webView.setWebChromeClient(videoChromeClient);
        // With no "url" extra the page stays blank.
        if(url!=null)
        webView.loadUrl(url);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onResume()
    {
        super.onResume();
        // Forwarding the lifecycle lets the web view pause and resume its own work, such as
        // animations, along with the activity.
        if(webView!=null)
        webView.onResume();
        StatService.onResume(this);
    }

    @Override
    @SuppressLint("NewApi")
    protected void onPause()
    {
        super.onPause();
        if(webView!=null)
        webView.onPause();
        StatService.onPause(this);
    }
}
