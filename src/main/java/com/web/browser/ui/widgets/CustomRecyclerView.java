/*
 * RecyclerView that tells a listener when a touch-down lands on empty space, with no child under
 * the point, and then dispatches the event as usual.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CustomRecyclerView extends RecyclerView {

    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so there is at most one callback per gesture, and the
        // event is still passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View child = findChildViewUnder(ev.getX(), ev.getY());
            if (child == null) {
                if (outsideTouchListener != null) {
                    outsideTouchListener.onOutsideTouch();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public OnOutsideTouchListener outsideTouchListener;

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

    public void setOnOutsideTouchListener(OnOutsideTouchListener listener) {
        this.outsideTouchListener = listener;
    }
}
