/*
 * A FrameLayout holding a single content view, which can stop touches from reaching that content.
 */
package com.special.ResideMenu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Hosts the activity's content view inside ResideMenu. While touch is disabled it keeps every touch
 * from the content and handles it itself (a click then goes to its own OnClickListener).
 */
public class TouchDisableView extends FrameLayout {

    private boolean touchDisabled = false;

    public TouchDisableView(Context context) {
        super(context);
    }

    public void setContent(View content) {
        // Clears any earlier content, so the frame always holds at most one child.
        removeAllViews();
        addView(content);
    }

    public void setTouchDisable(boolean disableTouch) {
        touchDisabled = disableTouch;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends the whole gesture to this view's onTouchEvent instead of its
        // children.
        return touchDisabled;
    }
}
