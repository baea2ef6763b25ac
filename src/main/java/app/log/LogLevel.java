/*
 * Log severities debug, info, warning and error; Logger2 relies on their ordinal order.
 */
package app.log;

public enum LogLevel {
  D,
  I,
  W,
  E
}
