/*
 * FrameLayout that, while a listener is set, takes touches away from its children and calls the
 * listener instead.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import rx.functions.Action0;

public class InterceptTouchFrameLayout extends FrameLayout {

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptTouchFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true on the first event that reaches here, usually the down, hands the rest of
        // the gesture to this layout, so children get none of it.
        if (interceptListener != null) {
            interceptListener.call();
            return true;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    public Action0 interceptListener;

    public void setInterceptListener(Action0 interceptListener) {
        this.interceptListener = interceptListener;
    }
}
