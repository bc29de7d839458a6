// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a container around one
// content child; pulling down at its top calls onRefresh, pulling up at its end calls onLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private final int range;
    private final int touchSlop;
    private View header;
    private View footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean refreshing;
    private boolean loading;
    private float downY;
    private int mode; // 1 pulling down, -1 pulling up, 0 neither

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attrs go only to ViewGroup; this stub reads none of SmartRefreshLayout's own XML
        // attributes, such as the ones enabling refresh or load-more, which the library applies.
        range = (int) (60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * With no header or footer set, this stub shows nothing above or below the moved content,
     * unlike the library, which falls back to a default header and footer.
     */
    public void setRefreshHeader(View header) {
        this.header = replace(this.header, header);
    }

    public void setRefreshFooter(View footer) {
        this.footer = replace(this.footer, footer);
    }

    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        view.setVisibility(INVISIBLE);
        addView(view, 0);
        return view;
    }

    public void setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void finishRefresh() {
        if (refreshing) {
            refreshing = false;
            // The content jumps straight back to zero in this stub, unlike the library, which
            // scrolls it back with an animation.
            moveContent(0);
        }
    }

    public void finishLoadMore() {
        if (loading) {
            loading = false;
            moveContent(0);
        }
    }

    public void finishLoadMore(int delayed) {
        postDelayed(this::finishLoadMore, delayed);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                child.measure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(range, MeasureSpec.EXACTLY));
            } else if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                width = Math.max(width, child.getMeasuredWidth() + getPaddingLeft() + getPaddingRight());
                height = Math.max(height, child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header) {
                child.layout(0, 0, r - l, range);
            } else if (child == footer) {
                child.layout(0, b - t - range, r - l, b - t);
            } else {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }

    private int pullMode(float dy) {
        View content = content();
        if (content == null || refreshing || loading) {
            return 0;
        }
        if (dy > touchSlop && enableRefresh && refreshListener != null && !content.canScrollVertically(-1)) {
            return 1;
        }
        // Load-more here starts only from an upward pull at the end of the content, unlike the
        // library, whose auto load-more by default also fires when the list is scrolled to its
        // end.
        if (dy < -touchSlop && enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    private float offset(float dy) {
        return mode > 0 ? Math.min(Math.max(dy / 2, 0), 2 * range) : Math.max(Math.min(dy / 2, 0), -2 * range);
    }

    private void moveContent(float y) {
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
        if (header != null) {
            header.setVisibility(y > 0 ? VISIBLE : INVISIBLE);
        }
        if (footer != null) {
            footer.setVisibility(y < 0 ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            mode = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == 0) {
            mode = pullMode(ev.getY() - downY);
        }
        return mode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 0) {
                    mode = pullMode(dy);
                }
                if (mode != 0) {
                    moveContent(offset(dy));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == 0) {
                    mode = pullMode(dy);
                }
                if (mode != 0 && Math.abs(offset(dy)) >= range) {
                    release();
                } else if (!refreshing && !loading) {
                    moveContent(0);
                }
                mode = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (!refreshing && !loading) {
                    moveContent(0);
                }
                mode = 0;
                break;
        }
        return true;
    }

    private void release() {
        if (mode > 0) {
            refreshing = true;
            moveContent(range);
            refreshListener.onRefresh(this);
        } else {
            loading = true;
            moveContent(-range);
            loadMoreListener.onLoadMore(this);
        }
    }
}
