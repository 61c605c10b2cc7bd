// Stand-in for the SwipeRevealLayout library: a layout of two children, the secondary view (first
// child, kept at the right edge) and the main view (second child, on top). A horizontal swipe to
// the left, or open(), slides the main view aside to reveal the secondary one; a swipe back, or
// close(), covers it again.
package com.chauthai.swipereveallayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeRevealLayout extends ViewGroup {

    private static final long ANIMATION_MS = 200;

    private SwipeListener swipeListener;
    private StateListener stateListener;
    private boolean opened;
    private boolean lockDrag;
    private boolean dragging;
    private float downX;
    private float downY;
    private float downOffset;
    private final int touchSlop;
    private ValueAnimator animator;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes to View but is read for nothing else, so the library's own layout
     * attributes (drag edge, mode, fling velocity) have no effect in this stub: the secondary view
     * always sits at the right edge and the main view always slides left.
     */
    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void open(boolean animation) {
        if (stateListener != null) {
            stateListener.onOpening(this);
        }
        moveTo(-secondaryWidth(), animation, true);
    }

    public void close(boolean animation) {
        moveTo(0, animation, false);
    }

    /**
     * Package-private here, while the library offers isOpened() and setLockDrag() publicly, so
     * code outside this package cannot call them on this stub.
     */
    boolean isOpened() {
        return opened;
    }

    void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    void setStateListener(StateListener listener) {
        stateListener = listener;
    }

    /** Sets the state at once, without telling any listener (used when a row is bound again). */
    void restoreState(boolean open) {
        cancelAnimation();
        opened = open;
        View main = mainView();
        if (main != null) {
            main.setTranslationX(open ? -secondaryWidth() : 0);
        }
        if (open && secondaryWidth() == 0) {
            // Not measured yet: the offset is applied in onLayout.
            requestLayout();
        }
    }

    private View secondaryView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    private View mainView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int secondaryWidth() {
        View secondary = secondaryView();
        return secondary == null ? 0 : secondary.getMeasuredWidth();
    }

    private float offset() {
        View main = mainView();
        return main == null ? 0 : main.getTranslationX();
    }

    private void setOffset(float offset) {
        View main = mainView();
        if (main != null) {
            main.setTranslationX(Math.max(-secondaryWidth(), Math.min(0, offset)));
        }
    }

    private void moveTo(final float target, boolean animation, final boolean open) {
        cancelAnimation();
        if (!animation || offset() == target) {
            setOffset(target);
            settle(open);
            return;
        }
        animator = ValueAnimator.ofFloat(offset(), target);
        animator.setDuration(ANIMATION_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    setOffset(target);
                    settle(open);
                }
            }
        });
        animator.start();
    }

    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void settle(boolean open) {
        boolean changed = opened != open;
        opened = open;
        if (stateListener != null) {
            stateListener.onStateChanged(this, open);
        }
        if (changed && swipeListener != null) {
            if (open) {
                swipeListener.onOpened(this);
            } else {
                swipeListener.onClosed(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View main = mainView();
        int width = 0;
        int height = 0;
        if (main != null) {
            measureChild(main, widthMeasureSpec, heightMeasureSpec);
            width = main.getMeasuredWidth();
            height = main.getMeasuredHeight();
        }
        width = resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec);
        height = resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View secondary = secondaryView();
        if (secondary != null) {
            LayoutParams lp = secondary.getLayoutParams();
            int secondaryWidthSpec = lp.width >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.min(lp.width, width), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(width, lp.width == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST);
            secondary.measure(secondaryWidthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (main != null && (main.getMeasuredWidth() != width || main.getMeasuredHeight() != height)) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View secondary = secondaryView();
        if (secondary != null) {
            secondary.layout(width - secondary.getMeasuredWidth(), 0, width, secondary.getMeasuredHeight());
        }
        View main = mainView();
        if (main != null) {
            main.layout(0, 0, main.getMeasuredWidth(), main.getMeasuredHeight());
            if (animator == null && !dragging) {
                main.setTranslationX(opened ? -secondaryWidth() : 0);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (lockDrag || secondaryView() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(event);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lockDrag || secondaryView() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || checkDragStart(event)) {
                    setOffset(downOffset + event.getX() - downX);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Only the distance dragged decides the outcome here; the library's release
                    // also opens or closes on a fast enough fling, which this stub never measures.
                    dragging = false;
                    // Past half of the secondary view's width the layout opens, else it closes.
                    if (-offset() > secondaryWidth() / 2f) {
                        open(true);
                    } else {
                        close(true);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent event) {
        cancelAnimation();
        downX = event.getX();
        downY = event.getY();
        downOffset = offset();
        dragging = false;
    }

    private boolean checkDragStart(MotionEvent event) {
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (dx < 0 && stateListener != null) {
                stateListener.onOpening(this);
            }
            // Moves continue from the current finger position, so the view does not jump by the slop.
            downX = event.getX();
            downOffset = offset();
        }
        return dragging;
    }

    /**
     * The library's SwipeListener also has an onSlide callback that reports the slide offset; this
     * stub's interface has only the two state callbacks, so nothing reports the drag in between.
     */
    public interface SwipeListener {
        void onOpened(SwipeRevealLayout view);

        void onClosed(SwipeRevealLayout view);
    }

    public static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onOpened(SwipeRevealLayout view) {
        }

        @Override
        public void onClosed(SwipeRevealLayout view) {
        }
    }

    /** Lets ViewBinderHelper follow the state of the layouts it binds. */
    interface StateListener {
        void onOpening(SwipeRevealLayout view);

        void onStateChanged(SwipeRevealLayout view, boolean open);
    }
}
