/*
 * Checks which language a new App takes from the stored "language" preference, and what that
 * preference holds afterwards. Each case writes the preference, attaches a fresh App to the
 * Robolectric application context, and reads the stored value and the first locale of the app's
 * resources. The JVM default locale is shared by all cases; some tests set it, and restoreLocale
 * puts it back after each test.
 */
package com.web.browser;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The language the app starts in (App.attachBaseContext through CommonUtils.isLanguageSupported and
 * applyLanguage): the stored choice when the settings offer it, else English, written back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppLanguageTest {

    /**
     * This is read when the test instance is built, before any test or the App changes the
     * default, so restoreLocale can undo both kinds of change.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    /** Starts a new App over the stored language; returns {stored afterwards, language of the app's texts}. */
    private String[] start(String stored) {
        Context base = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = base.getSharedPreferences("browser_preferences", Context.MODE_PRIVATE);
        // commit writes synchronously, so the value is in place when attachBaseContext reads it.
        prefs.edit().putString("language", stored).commit();
        App app = new App();
        app.attachBaseContext(base);
        return new String[]{prefs.getString("language", null),
                app.getResources().getConfiguration().getLocales().get(0).getLanguage()};
    }

    @Test
    public void storedLanguageIsUsedUnlessUnsupportedOrLegacy() {
        assertEquals("de", start("de")[1]);
        // The chosen language also becomes the JVM default locale, not only the locale of the
        // app's resources.
        assertEquals("de", Locale.getDefault().getLanguage());
        String[] unsupported = start("it");
        assertEquals("en", unsupported[0]);
        assertEquals("en", unsupported[1]);
        String[] legacy = start("eng");
        assertEquals("en", legacy[0]);
        assertEquals("en", legacy[1]);
    }

    @Test
    public void firstStartTakesTheSystemLanguageOnlyWhenOffered() {
        Locale.setDefault(Locale.GERMAN);
        // German is an offered language, so the empty stored value is replaced by it and written
        // back.
        String[] offered = start("");
        assertEquals("de", offered[0]);
        assertEquals("de", offered[1]);
        Locale.setDefault(Locale.JAPANESE);
        // Japanese is not offered, so English is applied and stored.
        String[] notOffered = start("");
        assertEquals("en", notOffered[0]);
        assertEquals("en", notOffered[1]);
    }
}
