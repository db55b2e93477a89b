/*
 * Shows the detail page for one resource item described by intent extras. The page has a tabbed
 * pager of content fragments, a button that copies the downios string to the clipboard, a favorite
 * toggle stored through FavoriteDao, a share chooser, up and down vote badges, and a comment box
 * that posts through the Cyan SDK. onCreate copies the extras into fields and into a NewsRaiders
 * record, builds views and then listeners, and starts two loads: vote counts through the shared
 * Volley queue and the comment topic through Cyan. Vote responses reach the views as
 * UiHandler.UiTask messages on a main-looper handler, while comment posting reads the static
 * topicId that loadTopic sets.
 */
package cn.lorvaria.baoleizhiye;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.adapter.ContentPagerAdapter;
import cn.lorvaria.baoleizhiye.data.NewsRaiders;
import cn.lorvaria.baoleizhiye.database.FavoriteDao;
import cn.lorvaria.baoleizhiye.fragment.CommentFragment;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.CommonUtil;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import cn.lorvaria.baoleizhiye.util.PopupHelper;
import cn.lorvaria.baoleizhiye.util.ToastUtil;
import cn.lorvaria.baoleizhiye.util.UiHandler;
import cn.lorvaria.baoleizhiye.view.BadgeView;
import cn.lorvaria.baoleizhiye.view.JazzyViewPager;
import cn.lorvaria.baoleizhiye.view.PagerSlidingTabStrip;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import com.baidu.mobstat.StatService;
import com.lorvaria.userManager.LoginActivity;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ResManagerDetailZzPage extends FragmentActivity {
	/**
	 * Record saved by the favorite toggle; onCreate fills it from the extras, and its pubdate is
	 * stamped only when it is added.
	 */
	private NewsRaiders news = new NewsRaiders();
	private ImageView backImage;
	private ImageView collectImage;
	private ImageView shareImage;
	private PagerSlidingTabStrip tabStrip;
	private JazzyViewPager viewPager;
	private DisplayMetrics displayMetrics;
	private ContentPagerAdapter pagerAdapter;
	private FavoriteDao favoriteManager;
	private String articleId;
	private String title;
	private String imageUrl;
	private String writer;
	private TextView visionText, clickText;
	private ProgressDialog progressDialog;
	private String type;
	private String version;
	private String url;
	private String descriptiong;
	private String downIos;
	private ProgressBar downbtnprogress;
	private Button downbtn;
	private String shortTitle;
	/**
	 * Read with Bundle.getInt, so it is 0 when the extra is absent.
	 */
	private int resType;
	private CyanSdk cyanSdk;
	private EditText etCommentContent;
	private Button btnSend;
	/**
	 * This is static, so it holds the topic last loaded by any instance of this page. A value of 0
	 * means the last load has not answered, failed or there was no network.
	 */
	public static long topicId = 0L;
	private ImageView dingImage;
	private ImageView caiImage;
	private BadgeView dingBadge;
	private BadgeView caiBadge;
	/**
	 * Vote totals, first set from the server in parseDingResponse and then raised by one after
	 * each successful vote, so the badges can update without a refetch.
	 */
	int goodCount = 0;
	int badCount = 0;
	private RequestQueue requestQueue;
	/**
	 * Messages sent here carry a UiHandler.UiTask in obj; it is bound to the main looper so the
	 * tasks can touch views.
	 */
	private Handler handler;
	private RelativeLayout rl_bottom_comment, rl_bottom_download;

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one passed to onPageStart in onResume so the two analytics
		// calls pair up.
		MobclickAgent.onPageEnd("ResManagerDetailZzPage");
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResManagerDetailZzPage");
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	/**
	 * Order matters: initViews finds the views and sets displayMetrics and tabStrip, which
	 * initListeners and initTabStrip then use. If the intent has no extras, getExtras returns null
	 * and the first getString throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resmanagerdetail);
		cyanSdk = CyanSdk.getInstance(this);
		handler = new UiHandler(Looper.getMainLooper());
		requestQueue = MainApplication.requestQueue;

		favoriteManager = FavoriteDao.getInstance(ResManagerDetailZzPage.this);

		Bundle bundle = getIntent().getExtras();
		// The id must parse as an int, because initViews and the favorite toggle call
		// Integer.valueOf on it and would throw NumberFormatException otherwise.
		articleId = bundle.getString("aid");
		title = bundle.getString("title");
		imageUrl = bundle.getString("litpic");
		writer = bundle.getString("writer");
		type = bundle.getString("type");
		shortTitle = bundle.getString("shorttitle");
		url = bundle.getString("url");
		descriptiong = bundle.getString("des");
		downIos = bundle.getString("downios");
		resType = bundle.getInt("restype");
		version = bundle.getString("vision");

		news.setAid(articleId);
		news.setTitle(title);
		news.setLitpic(imageUrl);
		news.setWriter(writer);
		news.setTypename(type);
		news.setUrl(url);
		news.setDesc(title);
		news.setDownios(downIos);
		news.setRestype(resType);
		news.setVersion(version);
		initViews();
		initListeners();
		initTabStrip();
		loadDing();
		loadTopic();

	}

	private void initViews() {
		rl_bottom_download = (RelativeLayout) findViewById(R.id.rl_bottom_download);
		rl_bottom_comment = (RelativeLayout) findViewById(R.id.rl_bottom_comment);
		etCommentContent = (EditText) findViewById(R.id.et_comment_content);
		visionText = (TextView) findViewById(R.id.tv_vision);
		clickText = (TextView) findViewById(R.id.tv_click);
		btnSend = (Button) findViewById(R.id.btn_send);
		TextView typeText = (TextView) findViewById(R.id.type);
		typeText.setText("类型：" + type);
		// The click count view is hidden, and nothing in this class shows it again.
		clickText.setVisibility(View.GONE);
		dingImage = (ImageView) findViewById(R.id.ding);
		caiImage = (ImageView) findViewById(R.id.cai);
		dingBadge = new BadgeView(this, dingImage);
		dingBadge.setBadgePosition(2);
		dingBadge.setBadgeBackgroundColor(0xFFFF8400);
		caiBadge = new BadgeView(this, caiImage);
		caiBadge.setBadgePosition(2);
		caiBadge.setBadgeBackgroundColor(0xFFFF8400);
		dingBadge.setTextSize(12f);
		caiBadge.setTextSize(12f);

		backImage = (ImageView) findViewById(R.id.strategy_detail_back_img);
		collectImage = (ImageView) findViewById(R.id.strategy_detail_collect_img);
		shareImage = (ImageView) findViewById(R.id.strategy_detail_share_img);
		downbtn = (Button) findViewById(R.id.downbtn);
		downbtnprogress = (ProgressBar) findViewById(R.id.downbtnprogress);
		downbtn.setText("复制");

		// Initial icon comes from the database: a non-empty result from findById means this id is
		// already a favorite.
		if (favoriteManager.findById(Integer.valueOf(articleId)).size() != 0) {
			collectImage.setBackgroundResource(R.drawable.widget_bar_collected);
		} else {
			collectImage.setBackgroundResource(R.drawable.widget_bar_collect);
		}
		ImageView imageView = (ImageView) findViewById(R.id.app_list_item_ico_img);
		TextView nameText = (TextView) findViewById(R.id.app_list_item_name_text1);

		// A literal "null" string is treated like a missing value, so both cases show the generic
		// label.
		if (version != null && !version.equals("null")) {
			visionText.setText(version);
		} else {
			visionText.setText("通用");
		}

		nameText.setText(shortTitle);
		TextView authorText = (TextView) findViewById(R.id.writer);

		if (writer != null && !writer.equals("null")) {
			authorText.setText("作者：" + writer);
		} else {
			authorText.setText("作者：佚名");
		}

		// The icon is requested only when an image URL was passed; otherwise the layout's default
		// image stays.
		if (imageUrl != null) {

			MainApplication.imageCacheManager.loadImage(imageUrl, imageView);
		}

		displayMetrics = getResources().getDisplayMetrics();
		viewPager = (JazzyViewPager) findViewById(R.id.pager);
		// The adapter gets the article id so its fragments can load content for this item.
		pagerAdapter = new ContentPagerAdapter(getSupportFragmentManager(),
				articleId, 6);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager
				.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		viewPager.setCurrentItem(0);
		viewPager.setOffscreenPageLimit(9);

		// Tab 0 shows the copy/download bar, and tabs 1 and 2 show the comment bar; any other
		// position leaves both bars as they were.
		tabStrip.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					rl_bottom_download.setVisibility(View.VISIBLE);
					rl_bottom_comment.setVisibility(View.GONE);
				} else if (position == 1) {
					rl_bottom_download.setVisibility(View.GONE);
					rl_bottom_comment.setVisibility(View.VISIBLE);
				} else if (position == 2) {
					rl_bottom_download.setVisibility(View.GONE);
					rl_bottom_comment.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	@SuppressWarnings("deprecation")
	private void initTabStrip() {
		tabStrip.setShouldExpand(true);
		// An alpha of 00 makes the tab dividers transparent.
		tabStrip.setDividerColor(Color.parseColor("#00000000"));
		tabStrip.setTextColor(Color.rgb(0, 0, 0));
		tabStrip.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));// 底线
		tabStrip.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 0, displayMetrics));// 指示器高度
		tabStrip.setTextSize((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, 16, displayMetrics));// 字体大小
		tabStrip.setIndicatorColor(Color.parseColor("#ff56ba22"));// 指示器颜色

		tabStrip.setSelectedTextColor(Color.parseColor("#ff56ba22"));// 字体颜色
		// This call replaces the 0dp indicator height set above, and the 5 here is taken as raw
		// pixels, not dp.
		tabStrip.setIndicatorHeight(5);// 线的高度
		tabStrip.setTabBackground(0);
	}

	/**
	 * Every view used here is assigned in initViews, which must run first.
	 */
	private void initListeners() {
		downbtn.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				// Devices at API 11 or higher use the content ClipboardManager with a labelled
				// ClipData; older devices fall back to the text ClipboardManager.
				int sdkVersion = Build.VERSION.SDK_INT;
				if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
					ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setPrimaryClip(ClipData.newPlainText("mapNo",
							downIos));
				} else {
					android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					clip.setText(downIos);
				}

				ToastUtil.show(ResManagerDetailZzPage.this, "已复制到剪贴板");
			}
		});
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ResManagerDetailZzPage.this.finish();
			}
		});
		// The database is checked on each click instead of a cached flag, so the toggle and the
		// icon follow what is actually stored.
		collectImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (favoriteManager.findById(Integer.valueOf(articleId)).size() != 0) {
					favoriteManager.delete(Integer.valueOf(articleId));
					Toast.makeText(getApplicationContext(), "取消收藏",
							Toast.LENGTH_SHORT).show();
					collectImage
							.setBackgroundResource(R.drawable.widget_bar_collect);
				} else {
					news.setPubdate(CommonUtil.getCurrentDateTime());
					favoriteManager.add(news);
					Toast.makeText(getApplicationContext(), "收藏成功",
							Toast.LENGTH_SHORT).show();
					collectImage
							.setBackgroundResource(R.drawable.widget_bar_collected);
				}
			}
		});
		shareImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared text is fixed and does not depend on the item shown.
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
				intent.putExtra(Intent.EXTRA_TEXT,
						"我在示例站（site.example）发现了迷你世界手机版助手，觉得很好，推荐一下！！http://www.site.example/games/hzwwqfb/");
				startActivity(Intent.createChooser(intent, "迷你世界手机版助手"));
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Length counts UTF-16 chars, so a four-character comment is rejected while five
				// characters pass to submitComment.
				if (etCommentContent.getText().toString().length() < 5) {
					Toast.makeText(ResManagerDetailZzPage.this, "评论最少5个字哦",
							Toast.LENGTH_SHORT).show();
				} else {
					submitComment();
				}
			}
		});

		dingImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				PopupHelper.showAction(v,
						new cn.lorvaria.baoleizhiye.util.PopupHelper.ClickAction() {

							@Override
							public void onAction(View view) {
								voteGood();
							}
						});
			}
		});

		caiImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupHelper.showAction(v,
						new cn.lorvaria.baoleizhiye.util.PopupHelper.ClickAction() {

							@Override
							public void onAction(View view) {
								voteBad();
							}
						});
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows a cancelable progress dialog and hides the keyboard, then picks a path. A uid of -1
	 * (none stored) opens LoginActivity. No network shows a toast. Otherwise the comment is sent
	 * under the static topicId. Each path, including the exception and both SDK callbacks,
	 * dismisses the dialog.
	 */
	private void submitComment() {
		progressDialog = ProgressDialog.show(this, null, "正在发送,请稍等...", true,
				true);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etCommentContent.getWindowToken(), 0);
		int userid;
		SharedPreferences sp = getSharedPreferences("baoleizhiye",
				Context.MODE_PRIVATE);
		userid = sp.getInt("uid", -1);
		if (userid != -1) {
			try {
				if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					cyanSdk.submitComment(topicId,

					etCommentContent.getText().toString(), 0L, "",
							42, 5.0f, "metadata",

							new CyanRequestListener<SubmitResp>() {

								@Override
								public void onRequestSucceeded(SubmitResp result) {
									handleSubmitSuccess(result);
								}

								// After a success the text box is cleared and the comment tab
								// reloads, so the new comment can appear.
								public void handleSubmitSuccess(SubmitResp resp) {
									progressDialog.dismiss();
									Toast.makeText(ResManagerDetailZzPage.this,
											"评论成功",
											Toast.LENGTH_SHORT).show();

									// Assumes the adapter's item at index 1 is a CommentFragment;
									// any other type there would throw ClassCastException.
									final CommentFragment frag = (CommentFragment) pagerAdapter
											.getItem(1);
									frag.loadComments();
									etCommentContent.setText("");
								}

								@Override
								public void onRequestFailed(CyanException e) {
									progressDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"评论失败", Toast.LENGTH_SHORT)
											.show();
								}
							});
				} else {
					progressDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦",
							Toast.LENGTH_SHORT).show();
				}
			} catch (CyanException e) {
				progressDialog.dismiss();
				Toast.makeText(ResManagerDetailZzPage.this, "请检查手机时间和时区是否正确",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			progressDialog.dismiss();
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Asks Cyan for the topic tied to this article id, giving a comment-list URL built from the
	 * aid and the page title. Only a successful response sets topicId, and every other outcome
	 * leaves it at 0.
	 */
	private void loadTopic() {
		// Cleared first, so nothing is sent under another page's topic before this load answers.
		topicId = 0;
		if (NetworkUtil.isNetworkAvailable(this)) {
			cyanSdk
					.loadTopic(
							articleId,
							ApiParser
									.buildCommentListUrl(
											new String[][] { { "aid",
													articleId } }),
							title,
							null,
							50,
							1,
							null,
							"", 1,
							5,
							new CyanRequestListener<TopicLoadResp>() {

								@Override
								public void onRequestFailed(CyanException e) {
									topicId = 0;
								}

								@Override
								public void onRequestSucceeded(TopicLoadResp resp) {
									handleTopicLoaded(resp);
								}

								public void handleTopicLoaded(TopicLoadResp resp) {
									topicId = resp.topic_id;
								}
							});
		} else {
			topicId = 0;
		}
	}

	// 加载顶踩数
	private void loadDing() {
		String url = "http://api.site.example/index.php?m=Article&a=getDing&aid="
				+ articleId;
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						parseDingResponse(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// A 5000 ms timeout with one retry and a multiplier of 1.0 gives at most two
				// attempts: the first with 5 s and the retry with 10 s, because DefaultRetryPolicy
				// adds timeout times the multiplier.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		requestQueue.add(request);
	}

	private void parseDingResponse(JSONObject response) {
		try {
			// The data value is turned into a string and parsed again, which works whether it
			// arrives as a nested object or as a string holding JSON.
			String dataText = response.get("data").toString();
			JSONObject data = new JSONObject(dataText);
			// The counts arrive as strings and are parsed to ints, for example "12" becomes 12.
			goodCount = Integer.valueOf(data.getString("goodpost"));
			badCount = Integer.valueOf(data.getString("badpost"));

			Message message = Message.obtain();
			message.obj = new UiHandler.UiTask() {

				@Override
				public void run() {

					// A zero count leaves its badge hidden, so a badge appears only when its count
					// is not 0.
					if (goodCount != 0) {
						dingBadge.setText(goodCount + "");
						dingBadge.show();
					}

					if (badCount != 0) {
						caiBadge.setText(badCount + "");
						caiBadge.show();
					}

				}
			};
			handler.sendMessage(message);

		} catch (JSONException e) {

			e.printStackTrace();
		}

	}

	/**
	 * Sends an up vote for this article. A data value of 1 raises goodCount and shows the badge,
	 * so a count of 0 becomes a visible "1". A value of 0 shows a failure toast. Any other value
	 * or a network error shows nothing.
	 */
	private void voteGood() {
		String url = "http://api.site.example/index.php?m=Article&a=setDing&type=good&aid="
				+ articleId;
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {

						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								try {
									// The JSON is read inside the UI task, so a missing or
									// non-integer data field only logs a stack trace on the main
									// thread.
									if (response.getInt("data") == 1) {
										ToastUtil.show(
												ResManagerDetailZzPage.this,
												"顶赞成功");
										goodCount++;
										dingBadge.setText(goodCount + "");
										dingBadge.show();

									} else if (response.getInt("data") == 0) {
										ToastUtil.show(
												ResManagerDetailZzPage.this,
												"顶赞失败");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						};
						handler.sendMessage(message);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Mirrors voteGood for down votes: a data value of 1 raises badCount and shows its badge, 0
	 * shows a failure toast, and anything else is silent.
	 */
	private void voteBad() {
		String url = "http://api.site.example/index.php?m=Article&a=setDing&type=bad&aid="
				+ articleId;
		JsonObjectRequest request = new JsonObjectRequest(url, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Message message = Message.obtain();
						message.obj = new UiHandler.UiTask() {
							@Override
							public void run() {
								try {
									if (response.getInt("data") == 1) {
										ToastUtil.show(
												ResManagerDetailZzPage.this,
												"踩踏成功");
										badCount++;
										caiBadge.setText(badCount + "");
										caiBadge.show();
									} else if (response.getInt("data") == 0) {
										ToastUtil.show(
												ResManagerDetailZzPage.this,
												"踩踏失败");
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						};
						handler.sendMessage(message);

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				}) {

			@Override
			public RetryPolicy getRetryPolicy() {
				// Same timing as the other requests: a 5 s first attempt and one 10 s retry.
				return new DefaultRetryPolicy(5000, 1, 1.0f);
			}
		};
		requestQueue.add(request);
	}
}
