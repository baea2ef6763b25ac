/*
 * Dialog inviting the user to make this app the default browser. The constructor stores the text
 * and source, then pulls the tab settings, preferences and analytics tracker from the application
 * component. onCreate builds an untitled custom view on a transparent background, applies a config
 * flag that can block back, and wires the OK and cancel buttons with a scheme name. show reports
 * the display along with that scheme, two attempt counters from preferences and the source.
 */
package app.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyboardShortcutGroup;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.EventTracker;
import app.browser.handlers.TabsApi;
import app.di.AppComponentImpl;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.BrowserUtilsKt;
import app.util.Protocol;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultBrowserDialog extends AlertDialog {

    public String title;
    public String description;
    /**
     * Sent as the "source" value in the analytics payload that show builds.
     */
    public String source;

    @Inject
    public TabsApi settings;
    @Inject
    public AppPrefs userCounter;
    @Inject
    public EventTracker analytics;

    public SetDefaultBrowserDialog(Context context, String title, String description, String source) {
        super(context);
        this.title = title;
        this.description = description;
        this.source = source;

        // The @Inject fields are filled by hand from the application component's providers, so
        // App.instance must already have its component when this dialog is constructed.
        AppComponentImpl component = (AppComponentImpl) App.instance.component;
        analytics = component.eventTrackerProvider.get();
        settings = component.tabsApiProvider.get();
        userCounter = component.appPrefsProvider.get();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before the dialog content is installed, so it has to come
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Setup dialog view
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.dialog_set_browser_as_default, null);
        // The custom view has to be in place before super.onCreate, which builds the dialog
        // content.
        setView(view);

        // Title & description text
        ((TextView) view.findViewById(R.id.set_as_default_title)).setText(title);
        ((TextView) view.findViewById(R.id.set_as_default_description)).setText(description);

        // Back button may be disabled by config
        boolean isBackDisabled = settings.getConfig().getBooleanOrDefault("settings/defBrwDlgDisableBack", false, true);
        // When the config flag is true, back and outside taps can no longer cancel the dialog.
        setCancelable(!isBackDisabled);
        setOnKeyListener(new BackKeyListener(isBackDisabled));

        // Register button click listeners
        String schemeName = getSchemeName();
        view.findViewById(R.id.set_as_default_cancel_btn).setOnClickListener(new DefaultBrowserCancelListener(this, schemeName));
        view.findViewById(R.id.set_as_default_ok_btn).setOnClickListener(new DefaultBrowserOkListener(this, schemeName));

        // This is called last, once the window feature and the view are set.
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns "https" if the app is already the default for HTTP, otherwise "http". Locale.US
     * keeps the lowercasing independent of the device language.
     */
    public final String getSchemeName() {
        // "https" if the app is already the default for "http", else "http"
        Protocol protocol = Protocol.HTTP;
        if (BrowserUtilsKt.isOwnAppDefault(protocol)) {
            protocol = Protocol.HTTPS;
        }

        return protocol.name().toLowerCase(Locale.US);
    }

    @Override
    public void show() {
        super.show();
        AnalyticsCategory category = AnalyticsCategory.DEF_BRW;
        // The scheme is computed again here, so it reflects the default-browser state at the
        // moment show runs.
        AnalyticsEvent event = AnalyticsEvent.DEF_BRW_DIALOG_SHOW_.setParameter(getSchemeName());
        JSONObject exData = new JSONObject();
        // A missing counter reads as 0. The same applies to the auto counter below.
        int userAttemptCount = userCounter.getInt("key_user_count_default_brw_dialog", 0);
        // Each put has its own try block, so a failure on one key still lets the other keys be
        // added.
        try {
            exData.put("userAttemptCnt", userAttemptCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int autoAttemptCount = userCounter.getInt("key_auto_count_default_brw_dialog", 0);
        try {
            exData.put("autoAttemptCnt", autoAttemptCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // With org.json, putting a null source removes the key instead of storing a null
            // value.
            exData.put("source", source);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event is sent after super.show, so it is tracked only once the dialog has been
        // shown.
        analytics.trackAction(category, event.setExData(exData));
    }

    // No keyboard shortcuts for this dialog
    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> list, Menu menu, int deviceId) {}

}
