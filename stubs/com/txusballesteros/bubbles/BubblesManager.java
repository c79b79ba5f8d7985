// Stand-in for a floating-bubble library (not served): each bubble is an overlay window added
// through WindowManager. While a bubble is dragged the trash layout shows at the bottom of the
// screen; a bubble dropped on it is removed.
package com.txusballesteros.bubbles;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

public class BubblesManager {
    private final Context context;
    private final WindowManager windowManager;
    private int trashLayoutResourceId;
    private OnInitializedCallback initializationCallback;
    private View trashView;

    private BubblesManager(Context context) {
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Unlike the library, whose initialize binds a service and calls onInitialized once it
     * connects, this stub calls the callback before returning.
     */
    public void initialize() {
        try {
            if (trashLayoutResourceId != 0) {
                trashView = LayoutInflater.from(context).inflate(trashLayoutResourceId, null);
            }
        } catch (RuntimeException e) {
            if (initializationCallback != null) initializationCallback.onError();
            return;
        }
        if (initializationCallback != null) initializationCallback.onInitialized();
    }

    public void addBubble(BubbleLayout bubble, int x, int y) {
        WindowManager.LayoutParams params = overlayParams(Gravity.TOP | Gravity.START);
        params.x = x;
        params.y = y;
        bubble.attach(this, params);
        windowManager.addView(bubble, params);
    }

    public void removeBubble(BubbleLayout bubble) {
        if (bubble.getParent() != null) windowManager.removeViewImmediate(bubble);
    }

    void moveBubble(BubbleLayout bubble, WindowManager.LayoutParams params) {
        windowManager.updateViewLayout(bubble, params);
    }

    void showTrash() {
        if (trashView != null && trashView.getParent() == null) {
            windowManager.addView(trashView, overlayParams(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
    }

    /** Hides the trash and tells whether the screen point (x, y) lies on it. */
    boolean hideTrash(float x, float y) {
        if (trashView == null || trashView.getParent() == null) return false;
        windowManager.removeViewImmediate(trashView);
        trashView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        float left = (screen.widthPixels - trashView.getMeasuredWidth()) / 2f;
        return x >= left && x <= left + trashView.getMeasuredWidth()
                && y >= screen.heightPixels - trashView.getMeasuredHeight();
    }

    private static WindowManager.LayoutParams overlayParams(int gravity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = gravity;
        return params;
    }

    public static class Builder {
        private final BubblesManager manager;

        public Builder(Context context) {
            manager = new BubblesManager(context);
        }

        public Builder setTrashLayout(int trashLayoutResourceId) {
            manager.trashLayoutResourceId = trashLayoutResourceId;
            return this;
        }

        public Builder setInitializationCallback(OnInitializedCallback callback) {
            manager.initializationCallback = callback;
            return this;
        }

        public BubblesManager build() {
            return manager;
        }
    }
}
