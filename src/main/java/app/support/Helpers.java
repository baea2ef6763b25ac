/*
 * Static one-call helpers for building strings, reading settings, reporting stats and wiring
 * RxJava. The StringBuilder helpers append to the caller's builder in place and return all of its
 * text so far, not just what was added, so a builder passed to two calls keeps growing across
 * both.
 */
package app.support;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.handlers.AnalyticsParam;
import app.browser.handlers.AppPrefs;
import app.browser.handlers.TabsApi;
import app.stats.StatsReporter;
import app.util.LoggingSubscriber;
import app.util.NamedClassRef;

import app.util2.AppUtils;

import java.util.HashMap;
import java.util.List;

import javax.mail.Header;

import org.xmlpull.v1.XmlPullParser;

import rx.Observable;

public class Helpers {

    /**
     * Scales the offset from fromLow by mult and shifts it onto toLow, with no clamping, so values
     * outside the source range map outside the target. Example: v=5, fromLow=2, mult=3, toLow=10
     * gives 10 + 3*3 = 19.
     */
    public static float mapRange(float v, float fromLow, float mult, float toLow) {
        return toLow + ((v - fromLow) * mult);
    }

    public static int getIntSetting(TabsApi tabsApi, String key, int defaultVal) {
        return tabsApi.getSettings().getIntegerOrDefault(key, defaultVal);
    }

    public static String appendIntAndText(StringBuilder builder, int integer, String s) {
        builder.append(integer);
        builder.append(s);
        return builder.toString();
    }

    public static String appendTwoTexts(StringBuilder builder, String s1, String s2) {
        builder.append(s1);
        builder.append(s2);
        return builder.toString();
    }

    public static String appendListSize(List<?> list, StringBuilder builder) {
        builder.append(list.size());
        return builder.toString();
    }

    public static String appendPositionText(XmlPullParser xmlPullParser, StringBuilder builder, String s) {
        builder.append(xmlPullParser.getPositionDescription());
        builder.append(s);
        return builder.toString();
    }

    public static StringBuilder newBuilder(String str) {
        return new StringBuilder().append(str);
    }

    public static StringBuilder newBuilderWithNumber(String str, int num, String str2) {
        return new StringBuilder().append(str).append(num).append(str2);
    }

    public static StringBuilder newBuilderPair(String str, String str2) {
        return new StringBuilder().append(str).append(str2);
    }

    public static Observable toObservable(List set) {
        return Observable.from(set);
    }

    /**
     * Reads the int preference, falling back to defaultVal, and hands it to the reporter under
     * param.
     */
    public static void reportPref(AppPrefs prefs, String key, int defaultVal, StatsReporter reporter, AnalyticsParam param) {
        reporter.putStat(param, prefs.getInt(key, defaultVal));
    }

    public static void addHeader(String name, String value, List headers) {
        headers.add(new Header(name, value));
    }

    /**
     * Any earlier entry under key is replaced. The return value is store boxed, not key and not
     * the map's previous value.
     */
    public static Integer putEntry(String name, Class clazz, HashMap<Integer, NamedClassRef> map, Integer key, int store) {
        map.put(key, new NamedClassRef(name, clazz));
        return store;
    }

    /**
     * Appends b, x and y in that order and returns nothing, so the caller reads the builder
     * afterwards.
     */
    public static  void appendChar(StringBuilder a, String b, char x, String y) {
        a.append(b);
        a.append(x);
        a.append(y);
    }

    /**
     * Subscribing starts the observable. Calling this twice on a cold source runs it twice, each
     * time with its own LoggingSubscriber.
     */
    public static void attachDefaultSubscriber(Observable in) {
        in.subscribe(new LoggingSubscriber<>());
    }

    public static String appendDuration(long id, StringBuilder builder, String s) {
        // The id goes through AppUtils.formatTabId before it is appended, and s follows it.
        builder.append(AppUtils.formatTabId(id));
        builder.append(s);
        return builder.toString();
    }

    public static String appendViewState(RecyclerView recyclerView, StringBuilder builder) {
        // Each part is rendered through string concatenation after a leading space, so a null
        // adapter or layout manager appears as the text null.
        builder.append(" " + recyclerView + ", adapter:" + recyclerView.getAdapter() + ", layout:" + recyclerView.getLayoutManager() + ", context:" + recyclerView.getContext());
        return builder.toString();
    }

    public static String concatInt(String s, int i) {
        return s + i;
    }

    public static String concatLong(String s, long l) {
        return s + l;
    }

    public static String concatFragment(String a, Fragment b, String c) {
        return a + b + c;
    }

    public static String concatStrings(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }
    // The same helpers under the names some callers use.

    public static String appendTabId(long id, StringBuilder builder, String s) {
        // Delegates unchanged to appendDuration, so both names give identical output.
        return appendDuration(id, builder, s);
    }
}
