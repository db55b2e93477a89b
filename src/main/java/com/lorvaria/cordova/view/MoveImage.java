/*
 * Makes an image draggable inside the screen bounds measured at construction. ACTION_DOWN records
 * the raw touch point. Each ACTION_MOVE shifts the view by the raw delta, clamps it to the screen
 * and lays it out directly. ACTION_UP either commits the final position into RelativeLayout
 * margins, so the parent's next layout pass keeps it, or lets ImageView handle a near-still touch
 * as a tap. getOnLeftSide reports which half the view last landed in.
 */
package com.lorvaria.cordova.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvaria.cordova.display.DisplayUtil;

public class MoveImage extends ImageView {
    /**
     * Raw screen coordinates of the previous event and the last computed frame; left and top are
     * read again on ACTION_UP.
     */
    private int lastRawX = 0, lastRawY = 0, deltaX, deltaY, left, right, top, bottom;
    private float downRawX = 0, downRawY = 0;

    private boolean onLeftSide = true;

    private int screenWidth, screenHeight;

    public MoveImage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        screenWidth = DisplayUtil.getScreenWidth(context);
        screenHeight = DisplayUtil.getScreenHeight(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();

                // remember down point
                downRawX = lastRawX;
                downRawY = lastRawY;
                break;
            case MotionEvent.ACTION_MOVE:
                deltaX = (int) event.getRawX() - lastRawX;
                deltaY = (int) event.getRawY() - lastRawY;

                left = getLeft() + deltaX;
                top = getTop() + deltaY;
                right = getRight() + deltaX;
                bottom = getBottom() + deltaY;

                // Clamping keeps the width: with screen 1080 and width 200, a computed left of -30
                // becomes left 0, right 200.
                if (left < 0) {
                    left = 0;
                    right = left + getWidth();
                }

                // 超过右边界
                if (right > screenWidth) {
                    right = screenWidth;
                    left = right - getWidth();
                }

                // 超过上边界
                if (top < 0) {
                    top = 0;
                    bottom = top + getHeight();
                }

                // 超过下边界
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = bottom - getHeight();
                }

                // Side is judged by the left edge: with screenWidth 1080, left 540 counts as left
                // side and 541 as right.
                if (left <= screenWidth / 2)
                    onLeftSide = true;
                else {
                    onLeftSide = false;
                }

                layout(left, top, right, bottom);

                lastRawX = (int) event.getRawX();
                lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                boolean moved = false;

                // stop must near down point
                int upDeltaX = (int) (event.getRawX() - downRawX);
                int upDeltaY = (int) (event.getRawY() - downRawY);
                // A drift above 5 pixels on either axis counts as a drag: down at (100,100) and up
                // at (104,107) gives dy 7, so moved is true.
                if (Math.abs(upDeltaX) > 5 || Math.abs(upDeltaY) > 5) {
                    moved = true;
                }

                if (moved) {
                    // Requires a RelativeLayout parent, or the cast throws; the right and bottom
                    // margins are zeroed.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
                    params.setMargins(left, top, 0, 0);
                    setLayoutParams(params);
                    // Consuming the UP here keeps a drag from also firing a click.
                    return true;
                }

                break;
            default:
                break;
            }
        return super.onTouchEvent(event);
    }

    public boolean getOnLeftSide() {
        return onLeftSide;
    }
}
