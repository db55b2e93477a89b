/*
 * Hosts an imkit fragment chosen from the intent's data URI. When the last path segment is
 * "conversationlist", it shows the list; any other URI shows one conversation and fills the header
 * title from that URI. Both fragments receive the whole URI through setUri, and the chosen
 * fragment replaces whatever is in rong_container.
 */
package cn.lorvaria.baoleizhiye;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.fragment.ConversationListFragment;

/**
 * 融云会话界面：rong://包名/conversation/类型?targetId=…&title=… 打开一个会话，rong://包名/conversationlist
 * 打开会话列表（我的消息）
 */
public class ConversationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Uri uri = getIntent().getData();
		Fragment fragment;
		if ("conversationlist".equals(uri.getLastPathSegment())) {
			ConversationListFragment list = new ConversationListFragment();
			list.setUri(uri);
			fragment = list;
		} else {
			String title = uri.getQueryParameter("title");
			((TextView) findViewById(R.id.tv_title)).setText(title != null ? title : uri.getQueryParameter("targetId"));
			ConversationFragment conversation = new ConversationFragment();
			conversation.setUri(uri);
			fragment = conversation;
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.rong_container, fragment).commit();
	}
}
