/*
 * Builds the account and settings tab. The avatar and name show the logged-in user, and the rows
 * open login or profile, favourites, a share chooser, feedback, an update check and the about
 * screen. Login state lives in the "baoleizhiye" SharedPreferences, where a uid of -1 means logged
 * out; toggleLogin clears it and refreshUser reads it. refreshUser loads the avatar, fetches user
 * info on a worker thread and posts the name to the main-looper handler. It runs from onCreateView
 * and again whenever the LoginReceiver registered there receives the login broadcast.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.AboutActivity;
import cn.lorvaria.baoleizhiye.CollectListPage;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.UserInfo;
import cn.lorvaria.baoleizhiye.network.ApiClient;
import cn.lorvaria.baoleizhiye.network.ResponseCallback;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.AppUpdater;
import cn.lorvaria.baoleizhiye.util.ImageLoader;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.BadgeView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.lorvaria.userManager.LoginActivity;
import com.lorvaria.userManager.UserInfoPage;

import io.rong.imkit.RongIM;

public class UserFragment extends Fragment {

    private View rootView;
    private UiHandler handler;
    private ImageView avatarView;
    private TextView nameView;
    private RelativeLayout loginRow, collectRow, shareRow, feedbackRow, updateRow, aboutRow;
    private LocalBroadcastManager broadcastManager;
    /**
     * Static, so it holds the receiver from the most recent onCreateView. onDestroy unregisters
     * whichever instance it holds at that time.
     */
    public static LoginReceiver receiver;
    /**
     * Only broadcasts sent through LocalBroadcastManager with exactly this action reach
     * LoginReceiver and trigger refreshUser.
     */
    private String loginAction = "cn.lorvaria.LOGIN";
    private BadgeView feedbackBadge;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private UserInfo userInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_user, container, false);
        handler = new UiHandler(Looper.getMainLooper());

        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(loginAction);
        receiver = new LoginReceiver();
        broadcastManager.registerReceiver(receiver, intentFilter);
        prefs = getActivity().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        findViews();
        // Runs after findViews, whose setClickListeners may already have reset uid to -1. In that
        // case the name shows the login prompt instead of fetching a user.
        refreshUser(getActivity());

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, the title's top padding is set to the status bar height. Left, right
            // and bottom padding are set to 0, replacing any padding from the layout.
            rootView.findViewById(R.id.title).setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }

    private void findViews() {
        avatarView = (ImageView) rootView.findViewById(R.id.user_icon);
        nameView = (TextView) rootView.findViewById(R.id.user_name);
        loginRow = (RelativeLayout) rootView.findViewById(R.id.wytg);
        collectRow = (RelativeLayout) rootView.findViewById(R.id.wdsc);
        shareRow = (RelativeLayout) rootView.findViewById(R.id.fxhy);
        feedbackRow = (RelativeLayout) rootView.findViewById(R.id.yjfk);
        updateRow = (RelativeLayout) rootView.findViewById(R.id.jcgx);
        aboutRow = (RelativeLayout) rootView.findViewById(R.id.gywm);

        setClickListeners();
    }

    public int getStatusBarHeight() {
        Resources res = getActivity().getResources();
        // Looks up the framework dimension "status_bar_height" by name. If getIdentifier finds
        // none it returns 0, and getDimensionPixelSize then throws Resources.NotFoundException.
        int statusBarHeight = res.getDimensionPixelSize(
                res.getIdentifier("status_bar_height", "dimen", "android"));
        Log.v("status bar>>>", "height:" + statusBarHeight);
        return statusBarHeight;
    }

    private void setClickListeners() {
        // Without the isAutoLogin flag, the stored uid is reset to -1 each time the view is built.
        // commit writes synchronously, so refreshUser afterwards reads the reset value.
        if (!prefs.getBoolean("isAutoLogin", false)) {
            prefsEditor.putInt("uid", -1);
            prefsEditor.commit();
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_person_new));
        }

        //头像那块的整个区域
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a logged-in user a tap logs out at once; otherwise it opens LoginActivity.
                toggleLogin();
            }
        });

        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLogin();
            }
        });

        loginRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same uid test as toggleLogin, but a logged-in user is sent to the profile page
                // instead of being logged out.
                if (prefs.getInt("uid", -1) != -1) {
                    startActivity(new Intent(getActivity(), UserInfoPage.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });

        //我的收藏
        collectRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), CollectListPage.class));
            }
        });

        //分享好友
        shareRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain-text ACTION_SEND wrapped in a chooser titled with the app name, so the
                // user picks the target app each time.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                intent.putExtra(Intent.EXTRA_TEXT, "我在示例站（site.example）发现了堡垒之夜助手，觉得很好，推荐一下！！http://www.site.example/games/fortnite/");
                startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
            }
        });

        //意见反馈
        feedbackRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // feedbackBadge stays null until showFeedbackBadge has seen unread messages, which
                // is why it is checked before hiding.
                if (feedbackBadge != null && feedbackBadge.isShown()) {
                    feedbackBadge.hide();
                }
                FeedbackAPI.openFeedbackActivity();
            }
        });

        //检查更新
        updateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the update URL from the updateurl string resource.
                AppUpdater.getInstance().checkUpdate(getActivity(), true, getActivity().getString(R.string.updateurl));
            }
        });

        //关于我们
        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(),AboutActivity.class));
            }
        });
    }

    private void showFeedbackBadge(final Context context) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(int unreadCount) {
                // A badge is created on feedbackRow only for a positive unread count, showing the
                // count on a red background. Errors from the count query are ignored.
                if (unreadCount > 0) {
                    feedbackBadge = new BadgeView(context, feedbackRow);
                    feedbackBadge.setText("" + unreadCount);
                    feedbackBadge.setBadgePosition(1);
                    feedbackBadge.setBadgeBackgroundColor(android.graphics.Color.RED);
                    feedbackBadge.show();
                }
            }

            @Override
            public void onError(int i, String s) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void toggleLogin() {
        // Logs out by writing uid -1 and a blank name and token in one commit. It then resets the
        // avatar and shows the login prompt.
        if (prefs.getInt("uid", -1) != -1) {
            prefsEditor.putInt("uid", -1);
            prefsEditor.putString("name", "");
            prefsEditor.putString("token", "");
            prefsEditor.commit();
            avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_person_new));
            // The logout call is wrapped so that an exception from it does not stop the name from
            // being reset below.
            try {
                //如果融云退出登录异常
                RongIM.getInstance().logout();
            } catch (Exception e) {
            }
            nameView.setText("我要登陆 ");
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception from unregistering is swallowed, so onDestroy still completes.
            broadcastManager.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    public void refreshUser(final Context context) {
        // Only a stored uid other than -1 starts loading. The avatar URL is derived from the uid,
        // and the user-info call runs on a new thread, with the context passed through for the
        // toast.
        if (prefs.getInt("uid", -1) != -1) {

            //头像相关处理
            ImageLoader.loadUserFace(avatarView, ApiParser.getAvatarUrl(prefs.getInt("uid", -1)));

            new Thread() {
                public void run() {
                    fetchUserInfo(context);
                }
            }.start();
        } else {
            nameView.setText("我要登陆 ");
        }
    }

    private void fetchUserInfo(final Context context) {
        new ApiClient().fetchUserInfo(prefs.getInt("uid", -1), new ResponseCallback() {
            @Override
            public void onResult(Object result) {
                // result is read as an Object[] of {UserInfo, Integer note, String message}. Any
                // other shape throws a cast or index exception inside this callback.
                userInfo = (UserInfo) ((Object[]) result)[0];
                final int note = (Integer) ((Object[]) result)[1];
                final String toastText = (String) ((Object[]) result)[2];

                final Message msg = Message.obtain();
                msg.obj = new UiHandler.UiTask() {
                    @Override
                    public void run() {
                        // A note of -1 or -2 shows the message as a long toast. The name is set
                        // from userInfo in every case.
                        if (note == -1 || note == -2) {
                            Toast.makeText(context, toastText, Toast.LENGTH_LONG).show();
                        }
                        nameView.setText(userInfo.getUsername());
                    }
                };

                handler.sendMessage(msg);
            }

            // On error nothing changes, so the name keeps its current text.
            @Override
            public void onError(Object error) {
            }
        }, context);
    }

    class LoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's contents are ignored; any login broadcast re-reads the stored uid.
            refreshUser(getActivity());
        }
    }
}
