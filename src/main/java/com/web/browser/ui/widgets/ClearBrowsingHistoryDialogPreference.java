package com.web.browser.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import rx.functions.Action0;

/**
 * A dialog preference whose constructors only forward to the superclass. Clicks are passed to an
 * optional callback.
 */
public class ClearBrowsingHistoryDialogPreference extends DialogPreference {

    /**
     * Default Constructor.
     *
     * @param context the context
     * @param attrs - attributes.
     * @param defStyleAttr - style attributes.
     * @param defStyleRes - style attributes.
     */
    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Secondary Constructor.
     *
     * @param context the context
     * @param attrs - attributes.
     * @param defStyleAttr - style attributes.
     */
    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Tertiary Constructor.
     *
     * @param context the context
     * @param attrs - attributes.
     */
    public ClearBrowsingHistoryDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Fourth Constructor.
     *
     * @param context the context
     */
    public ClearBrowsingHistoryDialogPreference(Context context) {
        super(context);
    }

    /**
     * Optional. When it is null, the override below does nothing.
     */
    public Action0 clickCallback;

    @Override
    public void onClick() {
        // With no clickCallback set, this override does nothing.
        if (clickCallback != null)
            clickCallback.call();
    }
}
