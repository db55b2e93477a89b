// Stand-in for the RongCloud IM conversation model: its type, target and title, and the messages this
// device keeps for it.
package io.rong.imlib.model;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private final ConversationType conversationType;
    private final String targetId;
    private final String conversationTitle;
    private final List<TextMessage> messages = new ArrayList<>();

    public Conversation(ConversationType conversationType, String targetId, String conversationTitle) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.conversationTitle = conversationTitle;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getConversationTitle() {
        return conversationTitle;
    }

    public List<TextMessage> getMessages() {
        return messages;
    }

    public Object getLatestMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Only three types are defined here, while the kit's enum also has GROUP, DISCUSSION and
     * others.
     */
    public enum ConversationType {
        PRIVATE("private"), SYSTEM("system"), CHATROOM("chatroom");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
