/*
 * Builds intents for viewing downloaded files, handling intent: links, opening a store page,
 * returning to the home screen and starting downloads. It also draws shortcut icons, either from a
 * saved favicon or from a generated letter-in-a-circle icon, centered on a background. It runs
 * one-off migrations of the database file, tab caches, screenshot files and preferences, and shows
 * download notifications and toasts. Every member is static, and most reach resources through
 * App.instance, so the application object must exist before they are called. drawCentered recycles
 * whatever bitmap it is given as its source, so loadShortcutIcon never touches that bitmap again
 * after passing it in.
 */
package app.browser.util;

import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.browser.handlers.TabsApi;
import app.common.CommonUtils;
import app.log.Logger2;
import app.model.PanelSize;
import app.util.FileListLoader;
import app.util.FileMover;
import app.util.FileUtils;
import app.util.LetterIconDrawable;
import app.util.NamedClassRef;
import app.util.NonEmptyFilesFunc;
import app.util.Protocol;
import app.util.TabScreenshotFilter;
import app.util.ThumbnailFileFunc;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;
import com.web.browser.utils.CustomFileProvider;

import iron.web.jalepano.browser.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class BrowserUtils {

    /**
     * The file is exposed through the content provider rather than as a file path, and the
     * read-permission flag lets the receiving app open that content URI. The MIME type is derived
     * from the filename alone.
     */
    public static Intent createFileViewIntent(String filename, String dir) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri contentUri = CustomFileProvider.getContentUri(dir, filename);
        intent.setDataAndType(contentUri, FileUtils.getMimeType(filename));
        return intent;
    }

    /**
     * Returns null when the URI cannot be parsed. Otherwise the component and selector are cleared
     * and the browsable category is added, so the intent is resolved only by its action, data and
     * categories and never aimed at a named component.
     */
    public static Intent parseIntentUri(String scheme) {
        try {
            Intent temp = Intent.parseUri(scheme, Intent.URI_INTENT_SCHEME);
            if (temp != null) {
                temp.addCategory(Intent.CATEGORY_BROWSABLE);
                temp.setComponent(null);
                
                // setSelector only exists from API 15, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    temp.setSelector(null);
                }
                
                return temp;
            }
        } catch (URISyntaxException ex) {
            Logger2.exceptionWithVerbosity(ex, "Error building intent use URI_INTENT_SCHEME", "", Logger2.LogVerbosity.DEFAULT);
        }
        
        return null;
    }

    public static Intent createMarketIntent(String pkg) {
        // Builds a market: details URI with the package id as the id query parameter.
        Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg));
        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
        
        return intent2;
    }

    public static Intent createHomeIntent(Context context, String url) {
        Intent startMain = new Intent(context, HomeActivity.class);
        startMain.setAction(Intent.ACTION_VIEW);
        startMain.setData(Uri.parse(url));
        
        return startMain;
    }

    /**
     * The user agent travels under the "content_description" extra. A null MIME type or user agent
     * leaves that extra out entirely instead of storing null, so receivers can test for its
     * presence.
     */
    public static Intent createDownloadIntent(String url, String mimeType, String userAgent) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.putExtra("download_link", true);
        if (mimeType != null) {
            intent.putExtra("mime_type", mimeType);
        }
        if (userAgent != null) {
            intent.putExtra("content_description", userAgent);
        }
        
        return intent;
    }

    public static Intent createOpenWithChooser(String filename, String dir) {
        return Intent.createChooser(createFileViewIntent(filename, dir), 
                App.instance.getString(R.string.open_with));
    }

    /**
     * Draws source centered on bitmap, which must be mutable, and returns bitmap. When needResize
     * is false the source is first scaled to half the target, rounding up: a 97x97 target gives a
     * 49x49 copy, and the original source is recycled. When it is true the source is drawn at its
     * own size. In both cases the drawn bitmap is recycled afterwards, so the caller loses the
     * source.
     */
    public static Bitmap drawCentered(Bitmap bitmap, Bitmap source, boolean needResize) {
        Canvas canvas = new Canvas(bitmap);
        Bitmap shortcut;
        if (!needResize) {
            shortcut = Bitmap.createScaledBitmap(source, bitmap.getWidth() - bitmap.getWidth() / 2,
                    bitmap.getHeight() - bitmap.getHeight() / 2, false);
            source.recycle();
        } else {
            shortcut = source;
        }
        // Centering offset: a 96-pixel image on a 192-pixel canvas starts at 192/2 - 96/2 = 48.
        canvas.drawBitmap(shortcut, bitmap.getWidth() / 2.0f - shortcut.getWidth() / 2.0f, 
                bitmap.getHeight() / 2.0f - shortcut.getHeight() / 2.0f, null);
        shortcut.recycle();
        
        return bitmap;
    }

    /**
     * Chooses a letter and a color pair from the URL, then paints a full ring-colored circle with
     * a smaller letter drawable centered inside it.
     */
    public static Bitmap createLetterIcon(int width, int height, String url) {
        String host = UrlUtils.getHost2(url);
        String letter = "X";
        if (TextUtils.isEmpty(host)) {
            if (TextUtils.isEmpty(url)) {
                host = url;
            }
            else {
                host = url.replaceAll("https", "");
                host = host.replaceAll("http", "");
                host = host.replaceAll("/m\\.", "");
                host = host.replaceAll("/", "");
                host = host.replaceAll("www", "");
                host = host.replaceAll("\\.", "");
                host = host.replaceAll("@", "");
                host = host.replaceAll(":", "");
            }
            // The stripped text replaces url only if something is left. Otherwise the raw url is
            // kept for choosing the letter and the color.
            if (!TextUtils.isEmpty(host)) {
                url = host;
            }
        }
        else {
            url = host;
        }
        

        // The letter is the first A–Z character of the upper-cased text: "newsorg" gives "N". Text
        // with no Latin letter, such as "123", keeps the default "X".
        if (!TextUtils.isEmpty(url)) {
            final String domain  = url.toUpperCase();
            for (int i = 0; i < domain.length(); i++) {
                char d = domain.charAt(i);
                if (d>='A' && d<='Z') {
                    letter = domain.substring(i, i+1);
                    break;
                }
            }
        }

        int[] bgColors = App.instance.getResources().getIntArray(R.array.background_colors);
        int[] bgRingColors = App.instance.getResources().getIntArray(R.array.background_ring_colors);
        int[] letterIconColors;
        // An empty url always gets the second palette entry. Otherwise the hash picks one index
        // for both arrays, so the same text always maps to the same fill and ring colors. The
        // index is bounded by bgColors' length, so the ring array must be at least as long.
        if (TextUtils.isEmpty(url)) {
            letterIconColors = new int[] { bgColors[1], bgRingColors[1] };
        } else {
            int color = Math.abs(url.hashCode()) % bgColors.length;
            letterIconColors = new int[] { bgColors[color], bgRingColors[color] };
        }
        // The letter circle is shrunk by width/8 + width/4. For width 96 that is 12 + 24 = 36,
        // giving a 60-pixel circle inside the 96-pixel ring.
        int letterSize = width / 8 + width / 4;
        int w = width - letterSize;
        int h = height - letterSize;
        LetterIconDrawable.Builder builder = new LetterIconDrawable.Builder();
        builder.circle = true;
        builder.width = w;
        builder.height = h;
        builder.shape = new OvalShape();
        builder.color = letterIconColors[0];
        builder.letter = letter;
        LetterIconDrawable letterIconDrawable = new LetterIconDrawable(builder);
        
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        
        final int color = letterIconColors[1];
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, output.getWidth(), output.getHeight());
        
        paint.setAntiAlias(true);
        // The canvas is first cleared to transparent, and then the full-size circle is painted in
        // the ring color.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawCircle(output.getWidth() / 2.0f, output.getHeight() / 2.0f,
                output.getWidth() / 2.0f, paint);
        // Redrawing the output onto itself with SRC_IN keeps pixels only where the circle already
        // has alpha.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(output, rect, rect, paint);

        // Centers the smaller drawable: (96 - 60) / 2 = 18 pixels of ring on each side.
        int left = (width - w) / 2;
        int top = (height - h) / 2;
        letterIconDrawable.setBounds(left, top, left + w, h + top);

        letterIconDrawable.draw(canvas);
        
        return output;
    }

    /**
     * Uses the small saved favicon when it exists, decodes, and is at least 32 pixels on each
     * side. Otherwise it falls back to a letter icon. needIconResize is true only for the letter
     * icon, so drawCentered draws it at its own size, while a real favicon is scaled to half the
     * canvas.
     */
    public static Bitmap loadShortcutIcon(int width, int height, String url) {
        Bitmap bitmap;
        File iconPath = FileUtils.getFaviconPath(url, PanelSize.SMALL);
        boolean needIconResize = false;
        if (iconPath.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // The decoded favicon must be mutable because below API 26 it becomes the Canvas
            // target in drawCentered.
            options.inMutable = true;
            bitmap = BitmapFactory.decodeFile(iconPath.getAbsolutePath(), options);
            if (bitmap == null) {
                needIconResize = true;
                bitmap = BrowserUtils.createLetterIcon(width, height, url);
            } else if (bitmap.getWidth() < 32 || bitmap.getHeight() < 32) {
                needIconResize = true;
                bitmap.recycle();
                bitmap = BrowserUtils.createLetterIcon(width, height, url);
            }
        } else {
            needIconResize = true;
            bitmap = BrowserUtils.createLetterIcon(width, height, url);
        }

        // From API 26 the icon is centered on a square of the adaptive-icon size, filled with the
        // foreground color. Earlier versions instead draw the shortcut shape resource onto the
        // icon itself, and that shape is scaled to half size when a favicon was used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final int size = App.instance.getResources().getDimensionPixelSize(R.dimen.adaptive_icon_size_dimen);
            Bitmap res = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(res);
            canvas.drawColor(ContextCompat.getColor(App.instance, R.color.colorForeground));
            return drawCentered(res, bitmap, needIconResize);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        Bitmap shape = BitmapFactory.decodeResource(App.instance.getResources(), R.drawable.ic_shortcut_shape, options);
        return drawCentered(bitmap, shape, needIconResize);
    }

    /**
     * True only when the intent's data is exactly the bare HTTP or HTTPS link from Protocol, and
     * the tabs were last active less than 5 minutes (300000 ms) ago. An intent with no data
     * returns false.
     */
    public static boolean isRecentHttpLink(Intent intent, TabsApi mTabsApi) {
        if (intent.getData() != null) {
            long time = System.currentTimeMillis() - mTabsApi.getLastActiveTime();
            
            if ((Protocol.HTTP.link.equals(intent.getData().toString()) || 
                    Protocol.HTTPS.link.equals(intent.getData().toString())) &&
                    time < TimeUnit.MINUTES.toMillis(5)) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * The cache directory's listing is filtered by NonEmptyFilesFunc and flattened into single
     * files. Those accepted by ThumbnailFileFunc are handed to FileMover. With no scheduler
     * specified, the whole chain runs on the calling thread during subscribe.
     */
    public static void clearCacheFiles(Application application) {
        File from = application.getCacheDir();
        Observable.just(from).map(File::listFiles
        ).filter(NonEmptyFilesFunc.INSTANCE
        ).flatMap(FileListLoader.INSTANCE
        ).filter(ThumbnailFileFunc.INSTANCE
        ).subscribe(new FileMover(application));
    }

    /**
     * The database directory is taken as the parent of a probe database path, with files/databases
     * as the fallback. The first entry whose name hash equals the fixed constant is renamed to
     * WEB_BROWSER.db, and deleteDatabase then clears what remains under the old name. Any
     * exception is logged and swallowed, so startup continues and files are left as they were.
     */
    public static void migrateDatabase(Application application) {
        try {
            File path = application.getDatabasePath(" ");
            File databaseDir;
            if (path == null) {
                databaseDir = null;
            } else {
                databaseDir = path.getParentFile();
                if (databaseDir == null) {
                    File dataDir = application.getFilesDir();
                    if (dataDir != null) {
                        databaseDir = new File(dataDir, "databases");
                    } else {
                        databaseDir = null;
                    }
                }
            }

            if (databaseDir == null) {
                return;
            }

            String[] children = databaseDir.list();
            if (children == null) {
                return;
            }

            // An empty name means no directory entry matched, and the method returns at the
            // isEmpty check.
            String oldFileName = "";
            for (String s : children) {
                if (s.hashCode() == 1060364539) {
                    oldFileName = s;
                    break;
                }
            }
            if (TextUtils.isEmpty(oldFileName)) {
                return;
            }

            File oldDb = new File(databaseDir, oldFileName);
            File newDb = new File(databaseDir, "WEB_BROWSER.db");

            if (oldDb.exists()) {
                oldDb.renameTo(newDb);
                application.deleteDatabase(oldFileName);
            }
        } catch (Exception ex) {
            Logger2.exceptionWithVerbosity(ex, "Error migrate DB", "DB", Logger2.LogVerbosity.DEFAULT);
        }
    }

    // Moves the matching files from the files dir into the "history" folder
    public static void migrateFilesToHistory(Application application) {
        File[] files = application.getFilesDir().listFiles(TabScreenshotFilter.INSTANCE);
        File folder = FileUtils.getOrCreateDir(application, "history");
        // A failed rename is logged with the file name, and the loop goes on with the remaining
        // files.
        for (File file : files) {
            File newPathPng = new File(folder, file.getName());
            boolean moved = file.renameTo(newPathPng);
            if (!moved) Logger2.error(new StringBuilder("problem with migration, with file movement - filename:")
                    .append(file.getName()).toString(), "LIFECYCLE");
        }
    }

    /**
     * Looks for names longer than 19 characters whose first 19 characters hash to the fixed
     * constant, and renames each to "browser.webview." plus the rest of the name. A 25-character
     * name therefore keeps its last 6 characters. The length check keeps substring in range and
     * the suffix non-empty.
     */
    public static void migrateTabsCache() {
        try {
            File filesDir = App.instance.getFilesDir();

            String[] fileNames = filesDir.list();

            if (fileNames == null) {
                return;
            }

            for (String s : fileNames) {
                if (s.length() > 19 && s.substring(0, 19).hashCode() == -167174656) {

                    File previousCache = new File(filesDir, s);
                    File newFile = new File(filesDir, "browser.webview." + s.substring(19));
                    previousCache.renameTo(newFile);
                    previousCache.delete();
                }
            }
        } catch (Exception ex) {
            Logger2.exceptionWithVerbosity(ex, "Error migrate tabs cache", "TAB", Logger2.LogVerbosity.DEFAULT);
        }
    }

    /**
     * Copies the entry's value under ref.name with the setter matching ref.type. The cast throws
     * if the stored value has a different type. Types other than Integer, Long, String or Boolean
     * are not copied, but the old key is still removed, synchronously through commit.
     */
    public static void migratePreference(SharedPreferences prefs, NamedClassRef ref, Map.Entry<String, ?> item) {
        Class<?> clazz = ref.type;
        if (clazz == Integer.class) {
            prefs.edit().putInt(ref.name, (Integer) item.getValue()).apply();
        } else if (clazz == Long.class) {
            prefs.edit().putLong(ref.name, (Long) item.getValue()).apply();
        } else if (clazz == String.class) {
            prefs.edit().putString(ref.name, (String) item.getValue()).apply();
        } else if (clazz == Boolean.class) {
            prefs.edit().putBoolean(ref.name, (Boolean) item.getValue()).apply();
        }
        prefs.edit().remove(item.getKey()).commit();
    }

    public static void cancelNotification(int notificationID) {
        NotificationManager manager = (NotificationManager) App.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notificationID);
        }
    }

    /**
     * PNG is lossless, so the quality argument of 60 has no effect. Write errors are logged, and
     * the stream is closed in finally with close errors ignored.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, File path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 60, out);
        } catch (Exception ex) {
            Logger2.exceptionWithVerbosity(ex, "Error of compressing bitmap to png", "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                //Ignore
            }
        }
    }

    public static void showDownloadNotification(NotificationManager manager, int notificationID, String title,
                                                String filename, String dir) {
        PendingIntent pending;

        // If some app can view the file, tapping the notification opens an open-with chooser.
        // Otherwise it opens the system downloads list.
        if (CommonUtils.isResolvable(BrowserUtils.createFileViewIntent(filename, dir))) {
            // notificationID doubles as the request code, so each download keeps its own pending
            // intent.
            pending = PendingIntent.getActivity(App.instance, notificationID, 
                    BrowserUtils.createOpenWithChooser(filename, dir), 0);
        } else {
            Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pending = PendingIntent.getActivity(App.instance, notificationID, intent, 0);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(App.instance, "download_channel_browser_id");
        builder.setContentTitle(title);
        builder.setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setContentIntent(pending);
        builder.setContentText(filename);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);

        manager.notify(notificationID, builder.build());
    }

    public static void showToast(int message) {
        // Toast.LENGTH_LONG is 1, far below the threshold, so this overload always shows the toast
        // once.
        showToast(App.instance.getString(message), Toast.LENGTH_LONG);
    }

    public static void showToast(String message, int duration) {
        Toast toast = Toast.makeText(App.instance, message, Toast.LENGTH_LONG);
        // Only durations over 3500 ms (twice 1750) use ToastTimer, which shows the toast again
        // every second until the duration ends and then cancels it. For example, 8000 ms gives
        // about eight shows.
        if (duration > 1750 * 2) {
            CountDownTimer countDownTimer = new ToastTimer(duration, 1000L, toast);
            Logger2.infoWithVerbosity("Toast displayed: \"" + message + '\"', "LIFECYCLE", Logger2.LogVerbosity.DEFAULT);
            countDownTimer.start();
        } else {
            toast.show();

        }
    }
}
