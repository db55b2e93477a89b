/*
 * Builds the app's alert dialog from the dialog_builder layout, with an optional icon, title,
 * message, custom content and up to two buttons. Every with/set method changes a view or field at
 * once and returns this, so calls chain in any order before show(). The effect and duration are
 * read only in the show listener, so each showing plays a freshly built animation on the
 * dialog_main view.
 */
package cn.lorvaria.baoleizhiye.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.baoleizhiye.R;
import cn.lorvaria.baoleizhiye.animation.BaseAnimation;

/**
 * 带动画效果的提示弹窗，with和set方法可链式调用
 */
public class DialogBuilder extends Dialog {

	private final View mainView;
	private final ImageView iconView;
	private final TextView titleView;
	private final TextView messageView;
	private final FrameLayout customView;
	private final Button confirmButton;
	private final Button cancelButton;
	private DialogAnimation effect;
	/**
	 * -1 means no duration was set, and the animation keeps its own default.
	 */
	private int duration = -1;

	public static DialogBuilder getInstance(Context context) {
		return new DialogBuilder(context);
	}

	public DialogBuilder(Context context) {
		super(context);
		// Must come before setContentView, since window features cannot be requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_builder);
		mainView = findViewById(R.id.dialog_main);
		iconView = (ImageView) findViewById(R.id.dialog_icon);
		titleView = (TextView) findViewById(R.id.dialog_title);
		messageView = (TextView) findViewById(R.id.dialog_message);
		customView = (FrameLayout) findViewById(R.id.dialog_custom);
		confirmButton = (Button) findViewById(R.id.dialog_confirm);
		cancelButton = (Button) findViewById(R.id.dialog_cancel);
		// Both buttons stay hidden until withConfirmText or withCancelText gives them text.
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				if (effect != null) {
					// getAnimation builds a new object on each show, so showing the same dialog
					// again starts the effect from scratch.
					BaseAnimation animation = effect.getAnimation();
					if (duration != -1) {
						animation.setDuration(duration);
					}
					animation.animate(mainView);
				}
			}
		});
	}

	public DialogBuilder withIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
		// A null icon hides the image view, so it takes no room in the layout.
		iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public DialogBuilder withTitle(String title) {
		titleView.setText(title);
		return this;
	}

	public DialogBuilder withTitleColor(String color) {
		// Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
		// for unknown ones; the other color setters behave the same way.
		titleView.setTextColor(Color.parseColor(color));
		return this;
	}

	public DialogBuilder withDividerColor(String color) {
		findViewById(R.id.dialog_divider).setBackgroundColor(Color.parseColor(color));
		return this;
	}

	public DialogBuilder withMessage(CharSequence message) {
		messageView.setText(message);
		messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
		return this;
	}

	public DialogBuilder withMessageColor(String color) {
		messageView.setTextColor(Color.parseColor(color));
		return this;
	}

	public DialogBuilder withCancelable(boolean cancelable) {
		setCancelable(cancelable);
		return this;
	}

	public DialogBuilder withDuration(int duration) {
		this.duration = duration;
		return this;
	}

	public DialogBuilder withEffect(DialogAnimation effect) {
		this.effect = effect;
		return this;
	}

	public DialogBuilder withConfirmText(String text) {
		confirmButton.setText(text);
		confirmButton.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogBuilder withCancelText(String text) {
		cancelButton.setText(text);
		cancelButton.setVisibility(View.VISIBLE);
		return this;
	}

	public DialogBuilder setConfirmClick(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
		return this;
	}

	public DialogBuilder setCancelClick(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
		return this;
	}

	public DialogBuilder setCustomView(View view, Context context) {
		// Any earlier custom content is removed first, so only the last view passed is shown.
		customView.removeAllViews();
		customView.addView(view);
		return this;
	}
}
