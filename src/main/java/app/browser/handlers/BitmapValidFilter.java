/*
 * Singleton predicate that passes a bitmap only when it is non-null and not recycled, so its
 * pixels can still be used.
 */
package app.browser.handlers;

import android.graphics.Bitmap;

import rx.functions.Func1;

public final class BitmapValidFilter implements Func1<Bitmap, Boolean> {

  public final static BitmapValidFilter instance = new BitmapValidFilter();

  @Override
  public Boolean call(Bitmap bitmap) {
    return bitmap != null && !bitmap.isRecycled();
  }
}
