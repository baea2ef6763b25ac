package app.browser.handlers;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;
import com.web.browser.App;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {
    public Picasso picasso;

    public PicassoImageLoader(Application app) {
        // A null application throws IllegalArgumentException, so no instance exists without a
        // Picasso.
        if (app != null) {
            Context applicationContext = app.getApplicationContext();
            NoOpCallback listener = NoOpCallback.INSTANCE;
            this.picasso = new Picasso.Builder(applicationContext).listener(listener).build();
            return;
        }
        throw new IllegalArgumentException("Context must not be null.");
    }

    @Override
    public void loadWithPlaceholder(String path, ImageView imageView, int placeholderResId) {
        // The drawable is resolved only to check that the resource resolves. The placeholder
        // itself is then set by id.
        Drawable placeholder = AppCompatResources.getDrawable(App.instance, placeholderResId);
        RequestCreator request = this.picasso.load("file://" + path);
        // RGB_565 stores 2 bytes per pixel and drops alpha, halving memory against ARGB_8888.
        request.config(Bitmap.Config.RGB_565);
        if (placeholder != null) {
            request.placeholder(placeholderResId);
        }
        request.fit();
        request.centerCrop();
        MemoryPolicy memoryPolicy = MemoryPolicy.NO_CACHE;
        // NO_CACHE skips the memory-cache lookup, so a file changed at the same path is decoded
        // again.
        request.memoryPolicy(memoryPolicy);
        request.into(imageView, null);
    }

    @Override
    public void loadResized(String path, ImageView imageView, int width, int height) {
        // The larger side sets a square resize. For example, 200x100 loads at 200x200, and
        // onBitmapLoaded then crops the top-left 200x100.
        int max = Math.max(width, height);
        Target target = new Target() {
            @Override // com.squareup.picasso.Target
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                // The crop starts at 0,0 and needs the bitmap to be at least width by height,
                // which the max-by-max resize provides.
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height));
            }

            @Override // com.squareup.picasso.Target
            public void onBitmapFailed(Exception exc, Drawable drawable) {
                // On failure no image is set; only the scale type changes.
                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                imageView.setScaleType(scaleType);
                if (exc != null) {
                    Logger2.warnWithVerbosity((Throwable) null, exc.getMessage(), (String) null, LogVerbosity.DETAILS);
                }
            }

            @Override // com.squareup.picasso.Target
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds a Target only weakly, so the tag keeps it reachable until the load
        // completes.
        imageView.setTag(target);
        RequestCreator request = this.picasso.load("file://" + path);
        request.config(Bitmap.Config.RGB_565);
        request.resize(max, max);
        // fit() must not be called here. The other loaders call it, and into(Target) throws if it
        // is set.
        // On a memory-cache hit the target is called at once with MEMORY and no action is
        // queued.
        request.into(target);
    }

    @Override
    public void loadWithErrorImage(String path, ImageView imageView, int errorResId) {
        // This drawable is applied as the placeholder while loading. The request sets no separate
        // error image.
        Drawable drawable = AppCompatResources.getDrawable(App.instance, errorResId);
        RequestCreator request = this.picasso.load("file://" + path);
        request.config(Bitmap.Config.RGB_565);
        request.fit();
        request.centerCrop();
        if (drawable != null) {
            request.placeholder(drawable);
        }
        request.into(imageView, null);
    }

    @Override
    public void loadFromFile(String path, ImageView imageView) {
        RequestCreator request = this.picasso.load("file://" + path);
        request.config(Bitmap.Config.RGB_565);
        request.fit();
        request.centerCrop();
        request.into(imageView, null);
    }

    @Override
    public void loadFromUrl(String url, ImageView imageView) {
        RequestCreator request = this.picasso.load(url);
        request.config(Bitmap.Config.RGB_565);
        request.fit();
        request.centerCrop();
        request.into(imageView, null);
    }

    @Override
    public void loadResource(int drawableId, ImageView imageView) {
        // Cancelling first keeps a pending Picasso load from overwriting the resource image later.
        this.picasso.cancelRequest(imageView);
        imageView.setImageResource(drawableId);
    }

    @Override
    public void clearCacheFile(File file) {
        Picasso picasso = this.picasso;
        Uri fromFile = Uri.fromFile(file);
        // Drops memory-cache entries for this file's Uri, so the next load decodes the file again.
        picasso.invalidate(fromFile);
    }
}
