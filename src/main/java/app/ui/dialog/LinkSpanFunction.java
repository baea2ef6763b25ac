/*
 * Kotlin one-argument function that appends a URL to a shared spannable text as a bulleted,
 * clickable line. Each call adds a newline, two spaces, then the url_bull_formatted string with
 * the URL placed into it as a span in the accent color. A click on the span goes through a
 * ViewInvalidatingListener to a CopyTextFunction built from the same URL.
 */
package app.ui.dialog;

import android.text.SpannableStringBuilder;

import app.browser.util.ClickableLinkSpan;
import app.util.BrowserUtilsKt;
import app.util.ViewInvalidatingListener;

import com.web.browser.App;
import com.web.browser.ui.models.AdBlockRuleSettingsItem;

import iron.web.jalepano.browser.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.util2.AppUtils;

public final class LinkSpanFunction extends Lambda<Unit> implements Function1<String, Unit> {
    public final SpannableStringBuilder builder;
    public final AdBlockRuleDetailsDialog callback;

    public LinkSpanFunction(SpannableStringBuilder spannableStringBuilder, AdBlockRuleDetailsDialog linkCallback, AdBlockRuleSettingsItem adBlockRuleSettingsItem, String str) {
        // The 1 is the function's arity for Kotlin's Lambda base class.
        super(1);
        this.builder = spannableStringBuilder;
        this.callback = linkCallback;
    }

    @Override
    public Unit invoke(String obj) {
        String str = (String) obj;
        // Each URL starts on its own line with a two-space indent. For "a.com", the builder gains
        // "\n  " and then the formatted bullet line.
        this.builder.append((CharSequence) "\n");
        this.builder.append((CharSequence) "  ");
        SpannableStringBuilder spannableStringBuilder = this.builder;
        String string = this.callback.getString(R.string.url_bull_formatted);
        CharSequence[] spans = new CharSequence[1];
        CopyTextFunction linkListener = new CopyTextFunction(str);
        // The whole url becomes a clickable link in the accent color
        SpannableStringBuilder linkSpan = new SpannableStringBuilder(str);
        App app = App.instance;
        int color = AppUtils.getColorCompat(app, R.color.colorAccent);
        ViewInvalidatingListener clickListener = new ViewInvalidatingListener(linkListener);
        // The span covers the whole URL. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text
        // inserted at either edge is not linked.
        linkSpan.setSpan(new ClickableLinkSpan(color, clickListener), 0, linkSpan.length(), 33);
        spans[0] = linkSpan;
        // formatWithSpan puts the span into the format string, so the link keeps its style inside
        // the bullet text.
        spannableStringBuilder.append(BrowserUtilsKt.formatWithSpan(string, spans));
        return Unit.INSTANCE;
    }
}
