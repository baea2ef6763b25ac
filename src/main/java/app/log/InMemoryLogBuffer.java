/*
 * Keeps formatted log lines in a bounded in-memory list, counts totals, warnings and errors, and
 * forwards each error to the event tracker. Logger2 feeds it through append2 once it is installed
 * as the static sink. Appends, clearing and snapshots share one lock, while the counters are read
 * without it.
 */
package app.log;

import android.text.TextUtils;

import app.browser.handlers.EventTracker;
import app.util.ConfigException;
import app.util.MessageException;

import app.support.Helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.common.CommonUtils;

public class InMemoryLogBuffer implements LogBuffer {
  public int errorCount;

  /**
   * Capacity 1001 matches the most the list ever holds: 1000 entries plus the one just added
   * before trimming.
   */
  public List<String> entries = new ArrayList<>(1001);

  public final Object lock = new Object();

  public EventTracker tracker;

  public int totalCount;

  public int warningCount;

  /**
   * Counts entries trimmed from the front, so that getLogs can say how many early ones are
   * missing; clear2 leaves it unchanged.
   */
  public long droppedCount;

  public InMemoryLogBuffer(boolean attachAsGlobalSink, EventTracker tracker) {
    this.tracker = tracker;
    if (attachAsGlobalSink) {
      Logger2.sink = this;
    }
    Logger2.infoWithVerbosity("Init LogManager", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
  }

  /**
   * Builds a tab-separated line: timestamp, level, tag, thread name, optional details, message
   * and, when a throwable is given, its message. A null details value adds no column.
   */
  public static String formatEntry(Throwable th, String str, String str2, LogLevel logLevel, String str3, String str4) {
    return str2 + "\t" + logLevel + "\t" + str + "\t" + Thread.currentThread().getName()
        + (str3 != null ? Helpers.concatStrings("\t", str3) : "") + "\t"
        + str4 + (th != null ? Helpers.newBuilder("\t").append(th.getMessage()).toString() : "");
  }

  @Override
  public List<String> getLogs() {
    ArrayList<String> arrayList = new ArrayList<>();
    long j;
    synchronized (lock) {
      arrayList.addAll(entries);
      j = droppedCount;
    }
    if (j > 0) {
      String format = String.format("---------------------------------- First %s log entries were excluded -----------------------------", new Object[]{Long.valueOf(j)});
      arrayList.add(0, format);
    }
    return arrayList;
  }

  @Override
  public int getTotalCount() {
    return totalCount;
  }

  @Override
  public void clear2() {
    synchronized (lock) {
      entries.clear();
    }
  }

  @Override
  public int getWarningCount() {
    return warningCount;
  }

  @Override
  public int getErrorCount() {
    return errorCount;
  }

  @Override
  public void append2(Throwable th, String str, String str2, LogLevel logLevel, String str3, String str4) {
    synchronized (lock) {
      totalCount++;
      if (logLevel == LogLevel.W) {
        warningCount++;
      } else if (logLevel == LogLevel.E) {
        errorCount++;
      }
      try {
        String formatEntry = formatEntry(th, str, str2, logLevel, str3, str4);
        entries.add(formatEntry);
        // Keep the buffer bounded by dropping the oldest entries
        if (entries.size() > 1000) {
          // When the 1001st entry arrives, the first 50 are removed, leaving 951, so the list
          // grows to 1001 again before the next trim.
          entries.subList(0, 50).clear();
          droppedCount += 50L;
        }
        if (logLevel == LogLevel.E) {
          if (!TextUtils.isEmpty(str4)) {
            formatEntry = str4;
          } else if (th != null) {
            formatEntry = th.getMessage();
          } else {
            formatEntry = "Error";
          }
          // For these two exception types, the report also carries the last 100 entries, newest
          // first, joined by newlines.
          if (th instanceof ConfigException || th instanceof MessageException) {
            ArrayList arrayList = new ArrayList(100);
            if (entries.size() > 100) {
              arrayList.addAll(entries.subList(entries.size() - 100, entries.size()));
            } else {
              arrayList.addAll(entries);
            }
            Collections.reverse(arrayList);
            formatEntry = formatEntry + " logs:\n" + CommonUtils.joinMapped("\n", arrayList, ToStringFunction.INSTANCE);
          }
          tracker.reportError(th, formatEntry);
        }
      } catch (Exception e2) {
        e2.printStackTrace();
        // If formatting or reporting fails, the buffer is reset to an empty list and that failure
        // is reported instead.
        entries = new ArrayList<>(1001);
        tracker.reportError(e2, TextUtils.isEmpty(str4) ? e2.getMessage() : str4);
      }
    }
  }

}
