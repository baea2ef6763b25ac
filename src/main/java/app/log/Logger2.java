/*
 * Acts as a static logging front end: each level method resolves a tag from the calling class,
 * then sends the entry to Android logcat and to the optional LogBuffer sink. An entry passes when
 * its verbosity is DEFAULT or equals the global verbosity. Only warnings and errors reach logcat,
 * while every level reaches the sink with a UTC timestamp. A tag placed in nextTag replaces the
 * stack-derived tag for one entry on that thread.
 */
package app.log;

import android.util.Log;

import app.support.Helpers;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Logger2 {
  public static LogBuffer sink;

  public static LogVerbosity verbosity = LogVerbosity.DEFAULT;

  /**
   * SimpleDateFormat is not thread-safe, so logToSink formats while holding this object's lock.
   */
  public static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);

  static {
    timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }

  public static final Pattern classSuffixPattern = Pattern.compile("(\\$\\d+)+$");

  public static final ThreadLocal<String> nextTag = new ThreadLocal<>();

  public static void logToLogcat(Throwable th, String str, String str2, String str3, LogVerbosity logVerbosity, LogLevel logLevel) {
    // DETAILS entries pass only when the global verbosity is DETAILS; DEFAULT entries always pass.
    if (verbosity == logVerbosity || logVerbosity == LogVerbosity.DEFAULT) {
      String str4 = "";
      if (str2 == null) {
        str2 = "";
      }
      // Messages are cut to 4000 characters, e.g. a 5000-character message loses its last 1000.
      String message = str2.length() > 4000 ? str2.substring(0, 4000) : str2;
      String sb = Thread.currentThread().getName()
              + (str3 != null
                      ? Helpers.concatStrings("\t", str3)
                      : str4)
              + "\t" +
              message;

      int ordinal = logLevel.ordinal();
      if (ordinal != 2) {
        if (ordinal == 3) {
          if (th != null) {
            Log.e(str, sb, th);
          } else {
            Log.e(str, sb);
          }
        }
      } else if (th != null) {
        Log.w(str, sb, th);
      } else {
        Log.w(str, sb);
      }
    }
  }

  public static void logToSink(Throwable th, String str, String str2, String str3, LogVerbosity logVerbosity, LogLevel logLevel) {
    if (sink != null && (verbosity == logVerbosity || logVerbosity == LogVerbosity.DEFAULT)) {
      if (str == null) {
        // The level methods pass a tag they have already resolved, so this branch runs only when a
        // caller passes a null tag directly.
        str = resolveCallerTag();
      }
      String format;
      synchronized (timestampFormat) {
        format = timestampFormat.format(Long.valueOf(System.currentTimeMillis()));
      }
      sink.append2(th, str, format, logLevel, str3, str2);
    }
  }

  public static void debug(String str) {
    debugWithVerbosity(str, null, LogVerbosity.DEFAULT);
  }

  public static void debugWithDetails(String str, String str2) {
    debugWithVerbosity(str, str2, LogVerbosity.DEFAULT);
  }

  public static void debugWithVerbosity(String str, String str2, LogVerbosity logVerbosity) {
    // The tag is resolved here, in the method the caller invoked, because resolveCallerTag reads a
    // fixed stack depth.
    String resolveCallerTag = resolveCallerTag();
    LogLevel logLevel = LogLevel.D;
    logToLogcat(null, resolveCallerTag, str, str2, logVerbosity, logLevel);
    logToSink(null, resolveCallerTag, str, str2, logVerbosity, logLevel);
  }

  public static void error(String str, String str2) {
    exceptionWithVerbosity(null, str, str2, LogVerbosity.DEFAULT);
  }

  public static void exception(Throwable th, String str) {
    exceptionWithVerbosity(th, th.getMessage(), str, LogVerbosity.DEFAULT);
  }

  public static void exceptionWithDetails(Throwable th, String str, String str2) {
    exceptionWithVerbosity(th, str, str2, LogVerbosity.DEFAULT);
  }

  public static void exceptionWithVerbosity(Throwable th, String str, String str2, LogVerbosity logVerbosity) {
    String resolveCallerTag = resolveCallerTag();
    LogLevel logLevel = LogLevel.E;
    logToLogcat(th, resolveCallerTag, str, str2, logVerbosity, logLevel);
    logToSink(th, resolveCallerTag, str, str2, logVerbosity, logLevel);
  }

  public static String resolveCallerTag() {
    ThreadLocal<String> nextTag = Logger2.nextTag;
    String str = nextTag.get();
    if (str != null) {
      nextTag.remove();
      return str;
    }
    // Element 0 is resolveCallerTag, 1 the level method calling it and 2 that method's caller, so
    // element 3 is the frame one call further up.
    StackTraceElement[] stackTrace = new Throwable().getStackTrace();
    if (stackTrace.length <= 3) {
      Log.e("Logger", "Synthetic stacktrace didn't have enough elements: are you using proguard?");
    }
    String className = stackTrace[3].getClassName();
    // Trailing anonymous-class suffixes are stripped, e.g. "a.b.Foo$1$2" becomes "a.b.Foo", which
    // then gives the tag "Foo".
    Matcher matcher = classSuffixPattern.matcher(className);
    if (matcher.find()) {
      className = matcher.replaceAll("");
    }
    // The package is dropped; a name without a dot is kept whole.
    String substring = className.substring(className.lastIndexOf('.') + 1);
    if (substring.length() > 50) {
      substring = substring.substring(0, 50);
    }
    return substring;
  }

  public static void info(String str) {
    infoWithVerbosity(str, null, LogVerbosity.DEFAULT);
  }

  public static void infoWithVerbosity(String str, String str2, LogVerbosity logVerbosity) {
    String resolveCallerTag = resolveCallerTag();
    LogLevel logLevel = LogLevel.I;
    logToLogcat(null, resolveCallerTag, str, str2, logVerbosity, logLevel);
    logToSink(null, resolveCallerTag, str, str2, logVerbosity, logLevel);
  }

  public static void warn(String str) {
    // warn passes null details, so its logcat and sink entries have no details column.
    warnWithVerbosity(null, str, null, LogVerbosity.DEFAULT);
  }

  public static void warnWithDetails(String str, String str2) {
    warnWithVerbosity(null, str, str2, LogVerbosity.DEFAULT);
  }

  public static void warnException(Throwable th, String str, String str2) {
    warnWithVerbosity(th, str, str2, LogVerbosity.DEFAULT);
  }

  public static void warnWithVerbosity(Throwable th, String str, String str2, LogVerbosity logVerbosity) {
    String resolveCallerTag = resolveCallerTag();
    LogLevel logLevel = LogLevel.W;
    logToLogcat(th, resolveCallerTag, str, str2, logVerbosity, logLevel);
    logToSink(th, resolveCallerTag, str, str2, logVerbosity, logLevel);
  }

  public enum LogVerbosity {
    DEFAULT,
    DETAILS
  }
}
