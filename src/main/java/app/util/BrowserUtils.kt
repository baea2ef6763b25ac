@file:JvmName("BrowserUtilsTopLevel")

package app.util

import android.app.Activity
import app.browser.handlers.AppPrefs
import app.browser.handlers.TabsApi

// Kotlin callers import these as top-level functions; the code lives in BrowserUtilsKt (Java).

/** [BrowserUtilsKt.formatWithSpan] with the receiver as the format. */
fun String.formatWithSpan(vararg data: CharSequence): CharSequence = BrowserUtilsKt.formatWithSpan(this, *data)

fun getColorSpan(text: String, colorRes: Int): CharSequence = BrowserUtilsKt.getColorSpan(text, colorRes)

fun openDefaultAppsSettings(activity: Activity, tabsApi: TabsApi, appPrefs: AppPrefs) =
    BrowserUtilsKt.openDefaultAppsSettings(activity, tabsApi, appPrefs)
