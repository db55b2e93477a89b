/*
 * Shows the comment thread for one article, whose id and title come from the launching intent, and
 * lets a logged-in user post to it through CyanSdk. Every onResume calls loadComments, which
 * resets the static topicId, asks CyanSdk to load the topic, and on success stores the new topic
 * id, turns top-level comments into maps and binds them to a CommentListAdapter. The send button
 * checks length, then submitComment posts to the stored topicId and reloads the thread on success.
 */
package cn.lorvaria.baoleizhiye;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.adapter.CommentListAdapter;
import cn.lorvaria.baoleizhiye.util.ApiParser;
import cn.lorvaria.baoleizhiye.util.NetworkUtil;
import com.android.volley.RequestQueue;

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

public class CommentListActivity extends Activity {

	private ListView commentList;
	private RequestQueue requestQueue;

	/**
	 * Shared by every load: cleared and refilled in onTopicLoaded and handed to the adapter as is.
	 */
	private List<HashMap<String, Object>> commentItems = new ArrayList<HashMap<String, Object>>();
	private ImageView backButton;
	private int pageNo;
	private String articleId;
	private ProgressBar loadingBar;
	private Button sendButton;
	private EditText commentInput;
	private ProgressDialog proDialog;
	private TextView textView;
	private View emptyView;
	/**
	 * Static, so it outlives this activity and is shared with other code. Each topic load resets it
	 * to 0 and a successful one sets it, and submitComment posts to whatever value it holds at that
	 * moment, so 0 until this article's topic has loaded.
	 */
	public static long topicId = 0;
	private CyanSdk mCyanSdk;
	private String title;

	private final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_detail_comment_page);
		// Taken from the application-wide Volley queue; onStop cancels requests tagged with this
		// activity.
		requestQueue = MainApplication.requestQueue;
		mCyanSdk = CyanSdk.getInstance(this);
		Intent intent = getIntent();
		articleId = intent.getStringExtra("aid");
		title = intent.getStringExtra("title");
		initViews();
		bindListeners();
	}

	// 加载评论
	private void loadComments() {
		topicId = 0;
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			// The topic is keyed by the article id, with a URL built by ApiParser from an aid
			// parameter, and the intent's title.
			mCyanSdk.loadTopic(articleId, ApiParser.buildCommentListUrl(new String[][] { { "aid", articleId } }), title,
					null, 50, 1, null, "", 1, 5,
					new CyanRequestListener() {
						@Override
						public void onRequestSucceeded(Object result) {
							onTopicLoaded((TopicLoadResp) result);
						}

						@Override
						public void onRequestFailed(CyanException e) {
							// On failure, and likewise with no network, the list is shown and the
							// spinner hidden, leaving whatever the list held before.
							commentList.setVisibility(View.VISIBLE);
							loadingBar.setVisibility(View.GONE);
						}

						public void onTopicLoaded(TopicLoadResp result) {
							topicId = result.topic_id;
							loadingBar.setVisibility(View.GONE);
							List<Comment> commentsList = result.comments;
							commentItems.clear();
							if (commentsList != null) {
								for (Comment comment : commentsList) {
									// buildCommentMap runs twice per kept comment, building two
									// maps and adding the second; a comment is skipped when it
									// returns null.
									if (buildCommentMap(comment) != null) {
										commentItems.add(buildCommentMap(comment));
									}
								}
							}
							if (commentItems == null
									|| commentItems.size() == 0) {
								// With no kept comments the adapter is not replaced; only the
								// empty view is attached.
								commentList.setEmptyView(emptyView);
							} else {
								CommentListAdapter adapter = new CommentListAdapter(
										CommentListActivity.this, commentItems,
										commentList, articleId, topicId);
								commentList.setAdapter(adapter);
								commentList.setVisibility(View.VISIBLE);
								loadingBar.setVisibility(View.GONE);
							}
						}
					});
		} else {
			commentList.setVisibility(View.VISIBLE);
			loadingBar.setVisibility(View.GONE);
		}
	}

	private HashMap<String, Object> buildCommentMap(Comment item) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Only comments whose nested comments list is empty become rows; any with nested entries
		// return null and are dropped. item.comments must not be null here.
		if (item.comments.size() == 0) {
			map.put("usericon", item.passport.img_url);
			map.put("id", item.comment_id);
			map.put("nickname", item.passport.nickname);
			map.put("score", item.score);
			// Both commendid and id hold the same comment_id.
			map.put("commendid", item.comment_id);
			map.put("count", item.support_count);
			// create_time is passed to Date as milliseconds since the epoch and shown to the
			// minute in the device's default locale and time zone.
			map.put("time", timeFormat.format(new Date(item.create_time)));
			map.put("content", item.content);
			map.put("from", item.ip_location);
			map.put("reply_count", item.reply_count);
		} else {
			return null;
		}
		return map;
	}

	private void initViews() {
		commentList = (ListView) findViewById(R.id.app_comment_list);
		loadingBar = (ProgressBar) findViewById(R.id.loading_tishi);
		backButton = (ImageView) findViewById(R.id.btn_back);
		commentInput = (EditText) findViewById(R.id.et_comment_content);
		sendButton = (Button) findViewById(R.id.btn_send);
	}

	private void bindListeners() {
		emptyView = findViewById(R.id.emety);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Five characters is the minimum: four characters shows the warning toast and
				// sends nothing.
				if (commentInput.getText().toString().length() < 5) {
					Toast.makeText(getApplicationContext(),
							"评论最少5个字哦", Toast.LENGTH_SHORT)
							.show();

				} else {
					submitComment();
				}
				// Runs on every press, whichever branch was taken.
				commentList.setEmptyView(emptyView);
			}
		});
	}

	private void submitComment() {
		proDialog = ProgressDialog.show(CommentListActivity.this, null,
				"正在发送,请稍等...", true, true);
		proDialog.setCancelable(true);
		proDialog.setCanceledOnTouchOutside(true);
		InputMethodManager imm = (InputMethodManager) getSystemService(CommentListActivity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
		// A stored uid of -1, or no uid at all, counts as not logged in and sends the user to
		// LoginActivity instead of posting.
		SharedPreferences prefs = getSharedPreferences("baoleizhiye",
				Activity.MODE_PRIVATE);
		int userId = prefs.getInt("uid", -1);

		if (userId != -1) {
			try {
				if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
					// Posts to the static topicId as it stands; the callbacks dismiss the progress
					// dialog on both success and failure.
					mCyanSdk.submitComment(topicId,
							commentInput.getText().toString(), 0L, "", 42,
							5.0f, "metadata", new CyanRequestListener() {
								@Override
								public void onRequestSucceeded(Object result) {
									onSubmitSucceeded((SubmitResp) result);
								}

								@Override
								public void onRequestFailed(CyanException e) {
									proDialog.dismiss();
									Toast.makeText(getApplicationContext(),
											"评论失败", Toast.LENGTH_SHORT).show();
								}

								public void onSubmitSucceeded(SubmitResp result) {
									proDialog.dismiss();
									Toast.makeText(CommentListActivity.this,
											"评论成功", Toast.LENGTH_SHORT).show();
									// Reloads the thread and then empties the input box.
									loadComments();
									commentInput.setText("");
								}
							});
				} else {
					proDialog.dismiss();
					Toast.makeText(getApplicationContext(), "网络断开啦", Toast.LENGTH_SHORT)
							.show();
				}
			} catch (CyanException e) {
				// A CyanException thrown synchronously by submitComment ends in a toast asking the
				// user to check the phone's time and time zone.
				proDialog.dismiss();
				Toast.makeText(this, "请检查手机时间和时区是否正确",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			proDialog.dismiss();
			Intent intent = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels every request in the shared queue that carries this activity as its tag.
		requestQueue.cancelAll(this);
	}

	private void reloadComments() {
		loadComments();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume also refreshes the thread when the user comes back from
		// LoginActivity.
		reloadComments();
		MobclickAgent.onPageStart("CommentListActivity");
		StatService.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentListActivity");
		StatService.onPause(this);

	}

}
