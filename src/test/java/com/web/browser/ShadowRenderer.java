package com.web.browser;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * The page renderer's part that Robolectric's WebView leaves out (its renderer answers 0 and null):
 * the load progress it reports, find in page over the page's text, and the page's print adapter.
 * A test takes it with @Config(shadows = ShadowRenderer.class).
 */
@Implements(WebView.class)
public class ShadowRenderer extends ShadowWebView {

    /** The progress the renderer last reported (TabsTest.load reports 100). */
    public int progress;
    /** The page's text, which find in page searches. */
    public String text = "";
    /** The name the page's print adapter was made for. */
    public String printJobName;

    private WebView.FindListener findListener;
    private String query = "";
    private int active;

    @Implementation
    protected int getProgress() {
        return progress;
    }

    @Implementation
    protected void setFindListener(WebView.FindListener listener) {
        findListener = listener;
    }

    @Implementation
    protected void findAllAsync(String find) {
        query = find;
        active = 0;
        report();
    }

    /** Steps to the next match (forward) or the previous one, round the page's end. */
    @Implementation
    protected void findNext(boolean forward) {
        int count = count();
        if (count > 0) {
            active = (active + (forward ? 1 : count - 1)) % count;
        }
        report();
    }

    @Implementation
    protected void clearMatches() {
        query = "";
        active = 0;
    }

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
        printJobName = documentName;
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(documentName).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal,
                                WriteResultCallback callback) {
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        };
    }

    private int count() {
        int count = 0;
        for (int i = query.isEmpty() ? -1 : text.indexOf(query); i >= 0; i = text.indexOf(query, i + 1)) {
            count++;
        }
        return count;
    }

    private void report() {
        findListener.onFindResultReceived(active, count(), true);
    }
}
