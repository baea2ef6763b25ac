/*
 * Writes a tab's small favicon to the cache and returns the bitmap to emit downstream. It shrinks
 * the incoming bitmap to the tab favicon dimension when either side is larger. It saves the bitmap
 * as PNG at the small favicon path and asks the tab manager's preference store to clear its entry
 * for that file. The captured source bitmap is recycled only when it is not the bitmap being
 * returned.
 */
package app.browser.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;

import app.browser.util.BrowserUtils;
import app.model.PanelSize;
import app.util.FileUtils;
import app.util2.AppUtils;

import iron.web.jalepano.browser.R;

import rx.functions.Func1;

public final class FavIconCacheWriter implements Func1 {
  public final TabManager.TabWebClientListener listener;

  public final String iconName;

  public final Bitmap sourceBitmap;

  public FavIconCacheWriter(TabManager.TabWebClientListener listener, String iconName, Bitmap sourceBitmap) {
    this.listener = listener;
    this.iconName = iconName;
    this.sourceBitmap = sourceBitmap;
  }

  @Override
  public final Object call(Object object) {
    TabManager.TabWebClientListener listener = this.listener;

    String iconName = this.iconName;

    Bitmap sourceBitmap = this.sourceBitmap;

    Bitmap bitmap = (Bitmap) object;
    // Acts as a null check on the listener before any file work.
    listener.getClass();
    File faviconDir = FileUtils.getFaviconPath(iconName, PanelSize.SMALL);
    int size = AppUtils.dimenPixelOffset(R.dimen.list_item_tab_fav_icon);
    // Scaling is to a square, so a 64x32 icon with a 48px limit becomes 48x48 and loses its aspect
    // ratio.
    if (bitmap.getWidth() > size || bitmap.getHeight() > size) bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
    bitmapDrawable.setAlpha(50);
    BrowserUtils.saveBitmapAsPng(bitmapDrawable.getBitmap(), faviconDir);
    listener.tabManager.prefStore.clearCacheFile(faviconDir);
    if (sourceBitmap != bitmap)
      sourceBitmap.recycle();
    return bitmap;
  }
}
