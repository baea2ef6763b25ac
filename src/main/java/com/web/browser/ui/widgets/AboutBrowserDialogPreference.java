package com.web.browser.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import iron.web.jalepano.browser.R;

import rx.functions.Action0;

/**
 * Sets its summary to the about string and the app name joined by a single space. The text is set
 * in every constructor.
 */
public class AboutBrowserDialogPreference extends DialogPreference {

    /**
     * Default Constructor.
     *
     * @param context the context
     * @param attrs - attributes.
     * @param defStyleAttr - style attributes.
     * @param defStyleRes - style attributes.
     */
    public AboutBrowserDialogPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor calls this, so the summary is set however the preference is inflated
        // or built.
        initSummary(context);
    }

    /**
     * Secondary Constructor.
     *
     * @param context the context
     * @param attrs - attributes.
     * @param defStyleAttr - style attributes.
     */
    public AboutBrowserDialogPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSummary(context);
    }

    /**
     * Tertiary Constructor.
     *
     * @param context the context
     * @param attrs - attributes.
     */
    public AboutBrowserDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSummary(context);
    }

    /**
     * Fourth Constructor.
     *
     * @param context the context
     */
    public AboutBrowserDialogPreference(Context context) {
        super(context);
        initSummary(context);
    }

    /**
     * Init the preference text.
     *
     * @param context The context to load the resources.
     */
    public final void initSummary(Context context) {
        Resources res = context.getResources();
        String about = res.getString(R.string.about);
        String appName = res.getString(R.string.app_name);

        // For example, about "A" and app name "B" give "A B".
        setSummary(about + " " + appName);
    }

    public Action0 clickCallback;

    @Override
    public void onClick() {
        // With no clickCallback set, this override does nothing.
        if (clickCallback != null)
            clickCallback.call();
    }
}
