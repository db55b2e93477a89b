/*
 * Offers four entry points into chat. Three views each open a chat room through the ChatManager
 * singleton, and a fourth opens the conversation list, all with this fragment's activity.
 * bindClickListeners, called from onCreateView, also installs a chat-room action listener on the
 * RongIMClient singleton that reports join errors as toasts. The joining, joined and quit events
 * give no feedback.
 */
package cn.lorvaria.baoleizhiye.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvaria.baoleizhiye.R;

import com.lorvaria.talk.ChatManager;
import cn.lorvaria.baoleizhiye.util.ToastUtil;

import io.rong.imlib.RongIMClient;

public class TalkFragment extends Fragment {

    private View rootView;
    private SharedPreferences prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        prefs = getActivity().getSharedPreferences("baoleizhiye", Context.MODE_PRIVATE);
        rootView = inflater.inflate(R.layout.fragment_talk, container, false);

        //绑定聊天事件
        bindClickListeners();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.isResumed()) {
        }
    }

    private void bindClickListeners() {
        rootView.findViewById(R.id.lts).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatManager.getInstance().startChatRoomOne(getActivity());
            }
        });
        rootView.findViewById(R.id.qw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatManager.getInstance().startChatRoomTwo(getActivity());
            }
        });
        rootView.findViewById(R.id.jy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatManager.getInstance().startChatRoomThree(getActivity());
            }
        });
        rootView.findViewById(R.id.xw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatManager.getInstance().startConversationList(getActivity());
            }
        });

        // Set on the RongIMClient instance each time the view is created, and its callbacks refer
        // to this fragment's getActivity().
        RongIMClient.getInstance().setChatRoomActionListener(new RongIMClient.ChatRoomActionListener() {
            @Override
            public void onJoining(String s) {

            }

            @Override
            public void onJoined(String s) {

            }

            @Override
            public void onQuited(String s) {

            }

            @Override
            public void onError(String s, final RongIMClient.ErrorCode errorCode) {
                // Posted through runOnUiThread so that the toast is shown on the main thread,
                // whatever thread delivers onError.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The two network error codes give a "network unavailable" toast. Every
                        // other code gives a "failed to join the chat room" toast.
                        if (errorCode == RongIMClient.ErrorCode.RC_NET_UNAVAILABLE || errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID) {
                            ToastUtil.show(getActivity(), "网络不可用");
                        } else {
                            ToastUtil.show(getActivity(), "加入聊天室失败");
                        }
                    }
                });
            }
        });
    }
}
