/*
 * Scales any incoming bitmap to a square of the address-bar favorite icon dimension, enlarging
 * small bitmaps as well as shrinking large ones.
 */
package app.browser.handlers;

import android.graphics.Bitmap;

import app.util2.AppUtils;

import iron.web.jalepano.browser.R;

import rx.functions.Func1;

public final class FavIconScaler implements Func1 {
  public static final FavIconScaler INSTANCE = new FavIconScaler();

  @Override
  public final Object call(Object object) {
    Bitmap bitmap = (Bitmap) object;

    int dimen = AppUtils.dimenPixelOffset(R.dimen.address_favorite_icon);

    return Bitmap.createScaledBitmap(bitmap, dimen, dimen, false);
  }
}
