package com.lorvaria.talk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;

/**
 * 融云聊天室入口：加入聊天室后打开会话界面
 */
public class ChatManager {

	private static ChatManager instance;

	/**
	 * Created on the first call and returned on every later one.
	 */
	public static ChatManager getInstance() {
		if (instance == null) {
			instance = new ChatManager();
		}
		return instance;
	}

	public void startChatRoomOne(Activity activity) {
		startChatRoom(activity, "chatroom1", "综合聊天室");
	}

	public void startChatRoomTwo(Activity activity) {
		startChatRoom(activity, "chatroom2", "趣味聊天室");
	}

	public void startChatRoomThree(Activity activity) {
		startChatRoom(activity, "chatroom3", "交友聊天室");
	}

	/** 会话列表 */
	public void startConversationList(Activity activity) {
		open(activity, rongUri(activity).appendPath("conversationlist").build());
	}

	// 加入失败由TalkFragment设置的ChatRoomActionListener提示
	private void startChatRoom(final Activity activity, final String roomId, final String title) {
		RongIMClient.getInstance().joinChatRoom(roomId, 50, new RongIMClient.OperationCallback() {
			@Override
			public void onSuccess() {
				open(activity, rongUri(activity).appendPath("conversation").appendPath("chatroom")
						.appendQueryParameter("targetId", roomId).appendQueryParameter("title", title).build());
			}

			@Override
			public void onError(RongIMClient.ErrorCode errorCode) {
			}
		});
	}

	private Uri.Builder rongUri(Activity activity) {
		// The host is the app's own package name, so the intent points at this app's screens.
		return Uri.parse("rong://" + activity.getApplicationInfo().packageName).buildUpon();
	}

	private void open(Activity activity, Uri uri) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
}
