/*
 * Decides whether a newly fetched favicon bitmap should replace the cached small favicon for a
 * key. It decodes the cached file, if any. When the cached bitmap is wider or taller, it refreshes
 * the file's modified time, recycles the captured bitmap and returns false; otherwise it returns
 * true.
 */
package app.browser.handlers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.model.PanelSize;
import app.util.FileUtils;

import rx.functions.Func1;

public final class BitmapFreshnessCheck implements Func1 {
  public final String key;

  public final Bitmap bitmapToRecycle;

  public BitmapFreshnessCheck(String key, Bitmap bitmapToRecycle) {
    this.key = key;
    this.bitmapToRecycle = bitmapToRecycle;
  }

  @Override
  public final Object call(Object object) {
    String key = this.key;

    Bitmap bitmapToRecycle = this.bitmapToRecycle;

    Bitmap bitmap = (Bitmap) object;

    File faviconPath = FileUtils.getFaviconPath(key, PanelSize.SMALL);

    Bitmap oldBitmap = faviconPath.exists() ? BitmapFactory.decodeFile(faviconPath.getAbsolutePath()) : null;

    Boolean flag;

    // Example: a cached 64x64 against a new 32x32 gives false; equal sizes or no cached file give
    // true.
    if (oldBitmap != null && (oldBitmap.getWidth() > bitmap.getWidth() || oldBitmap.getHeight() > bitmap.getHeight())) {
      if (faviconPath.exists()) {
        faviconPath.setLastModified(System.currentTimeMillis());
      }

      bitmapToRecycle.recycle();

      flag = Boolean.FALSE;
    } else {
      flag = Boolean.TRUE;
    }

    return flag;
  }
}
