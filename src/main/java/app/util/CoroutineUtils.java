package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.webkit.WebSettings;

import app.browser.handlers.AppPrefs;
import app.log.Logger2;
import app.util2.AppUtils;

import com.web.browser.App;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import rx.exceptions.Exceptions;

/**
 * Helpers for code that came from Kotlin and Rx: failing a stream, null and text checks, starting
 * a coroutine, and the WebView settings the app shares.
 */
public final class CoroutineUtils {

    private CoroutineUtils() {
    }

    /**
     * Throws t: a RuntimeException or Error as it is, a checked exception wrapped in a
     * RuntimeException. Never returns; the return type lets callers write "throw propagate(t)".
     */
    public static RuntimeException propagate(Throwable t) {
        throw Exceptions.propagate(t);
    }

    /** Logs t as an error and lets the caller go on. */
    public static void logError(Throwable t) {
        Logger2.exceptionWithVerbosity(t, t.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
    }

    /** Returns reference, or throws a NullPointerException with errorMessage when it is null. */
    public static <T> T checkNotNull(T reference, String errorMessage) {
        return dagger.internal.Preconditions.checkNotNull(reference, errorMessage);
    }

    /** Equality of two possibly null strings, optionally ignoring case. */
    public static boolean textEquals(String a, String b, boolean ignoreCase) {
        return StringsKt.equals(a, b, ignoreCase);
    }

    /**
     * Starts block in scope, as Kotlin's launch(context, start, block) with default arguments:
     * bit 1 of defaultMask takes the empty context instead of context, bit 2 CoroutineStart.DEFAULT
     * instead of start.
     */
    public static Job launch(CoroutineScope scope, CoroutineContext context, CoroutineStart start,
                             Function2<? super CoroutineScope, ? super Continuation<? super kotlin.Unit>, ?> block,
                             int defaultMask, Object unused) {
        CoroutineContext ctx = (defaultMask & 1) != 0 || context == null ? EmptyCoroutineContext.INSTANCE : context;
        CoroutineStart st = (defaultMask & 2) != 0 || start == null ? CoroutineStart.DEFAULT : start;
        return BuildersKt.launch(scope, ctx, st, block);
    }

    /** The user agent WebViews on this device send by default. */
    public static String getWebViewUserAgent() {
        return WebSettings.getDefaultUserAgent(App.instance);
    }

    /**
     * Applies the app's shared WebView settings: web content is forced dark while the app shows in
     * night mode, where the WebView can do that.
     */
    public static void configureWebSettings(Context context, WebSettings settings, AppPrefs prefs) {
        if (AppUtils.isFeatureSupported("FORCE_DARK")) {
            int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
            AppUtils.setForceDark(settings, nightMode == Configuration.UI_MODE_NIGHT_YES ? 2 : 0);
        }
    }
}
