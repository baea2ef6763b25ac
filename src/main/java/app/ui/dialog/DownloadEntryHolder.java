/*
 * Plain holder of public fields for download paths, a callback, an event tracker and a context;
 * its nested Callback2 interface declares no methods.
 */
package app.ui.dialog;

import android.content.Context;

import app.browser.handlers.EventTracker;

public class DownloadEntryHolder {

  public String[] paths;
  public String path;
  public Callback2 callback;
  public EventTracker settings;
  public Context context;

  public interface Callback2 {

  }
}
