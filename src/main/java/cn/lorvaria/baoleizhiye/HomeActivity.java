/*
 * Main screen: on creation it starts an update check, puts MainPagerAdapter's pages into a view
 * pager under a sliding tab strip, and then acts on how it was launched. A launch carrying
 * conversation extras opens that RongIM conversation. A launch with a rong push-message URI either
 * sends the user to LoginActivity or connects RongIM with the saved token. It also loads items
 * through ListLoader only to log them, and makes the back key a press-twice-to-exit gesture
 * guarded by a static flag.
 */
package cn.lorvaria.baoleizhiye;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.adapter.MainPagerAdapter;
import cn.lorvaria.baoleizhiye.util.AppUpdater;
import cn.lorvaria.baoleizhiye.util.ListLoader;
import cn.lorvaria.baoleizhiye.view.APSTSViewPager;

import com.lorvaria.userManager.LoginActivity;
import com.lhh.apst.library.AdvancedPagerSlidingTabStrip;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.ContactNotificationMessage;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeActivity extends AppCompatActivity {
    /**
     * Static, so every instance shares it. It is set on the first back press and cleared by a
     * timer thread two seconds later.
     */
    private static Boolean    exitPending = false;
    private AdvancedPagerSlidingTabStrip tabStrip;
    private APSTSViewPager viewPager;
    ViewGroup     containerLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        AppUpdater.getInstance().checkUpdate(this, false, getString(R.string.updateurl));

        tabStrip = (AdvancedPagerSlidingTabStrip) findViewById(R.id.tabs);

        viewPager = (APSTSViewPager) findViewById(R.id.vp_main);


                // Launch-intent handling runs inside setupPager, after the adapter and tab strip
                // are attached.
                setupPager();
        try {
            // Any exception from loading is caught and printed, so a failure here does not stop
            // the screen from showing. When the list is non-null, each item is logged at info
            // level.
            List list = new ListLoader().loadItems(this);
            if (list!=null){
                for (int i=0;i<list.size();i++){
                    Log.i("王五",list.get(i).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    private void setupPager() {




        // Keeps up to four pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(4);

        MainPagerAdapter pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        handlePushConversation();
        handleRongPush();
    }
    private void handlePushConversation() {
        // Acts only when both push extras are present. The type string must be a ConversationType
        // constant name, since valueOf throws for any other.
        if (getIntent() != null && getIntent().hasExtra("PUSH_CONVERSATIONTYPE") && getIntent().hasExtra("PUSH_TARGETID")) {

            final String conversationType = getIntent().getStringExtra("PUSH_CONVERSATIONTYPE");
            final String targetId = getIntent().getStringExtra("PUSH_TARGETID");
            
        	RongIM.getInstance().getConversation(Conversation.ConversationType.valueOf(conversationType), targetId, new RongIMClient.ResultCallback() {
				
				@Override
				public void onSuccess(Object conversation) {
					openConversation((Conversation) conversation);
				}
				
				private void openConversation(Conversation conversation) {
					// Nothing opens when the conversation is not found or when its latest message
					// is a contact notification.
					if (conversation == null) {
						return;
					}
					
					if (conversation.getLatestMessage() instanceof ContactNotificationMessage) {
			        	return;
					}
					
					// Opens the conversation through an ACTION_VIEW intent. Its URI has scheme
					// rong, this app's package name as host, the path conversation plus the type,
					// and targetId as a query parameter.
					Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
		                    .appendPath("conversation").appendPath(conversationType)
		                    .appendQueryParameter("targetId", targetId).build();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(uri);
					startActivity(intent);
				}
				
				@Override
				public void onError(RongIMClient.ErrorCode e) {

				}
			});
        }
    }

    
    private void handleRongPush() {
    	Intent intent = getIntent();
    	// Matches only a data URI with scheme rong whose path contains push_message.
    	if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong") && intent.getData().getPath().contains("push_message")) {
    		SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
    		// An empty or missing loginToken in the config preferences means no saved login, so
    		// LoginActivity opens instead of a connection attempt.
    		String token = sp.getString("loginToken", "");
    		if (TextUtils.isEmpty(token)) {
    			startActivity(new Intent(this, LoginActivity.class));
    		} else {
    			// Connects only when RongIM is not already CONNECTED.
    			if (!RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {

    		        RongIM.connect(token, new RongIMClient.ConnectCallback() {
    		            @Override
    		            public void onTokenIncorrect() {
    		            }

    		            @Override
    		            public void onSuccess(String userId) {
    		                onUserConnected(userId);
    		            }

    		            private void onUserConnected(String userId) {

    		            }

    		            @Override
    		            public void onError(RongIMClient.ErrorCode errorCode) {

    		            }
    		        });
    	        }
    		}
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false without calling super.onKeyDown; back presses are handled only
        // by exitOnBackPress.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnBackPress();
        }
        return false;
    }

    // Back must be pressed twice within two seconds to exit
    private void exitOnBackPress() {
        if (!exitPending) {
            exitPending = true;
            Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        } else {
            // A second press inside the window finishes this activity and then ends the process
            // with System.exit.
            finish();
            System.exit(0);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
