package cn.lorvaria.baoleizhiye.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lorvaria.baoleizhiye.HomeActivity;
import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.R;

/** The 聊天 tab: the conversation list for a logged-in user and the chat rooms (RongIM stand-in). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Before
	public void setUp() {
		Host.startServer();
	}

	@Test
	public void theConversationListNeedsALogin() {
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
		for (int i = 0; i < rooms.length; i++) {
			home.findViewById(rooms[i]).performClick();
			assertEquals(rong + "conversation/chatroom?targetId=chatroom" + (i + 1),
					shadowOf(home).getNextStartedActivity().getDataString().replaceAll("&title=.*", ""));
		}
		home.findViewById(R.id.xw).performClick();
		assertEquals(rong + "conversationlist", shadowOf(home).getNextStartedActivity().getDataString());
	}

	private static int conversations() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return ((ViewGroup) home.findViewById(R.id.rong_container)).getChildCount();
	}
}
