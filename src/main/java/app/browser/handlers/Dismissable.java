/*
 * Contract for objects that can be dismissed and report whether they already are.
 */
package app.browser.handlers;

public interface Dismissable {
  void dismiss();

  boolean isDismissed();
}
