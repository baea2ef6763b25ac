package app.browser.handlers;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import app.log.Logger2;
import app.log.Logger2.LogVerbosity;

import com.web.browser.App;

import g.b.l.a.a;

import java.io.File;

public class PicassoImageLoader implements ImageLoader {
    public c.f.a.u picasso;

    /**
     * A null application throws IllegalArgumentException. The application context is used so the
     * loader holds no Activity.
     */
    public PicassoImageLoader(Application app) {
        if (app != null) {
            Context applicationContext = app.getApplicationContext();
            PicassoListener listener = PicassoListener.INSTANCE;
            c.f.a.t downloader = new c.f.a.t(applicationContext);
            c.f.a.n cache = new c.f.a.n(applicationContext);
            c.f.a.w service = new c.f.a.w();
            c.f.a.u.f_2 transformer = c.f.a.u.f_2.a;
            c.f.a.b0 stats = new c.f.a.b0(cache);
            this.picasso = new c.f.a.u(applicationContext, new c.f.a.i_2(applicationContext, service, c.f.a.u.n, downloader, cache, stats), cache, listener, transformer, null, stats, null, false, false);
            return;
        }
        throw new IllegalArgumentException("Context must not be null.");
    }

    @Override
    public void loadWithPlaceholder(String path, ImageView imageView, int placeholderResId) {
        Drawable placeholder = a.b(App.instance, placeholderResId);
        c.f.a.y request = this.picasso.e("file://" + path);
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
        request.b(Bitmap.Config.RGB_565);
        if (placeholder != null) {
            // A resource id of 0 is rejected even when a drawable was resolved.
            if (placeholderResId == 0) {
                throw new IllegalArgumentException("Placeholder image resource invalid.");
            } else if (request.f == null) {
                request.d_3 = placeholderResId;
            } else {
                throw new IllegalStateException("Placeholder image already set.");
            }
        }
        request.c_4 = true;
        request.a();
        c.f.a.q memoryPolicy = c.f.a.q.NO_CACHE;
        if (memoryPolicy == null) {
            throw new IllegalArgumentException("Memory policy cannot be null.");
        }
        // The NO_CACHE bits are added to any policy bits already set, not substituted for them.
        request.e_3 = memoryPolicy.index | request.e_3;
        request.e(imageView, null);
    }

    @Override
    public void loadResized(String path, ImageView imageView, int width, int height) {
        // The decode is bounded by a square on the longer side: a 300x120 request resizes within
        // 300x300.
        int max = Math.max(width, height);
        c.f.a.d0 target = new c.f.a.d0() {
            @Override // c.f.a.d0
            public void b(Bitmap bitmap, c.f.a.u.d loadedFrom) {
                // Crops the top-left width-by-height region, so the decoded bitmap must be at
                // least that large.
                imageView.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, width, height));
            }

            @Override // c.f.a.d0
            public void a(Exception exc, Drawable drawable) {
                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                imageView.setScaleType(scaleType);
                if (exc != null) {
                    Logger2.warnWithVerbosity((Throwable) null, exc.getMessage(), (String) null, LogVerbosity.DETAILS);
                }
            }
        };
        // The view holds a reference to the target for as long as this tag stays set.
        imageView.setTag(target);
        c.f.a.y request = this.picasso.e("file://" + path);
        request.b(Bitmap.Config.RGB_565);
        request.b.a(max, max);
        long nanoTime = System.nanoTime();
        c.f.a.h0.a();
        // c_4 must stay false here. The other loaders set it, and this path throws if it is set.
        if (request.c_4) {
            throw new IllegalStateException("Fit cannot be used with a Target.");
        } else if (!((request.b.a == null && request.b.b == 0) ? false : true)) {
            c.f.a.u picasso = request.a;
            picasso.a(target);
            request.d();
        } else {
            c.f.a.x builtRequest = request.c(nanoTime);
            String key = c.f.a.h0.b(builtRequest);
            // On a memory-cache hit the target is called at once with MEMORY and no action is
            // queued.
            if (c.f.a.q.shouldReadFromMemoryCache(request.e_3)) {
                Bitmap cached = request.a.f(key);
                if (cached != null) {
                    c.f.a.u picasso = request.a;
                    picasso.a(target);
                    target.b(cached, c.f.a.u.d.MEMORY);
                    return;
                }
            }
            request.d();
            c.f.a.e0 action = new c.f.a.e0(request.a, target, builtRequest, request.e_3, 0, null, key, null, 0);
            c.f.a.u picasso = request.a;
            picasso.d(action);
        }
    }

    @Override
    public void loadWithErrorImage(String path, ImageView imageView, int errorResId) {
        Drawable drawable = a.b(App.instance, errorResId);
        c.f.a.y request = this.picasso.e("file://" + path);
        request.b(Bitmap.Config.RGB_565);
        request.c_4 = true;
        request.a();
        if (drawable != null) {
            if (request.d_3 == 0) {
                request.f = drawable;
            } else {
                throw new IllegalStateException("Placeholder image already set.");
            }
        }
        request.e(imageView, null);
    }

    @Override
    public void loadFromFile(String path, ImageView imageView) {
        c.f.a.y request = this.picasso.e("file://" + path);
        request.b(Bitmap.Config.RGB_565);
        request.c_4 = true;
        request.a();
        request.e(imageView, null);
    }

    @Override
    public void loadFromUrl(String url, ImageView imageView) {
        c.f.a.y request = this.picasso.e(url);
        request.b(Bitmap.Config.RGB_565);
        request.c_4 = true;
        request.a();
        request.e(imageView, null);
    }

    @Override
    public void loadResource(int drawableId, ImageView imageView) {
        // The resource is set directly on the view, without building a request.
        this.picasso.b(imageView);
        imageView.setImageResource(drawableId);
    }

    @Override
    public void clearCacheFile(File file) {
        c.f.a.u picasso = this.picasso;
        Uri fromFile = Uri.fromFile(file);
        if (fromFile != null) {
            picasso.g.c(fromFile.toString());
        }
    }
}
