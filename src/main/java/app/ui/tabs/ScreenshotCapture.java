/*
 * Renders a tab's WebView into a 500 by 500 pixel thumbnail as an Rx map step; the URI input is
 * not read. It returns null, after a warning log, when the view has no width or its last load
 * ended in error.
 */
package app.ui.tabs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import app.log.Logger2;
import app.support.Helpers;

import com.web.browser.ui.widgets.CustomWebView;

import rx.functions.Func1;

/**
 * Helper to implement screenshot capture
 */
public final class ScreenshotCapture implements Func1<String, Bitmap> {

    public final CustomWebView webView;

    public ScreenshotCapture(CustomWebView webView) {
        this.webView = webView;
    }

    /**
     * Create screenshot
     */
    @Override
    public final Bitmap call(final String uri) {
        final int screenWidth = webView.getWidth();
        Bitmap bmp = null;
        if (screenWidth > 0 && !webView.isLastLoadWithError) {
            float width = 500;

            // Scroll position is saved here and put back with scrollTo after drawing.
            int left = webView.getScrollX();
            int top = webView.getScrollY();

            webView.invalidate();

            // Configure bitmap capture environment
            Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_4444;
            // Drawing cache state is remembered so it can be set back exactly as it was once the
            // draw is done.
            boolean wasDrawingCacheEnabled = webView.isDrawingCacheEnabled();
            if (!wasDrawingCacheEnabled) {
                webView.setDrawingCacheEnabled(true);
            }

            // ARGB_4444 uses 2 bytes per pixel, so the thumbnail takes 500 * 500 * 2 = 500,000
            // bytes; the white fill shows wherever the scaled page does not reach.
            bmp = Bitmap.createBitmap((int) width, (int) width, bitmapConfig);
            bmp.eraseColor(Color.WHITE);

            Canvas canvas = new Canvas(bmp);
            int x = webView.getLeft();
            int y = webView.getTop();
            int saveCount = canvas.save();
            // The view's width is fitted to 500 px: a 1080 px wide view gives scale 500 / 1080 ≈
            // 0.463, so the square holds about the top 1080 px of the view's height. Scaling
            // pivots on the view's left and top, and save/restore keeps the scale off the border
            // drawing.
            float scale = width / webView.getWidth();
            canvas.scale(scale, scale, x, y);
            webView.draw(canvas);
            canvas.restoreToCount(saveCount);

            // draw a border
            Paint border = new Paint();
            border.setColor(0);
            // Each border strip is 1 px wide and runs along one edge of the 500 px square.
            int lineWidth = 1;
            canvas.drawRect(0, 0, lineWidth, width, border); // left
            canvas.drawRect(width - lineWidth, 0, width, width, border); // right
            canvas.drawRect(0, 0, width, lineWidth, border); // top
            canvas.drawRect(0, width - lineWidth, width, width, border); // bottom

            // Detaching leaves the returned bitmap no longer tied to this canvas.
            canvas.setBitmap(null); // Detach bitmap from canvas

            webView.setDrawingCacheEnabled(wasDrawingCacheEnabled);
            webView.scrollTo(left, top);
        } else {
            Logger2.warnWithVerbosity(null,
                    Helpers.appendTabId(webView.itemRes.id, new StringBuilder(),
                            "Error save screenshot last loading with error or width of view is 0"), "TAB",
                    Logger2.LogVerbosity.DETAILS);
        }
        return bmp;
    }
}
