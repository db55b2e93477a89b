// Stand-in for the RongCloud IM kit: there is no IM service here. connect accepts the token and marks
// the client connected, logout disconnects, and the conversations of the one user on this device are
// kept in memory, newest first, once they hold a message.
package io.rong.imkit;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class RongIM {

    private static final RongIM instance = new RongIM();

    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private final List<Conversation> conversations = new ArrayList<>();

    public static RongIM getInstance() {
        return instance;
    }

    /**
     * This never contacts a server and never checks the token. It always succeeds and hands the
     * token itself to onSuccess, where the RongCloud client hands back the user id.
     */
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
        callback.onSuccess(find(type, targetId));
    }

    /** The kept conversations, newest first. */
    public List<Conversation> getConversationList() {
        return conversations;
    }

    /** The kept conversation of this type and target, else a new one, kept from its first message. */
    public Conversation conversation(Conversation.ConversationType type, String targetId, String title) {
        Conversation kept = find(type, targetId);
        return kept != null ? kept : new Conversation(type, targetId, title);
    }

    private Conversation find(Conversation.ConversationType type, String targetId) {
        for (Conversation conversation : conversations) {
            if (conversation.getConversationType() == type && conversation.getTargetId().equals(targetId)) {
                return conversation;
            }
        }
        return null;
    }

    public void sendMessage(Conversation conversation, TextMessage message) {
        conversation.getMessages().add(message);
        conversations.remove(conversation);
        conversations.add(0, conversation);
    }
}
