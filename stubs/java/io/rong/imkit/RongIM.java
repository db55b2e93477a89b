// Stand-in for the RongCloud IM kit: there is no IM service here. connect accepts the token and marks
// the client connected, logout disconnects, and no conversation is stored.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;

    public static RongIM getInstance() {
        return instance;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        instance.status = ConnectionStatus.CONNECTED;
        callback.onSuccess(token);
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void logout() {
        status = ConnectionStatus.DISCONNECTED;
    }

    public void getConversation(Conversation.ConversationType type, String targetId,
            RongIMClient.ResultCallback<Conversation> callback) {
        callback.onSuccess(null);
    }
}
