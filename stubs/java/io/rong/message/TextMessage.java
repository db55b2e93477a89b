// Stand-in for the RongCloud IM text message: the sender's name and the text.
package io.rong.message;

public class TextMessage {

    private final String name;
    private final String content;

    public TextMessage(String name, String content) {
        this.name = name;
        this.content = content;
    }

    /** As a row shows it: the sender's name, then the text. */
    @Override
    public String toString() {
        // The text can be read only through this string, since there is no getContent here, unlike
        // the kit's TextMessage.
        return name + "：" + content;
    }
}
