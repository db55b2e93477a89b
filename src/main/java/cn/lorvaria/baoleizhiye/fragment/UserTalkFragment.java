/*
 * Shows the signed-in user's conversation list inside this fragment, and adds it only once. When
 * the fragment is both visible and resumed, it checks the stored uid. It then either adds a RongIM
 * conversation list into rong_container or shows a login prompt. onResume re-runs that check, and
 * the conversationPending flag stops a second list from being added.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvaria.baoleizhiye.R;

import cn.lorvaria.baoleizhiye.util.ToastUtil;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

/**
 * 用户中心话题Fragment
 */
public class UserTalkFragment extends Fragment {

	private View rootView;
	private SharedPreferences prefs;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getContext().getSharedPreferences("baoleizhiye",
				Context.MODE_PRIVATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_user_talk, container,
				false);
		return rootView;
	}

	boolean conversationPending = true;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isResumed() also guards prefs, which is set only in onCreate, while a pager may call
		// this method earlier.
		if (isVisibleToUser && isResumed()&&conversationPending) {
			// A missing uid reads as -1, the not-logged-in case; the flag then stays true, so each
			// later resume retries and shows the prompt again.
			if (prefs.getInt("uid", -1) != -1) {// 已经登录
			/*
			 * 创建ConversationListFragment 对象
			 */
				ConversationListFragment fragment = new ConversationListFragment();
				/*
				 * 该 ConversationListFragment 配置属性
				 */
				 Uri uri =
				 Uri.parse("rong://"+this.getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),"false")
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),"true")
				.build();
				// The list's settings travel in this URI: the package name as host, a
				// conversationlist path, and one query flag per conversation type, with private
				// set to "false" and system to "true".
				fragment.setUri(uri);
				/**
				 * 添加 ConversationListFragment到ui中
				 */
				FragmentTransaction transaction = getChildFragmentManager()
						.beginTransaction();
				transaction.add(R.id.rong_container, fragment);
				transaction.commit();
				conversationPending=false;
			} else if (prefs.getInt("uid", -1) == -1) {
			/*
			 * 如果没有登录则提示先登录
			 */
				ToastUtil.show(getActivity(), "请先登录");
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the visibility check on every resume as if the fragment were visible.
		setUserVisibleHint(true);
	}

}
