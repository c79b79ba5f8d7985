// Stand-in for a floating-bubble library (not served): the bubble view. A tap calls its click
// listener; a drag moves its window and, dropped on the trash, removes it.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BubbleLayout extends FrameLayout {
    private OnBubbleClickListener onBubbleClickListener;
    private OnBubbleRemoveListener onBubbleRemoveListener;
    private BubblesManager manager;
    private WindowManager.LayoutParams params;
    private float downRawX, downRawY;
    private int downX, downY;
    private boolean dragging;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBubbleClickListener(OnBubbleClickListener listener) {
        onBubbleClickListener = listener;
    }

    public void setOnBubbleRemoveListener(OnBubbleRemoveListener listener) {
        onBubbleRemoveListener = listener;
    }

    void attach(BubblesManager manager, WindowManager.LayoutParams params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX, dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    manager.showTrash();
                }
                if (dragging) {
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    manager.moveBubble(this, params);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                } else if (manager.hideTrash(event.getRawX(), event.getRawY())) {
                    manager.removeBubble(this);
                    if (onBubbleRemoveListener != null) onBubbleRemoveListener.onBubbleRemoved(this);
                }
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (onBubbleClickListener != null) onBubbleClickListener.onBubbleClick(this);
        return true;
    }

    public interface OnBubbleClickListener {
        void onBubbleClick(BubbleLayout bubble);
    }

    public interface OnBubbleRemoveListener {
        void onBubbleRemoved(BubbleLayout bubble);
    }
}
