package app.common

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.os.Build
import android.text.BidiFormatter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.browser.util.BrowserUtils
import app.log.Logger2
import app.util.ActionClickSpan
import com.web.browser.App
import iron.web.jalepano.browser.R
import rx.functions.Action0
import rx.functions.Func1
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

/**
 * The app's shared helpers: connectivity, intents and other apps, clipboard, sharing, language,
 * screen and text checks. Methods without a Context argument work on App.instance.
 */
class CommonUtils {

    companion object {

        /** True when the active network is connected. */
        @JvmStatic
        fun isOnline(): Boolean {
            val info = connectivityManager()?.activeNetworkInfo
            return info != null && info.isConnected
        }

        /** True when the active network is a connected Wi-Fi network. */
        @JvmStatic
        fun isWifiConnected(): Boolean {
            val info = connectivityManager()?.activeNetworkInfo
            return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
        }

        private fun connectivityManager(): ConnectivityManager? =
            App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        /** True when some activity can be started with the intent. */
        @JvmStatic
        fun isResolvable(intent: Intent): Boolean =
            App.instance.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null

        /** How many activities can be started with the intent. */
        @JvmStatic
        fun countActivitiesForIntent(intent: Intent): Int =
            App.instance.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size

        /** Starts the intent; when no activity takes it, this is only logged. */
        @JvmStatic
        fun startActivitySafely(context: Context, intent: Intent) {
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger2.warnException(e, "No activity for intent: $intent", "EXT_APP")
            }
        }

        /**
         * Hands the intent to the ActionReceiver of the screen ("open_external_app_action"), which
         * asks, blocks or starts it following the user's setting. A silent one is started without
         * asking.
         */
        @JvmStatic
        fun openIntent(activity: Activity, intent: Intent, silent: Boolean) {
            val action = Intent("open_external_app_action")
            action.putExtra(Intent.EXTRA_INTENT, intent)
            action.putExtra("silentMode", silent)
            LocalBroadcastManager.getInstance(activity).sendBroadcast(action)
        }

        /** Opens the system list of downloads. */
        @JvmStatic
        fun openDownloadsFolder() {
            val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivitySafely(App.instance, intent)
        }

        /** Opens this app's page in the store app. */
        @JvmStatic
        fun openStorePage(context: Context) {
            startActivitySafely(context, BrowserUtils.createMarketIntent(context.packageName))
        }

        @JvmStatic
        fun copyToClipboard(text: String?) {
            val clipboard = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
        }

        /** The text of the first clipboard item, or null when the clipboard is empty. */
        @JvmStatic
        fun getClipboardText(context: Context): String? {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = clipboard.primaryClip
            if (clip == null || clip.itemCount == 0) {
                return null
            }
            return clip.getItemAt(0).coerceToText(context)?.toString()
        }

        /** Shares the url as text, with the title as subject, through the system chooser. */
        @JvmStatic
        fun share(activity: Activity, url: String?, title: String?) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, url)
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            startActivitySafely(activity, Intent.createChooser(intent, activity.getString(R.string.share_via)))
        }

        /**
         * Sets the language (a language tag such as "en" or "pt-BR") as the default locale and in
         * the context's resources, and returns a context configured with it.
         */
        @JvmStatic
        fun applyLanguage(context: Context, language: String): Context {
            val locale = Locale.forLanguageTag(language)
            Locale.setDefault(locale)
            val resources = context.resources
            val config = Configuration(resources.configuration)
            config.setLocale(locale)
            @Suppress("DEPRECATION")
            resources.updateConfiguration(config, resources.displayMetrics)
            return context.createConfigurationContext(config)
        }

        /** True when the language is one of the values of the language setting. */
        @JvmStatic
        fun isLanguageSupported(context: Context, language: String): Boolean =
            context.resources.getStringArray(R.array.language_values).contains(language)

        /** Following the system dark theme exists from Android 10 on. */
        @JvmStatic
        fun isSystemDarkThemeSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

        /** True on large and extra-large screens. */
        @JvmStatic
        fun isLargeScreen(): Boolean =
            (App.instance.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >=
                    Configuration.SCREENLAYOUT_SIZE_LARGE

        /** True when the text reads right to left. */
        @JvmStatic
        fun isRtlText(text: String): Boolean = BidiFormatter.getInstance().isRtl(text)

        /** When the app was first installed, in milliseconds. */
        @JvmStatic
        fun getInstallTime(): Long =
            App.instance.packageManager.getPackageInfo(App.instance.packageName, 0).firstInstallTime

        /** The device clock, in milliseconds. */
        @JvmStatic
        fun localTimeMillis(): Long = System.currentTimeMillis()

        /** The value as a decimal int, or defaultValue when it is null or not a number. */
        @JvmStatic
        fun toIntOrDefault(value: String?, defaultValue: Int): Int = value?.toIntOrNull() ?: defaultValue

        @JvmStatic
        fun toIntList(ids: IntArray): List<Int> = ids.toList()

        /**
         * URL-decodes the text with the named charset. An unknown charset falls back to the
         * default decoding.
         */
        @JvmStatic
        fun decodeUrl(text: String, charset: String): String {
            return try {
                URLDecoder.decode(text, charset)
            } catch (e: UnsupportedEncodingException) {
                Logger2.warnException(e, "Unknown encoding: $charset", "TRACKING")
                @Suppress("DEPRECATION")
                URLDecoder.decode(text)
            }
        }

        /** The text with the first occurrence of part in bold. */
        @JvmStatic
        fun boldText(text: String, part: String): CharSequence {
            val spannable = SpannableString(text)
            val start = text.indexOf(part)
            if (start >= 0) {
                spannable.setSpan(StyleSpan(Typeface.BOLD), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }

        /**
         * The text with the first occurrence of linkText made a link that runs onClick
         * (ActionClickSpan, underlined as a ClickableSpan is; without underline its own span).
         */
        @JvmStatic
        fun linkifyText(text: String, linkText: String, underline: Boolean, onClick: Action0): CharSequence {
            val spannable = SpannableString(text)
            val start = text.indexOf(linkText)
            if (start >= 0) {
                val span = if (underline) ActionClickSpan(onClick) else object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        onClick.call()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.isUnderlineText = false
                    }
                }
                spannable.setSpan(span, start, start + linkText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return spannable
        }

        /** Joins the items, each mapped by transform, with the separator. */
        @JvmStatic
        fun <T> joinMapped(separator: String, items: List<T>, transform: Func1<in T, *>): String =
            items.joinToString(separator) { transform.call(it).toString() }

        /**
         * Tests the url with matcher. With ignorePrefix, the url without its scheme and a leading
         * "www." is tested as well.
         */
        @JvmStatic
        fun matchUrl(url: String?, matcher: (String) -> Boolean, ignorePrefix: Boolean): Boolean {
            if (url == null) {
                return false
            }
            if (matcher(url)) {
                return true
            }
            if (!ignorePrefix) {
                return false
            }
            val bare = url.substringAfter("://").removePrefix("www.")
            return bare != url && matcher(bare)
        }
    }
}
