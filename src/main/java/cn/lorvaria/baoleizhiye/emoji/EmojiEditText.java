/*
 * An EditText that puts an emoji's code text at the cursor or over the current selection, and
 * deletes by sending itself a backspace key event.
 */
package cn.lorvaria.baoleizhiye.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import cn.lorvaria.baoleizhiye.data.EmojiData;

import java.util.regex.Pattern;

/**
 * 可以插入表情图标的EditText。
 * 
 */
public class EmojiEditText extends EditText {
	/** 用于正则表达式匹配[]中间的文字 */ 
	public static final Pattern BRACKET_TEXT_PATTERN = Pattern.compile("\\[[\u4E00-\u9FA5]+\\]");

	public EmojiEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmojiEditText(Context context) {
		super(context);
	}
	 
	/** 插入表情图标 */ 
	public void insertEmoji(EmojiData emoji) {
		if (emoji != null) {
			// 选区的起止位置
			int start = getSelectionStart();
			// Start and end are put in order below because a selection made backwards has start
			// after end; for example, start 5 and end 2 replace characters 2 to 5.
			int end = getSelectionEnd();
			String emojiText = emoji.getCode();

			if (start < 0) {
				// 光标位置不存在，将文字附加在末尾
				append(emojiText);
			} else {
				// 光标位置存在，用文字替换选中的内容
				getText().replace(Math.min(start, end), Math.max(start, end), emojiText, 0, emojiText.length());
			}
		}
	}

	/** 
	 * 删除表情图标 
	 */ 
	public void deleteEmoji() {
		// 模拟回格
		dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
	}
}
