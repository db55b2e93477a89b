// Stand-in for DiscreteScrollView's InfiniteScrollAdapter: shows the wrapped adapter's items round and
// round (item = position % item count). DiscreteScrollView starts it at a middle round, so it scrolls
// both ways; listeners get these unbounded positions.
package com.yarolegovich.discretescrollview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * The library's InfiniteScrollAdapter also offers getRealPosition and getRealCurrentPosition,
 * which turn these positions back into item indexes; this stub has neither.
 */
public class InfiniteScrollAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private final RecyclerView.Adapter<T> wrapped;

    private InfiniteScrollAdapter(RecyclerView.Adapter<T> wrapped) {
        this.wrapped = wrapped;
    }

    public static <T extends RecyclerView.ViewHolder> InfiniteScrollAdapter<T> wrap(RecyclerView.Adapter<T> adapter) {
        return new InfiniteScrollAdapter<T>(adapter);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, position % wrapped.getItemCount());
    }

    @Override
    public int getItemCount() {
        return wrapped.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
    }

    /** First position of the middle round. */
    int middle() {
        int count = wrapped.getItemCount();
        return count == 0 ? 0 : Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % count;
    }
}
