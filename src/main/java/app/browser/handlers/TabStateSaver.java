/*
 * Writes a tab's saved-state Bundle to a private app file named at construction, by marshalling
 * the Bundle into a Parcel and writing the raw bytes. It returns TRUE on success and FALSE on an
 * IOException. Either outcome is logged with the tab's formatted id from the web view.
 */
package app.browser.handlers;

import android.os.Bundle;
import android.os.Parcel;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.util2.AppUtils;

import com.web.browser.App;
import com.web.browser.ui.widgets.CustomWebView;

import java.io.FileOutputStream;
import java.io.IOException;

import rx.functions.Func1;

public final class TabStateSaver implements Func1 {
  public final String fileName;

  public final CustomWebView webView;

  public TabStateSaver(String str, CustomWebView customWebView) {
    this.fileName = str;
    this.webView = customWebView;
  }

  @Override
  public final Object call(Object obj) {
    String str = this.fileName;
    CustomWebView customWebView = this.webView;
    Bundle bundle = (Bundle) obj;
    Boolean bool;
    // The Parcel comes from a pool and must be returned with recycle, which the finally block does
    // on every path.
    Parcel obtain = Parcel.obtain();
    bundle.writeToParcel(obtain, 0);
    byte[] marshall = obtain.marshall();
    FileOutputStream fileOutputStream = null;
    try {
      // Mode 0 is private mode, which replaces any existing file with the same name.
      fileOutputStream = App.instance.openFileOutput(str, 0);
      fileOutputStream.write(marshall);
      fileOutputStream.flush();
      fileOutputStream.close();
      String formatTabId = AppUtils.formatTabId(customWebView.getTabDataItemId());
      StringBuilder sb = new StringBuilder();
      sb.append(formatTabId);
      sb.append("Saved tab to file: ");
      sb.append(str);
      String str2 = sb.toString();
      Logger2.debugWithVerbosity(str2, "TAB", LogVerbosity.DEFAULT);
      bool = Boolean.TRUE;
    } catch (IOException e1) {
      String formatTabId2 = AppUtils.formatTabId(customWebView.getTabDataItemId());
      StringBuilder sb2 = new StringBuilder();
      sb2.append(formatTabId2);
      sb2.append("Error save tab to file:");
      sb2.append(str);
      String str3 = sb2.toString();
      Logger2.exceptionWithVerbosity(e1, str3, "TAB", LogVerbosity.DEFAULT);
      bool = Boolean.FALSE;
    } finally {
      try {
        if (fileOutputStream != null) {
          // On success the stream is already closed; closing it here covers the failure path,
          // where the write threw before close.
          fileOutputStream.close();
        }
        obtain.recycle();
      } catch (Exception e2) {
        e2.printStackTrace();
      }
    }
    return bool;
  }
}
