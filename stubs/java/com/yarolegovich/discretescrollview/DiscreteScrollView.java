// Stand-in for DiscreteScrollView (yarolegovich): a horizontal RecyclerView whose items snap to the
// centre, one current item at a time (one item per fling, several with setSlideOnFling(true)).
// Listeners hear of scrolling and of each new current item; the item transformer scales the items
// by their distance from the centre; smoothScrollToPosition centres an item in about
// setItemTransitionTimeMillis.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.util.AttributeSet;
import android.view.View;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }

    /** scrollPosition: how far (-1..1 item) the current item has moved from the centre towards newIndex. */
    public interface ScrollListener<T extends ViewHolder> {
        void onScroll(float scrollPosition, int currentIndex, int newIndex, T currentHolder, T newCurrentHolder);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<OnItemChangedListener>();
    private final List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();
    private SnapHelper snapHelper = new PagerSnapHelper();
    private ScaleTransformer itemTransformer;
    private int transitionTimeMillis = 300;
    private int currentItem = NO_POSITION;
    private int startPosition = 0;

    private final Runnable centreCurrent = new Runnable() {
        @Override
        public void run() {
            View view = snapHelper.findSnapView(getLayoutManager());
            if (view != null) {
                int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), view);
                if (distance[0] != 0) {
                    scrollBy(distance[0], 0);
                }
                updateCurrentItem();
            }
        }
    };

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always horizontal in this stub; the library can also scroll vertically, chosen through
        // setOrientation.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void setSlideOnFling(boolean slideOnFling) {
        snapHelper.attachToRecyclerView(null);
        snapHelper = slideOnFling ? new LinearSnapHelper() : new PagerSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionTimeMillis = millis;
    }

    /**
     * Accepts only a ScaleTransformer here, whereas the library takes any
     * DiscreteScrollItemTransformer.
     */
    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyTransformer();
    }

    public void addScrollListener(ScrollListener<?> listener) {
        scrollListeners.add(listener);
    }

    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        itemChangedListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Before an adapter is set, the position is where the next adapter starts. */
    @Override
    public void scrollToPosition(int position) {
        if (getAdapter() == null) {
            startPosition = position;
        } else {
            super.scrollToPosition(position);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        currentItem = NO_POSITION;
        if (adapter != null) {
            int middle = adapter instanceof InfiniteScrollAdapter ? ((InfiniteScrollAdapter) adapter).middle() : 0;
            super.scrollToPosition(middle + startPosition);
        }
    }

    @Override
    public void smoothScrollToPosition(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                // The scroller's final deceleration takes about three times this.
                return Math.max(1, transitionTimeMillis * Math.min(dx, getWidth()) / Math.max(1, 3 * getWidth()));
            }
        };
        scroller.setTargetPosition(position);
        getLayoutManager().startSmoothScroll(scroller);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        applyTransformer();
        if (getScrollState() == SCROLL_STATE_IDLE) {
            removeCallbacks(centreCurrent);
            post(centreCurrent);
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        applyTransformer();
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        if (current == null || current.itemView.getWidth() == 0) {
            return;
        }
        View view = current.itemView;
        float moved = (getWidth() / 2f - (view.getLeft() + view.getRight()) / 2f) / view.getWidth();
        int newIndex = moved > 0 ? currentItem + 1 : currentItem - 1;
        ViewHolder next = findViewHolderForAdapterPosition(newIndex);
        for (ScrollListener listener : scrollListeners) {
            listener.onScroll(Math.max(-1f, Math.min(1f, moved)), currentItem, newIndex, current, next);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == SCROLL_STATE_IDLE) {
            updateCurrentItem();
        }
    }

    private void updateCurrentItem() {
        View view = snapHelper.findSnapView(getLayoutManager());
        int position = view == null ? NO_POSITION : getChildAdapterPosition(view);
        if (position != NO_POSITION && position != currentItem) {
            currentItem = position;
            ViewHolder holder = getChildViewHolder(view);
            for (OnItemChangedListener listener : itemChangedListeners) {
                listener.onCurrentItemChanged(holder, position);
            }
        }
    }

    private void applyTransformer() {
        if (itemTransformer == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float distance = ((child.getLeft() + child.getRight()) / 2f - getWidth() / 2f) / Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, distance)));
        }
    }
}
