/*
 * Loads an animation resource with the activity as context and starts it on the given image view.
 */
package cn.lorvaria.baoleizhiye.util;

import android.app.Activity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class AnimationUtil {

	public static void startAnimation(ImageView view, Activity activity, int animId) {
		view.startAnimation(AnimationUtils.loadAnimation(activity, animId));
	}
}
