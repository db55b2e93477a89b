// Stand-in for the RongCloud IM client: there is no IM service here. It keeps the chat-room listener
// and answers a chat-room join with success.
package io.rong.imlib;

public class RongIMClient {

    private static final RongIMClient instance = new RongIMClient();

    private ChatRoomActionListener chatRoomActionListener;

    public static RongIMClient getInstance() {
        return instance;
    }

    public void setChatRoomActionListener(ChatRoomActionListener listener) {
        chatRoomActionListener = listener;
    }

    /**
     * No room is joined. The listener hears onJoining and onJoined at once, and the callback
     * always succeeds and never reaches onError.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        if (chatRoomActionListener != null) {
            chatRoomActionListener.onJoining(chatRoomId);
            chatRoomActionListener.onJoined(chatRoomId);
        }
        callback.onSuccess();
    }

    public enum ErrorCode {
        RC_NET_CHANNEL_INVALID, RC_NET_UNAVAILABLE
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, DISCONNECTED
        }
    }

    public interface ChatRoomActionListener {
        void onJoining(String chatRoomId);

        void onJoined(String chatRoomId);

        void onQuited(String chatRoomId);

        void onError(String chatRoomId, ErrorCode code);
    }

    public static abstract class ResultCallback<T> {
        public abstract void onSuccess(T result);

        public abstract void onError(ErrorCode code);
    }

    public static abstract class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode code);
    }

    public static abstract class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode code);
    }
}
