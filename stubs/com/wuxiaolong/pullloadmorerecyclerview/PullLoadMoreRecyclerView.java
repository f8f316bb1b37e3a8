// Stand-in for the PullLoadMoreRecyclerView library view, written from this app's calls:
// a support SwipeRefreshLayout around a RecyclerView; pulling calls onRefresh, scrolling to the
// end of the list calls onLoadMore.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The library's view is a LinearLayout holding a SwipeRefreshLayout, a RecyclerView and a footer
 * view; this stub is the SwipeRefreshLayout itself, so its refresh methods come straight from that
 * class.
 */
public class PullLoadMoreRecyclerView extends SwipeRefreshLayout {

    private final RecyclerView recyclerView;
    private PullLoadMoreListener listener;
    /** A further page is being loaded. */
    private boolean isLoadMore;
    /** The list is being pulled down at its top, a gesture that refreshes and loads no page. */
    private boolean pulling;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                if (dy > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    // A pull far enough turns refreshing on when it ends (a touch or a nested scroll of the list);
    // the listener is told then, not after the spinner's animation.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasRefreshing = isRefreshing();
        boolean handled = super.onTouchEvent(event);
        pulled(wasRefreshing);
        return handled;
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        pulling |= dyUnconsumed < 0;
        super.onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }

    @Override
    public void onStopNestedScroll(View target) {
        boolean wasRefreshing = isRefreshing();
        super.onStopNestedScroll(target);
        pulling = false;
        pulled(wasRefreshing);
    }

    private void pulled(boolean wasRefreshing) {
        if (!wasRefreshing && isRefreshing() && listener != null) {
            listener.onRefresh();
        }
    }

    /** At the end of a non-empty list, asks for the next page unless one is loading or a refresh or pull is under way. */
    private void checkLoadMore() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (listener == null || isLoadMore || pulling || isRefreshing() || count == 0
                || recyclerView.canScrollVertically(1)) {
            return;
        }
        isLoadMore = true;
        listener.onLoadMore();
    }

    public void setGridLayout(int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Ends the refresh or page load under way. */
    public void setPullLoadMoreCompleted() {
        isLoadMore = false;
        setRefreshing(false);
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    /** Whether another page may be loaded: the app keeps no end of its own, so always. */
    public boolean isHasMore() {
        // The library answers a flag that starts true and that its setHasMore sets; this stub has
        // no such setter, so paging never stops.
        return true;
    }

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }
}
