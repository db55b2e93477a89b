// Stand-in for the RongCloud IM conversation model.
package io.rong.imlib.model;

public class Conversation {

    private Object latestMessage;

    public Object getLatestMessage() {
        return latestMessage;
    }

    public enum ConversationType {
        PRIVATE("private"), SYSTEM("system");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
