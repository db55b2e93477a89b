/*
 * Binds comment records, each a HashMap of string keys, to recycled rows in a ListView, and lets
 * the user like (ding) a comment. Each row shows the avatar, nickname, time, source, text and like
 * count. The like button is grey when the count is "0". Tapping it opens a popup action;
 * confirming the action sends a DING for the comment to the Cyan SDK under this adapter's
 * sourceId. On success, the row shows the server's new count, the button is disabled and turns
 * colored, and a toast confirms the like.
 */
package cn.lorvaria.baoleizhiye.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.lorvaria.baoleizhiye.MainApplication;
import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.util.ImageLoader;
import cn.lorvaria.baoleizhiye.util.PopupHelper;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;

import java.util.HashMap;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {

	private Handler handler;
	private final ListView listView;
	/**
	 * Every map must hold non-null values for count, nickname, time, from and content, because
	 * getView calls toString on each. It must also hold a Long under commendid.
	 */
	private final List<HashMap<String, Object>> data;
	private cn.trinea.android.common.service.impl.ImageCache imageLoader;
	private final Activity activity;
	/**
	 * Identifies the commented item in every like request sent from this adapter.
	 */
	private final long sourceId;
	private final String defaultText = "";
	private final int initialCount = 0;
	private final CyanSdk cyanSdk;

	public CommentListAdapter(Activity activity,
			List<HashMap<String, Object>> data, ListView listView,
			String maindata, long sourceid) {
		this.listView = listView;
		this.data = data;
		this.activity = activity;
		this.sourceId = sourceid;
		// The SDK instance comes from the application object, so it must be set up before this
		// adapter is built.
		cyanSdk = MainApplication.cyanSdk;
		// The listener does nothing, so tapping a row has no effect beyond the list's default
		// handling.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		View view;
		CommentViewHolder holder;

		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			view = convertView;
			holder = (CommentViewHolder) view.getTag();
		} else {
			view = activity.getLayoutInflater().inflate(
					R.layout.app_detail_comment_list, null);
			holder = new CommentViewHolder(view);
			view.setTag(holder);
		}
		final HashMap<String, Object> item = data.get(position);
		// The like count is compared as text, so only the exact string "0" selects the grey icon.
		if (item.get("count").toString().equals("0")) {

			holder.getDingButton().setBackgroundResource(
					R.drawable.zan_icon_hui);
		} else {

			holder.getDingButton().setBackgroundResource(R.drawable.zan_icon);
		}

		// The icon is requested only for a non-null, non-empty URL; otherwise a recycled row gets
		// the default icon back.
		if (item.get("usericon") != null && !item.get("usericon").equals("")) {

			// Loads the avatar from the URL through the image loader.
			ImageLoader.loadCachedImage(holder.getUserIcon(),
					item.get("usericon").toString());

		} else {
			// Resetting to the default icon stops a recycled row from keeping the previous user's
			// avatar.
			holder.getUserIcon().setImageResource(R.drawable.default_person_hui);
		}

		holder.getPopName().setText(item.get("nickname").toString());
		holder.getTime().setText(item.get("time").toString());
		holder.getForm().setText(item.get("from").toString());
		holder.getContent().setText(item.get("content").toString());
		holder.getDingCount().setText(item.get("count").toString());
		holder.getDingButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupHelper.showAction(v, new PopupHelper.ClickAction() {
					@Override
					public void onAction(View view) {
						// The comment id is cast to Long, so any other type stored under commendid
						// throws ClassCastException when the user confirms.
						cyanSdk.commentAction(sourceId,
								(Long) item.get("commendid"),
								CyanSdk.CommentActionType.DING,
								new CyanRequestListener() {
									@Override
									public void onRequestSucceeded(final Object data) {
										onDingSucceeded((CommentActionResp) data);
									}

									// On failure nothing happens, and the row keeps its count and
									// stays clickable.
									@Override
									public void onRequestFailed(
											CyanException error) {

									}

									public void onDingSucceeded(
											CommentActionResp action) {
										// Shows the count returned by the server instead of adding
										// one locally.
										holder.getDingCount().setText(
												action.count + "");
										holder.getDingButton().setClickable(
												false);
										holder.getDingButton()
												.setBackgroundResource(
														R.drawable.zan_icon);
										Toast.makeText(activity, "点赞成功",
												Toast.LENGTH_SHORT).show();
									}

								});
					}

				});
			}

		});
		return view;
	}

	@Override
	public int getCount() {

		// A null or empty list both give 0 rows.
		return (data != null) && (data.size() != 0) ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null for a null or empty list; otherwise the map at that position.
		return (data != null) && (data.size() != 0) ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
