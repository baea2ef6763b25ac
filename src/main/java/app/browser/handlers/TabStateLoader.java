/*
 * Restores a tab's saved web view state. The file named by FileUtils.getWebViewKey for the
 * constructor's tab id is read whole, unmarshalled into a Parcel and read back as a Bundle. The
 * tab from the constructor, not the argument, chooses the file. A missing file yields null. A read
 * or parse error is logged under TAB, the file is deleted so it is not read again, and null is
 * returned.
 */
package app.browser.handlers;

import android.os.Bundle;
import android.os.Parcel;

import app.support.Helpers;

import app.util.FileUtils;

import app.log.Logger2;

import com.web.browser.App;
import com.web.browser.components.CustomWebHistory;
import com.web.browser.ui.models.TabDataItem;

import java.io.File;
import java.io.FileInputStream;

import rx.functions.Func1;

public final class TabStateLoader implements Func1 {
    public final TabDataItem tab;

    @Override
    public final Object call(Object o) {
        TabDataItem tab = this.tab;
        TabDataItem item = (TabDataItem) o;
        Bundle state;
        String webViewKey = FileUtils.getWebViewKey(tab.id);
        File file = new File(App.instance.getFilesDir(), webViewKey);
        if (file.exists()) {
            String errorMsg;
            Logger2.LogVerbosity verbosity;
            try {
                //Read bundle from file
                FileInputStream fis = App.instance.openFileInput(webViewKey);
                int size;
                byte[] buffer;
                try {
                    // The buffer is sized from the file channel's size, cast to int.
                    size = (int) fis.getChannel().size();
                    buffer = new byte[size];
                    fis.read(buffer, 0, size);
                } finally {
                    fis.close();
                }

                //Create bundle from data
                Parcel parcel = Parcel.obtain();
                parcel.unmarshall(buffer, 0, size);
                // unmarshall leaves the parcel position at the end of the data, so it must be
                // rewound before readBundle can read from the start.
                parcel.setDataPosition(0);
                // CustomWebHistory's class loader lets the Bundle rebuild values of the app's own
                // classes stored in it.
                state = parcel.readBundle(CustomWebHistory.class.getClassLoader());
                state.putAll(state);
                parcel.recycle();
                return state;
            } catch (Exception ex) {
                errorMsg = "Error restore from file";
                verbosity = Logger2.LogVerbosity.DEFAULT;
                Logger2.exceptionWithVerbosity(ex, Helpers.appendDuration(tab.id, new StringBuilder(), errorMsg), "TAB", verbosity);
                //Remove corrupted file
                try {
                    new File(App.instance.getFilesDir(), webViewKey).delete();
                } catch (Exception e) {
                    Logger2.exceptionWithVerbosity(ex, Helpers.appendDuration(tab.id, new StringBuilder(), "Error delete cash file"), "TAB", Logger2.LogVerbosity.DEFAULT);
                }
            }
        }
        // Reached when the file does not exist or could not be read.
        return null;
    }

    public TabStateLoader(TabDataItem tabDataItem) {
        this.tab = tabDataItem;
    }
}
