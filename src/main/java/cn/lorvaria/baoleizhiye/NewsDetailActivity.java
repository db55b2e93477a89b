/*
 * Shows one article screen. It reads the aid, litpic and title extras and builds the page address,
 * or takes a url extra when aid is missing or "-1". It fetches article metadata through Volley,
 * then loads the page into a WebView: link taps go out to other apps, and an injected script
 * routes image taps back through ImageJsInterface. At the same time it loads like and dislike
 * counts and the comment topic, showing at most five comments. The static videoUrls and topicId
 * outlive the screen. FullscreenChromeClient moves HTML5 video into videoContainer, and the back
 * key or onHideCustomView undoes it.
 */
package cn.lorvaria.baoleizhiye;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.adapter.CommentListAdapter;
import cn.lorvaria.baoleizhiye.data.CollectData;
import cn.lorvaria.baoleizhiye.data.NewsDetailInfo;
import cn.lorvaria.baoleizhiye.database.CollectDao;
import cn.lorvaria.baoleizhiye.util.ActivityStack;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import cn.lorvaria.baoleizhiye.util.PopupHelper;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.BadgeView;
import cn.lorvaria.baoleizhiye.view.MyListview;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
    /**
     * Replaced in showArticle only when the parsed article has videos. An article without videos
     * hides the button instead of clearing this list. The fullscreen button reads it: exactly one
     * URL opens FullScreenVideo directly, and any other count opens VidoListActivity.
     */
    public static List<String> videoUrls= new ArrayList<String>();
    /**
     * Reset to 0 at the start of every loadComments call and set when the topic load succeeds.
     * submitComment posts to whatever value is current at that moment.
     */
    public static long topicId = 0;
    private TextView titleText;
    private TextView timeText;
    private RelativeLayout mainLayout;
    private WebView contentWebView;
    private ImageView backImage;
    private ImageView collectImage;
    private Button fullscreenButton;
    /**
     * Raw "aid" extra. A value of null or "-1" selects the external-page branch in onCreate. It is
     * also passed as the comment topic source id.
     */
    private String articleId;
    private String coverUrl;
    private String articleTitle;
    /**
     * Page shown in the WebView. This differs from buildArticleUrl, which is the JSON metadata
     * endpoint fetched by requestArticle.
     */
    private String articleUrl;
    private ProgressBar loadingBar;
    private ImageView likeIcon;
    private ImageView dislikeIcon;
    private ImageView commentIcon;
    private BadgeView likeBadge;
    private BadgeView dislikeBadge;
    private BadgeView commentBadge;
    private Handler uiHandler;
    private RequestQueue requestQueue;
    private CyanSdk cyanSdk;
    private FrameLayout videoContainer;
    private MyListview commentList;
    private CollectDao collectDb;
    private ImageView shareImage;
    private ImageView writeCommentIcon;
    private TextView writeCommentText;
    private TextView commentCountText;
    private ImageView commentDivider;
    private Button moreCommentsButton;
    private boolean isPortrait;
    /**
     * Non-null exactly while a fullscreen video view sits inside videoContainer.
     * isCustomViewShowing, onKeyDown and onHideCustomView all branch on it.
     */
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Always created, but installed on the WebView only above HONEYCOMB_MR2. hideCustomView is
     * reached only when customView is non-null, and only this client sets customView.
     */
    private FullscreenChromeClient chromeClient;
    private ProgressDialog sendingDialog;
    /**
     * Filled by showVotes, then incremented locally after a successful vote so the badge updates
     * without refetching the counts.
     */
    int goodCount = 0;
    int badCount = 0;
    /**
     * Per-instance flag, so reopening the article allows another dislike.
     */
    private boolean canDislike=true;

    ViewGroup rootView;
    /**
     * Formats comment create_time values at minute precision in the device locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Cleared and refilled on every topic load. The adapter receives either this list or a view of
     * its first five entries.
     */
    private final List<HashMap<String, Object>> commentItems = new ArrayList<HashMap<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters here. Views must be bound before the external-page branch hides
        // buttons. The three loads then run independently and each fills its own part of the
        // screen.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_detail);
        uiHandler = new UiHandler(Looper.getMainLooper());
        requestQueue = MainApplication.requestQueue;
        cyanSdk = CyanSdk.getInstance(this);
        collectDb = CollectDao.getInstance(this);
        Bundle extras = getIntent().getExtras();

        articleId = extras.getString("aid");
        coverUrl = extras.getString("litpic");
        articleTitle = extras.getString("title");

        initViews();
        // Only a real aid gets the internal page URL. Otherwise title and url come straight from
        // the intent, and collect and fullscreen are hidden because neither has a numeric id to
        // work with.
        if (articleId != null && !articleId.equals("-1")) {
            articleUrl = "http://zhushouapi.playhub.example/index.php?m=Article&a=show&aid="+articleId;
        } else {
            articleTitle = getIntent().getStringExtra("title");
            articleUrl = getIntent().getStringExtra("url");
            fullscreenButton.setVisibility(View.GONE);
            collectImage.setVisibility(View.GONE);
        }
        requestArticle();
        loadVoteCounts();
        loadComments(articleId);
        // Registered here and removed in onDestroy.
        ActivityStack.getInstance().addActivity(this);
    }

    @SuppressLint("NewApi")
    private void initViews() {

        backImage = (ImageView) this.findViewById(R.id.strategy_detail_back_img);
        shareImage = (ImageView) this.findViewById(R.id.strategy_detail_share_img);
        writeCommentIcon = (ImageView) this.findViewById(R.id.btn_write_pinglun);
        collectImage = (ImageView) this.findViewById(R.id.strategy_detail_collect_img);
        titleText = (TextView) this.findViewById(R.id.strategy_detail_name_tv);
        timeText = (TextView) this.findViewById(R.id.strategy_detail_time_tv);
        contentWebView = (WebView) this.findViewById(R.id.strategy_detail_content_wv);
        loadingBar = (ProgressBar) this.findViewById(R.id.strategy_detail_loading);
        fullscreenButton = (Button) this.findViewById(R.id.fullscreen_btn);
        moreCommentsButton = (Button) this.findViewById(R.id.btn_comment_more);
        mainLayout = (RelativeLayout) this.findViewById(R.id.strategy_detail_main_msg);

        writeCommentText = (TextView) this.findViewById(R.id.tv_text_write);
        commentCountText = (TextView) this.findViewById(R.id.tv_comment_value);

        likeIcon = (ImageView) this.findViewById(R.id.btn_ding);
        dislikeIcon = (ImageView) this.findViewById(R.id.btn_cai);
        commentIcon = (ImageView) this.findViewById(R.id.btn_pinglun);
        commentDivider = (ImageView) this.findViewById(R.id.iv_comment_line);
        commentList = (MyListview) this.findViewById(R.id.listview_comment_list);

        // Each badge attaches to its icon and stays hidden until showVotes or the comment load
        // sets a count above zero.
        likeBadge = new BadgeView(this, likeIcon);
        likeBadge.setBadgePosition(2);
        likeBadge.setBadgeBackgroundColor(0xffff8400);
        likeBadge.setTextSize(10);


        dislikeBadge = new BadgeView(this, dislikeIcon);
        dislikeBadge.setBadgePosition(2);
        dislikeBadge.setBadgeBackgroundColor(0xff0097ff);
        dislikeBadge.setTextSize(10);

        commentBadge = new BadgeView(this, commentIcon);
        commentBadge.setBadgePosition(2);
        commentBadge.setBadgeBackgroundColor(0xff0097ff);
        commentBadge.setTextSize(10);

        videoContainer = (FrameLayout) this.findViewById(R.id.video_view);

        // Hidden until showArticle has metadata, so the loading bar shows alone until then.
        mainLayout.setVisibility(View.GONE);

        // JavaScript must stay on, because the injected image script and the imagelistner bridge
        // both depend on it.
        contentWebView.getSettings().setJavaScriptEnabled(true);
        contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        contentWebView.getSettings().setAllowFileAccess(false);
        contentWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        contentWebView.getSettings().setSupportMultipleWindows(true);

        contentWebView.getSettings().setLoadWithOverviewMode(true);
        contentWebView.getSettings().setUseWideViewPort(true);

        // Fixed user agent string sent with every page request from this WebView.
        contentWebView.getSettings().setUserAgentString("playhub/1.0 (Linux; Android 4.2.1; en-us; Nexus 4 Build/JOP40D) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19");
        chromeClient = new FullscreenChromeClient();
        // Above API 13 the full client provides the progress bar and fullscreen video. Older
        // devices get a plain client with neither.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            contentWebView.setWebChromeClient(chromeClient);
        } else {
            contentWebView.setWebChromeClient(new WebChromeClient());
        }

        contentWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The header back arrow walks the WebView history first and finishes only when there is no
        // page to return to.
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(contentWebView.canGoBack()){
                    contentWebView.goBack();
                }else {
                    finish();
                }
            }
        });

        // Sets the initial collect icon from the database. Integer.valueOf throws for a null or
        // non-numeric aid; that exception is swallowed, leaving the icon as the layout defines it.
        try {
            if (collectDb.getCollectsByAid(Integer.valueOf(articleId)).size() != 0) {
                collectImage.setImageResource(R.drawable.widget_bar_collected);
            } else {
                collectImage.setImageResource(R.drawable.widget_bar_collect);
            }
        } catch (Exception e) {
        }
        // Toggles the saved state. It checks the database again on each tap instead of trusting
        // the icon, then deletes or inserts and swaps the icon to match.
        collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectDb.getCollectsByAid(Integer.valueOf(articleId)).size() != 0) {
                    collectDb.deleteCollect(Integer.valueOf(articleId));
                    Toast.makeText(getApplicationContext(), "取消收藏", Toast.LENGTH_SHORT).show();
                    collectImage.setImageResource(R.drawable.widget_bar_collect);
                } else {

                    // Only aid, title, cover and the current time carry data; the other text
                    // fields are stored empty.
                    CollectData collectData = new CollectData();
                    collectData.setAid(Integer.valueOf(articleId));
                    collectData.setTitle(articleTitle);
                    collectData.setShortTitle("");
                    collectData.setDesc("");
                    collectData.setPubdate(CommonUtil.getCurrentDateTime());
                    collectData.setLitpic(coverUrl);
                    collectData.setArcurl("");
                    collectDb.insert(collectData);
                    Toast.makeText(getApplicationContext(), "收藏成功", Toast.LENGTH_SHORT).show();
                    collectImage.setImageResource(R.drawable.widget_bar_collected);
                }
            }
        });

        // A single video plays directly. Zero or several videos open the list screen.
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if(videoUrls!=null&&videoUrls.size()==1){
                    String url=videoUrls.get(0);
                    Intent intent=new Intent(getApplicationContext(),FullScreenVideo.class);
                    intent.putExtra("url",url);
                    startActivity(intent);
                }else {
                    startActivity(new Intent(getApplicationContext(),VidoListActivity.class));
                }
            }
        });
        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
                intent.putExtra("aid", articleId);
                intent.putExtra("title",articleTitle);
                startActivity(intent);
            }
        });


        // Both write-comment controls open the same popup, anchored on the comment list.
        writeCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TopicSendPopup(NewsDetailActivity.this, NewsDetailActivity.this.commentList);
            }
        });
        writeCommentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new TopicSendPopup(NewsDetailActivity.this, NewsDetailActivity.this.commentList);
            }
        });

        commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
                intent.putExtra("aid", articleId);
                intent.putExtra("title",articleTitle);
                startActivity(intent);
            }
        });

        // The comment icon and the "more" button both open CommentListActivity with the same aid
        // and title.
        moreCommentsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CommentListActivity.class);
                intent.putExtra("aid", articleId);
                intent.putExtra("title",articleTitle);
                startActivity(intent);
            }
        });

        // PopupHelper shows an action first, and only its onAction sends the like. Likes have no
        // per-visit limit, unlike dislikes.
        likeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.showAction(v, new PopupHelper.ClickAction() {
                    @Override
                    public void onAction(View v) {
                        likeArticle();
                    }
                });
            }
        });

        dislikeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupHelper.showAction(v, new PopupHelper.ClickAction() {
                    @Override
                    public void onAction(View v) {
                        // Only one dislike per screen visit
                        if(canDislike){
                            dislikeArticle();
                            // The flag clears as soon as the request is queued, so a dislike that
                            // fails on the server still blocks a second try.
                            canDislike=false;
                        }else {
                            ToastUtil.show(getApplicationContext(),"请脚下留情，不能重复踩踏!");
                        }
                    }
                });
            }
        });

    }

    private void requestArticle() {
        // Uses the JSON endpoint, not articleUrl. The response is cached by Volley.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, buildArticleUrl(), null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    // Throws when the article has no video list
                    response.getJSONArray("bodyshipinarray");
                    showArticle(ApiParser.parseNewsDetail(response,true));

                } catch (JSONException e) {
                    e.printStackTrace();
                   fullscreenButton.setVisibility(View.GONE);
                    showArticle(ApiParser.parseNewsDetail(response,true));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failure only shows a toast. The loading bar stays up and the main layout stays
                // hidden.
                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        ToastUtil.show(getApplicationContext(), "加载数据失败");
                    }
                };
                uiHandler.sendMessage(message);
            }
        }){
            @Override
            public RetryPolicy getRetryPolicy() {
                // A 5000 ms timeout with one retry and backoff 1.0. The retry's timeout grows to
                // 5000 + 5000 × 1.0 = 10000 ms, so a request can take about 15 s before the error
                // listener runs.
                return new DefaultRetryPolicy(5*1000,1,1.0f);
            }
        };
        jsonObjectRequest.setShouldCache(true);
        requestQueue.add(jsonObjectRequest);
    }

    private void showArticle(NewsDetailInfo detailInfo) {
        // An empty or missing video list hides fullscreen. A non-empty list replaces the shared
        // videoUrls.
        if (detailInfo==null||detailInfo.getList()==null||detailInfo.getList().size()==0){
            fullscreenButton.setVisibility(View.GONE);
        }else {
            videoUrls=detailInfo.getList();
            fullscreenButton.setVisibility(View.VISIBLE);
        }

        // Shares a fixed promotional text whatever the article is.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent
                        .putExtra(Intent.EXTRA_SUBJECT, "分享");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "我在乐玩站（playhub.example）发现了堡垒之夜助手，觉得很好，推荐一下！！http://www.playhub.example/games/fortnite/");
                startActivity(Intent.createChooser(shareIntent,
                        getString(R.string.app_name)));
            }
        });

        titleText.setText(detailInfo.getTitle());
        // Pubdate goes through CommonUtil.formatTime before display.
        timeText.setText(CommonUtil.formatTime(detailInfo.getPubdate()));

        // Loads the page URL chosen in onCreate, and only after metadata arrives.
        contentWebView.loadUrl(this.articleUrl);
        // The name "imagelistner" must match window.imagelistner in the script injected by
        // addImageClickListner.
        contentWebView.addJavascriptInterface(new ImageJsInterface(NewsDetailActivity.this), "imagelistner");
        contentWebView.setWebViewClient(new DetailWebViewClient());
        loadingBar.setVisibility(View.GONE);
        mainLayout.setVisibility(View.VISIBLE);


    }

    // Makes every image on the page open the native preview when tapped
    @JavascriptInterface
    private void addImageClickListner() {
        // Runs in the loaded page. It collects every img src into an array, then binds each
        // onclick through a closure that captures its index. With four images, tapping the third
        // calls openImage(array, 2).
        contentWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "var array = [];" +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "array.push(objs[i].src);" +
                "}" +
                "for(var i=0;i<objs.length;i++) " +
                " {" +
                "    objs[i].onclick=(function(i) " +
                "     { " +
                "         return function(){" +
                "window.imagelistner.openImage(array,i); " +
                " }" +
                "   })(i) " +
                " }" +
                "})()");
    }

    /**
     * Bridge object the page calls into. Its context is this activity, used to start the preview.
     */
    public class ImageJsInterface {
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String[] imgs, int position) {
            // Hands the tapped index and the full source list to the preview screen.
            ImagePreviewActivity.start(context, position, imgs);
        }
    }


    /**
     * Metadata endpoint for requestArticle. It shares the aid with the page URL built in onCreate
     * but uses a different action.
     */
    private String buildArticleUrl() {

        return "http://zhushouapi.playhub.example/index.php?m=Article&a=view&aid=" +articleId;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header, title, time and fullscreen button so fullscreen video gets
        // the space. Portrait brings them back.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Log.i("webview", "   现在是横屏1");
            findViewById(R.id.strategy_detail).setVisibility(View.GONE);
            fullscreenButton.setVisibility(View.GONE);
            findViewById(R.id.strategy_detail_name_tv).setVisibility(View.GONE);
            findViewById(R.id.strategy_detail_time_tv).setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
            isPortrait = false;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.i("webview", "   现在是竖屏1");
            isPortrait = true;
            fullscreenButton.setVisibility(View.VISIBLE);
            findViewById(R.id.strategy_detail).setVisibility(View.VISIBLE);
            findViewById(R.id.strategy_detail_name_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.strategy_detail_time_tv).setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.GONE);
        }
    }



    class FullscreenChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Shown on every progress tick and hidden once progress reaches 100.
            loadingBar.setVisibility(View.VISIBLE);
            loadingBar.setProgress(newProgress);
            if (newProgress == 100) {
                loadingBar.setVisibility(View.GONE);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            return super.getDefaultVideoPoster();
        }

        @Override
        public View getVideoLoadingProgressView() {
            return super.getVideoLoadingProgressView();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Rotates and hides the page before the duplicate check. A second request while one
            // view is already shown is refused by telling its callback the view is hidden.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            contentWebView.setVisibility(View.GONE);
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // Keeps the view and callback so onHideCustomView can detach the view and notify the
            // WebView later.
            videoContainer.addView(view);
            customView = view;
            customViewCallback = callback;
            videoContainer.setVisibility(View.VISIBLE);
            contentWebView.getSettings().setJavaScriptEnabled(true);
            contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            } else {
                // Undoes onShowCustomView in reverse. It rotates back, detaches the view, clears
                // customView so the back key acts normally again, and tells the WebView fullscreen
                // has ended.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                customView.setVisibility(View.GONE);
                videoContainer.removeView(customView);
                customView = null;
                videoContainer.setVisibility(View.GONE);
                customViewCallback.onCustomViewHidden();
                contentWebView.getSettings().setJavaScriptEnabled(true);
                contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                contentWebView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (contentWebView != null) {
            // Pausing the WebView stops its media and timers while the screen is hidden. onResume
            // restarts them.
            contentWebView.onPause();
        }
        // The page-end and pause calls pair with the start and resume calls in onResume, under the
        // same page name.
        MobclickAgent.onPageEnd("NewsDetailActivity");
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (contentWebView != null) {
            contentWebView.onResume();
        }
        MobclickAgent.onPageStart("NewsDetailActivity");
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves fullscreen video. Otherwise it finishes at once, unlike the header
        // arrow, which walks the WebView history. The key is consumed in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCustomViewShowing()) {
                hideCustomView();
            } else {
                finish();
            }
            return true;
        }
        return false;
    }

    public boolean isCustomViewShowing() {
        return customView != null;
    }

    public void hideCustomView() {
        chromeClient.onHideCustomView();
    }

    /**
     * Makes every in-page navigation an ACTION_VIEW intent. Returning true keeps the WebView on
     * the article page.
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No app opens this kind of link, so the tap does nothing.
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // The image script is injected only after the page finishes, when its img elements
            // exist.
            addImageClickListner();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    private void loadVoteCounts() {
        // Plain GET. A failure is ignored, so the badges simply stay hidden.
        final String url = "http://zhushouapi.playhub.example/index.php?m=Article&a=getDing&aid=" +articleId;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                showVotes(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5*1000,1,1.0f);
            }
        };
        requestQueue.add(jsonObjectRequest);
    }

    private void showVotes(JSONObject data) {
        try {
            // "data" is turned to text and parsed again, so this works whether the server sends an
            // object or a JSON string. For example, data {"goodpost":"3","badpost":"0"} shows a
            // like badge of 3 with the highlighted icon and hides the dislike badge.
            String exactData = data.get("data").toString();
            JSONObject dataJson = new JSONObject(exactData);
            goodCount = Integer.valueOf(dataJson.getString("goodpost"));
            badCount = Integer.valueOf(dataJson.getString("badpost"));

            Message message = Message.obtain();
            message.obj = new UiHandler.UiTask() {
                @Override
                public void run() {
                    if (goodCount > 0) {
                        likeBadge.setText(goodCount + "");
                        likeBadge.show();
                        likeIcon.setImageResource(R.drawable.content_ding_cur);
                    } else {
                        likeBadge.hide();
                        likeIcon.setImageResource(R.drawable.content_ding);
                    }
                    if (badCount > 0) {
                        dislikeBadge.setText(badCount + "");
                        dislikeBadge.show();
                        dislikeIcon.setImageResource(R.drawable.content_cai_cur);
                    } else {
                        dislikeBadge.hide();
                        dislikeIcon.setImageResource(R.drawable.content_cai);
                    }
                }
            };
            uiHandler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void likeArticle() {
        // Success means data equals 1; the local count and badge then grow by one. A value of 0
        // shows a failure toast, and any other value does nothing.
        final String url = "http://zhushouapi.playhub.example/index.php?m=Article&a=setDing&type=good&aid=" +articleId;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        try {
                            if (response.getInt("data") == 1) {
                                ToastUtil.show(NewsDetailActivity.this, "顶赞成功");
                                goodCount++;
                                likeBadge.setText(goodCount + "");
                                likeBadge.show();
                            } else if (response.getInt("data") == 0) {
                                ToastUtil.show(NewsDetailActivity.this, "顶赞失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                uiHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5*1000,1,1.0f);
            }
        };
        requestQueue.add(request);
    }

    private void dislikeArticle() {

        // Same protocol as likeArticle, but it updates badCount and the dislike badge.
        final String url = "http://zhushouapi.playhub.example/index.php?m=Article&a=setDing&type=bad&aid=" +articleId;
        JsonObjectRequest request = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                Message message = Message.obtain();
                message.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        try {
                            if (response.getInt("data") == 1) {
                                ToastUtil.show(NewsDetailActivity.this, "踩踏成功");
                                badCount++;
                                dislikeBadge.setText(badCount + "");
                                dislikeBadge.show();
                            } else if (response.getInt("data") == 0) {
                                ToastUtil.show(NewsDetailActivity.this, "踩踏失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                uiHandler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public RetryPolicy getRetryPolicy() {
                return new DefaultRetryPolicy(5*1000,1,1.0f);
            }
        };
        requestQueue.add(request);
    }

    private void loadComments(final String sid) {
        // Cleared first, so a failed or skipped load leaves topicId at 0.
        topicId = 0;
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
            // The topic is keyed by the article id and titled with the article title. When
            // offline, no request is made and the comment section is hidden.
            cyanSdk.loadTopic(sid, "", articleTitle, null, 100, 5, null, "", 1, 5, new CyanRequestListener() {
                @Override
                public void onRequestFailed(CyanException e) {

                }

                // Not a listener override. onRequestSucceeded casts the result and delegates here.
                public void handleTopicLoad(TopicLoadResp resp) {
                    topicId = resp.topic_id;
                    final List<Comment> comments = resp.comments;
                    final List<Comment> hots = resp.hots;
                    commentItems.clear();

                    // Prefer hot comments, fall back to the latest ones
                    if (hots.size() > 0) {
                        for (Comment comment : hots) {
                            // Entries that toCommentMap rejects (replies) are skipped.
                            if (toCommentMap(comment) != null) {
                                commentItems.add(toCommentMap(comment));
                            }
                        }
                    } else {
                        for (Comment comment : comments) {
                            if (toCommentMap(comment) != null) {
                                commentItems.add(toCommentMap(comment));
                            }
                        }
                    }
                    // Caps the preview at five. For example, eight hot comments show only the
                    // first five, and three show all three.
                    if (commentItems != null && commentItems.size() >= 5) {
                        CommentListAdapter adapter = new CommentListAdapter(NewsDetailActivity.this, commentItems.subList(0, 5), commentList, sid, topicId);
                        commentList.setAdapter(adapter);
                    } else if (commentItems.size() < 5) {
                        CommentListAdapter adapter = new CommentListAdapter(NewsDetailActivity.this, commentItems, commentList, sid, topicId);
                        commentList.setAdapter(adapter);
                    }
                    // Visibility and the badge follow the latest-comments list, not the hot list.
                    // The badge shows how many latest comments this response returned.
                    if (comments.size() > 0) {
                        commentList.setVisibility(View.VISIBLE);
                        commentCountText.setVisibility(View.VISIBLE);
                        commentDivider.setVisibility(View.VISIBLE);
                        moreCommentsButton.setVisibility(View.VISIBLE);
                        commentBadge.setText(comments.size() + "");
                        commentBadge.show();
                        commentIcon.setImageResource(R.drawable.content_pinglun_cur);
                    }


                }

                @Override
                public void onRequestSucceeded(Object result) {
                    handleTopicLoad((TopicLoadResp) result);
                }
            });
        } else {
            commentList.setVisibility(View.GONE);
            commentCountText.setVisibility(View.GONE);
            commentDivider.setVisibility(View.GONE);
            moreCommentsButton.setVisibility(View.GONE);
        }
    }

    // Returns null for comments that are replies to other comments
    private HashMap<String, Object> toCommentMap(Comment comment) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The map keys are what CommentListAdapter reads. "id" and "commendid" both carry
        // comment_id.
        if (comment.comments.size() == 0) {
            map.put("usericon", comment.passport.img_url);
            map.put("id", comment.comment_id);
            map.put("nickname", comment.passport.nickname);
            map.put("score", comment.score);
            map.put("commendid", comment.comment_id);
            map.put("count", comment.support_count);
            // create_time is treated as epoch milliseconds.
            map.put("time", dateFormat.format(new Date(comment.create_time)));
            map.put("content", comment.content);
            map.put("from", comment.ip_location);
            map.put("reply_count", comment.reply_count);
        } else {
            map = null;
        }
        return map;
    }

    /**
     * The popup covers the whole window and appears at the bottom of the parent as soon as it is
     * constructed.
     */
    public class TopicSendPopup extends PopupWindow {
        public TopicSendPopup(final Context context, View parent) {
            View popview = View.inflate(context, R.layout.popupwindows_topic_send, null);

            popview.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_up_in));
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is needed so that touches outside the popup dismiss it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setContentView(popview);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            final EditText commentEdit = (EditText) popview.findViewById(R.id.et_topic_value);
            Button sendButton = (Button) popview.findViewById(R.id.btn_topic_send);
            Button cancelButton = (Button) popview.findViewById(R.id.btn_topic_cancel);
            sendButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Fewer than five characters is rejected, so "abcd" is refused and "abcde" is
                    // sent. Send dismisses the popup right away, and the outcome arrives later as
                    // a toast from submitComment.
                    if (commentEdit.getText().toString().length() < 5) {
                        ToastUtil.show(NewsDetailActivity.this, "评论最少5个字哦", 3000);
                    } else {
                        submitComment(commentEdit);
                        dismiss();
                    }

                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
        }
    }

    private void submitComment(final EditText commentEdit) {

        // The dialog is shown first, and every branch below dismisses it.
        sendingDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true, true);
        sendingDialog.setCancelable(true);
        sendingDialog.setCanceledOnTouchOutside(true);
        SharedPreferences userPreferences = getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE);

        // A stored uid of -1 means no login, so the user is sent to LoginActivity and nothing is
        // posted.
        int uid = userPreferences.getInt("uid", -1);
        if (uid != -1) {
            try {
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    // Posts to the current topicId, which loadComments must have filled first.
                    cyanSdk.submitComment(topicId, commentEdit.getText().toString(), 0, "", 42,
                            5.0f, "metadata", new CyanRequestListener() {
                                @Override
                                public void onRequestFailed(CyanException e) {
                                    sendingDialog.dismiss();
                                    ToastUtil.show(NewsDetailActivity.this, "评论失败", 3000);
                                }

                                public void handleSubmitResult(SubmitResp resp) {
                                    sendingDialog.dismiss();
                                    ToastUtil.show(NewsDetailActivity.this, "评论成功", 3000);
                                    // Reloads the comments so the new one can appear, then clears
                                    // the editor.
                                    loadComments(articleId);
                                    commentEdit.setText("");
                                }

                                @Override
                                public void onRequestSucceeded(Object result) {
                                    handleSubmitResult((SubmitResp) result);
                                }
                            });
                } else {
                    sendingDialog.dismiss();
                    ToastUtil.show(this, "网络断开啦", 3000);
                }
            } catch (CyanException e) {
                // A CyanException thrown by the call itself is reported to the user as a phone
                // time or time-zone problem.
                sendingDialog.dismiss();
                ToastUtil.show(this, "请检查手机时间和时区是否正确", 3000);
            }

        } else {
            sendingDialog.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request codes are handled here; this only delegates.
        super.onActivityResult(requestCode, resultCode, data);
    }

}
