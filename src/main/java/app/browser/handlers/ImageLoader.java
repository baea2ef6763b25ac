/*
 * Loads images into an ImageView from a file, a url or a drawable resource, or with resizing, a
 * placeholder or an error image. It can also drop a file from the cache. PicassoImageLoader
 * implements every method.
 */
package app.browser.handlers;

import android.widget.ImageView;

import java.io.File;

public interface ImageLoader {
    void clearCacheFile(File file);
    void loadFromFile(String url, ImageView imageView);
    void loadFromUrl(String url, ImageView imageView);
    void loadResized(String url, ImageView imageView, int width, int height);
    void loadResource(int drawableId, ImageView imageView);
    void loadWithErrorImage(String url, ImageView imageView, int errorResId);
    void loadWithPlaceholder(String url, ImageView imageView, int placeholderResId);
}
