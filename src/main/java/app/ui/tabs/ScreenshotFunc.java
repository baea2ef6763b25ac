/*
 * Rx function that turns a captured bitmap into a JPEG screenshot file for a tab, unless the page
 * looks like a single colour. It samples pixels on a 4-pixel grid. If any sampled pixel differs
 * from the first, it writes the bitmap at quality 60, recycles it and returns the file. A null or
 * uniform bitmap is logged, recycled when present, and gives null.
 */
package app.ui.tabs;

import android.graphics.Bitmap;

import app.log.Logger2;
import app.support.Helpers;
import app.util.FileUtils;

import com.web.browser.ui.widgets.CustomWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.functions.Func1;

public final class ScreenshotFunc implements Func1 {

    public final CustomWebView webView;
    public final String url;

    public ScreenshotFunc(CustomWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    @Override
    public final Object call(Object o) {
        Bitmap bitmap = (Bitmap) o;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean sameColor = true;
            int firstColor = -1;
            // samples every fourth pixel in both directions
            outer:
            for (int x = 0; x < width; x += 4) {
                for (int y = 0; y < height; y += 4) {
                    int pixel = bitmap.getPixel(x, y);
                    if (firstColor == -1) {
                        firstColor = pixel;
                    }
                    if (firstColor != pixel) {
                        sameColor = false;
                        break outer;
                    }
                }
            }
            if (!sameColor) {
                // The target file is chosen from the tab's id and the url.
                File file = FileUtils.getTabScreenshotFile(webView.itemRes.id, url);
                FileOutputStream stream = null;
                try {
                    stream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                } catch (Exception e) {
                    Logger2.exceptionWithVerbosity(e, "Error of compressing bitmap to jpg", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                // The bitmap is recycled once it is written, so only the file leaves this method.
                bitmap.recycle();
                StringBuilder builder = new StringBuilder();
                Logger2.debugWithVerbosity(Helpers.appendTabId(webView.itemRes.id, builder, "Success created screenshot"),
                        "TAB", Logger2.LogVerbosity.DETAILS);
                return file;
            }
        }
        // Reached for a null bitmap as well as a uniform one; the log gives the same-colour reason
        // in both cases.
        StringBuilder builder = new StringBuilder();
        Logger2.exceptionWithVerbosity(null,
                Helpers.appendTabId(webView.itemRes.id, builder, "Not created screenshot reason is same color on page"),
                "TAB", Logger2.LogVerbosity.DETAILS);
        if (bitmap != null) {
            bitmap.recycle();
        }
        return null;
    }
}
