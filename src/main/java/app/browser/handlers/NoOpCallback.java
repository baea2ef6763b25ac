/*
 * A Picasso listener that ignores image load failures; it holds no state, so one shared instance
 * is enough.
 */
package app.browser.handlers;

import android.net.Uri;

import com.squareup.picasso.Picasso;

public final class NoOpCallback implements Picasso.Listener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override // com.squareup.picasso.Picasso.Listener
    public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
    }
}
