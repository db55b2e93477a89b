/*
 * Builds a bare activity that holds an EmojiEditText above a GridView. The grid is filled by an
 * EmojiAdapter over the output of ApiParser.parseEmojiList, and item clicks pass the adapter's
 * EmojiData to insertEmoji. The test checks both the parse, which drops entries without imgurl,
 * and the insertion into a selection.
 */
package cn.lorvaria.baoleizhiye.emoji;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;
import android.widget.LinearLayout;

import cn.lorvaria.baoleizhiye.Host;
import cn.lorvaria.baoleizhiye.data.EmojiData;
import cn.lorvaria.baoleizhiye.util.ApiParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An emoji grid (parsed by ApiParser, shown by EmojiAdapter) inserts the tapped emoji's code into EmojiEditText. */
@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

	@Test
	public void aTappedEmojiReplacesTheSelectedText() throws Exception {
		Host.startServer();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EmojiEditText text = new EmojiEditText(activity);
		GridView grid = new GridView(activity);
		LinearLayout page = new LinearLayout(activity);
		page.addView(text);
		page.addView(grid);
		activity.setContentView(page);
		// the last entry lacks imgurl and is left out
		EmojiAdapter adapter = new EmojiAdapter(activity, ApiParser.parseEmojiList(new JSONObject("{\"data\":["
				+ "{\"code\":\"[微笑]\",\"imgurl\":\"http://img1.portal.example/emoji/1.png\"},"
				+ "{\"code\":\"[晴]\",\"imgurl\":\"http://img1.portal.example/emoji/2.png\"},{\"code\":\"[雨]\"}]}")));
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((parent, view, position, id) -> text.insertEmoji((EmojiData) adapter.getItem(position)));
		// Idling the main looper lets the grid lay out its children, so getChildCount reflects the
		// two parsed entries.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, grid.getChildCount());

		text.setText("今天天气好");
		// The selection is given backwards, start 4 and end 2. The expected text shows that 天气,
		// the range from 2 to 4, is replaced, so the order of the two ends does not matter.
		text.setSelection(4, 2);
		// Position 1 is the [晴] entry, whose code replaces the selection.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertEquals("今天[晴]好", text.getText().toString());
	}
}
