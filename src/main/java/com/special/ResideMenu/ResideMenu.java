/*
 * Wraps an activity's content in a scalable container and shows a side menu behind it. The menu
 * also holds the app's account and navigation rows. attachToActivity must run first: it moves the
 * window's content into containerView and sets the activity that screen-size and interpolator
 * lookups read. The menu opens and closes through the openMenu/closeMenu animations, or through
 * dispatchTouchEvent. That method scales the container and shadow directly during a horizontal
 * drag, then on release picks open or closed by scale thresholds. The shared animationListener
 * attaches or detaches the menu and toggles content touch at animation start and end. Login state
 * lives in the "uid" preference, where -1 means logged out.
 */
package com.special.ResideMenu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.AboutActivity;
import cn.lorvaria.baoleizhiye.CollectPage;
import cn.lorvaria.baoleizhiye.GGWebActivity;
import cn.lorvaria.baoleizhiye.NewsDetailActivity;
import cn.lorvaria.baoleizhiye.PhoneassistCollection;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.data.UserInfo;
import cn.lorvaria.baoleizhiye.network.ApiClient;
import cn.lorvaria.baoleizhiye.network.ResponseCallback;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.AppUpdater;
import com.lorvaria.util.Config2;
import cn.lorvaria.baoleizhiye.util.ImageLoader;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.BadgeView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.lorvaria.userManager.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ResideMenu extends FrameLayout  {

    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    
    /**
     * Gesture states: PENDING until the finger moves far enough, then SWIPING for a horizontal
     * drag or IGNORED if it went vertical first, and FINISHED once a swipe is released. Only
     * PENDING and SWIPING keep processing ACTION_MOVE.
     */
    private static final int STATE_SWIPING = 2;
    private static final int STATE_FINISHED = 4;
    private static final int STATE_IGNORED = 5;
    
    private MenuListener menuListener;

    /**
     * Each menu registers its own receiver and unregisters it when it leaves its host's window.
     */
    public LoginReceiver loginReceiver;
    /**
     * Runs on the local broadcast for loginAction and reloads the avatar, name and logout row from
     * the stored uid.
     */
    class LoginReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
        	ResideMenu.this.refreshUserInfo(context);
        }
    }

    private DisplayMetrics displayMetrics = new DisplayMetrics();

    private ImageView shadowView;
    private ImageView backgroundView;

    private TouchDisableView containerView;

    /**
     * Raw X of the previous touch event, updated at the end of every dispatch; both the direction
     * choice and the drag scale measure movement against it.
     */
    private float lastRawX;
    private boolean isOpen;
    private boolean ignoreTouch = false;
    private int scaleDirection = DIRECTION_LEFT;
    private static final int STATE_PENDING = 3;
    private int touchState = STATE_PENDING;
    private float shadowScaleOffsetX;
    private float shadowScaleOffsetY;
    
    private UserInfo currentUser;

    private Activity activity;

    private RelativeLayout leftMenuLayout;
    private RelativeLayout rightMenuLayout;
    private RelativeLayout currentMenuLayout;

    private ViewGroup decorView;
    /**
     * Views in which a touch that starts while the menu is closed does not begin a swipe. The list
     * is created in setupContainer, so adding, removing or clearing needs attachToActivity first.
     */
    private List<View> ignoredViews;
    /**
     * Directions added here block swipes in dispatchTouchEvent only; openMenu does not check them.
     * Adding the same direction twice is harmless because only contains() is read.
     */
    private List<Integer> disabledDirections = new ArrayList<Integer>();
    private LinearLayout layoutSubmit;
    private LinearLayout layoutMyRes;
    private LinearLayout layoutCollect;
    private LinearLayout layoutShare;
    private LinearLayout layoutAbout;
    private LinearLayout layoutUpdate;
    private LinearLayout layoutFeedback;
    private LinearLayout layoutLogout;
    private LinearLayout layoutGameRecommend;
    private RelativeLayout layoutLogin;

    private BadgeView feedbackBadge;
    
    private ImageView avatarView;
    private ImageView dividerView;
    private TextView loginText;
    /**
     * One editor is kept for the menu's lifetime, and every write path commits through it at once.
     */
    private SharedPreferences.Editor prefsEditor;

    private UiHandler uiHandler;
    private SharedPreferences prefs;
    private LocalBroadcastManager broadcastManager;
    
    /**
     * Local broadcast action the login receiver is registered for.
     */
    private String loginAction = "cn.lorvaria.LOGIN";

    /**
     * Container scale when fully open, used by later openMenu calls; a drag clamps to 0.5
     * regardless of this value.
     */
    private float scaleValue = 0.5f;

    /**
     * Becomes the container's click listener while the menu is open, so a tap on the shrunk
     * content closes the menu.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isOpen()) {
                closeMenu();
            }
        }
    };

    private Animator.AnimatorListener animationListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationRepeat(Animator animator) {
        }

        @Override
        public void onAnimationCancel(Animator animator) {
        }

        // The menu view must be attached before the fade-in, or it would not be visible while
        // opening.
        @Override
        public void onAnimationStart(Animator animator) {
            if (isOpen()) {
                addMenuToContainer();
                if (menuListener != null)
                    menuListener.onMenuOpened();
            }
        }

        // At the end, when open, content touches are disabled and taps go to menuClickListener.
        // When closed, normal touch is restored, the menu view is detached and the listener is
        // told.
        @Override
        public void onAnimationEnd(Animator animator) {
            if (isOpen()) {
                containerView.setTouchDisable(true);
                containerView.setOnClickListener(menuClickListener);
            } else {
                containerView.setTouchDisable(false);
                containerView.setOnClickListener(null);
                removeMenuFromContainer();

                if (menuListener != null)
                    menuListener.onMenuClosed();
            }
        }
    };
	


	public ResideMenu(final Context context) {
        super(context);
        initViews(context);
        bindClickListeners(context);
       
         // Unless auto-login is on, each construction stores uid -1, so the refreshUserInfo call
         // below shows the login prompt.
         if(prefs.getBoolean("isAutoLogin", false) != true){
             prefsEditor.putInt("uid", -1);
             prefsEditor.commit();
             avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_person_new));	 
         }
        refreshUserInfo(context);
    }

    /**
     * Inflates the menu layout into this view and looks up its rows. It then prepares the
     * preferences, registers the login receiver (unregistered in onDetachedFromWindow) and
     * requests the feedback unread count. The game-recommendation row is shown only for two
     * channel values read from manifest metadata.
     */
    @SuppressLint("CommitPrefEdits")
    private void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.residemenu, this);

        leftMenuLayout = (RelativeLayout) findViewById(R.id.rl_left_menu);
        shadowView = (ImageView) findViewById(R.id.iv_shadow);
        backgroundView = (ImageView) findViewById(R.id.iv_background);
        layoutSubmit = (LinearLayout) findViewById(R.id.layout_tougao);
        layoutMyRes = (LinearLayout) findViewById(R.id.layout_my_res);
        layoutCollect = (LinearLayout) findViewById(R.id.layout_collect);
        layoutShare = (LinearLayout) findViewById(R.id.layout_share);
        layoutFeedback = (LinearLayout) findViewById(R.id.layout_feedback);
        layoutAbout = (LinearLayout) findViewById(R.id.layout_about);
        layoutUpdate= (LinearLayout) findViewById(R.id.layout_update);
        layoutGameRecommend = (LinearLayout) findViewById(R.id.layout_gametj);
        avatarView = (ImageView) findViewById(R.id.iv_person_baseicon);
        dividerView = (ImageView) findViewById(R.id.iv_line8);
        loginText = (TextView) findViewById(R.id.yidenglu);
        layoutLogout = (LinearLayout) findViewById(R.id.layout_userinfo_exit);
        layoutLogin = (RelativeLayout) findViewById(R.id.layout_menu_login);
        
        // Handler on the main looper; user-info results arrive on a background thread and are
        // posted here before touching views.
        uiHandler = new UiHandler(Looper.getMainLooper());
        
        prefs = context.getSharedPreferences("baoleizhiye",Context.MODE_PRIVATE);
        prefsEditor = prefs.edit(); 

		broadcastManager = LocalBroadcastManager.getInstance(context);
		loginReceiver = new LoginReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(loginAction);
		broadcastManager.registerReceiver(loginReceiver, intentFilter);
		
		loadFeedbackUnreadCount(context);

		// Each matching channel value makes the recommendation row and its divider visible and
		// gives the row its own target; for any other value both keep their layout visibility.
		if(Config2.getMetaData(context, "UMENG_CHANNEL") != null && Config2.getMetaData(context, "UMENG_CHANNEL").equals("lenovo")){
			layoutGameRecommend.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			layoutGameRecommend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					context.startActivity(new Intent(context, PhoneassistCollection.class));
				}
			});
		}
		
		if(Config2.getMetaData(context, "UMENG_CHANNEL") != null && Config2.getMetaData(context, "UMENG_CHANNEL").equals("jifeng")){
			layoutGameRecommend.setVisibility(View.VISIBLE);
			dividerView.setVisibility(View.VISIBLE);
			layoutGameRecommend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					
					Intent ggIntent = new Intent(context, GGWebActivity.class);
	                ggIntent.putExtra("webtitle", "游戏推荐");
	                ggIntent.putExtra("weburl", "http://h5game.gfan.com/html.php?gid=7");
	                context.startActivity(ggIntent);
				}
			});
		}
    }

    private void bindClickListeners(final Context context) {
    	
    	// The login area toggles. With a stored uid it logs out in place: it clears uid and name,
    	// resets the avatar and text, and hides the logout row. Without one it opens
    	// LoginActivity.
    	layoutLogin.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(prefs.getInt("uid", -1) != -1){
				    prefsEditor.putInt("uid", -1);
				    prefsEditor.putString("name","");
				    prefsEditor.commit();
				    avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_person_new));
					loginText.setText("点击登录");
					layoutLogout.setVisibility(View.GONE);			
				}else{
					context.startActivity(new Intent(context, LoginActivity.class));
				}
			}
    	});
        // Opens the article detail screen with a fixed article id, image and title.
        layoutSubmit.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("aid", "1274607");
                bundle.putString("litpic", "http://img1.portal.example/2015/06/27/91-15062G215000.jpg");
                bundle.putString("title", "玩家投稿");
                intent.putExtras(bundle);
                context.startActivity(intent);				
			}
			
		});
        layoutMyRes.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});    	
        layoutCollect.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, CollectPage.class));
			}
			
		});

        // Shares a fixed text through the system chooser, titled with the app name.
        layoutShare.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Intent.ACTION_SEND);    
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");    
                intent.putExtra(Intent.EXTRA_TEXT, "我在示例站（portal.example）发现了堡垒之夜助手，觉得很好，推荐一下！！http://www.portal.example/games/fortnite/");  
                context.startActivity(Intent.createChooser(intent, context.getString(R.string.app_name)));
			}
			
		});
        layoutFeedback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The badge exists only when the unread count came back positive, hence the null
				// check before hiding it.
				if(feedbackBadge != null && feedbackBadge.isShown()){
					feedbackBadge.hide();
				}

				FeedbackAPI.openFeedbackActivity();
			}
			
		});

        layoutUpdate.setOnClickListener(
                new OnClickListener() {
        			@Override
					public void onClick(View v) {
        				// Checks for an app update against the URL in the updateurl string
        				// resource.
        				AppUpdater.getInstance().checkUpdate(context,true,context.getString(R.string.updateurl));
					}
        			
        		});
        layoutAbout.setOnClickListener(
                new OnClickListener() {
                			@Override
							public void onClick(View v) {
								context.startActivity(new Intent(context, AboutActivity.class));
							}
                			
                		});
        layoutLogout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same logout steps as the logged-in branch of the login area; keep both in step
				// so the preferences and the menu agree.
				prefsEditor.putInt("uid", -1);
				prefsEditor.putString("name","");
				prefsEditor.commit();
				avatarView.setImageDrawable(getResources().getDrawable(R.drawable.default_person_new));
				loginText.setText("点击登录");
				
				layoutLogout.setVisibility(View.GONE);
				
			}
			
		});

    }

    /**
     * Asks the feedback SDK for unread replies. A positive count attaches a red badge with the
     * number to the feedback row; zero leaves the row unchanged, and errors are ignored.
     */
    private void loadFeedbackUnreadCount(final Context context) {
        FeedbackAPI.getFeedbackUnreadCount(new IUnreadCountCallback() {
            @Override
            public void onSuccess(final int count) {
                if (count > 0){
                	feedbackBadge = new BadgeView(context, layoutFeedback);// 创建一个BadgeView对象，view为你需要显示的控件
                	feedbackBadge.setText(""+count);
                	feedbackBadge.setBadgePosition(1);
                	feedbackBadge.setBadgeBackgroundColor(0xFFFF0000);
                	feedbackBadge.show();
                }
            }

            @Override
            public void onError(int code, String message) {

            }
        });
    }

    /**
     * With a stored uid, it loads that uid's avatar, fetches the profile on a new thread and shows
     * the logout row; with uid -1 it only resets the text to the login prompt. Called from the
     * constructor and from the login receiver.
     */
    public void refreshUserInfo(final Context context) {

    	
		if(prefs.getInt("uid", -1) != -1){
		ImageLoader.loadUserFace(avatarView,ApiParser.getAvatarUrl(prefs.getInt("uid", -1))); 
		new Thread(){
			@Override
			public void run(){
				ResideMenu.this.loadUserInfo(context);
			}
		}.start();
		layoutLogout.setVisibility(View.VISIBLE);
		}else{
    		loginText.setText("点击登录");    		
    	}
	}

    /**
     * Runs on the thread started by refreshUserInfo. The result is an Object[] of {UserInfo,
     * Integer code, String message}, and codes -1 and -2 show the message as a toast. The name
     * update is wrapped in a UiTask and sent to uiHandler so views change on the main thread.
     * onError is empty, so a failed fetch leaves the name unchanged.
     */
    private void loadUserInfo(final Context context) {
        ApiClient apiClient = new ApiClient();
        apiClient.fetchUserInfo(prefs.getInt("uid", -1), new ResponseCallback(){
        	 @Override
             public void onResult(Object resultObj) {
                 Object[] result = (Object[]) resultObj;
                 currentUser = (UserInfo) result[0];
                 final int code = (Integer) result[1];
                 final String errorMsg = (String) result[2];
                 
                 Message msg = Message.obtain();
                 msg.obj = new UiHandler.UiTask() {
                     @Override
                     public void run() {
                         if (code == -1 || code == -2) {
                             Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
                         }
                         loginText.setText(currentUser.getUsername());
                     }
                 };
                 uiHandler.sendMessage(msg);
             }

             @Override
             public void onError(Object error) {
             	}
        	
        }, context);
    		
    }

    /**
     * setupContainer moves the activity's content into containerView before this view is inserted
     * into the decor at index 0. The container's padding is copied onto this view last. Call this
     * before openMenu, touch handling or the screen-size getters, all of which read activity.
     */
    public void attachToActivity(Activity activity) {
        setupContainer(activity);
        updateScaleByOrientation();
        decorView.addView(this, 0);
        applyContainerPadding();
    }

    // The host's window goes away when the activity is destroyed; the login receiver goes with it.
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        broadcastManager.unregisterReceiver(loginReceiver);
    }

    /**
     * Takes decor child 0 (the window's content), detaches it and places it inside a new
     * TouchDisableView that becomes this view's child. It then pulls the menu layouts out of the
     * inflated hierarchy; addMenuToContainer re-adds the current one only while the menu shows.
     */
    private void setupContainer(Activity activity) {
        this.activity = activity;
        ignoredViews = new ArrayList<View>();
        decorView = (ViewGroup) activity.getWindow().getDecorView();

        containerView = new TouchDisableView(this.activity);
        View content = decorView.getChildAt(0);
        decorView.removeViewAt(0);
        containerView.setContent(content);
        addView(containerView);

        ViewGroup parent = (ViewGroup) leftMenuLayout.getParent();
        parent.removeView(leftMenuLayout);
        parent.removeView(rightMenuLayout);
    }

    /**
     * The shadow is scaled slightly more than the container so it shows around the container's
     * edges, with different offsets per orientation. Any other orientation keeps the previous
     * values, which are 0 initially.
     */
    private void updateScaleByOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            shadowScaleOffsetX = 0.034f;
            shadowScaleOffsetY = 0.12f;
        }else if (orientation == Configuration.ORIENTATION_PORTRAIT){
            shadowScaleOffsetX = 0.060f;
            shadowScaleOffsetY = 0.07f;
        }
    }

    /**
     * set the background image,make sure this resource is exists.
     *
     * @param imageResource id.
     */
    public void setBackground(int imageResource) {
        backgroundView.setImageResource(imageResource);
    }

    /**
     * enable or disable the shadow under the container.
     */
    public void setShadowVisible(boolean isVisible) {
        if (isVisible) {
            shadowView.setImageResource(R.drawable.shadow);
        } else {
            shadowView.setImageBitmap(null);
        }
    }

    public void setMenuListener(MenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public MenuListener getMenuListener() {
        return menuListener;
    }

    /**
     * Copies the container's padding onto this view.
     */
    private void applyContainerPadding() {
        int left = containerView.getPaddingLeft();
        int top = containerView.getPaddingTop();
        int right = containerView.getPaddingRight();
        int bottom = containerView.getPaddingBottom();
        setPadding(left, top, right, bottom);
    }

    /**
     * Opens the menu.
     */
    public void openMenu(int direction) {
        // isOpen must be true before start(), because the listener decides from it whether to
        // attach the menu and report an open.
        setScaleDirection(direction);

        isOpen = true;
        AnimatorSet scaleDown_activity = createScaleAnimator(containerView, scaleValue, scaleValue);
        // In portrait with scale 0.5, the shadow goes to 0.56 by 0.57 while the container goes to
        // 0.5.
        AnimatorSet scaleDown_shadow = createScaleAnimator(shadowView, scaleValue + shadowScaleOffsetX, scaleValue + shadowScaleOffsetY);
        AnimatorSet alpha_menu = createAlphaAnimator(currentMenuLayout, 1.0f);

        // The listener sits on the shadow set; it starts and ends with the container set because
        // every part lasts 250 ms.
        scaleDown_shadow.addListener(animationListener);
        // The shadow and menu-fade sets are added to the container set so all three run together.
        scaleDown_activity.playTogether(new Animator[]{scaleDown_shadow});
        scaleDown_activity.playTogether(new Animator[]{alpha_menu});
        scaleDown_activity.start();
    }

    /**
     * Close the menu.
     */
    public void closeMenu() {
        // isOpen is cleared first so onAnimationEnd detaches the menu. Here the scale-ups use the
        // default interpolator, and the listener sits on the outer set.
        isOpen = false;
        AnimatorSet scaleUp_activity = createScaleAnimatorNoInterpolator(containerView, 1.0F, 1.0F);
        AnimatorSet scaleUp_shadow = createScaleAnimatorNoInterpolator(shadowView, 1.0F, 1.0F);
        AnimatorSet alpha_menu = createAlphaAnimator(currentMenuLayout, 0.0F);

        scaleUp_activity.addListener(animationListener);
        scaleUp_activity.playTogether(new Animator[]{scaleUp_shadow});
        scaleUp_activity.playTogether(new Animator[]{alpha_menu});

        scaleUp_activity.start();
    }

    /**
     * Disables swiping in the given direction.
     *
     * @see     com.special.ResideMenu.ResideMenu#DIRECTION_LEFT
     * @see     com.special.ResideMenu.ResideMenu#DIRECTION_RIGHT
     */
    @Deprecated
    public void setDirectionDisable(int direction) {
        disabledDirections.add(direction);
    }

    public void setSwipeDirectionDisable(int direction) {
        disabledDirections.add(direction);
    }

    /**
     * Checked on every ACTION_MOVE against the current scaleDirection.
     */
    private boolean isDirectionDisabled(int direction) {
        return disabledDirections.contains(direction);
    }

    /**
     * Set up the animations according to the menu you are going to open.
     */
    private void setScaleDirection(int direction) {
        int flag;
        // residemenu.xml has no right menu (rightMenuLayout stays null), so the right side uses the left one.
        if (rightMenuLayout == null) direction = DIRECTION_LEFT;
        // The pivot lies off-screen. For a 1080 by 1920 screen, the left case pivots at (1620,
        // 960), so shrinking pulls the content toward the right and uncovers the left menu. The
        // right case uses x = -540.
        float pivotX = getScreenWidth() * 1.5F;
        float pivotY = getScreenHeight() * 0.5F;

        if (direction == DIRECTION_LEFT) {
            flag = 1;
            currentMenuLayout = leftMenuLayout;
        } else {
            flag = -1;
            currentMenuLayout = rightMenuLayout;
        }
        pivotX = flag == 1 ? pivotX : 0.5F * getScreenWidth() * -1.0F;
        ViewHelper.setPivotX(containerView, pivotX);
        ViewHelper.setPivotY(containerView, pivotY);
        ViewHelper.setPivotX(shadowView, pivotX);
        ViewHelper.setPivotY(shadowView, pivotY);
        scaleDirection = direction;
    }

    /**
     * Return whether the menu is opening.
     *
     * @return true is opening and false is closed.
     */
    public boolean isOpen() {
        return isOpen;
    }

    private void addMenuToContainer() {
        // Guarded against double-adding, since both drag moves and animation starts call this.
        if (currentMenuLayout != null && currentMenuLayout.getParent() == null)
            this.addView(currentMenuLayout);
    }

    private void removeMenuFromContainer() {
        // Guarded so a repeated close does not remove a view that is already detached.
        if (currentMenuLayout != null && currentMenuLayout.getParent() != null)
            this.removeView(currentMenuLayout);
    }

    /**
     * Decelerating 250 ms scale used for opening; loading the interpolator needs activity to be
     * set.
     */
    private AnimatorSet createScaleAnimator(View target, float valueX, float valueY) {
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(ObjectAnimator.ofFloat(target, "scaleX", new float[]{valueX}), ObjectAnimator.ofFloat(target, "scaleY", new float[]{valueY}));


        scaleDown.setInterpolator(AnimationUtils.loadInterpolator(activity, android.R.anim.decelerate_interpolator));
        scaleDown.setDuration(250L);

        return scaleDown;
    }

    private AnimatorSet createScaleAnimatorNoInterpolator(View target, float valueX, float valueY) {
        AnimatorSet scaleDown = new AnimatorSet();
        scaleDown.playTogether(ObjectAnimator.ofFloat(target, "scaleX", new float[]{valueX}), ObjectAnimator.ofFloat(target, "scaleY", new float[]{valueY}));

        scaleDown.setDuration(250L);

        return scaleDown;
    }

    /**
     * The fade lasts 250 ms so it matches the scale animations it runs with.
     */
    private AnimatorSet createAlphaAnimator(View target, float alpha) {
        AnimatorSet alphaAnimator = new AnimatorSet();
        alphaAnimator.playTogether(new Animator[]{ObjectAnimator.ofFloat(target, "alpha", new float[]{alpha})});
        alphaAnimator.setDuration(250L);
        return alphaAnimator;
    }

    /**
     * Adds a view in which a touch does not start a menu swipe.
     */
    public void addIgnoredView(View view) {
        ignoredViews.add(view);
    }

    /**
     * Remove a view from ignored views.
     */
    public void removeIgnoredView(View v) {
        ignoredViews.remove(v);
    }

    /**
     * Clear the ignored view list.
     */
    public void clearIgnoredViews() {
        ignoredViews.clear();
    }

    /**
     * A view counts as hit when its on-screen rectangle contains the point (ev.getX() - 150,
     * ev.getY()).
     */
    private boolean isTouchInIgnoredView(MotionEvent ev) {
        Rect frame = new Rect();
        for (View v : ignoredViews) {
            v.getGlobalVisibleRect(frame);
            if (frame.contains((int) ev.getX()-150, (int) ev.getY()))
                return true;
        }
        return false;
    }

    /**
     * A finger moving left selects the right side. Moving right, or not moving, selects the left.
     */
    private void setScaleDirectionByRawX(float currentRawX) {
        if (currentRawX < lastRawX)
            setScaleDirection(DIRECTION_RIGHT);
        else
            setScaleDirection(DIRECTION_LEFT);
    }

    private float lastActionDownX, lastActionDownY;

    /**
     * For width 1080 with a left swipe, moving from raw X 500 to 716 gives (216 / 1080) * 0.75 =
     * 0.15, so a scale of 1.0 becomes 0.85. The right direction flips the sign, and the result is
     * clamped to [0.5, 1.0].
     */
    private float getTargetScale(float currentRawX) {
        float scaleFloatX = ((currentRawX - lastRawX) / getScreenWidth()) * 0.75f;
        scaleFloatX = scaleDirection == DIRECTION_RIGHT ? -scaleFloatX : scaleFloatX;

        float targetScale = ViewHelper.getScaleX(containerView) - scaleFloatX;
        targetScale = targetScale > 1.0F ? 1.0F : targetScale;
        targetScale = targetScale < 0.5f ? 0.5f : targetScale;
        return targetScale;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While fully closed (scale exactly 1), the direction is chosen again on each event from
        // the raw X movement; once scaled, it stays fixed for the rest of the drag.
        float currentActivityScaleX = ViewHelper.getScaleX(containerView);
        if (currentActivityScaleX == 1.0f) setScaleDirectionByRawX(ev.getRawX());

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastActionDownX = ev.getX();
                lastActionDownY = ev.getY();
                // Ignored views matter only while closed; an open menu can always be dragged.
                ignoreTouch = isTouchInIgnoredView(ev) && !isOpen();
                touchState = STATE_PENDING;
                break;
           
            case MotionEvent.ACTION_MOVE:
                if (ignoreTouch || isDirectionDisabled(scaleDirection))
                    break;

                if (touchState != STATE_PENDING && touchState != STATE_SWIPING)
                    break;

                // Offsets are measured from the down point. Moving more than 25 px vertically
                // first means a scroll; more than 50 px horizontally means a swipe.
                int xOffset = (int) (ev.getX() - lastActionDownX);
                int yOffset = (int) (ev.getY() - lastActionDownY);

                if (touchState == STATE_PENDING) {
                    int yPerOffset = 25;
                    if (yOffset > yPerOffset || yOffset < -yPerOffset) {
                        touchState = STATE_IGNORED;
                        break;
                    }
                    int xOffsetPerOffset = 50;//slop
                    if (xOffset < -xOffsetPerOffset || xOffset > xOffsetPerOffset) {
                        touchState = STATE_SWIPING;
                        // The triggering move is turned into a cancel before it reaches super, so
                        // children drop the touch they were tracking once the menu takes over.
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    break;
                }

                if (touchState == STATE_SWIPING) {
                    // The menu is attached once the drag has shrunk the content below 0.95.
                    if(currentActivityScaleX < 0.95){
                        addMenuToContainer();
                    }
                    float targetScale = getTargetScale(ev.getRawX());

                    
                    ViewHelper.setScaleX(containerView, targetScale);
                    ViewHelper.setScaleY(containerView, targetScale);
                    ViewHelper.setScaleX(shadowView, targetScale + shadowScaleOffsetX);
                    ViewHelper.setScaleY(shadowView, targetScale + shadowScaleOffsetY);
                    
                    // Menu alpha grows as the content shrinks: a scale of 0.85 gives 0.3, and 0.5
                    // gives 1.0.
                    ViewHelper.setAlpha(currentMenuLayout,(1-targetScale)*2);

                    lastRawX = ev.getRawX();

                    // Swipe moves are consumed here and never reach the children.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Release decides from the scale before this event. When open, anything above 0.56
                // closes (for example 0.7); when closed, anything below 0.94 opens (for example
                // 0.9), otherwise the menu snaps back.
                if (!ignoreTouch && touchState == STATE_SWIPING) {
                    touchState = STATE_FINISHED;
                    if (isOpen()) {
                        if (currentActivityScaleX > 0.56f)
                            closeMenu();
                        else
                            openMenu(scaleDirection);
                    } else {
                        if (currentActivityScaleX < 0.94f)
                            openMenu(scaleDirection);
                        else
                            closeMenu();
                    }
                }
                break;
        }
        // Stored for the next event's direction choice and scale delta.
        lastRawX = ev.getRawX();

        return super.dispatchTouchEvent(ev);
    }

    /**
     * return the screen's height
     */
    public int getScreenHeight() {
        // Both getters refill the shared displayMetrics on each call and need activity from
        // attachToActivity.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * return the screen's width
     */
    public int getScreenWidth() {
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Affects only later openMenu calls; a menu that is already open keeps its scale.
     */
    public void setScaleValue(float scaleValue) {
        this.scaleValue = scaleValue;
    }

    public interface MenuListener {

        /**
         * called when the menu is opened.
         */
        public void onMenuOpened();

        /**
         * called when the menu is closed.
         */
        public void onMenuClosed();
    }

}
