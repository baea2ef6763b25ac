/*
 * Contract for a log store that accepts entries, returns a snapshot, clears itself and reports
 * counts.
 */
package app.log;

import java.util.List;

public interface LogBuffer {
  void append2(Throwable th, String str, String str2, LogLevel logLevel, String str3, String str4);

  void clear2();

  int getErrorCount();

  List<String> getLogs();

  int getTotalCount();

  int getWarningCount();
}
