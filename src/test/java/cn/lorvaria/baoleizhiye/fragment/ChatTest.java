package cn.lorvaria.baoleizhiye.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.baoleizhiye.ConversationActivity;
import cn.lorvaria.baoleizhiye.HomeActivity;
import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.R;

/** The 聊天 tab: the conversation list for a logged-in user, the chat rooms and 我的消息 (RongIM stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void theConversationListNeedsALogin() {
		// Without a uid the container stays empty and a toast asks for a login; after uid 1001 and
		// isAutoLogin are written, a newly built HomeActivity shows one conversation view.
		assertEquals(0, conversations());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		RuntimeEnvironment.getApplication().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE).edit()
				.putInt("uid", 1001).putBoolean("isAutoLogin", true).commit();
		assertEquals(1, conversations());
	}

	@Test
	public void theChatRoomButtonsJoinAndOpenTheirRoom() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String rong = "rong://cn.lorvaria.baoleizhiye/";
		int[] rooms = {R.id.lts, R.id.qw, R.id.jy};
		// The buttons lts, qw and jy map in order to chatroom1 to chatroom3; the title query
		// parameter is cut off by the regex, so only the target is compared.
		for (int i = 0; i < rooms.length; i++) {
			home.findViewById(rooms[i]).performClick();
			assertEquals(rong + "conversation/chatroom?targetId=chatroom" + (i + 1),
					shadowOf(home).getNextStartedActivity().getDataString().replaceAll("&title=.*", ""));
		}
		// xw opens the conversation list rather than a room.
		home.findViewById(R.id.xw).performClick();
		assertEquals(rong + "conversationlist", shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void aMessageSentInAChatRoomShowsThereAndInMyMessages() {
		// The sender name comes from the name preference and appears as the 小明： prefix on the sent
		// message.
		RuntimeEnvironment.getApplication().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE).edit()
				.putString("name", "小明").commit();
		ConversationActivity room = open(R.id.lts);
		assertEquals("综合聊天室", ((TextView) room.findViewById(R.id.tv_title)).getText().toString());
		Adapter messages = send(room, "你好");
		assertEquals("小明：你好", messages.getItem(messages.getCount() - 1).toString());
		// btn_back must finish the room activity.
		room.findViewById(R.id.btn_back).performClick();
		assertTrue(room.isFinishing());
		ConversationActivity list = open(R.id.xw);
		ListView rows = (ListView) screen(list).getChildAt(0);
		// The list row joins the room title and its last message with a newline.
		assertEquals("综合聊天室\n小明：你好", rows.getItemAtPosition(0));
		rows.performItemClick(null, 0, 0);
		// Tapping that row starts a conversation with the same data URI the room was opened with.
		assertEquals(room.getIntent().getData(), Host.next(list).getIntent().getData());
	}

	@Test
	public void anEmptyBoxSendsNothing() {
		// An empty box leaves the message adapter with zero items.
		assertEquals(0, send(open(R.id.qw), "").getCount());
	}

	/** Clicks a button of the 聊天 tab and brings up the screen it opens. */
	private static ConversationActivity open(int button) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(button).performClick();
		return Host.next(home);
	}

	/** Types the text into the conversation's box, presses send and answers the messages it shows. */
	private static Adapter send(ConversationActivity room, String text) {
		ViewGroup bar = (ViewGroup) screen(room).getChildAt(1);
		((EditText) bar.getChildAt(0)).setText(text);
		bar.getChildAt(1).performClick();
		return ((ListView) screen(room).getChildAt(0)).getAdapter();
	}

	private static ViewGroup screen(ConversationActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rong_container)).getChildAt(0);
	}

	private static int conversations() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Idling lets posted work run before the container's children are counted.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) home.findViewById(R.id.rong_container)).getChildCount();
	}
}
