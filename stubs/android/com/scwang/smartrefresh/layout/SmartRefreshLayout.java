// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), written from the app's calls.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps its content. Pulling down past the header height while the content is at its top starts
 * a refresh; pulling up past the footer height while it is at its bottom starts a load-more (not
 * once there is no more data). The content stays shifted until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private final float density;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private float headerHeight = 100;
    private float footerHeight = 60;
    private int state = IDLE;
    private float downY;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        return this;
    }

    /** Footer height in dp; 0 leaves no room to pull up. */
    public SmartRefreshLayout setFooterHeight(float heightDp) {
        footerHeight = heightDp;
        return this;
    }

    /**
     * The library waits briefly and lets the header play its finish animation; here the content
     * springs back at once, and the call does nothing outside REFRESHING.
     */
    public SmartRefreshLayout finishRefresh() {
        if (state == REFRESHING) settle();
        return this;
    }

    public SmartRefreshLayout finishLoadMore() {
        if (state == LOADING) settle();
        return this;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown() {
        return enableRefresh && content() != null && !content().canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return enableLoadMore && !noMoreData && footerHeight > 0 && content() != null && !content().canScrollVertically(1);
    }

    private boolean startsDrag(float dy) {
        return (dy > 8 * density && canPullDown()) || (dy < -8 * density && canPullUp());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (state != IDLE) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && startsDrag(event.getY() - downY)) {
            dragging = true;
        }
        return dragging;
    }

    /** Also receives the whole gesture when the content does not take the touch itself. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state != IDLE || content() == null) return false;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) dragging = startsDrag(dy);
                if (dragging) content().setTranslationY(dy > 0 ? (canPullDown() ? dy / 2 : 0) : (canPullUp() ? dy / 2 : 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release(content().getTranslationY());
                dragging = false;
                return true;
        }
        return true;
    }

    /**
     * Only the first child is shifted, and no header or footer view appears, unlike the library,
     * which shows a refresh header and footer while refreshing or loading.
     */
    private void release(float offset) {
        if (offset > 0 && offset >= headerHeight * density && refreshListener != null) {
            state = REFRESHING;
            content().animate().translationY(headerHeight * density).start();
            refreshListener.onRefresh(this);
        } else if (offset < 0 && offset <= -footerHeight * density && loadMoreListener != null) {
            state = LOADING;
            content().animate().translationY(-footerHeight * density).start();
            loadMoreListener.onLoadMore(this);
        } else {
            settle();
        }
    }

    private void settle() {
        state = IDLE;
        if (content() != null) content().animate().translationY(0).start();
    }
}
