/*
 * Static helpers that resolve folders under the app's cache or internal files storage, build names
 * for favicons, screenshots, web view state, ad-block data and exports, classify names by
 * extension and data by leading bytes, and read, write, copy and delete files. Folder getters
 * create their folder on demand and only log a failed mkdir, so callers still get the path.
 * readSecureStream, readLines and readAssetText log I/O failures and return an empty string or
 * null, while writeFile throws IOException.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.analytics.AesCrypto;
import app.browser.util.BrowserUtils;
import app.lanvilin.RawImage;
import app.log.Logger2;
import app.model.PanelSize;
import app.support.Helpers;
import app.util2.AppUtils;

import com.web.browser.App;

import iron.web.jalepano.browser.R;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import okio.Buffer;
import okio.Okio;
import okio.Source;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FileUtils {
  /**
   * Prints at most two decimals and drops trailing zeros, so 1.5 prints as 1.5 and 2.0 as 2.
   */
  public static final DecimalFormat SIZE_FORMAT = new DecimalFormat("#.##");

  /**
   * Uses the external cache folder and falls back to the internal cache when that is null; mkdir
   * creates only the last level, so the parent must already exist.
   */
  public static File getDownloadsDir() {
    final File cacheDir = App.instance.getExternalCacheDir();
    final File externalDir = new File(cacheDir == null ? App.instance.getCacheDir() : cacheDir, "Downloads");
    if (!externalDir.exists()) {
      final boolean created = externalDir.mkdir();
      if (!created) {
        Logger2.warn("Problem to create '" + externalDir + "'");
      }
    }
    return externalDir;
  }

  public static String getMimeType(final String fileName) {
    final String fileExtension = FileUtils.getFileExtension(fileName);
    if (TextUtils.isEmpty(fileExtension)) {
      Logger2.warnWithDetails("Error getting mimeType", "DOWNLOAD");
      return "*/*";
    }
    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase(Locale.US));
    if (!TextUtils.isEmpty(mimeType)) {
      return mimeType;
    }
    return "*/*";
  }

  /**
   * Takes the text after the last dot: archive.tar.gz gives gz, a trailing dot gives an empty
   * string, no dot gives null, and a null name throws.
   */
  public static String getFileExtension(final String fileName) {
    final int i = fileName.lastIndexOf(".");
    return (i == -1) ? null : fileName.substring(i + 1);
  }

  public static boolean isAudioFile(String fileName) {
    return hasExtension(fileName, Arrays.asList("mp3", "wav", "ogg", "m4a", "aac", "wma", "flac"));
  }

  /**
   * Compares in lowercase; a name without a dot gives a null extension, which none of this class's
   * lists contain, so the result is false.
   */
  public static boolean hasExtension(String fileName, List<String> list) {
    String fileExtension = getFileExtension(fileName);
    if (fileExtension != null) {
      fileExtension = fileExtension.toLowerCase(Locale.US);
    }
    return list.contains(fileExtension);
  }

  /**
   * Lazy until subscribed: the path is emitted on the io scheduler and FileReadFunc, built with
   * isSecure, maps it to the text observable.
   */
  public static Observable<String> readTextAsync(String filePath, boolean isSecure) {
    return Observable.just(filePath).subscribeOn(Schedulers.io()).flatMap(new FileReadFunc(isSecure));
  }

  public static boolean isImageFile(String fileName) {
    return hasExtension(fileName, Arrays.asList("jpg", "png", "gif", "jpeg"));
  }

  public static boolean isVideoFile(String fileName) {
    return hasExtension(fileName, Arrays.asList("flv", "mov", "wmv", "mp4", "m4p",
        "m4v", "mpg", "mpeg", "avi", "m4v", "3gp", "mkv"));
  }

  /**
   * Returns the last path segment only when UrlUtils.isHttpUrl accepts the URL and the segment has
   * a dot, so a path ending in /report.pdf gives report.pdf and one ending in /docs gives null.
   */
  public static String getFileNameFromUrl(String url) {
    if (!UrlUtils.isHttpUrl(url)) {
      return null;
    }
    String fileName = Uri.parse(url).getLastPathSegment();
    return (fileName == null || !fileName.contains(".")) ? null : fileName;
  }

  /**
   * Starts with favicon_Large_ for LARGE and favicon_Small_ for any other size, adds gnrtd_ when
   * createIfNotExist is set, then the host; with no host the URL's hashCode in decimal is used, or
   * an empty string for an empty URL.
   */
  public static String buildFaviconFileName(String url, PanelSize favIconSize, boolean createIfNotExist) {
    String host = UrlUtils.getHost2(url);
    if (host == null) {
      host = !TextUtils.isEmpty(url) ? String.valueOf(url.hashCode()) : "";
    }
    return Helpers.appendTwoTexts(new StringBuilder().append(favIconSize == PanelSize.LARGE ? "favicon_Large_" : "favicon_Small_"),
        createIfNotExist ? "gnrtd_" : "", host);
  }

  public static File getOrCreateDir(final Context context, final String dirName) {
    final File externalDir = new File(context.getFilesDir(), dirName);
    if (!externalDir.exists()) {
      boolean created = externalDir.mkdir();
      if (!created) {
        Logger2.warn("Problem to create '" + dirName + "' file in internal storage");
      }
    }
    return externalDir;
  }

  /**
   * Uses bytes up to and including 1024, then moves up a unit only while the value exceeds 1024:
   * 1536 gives 1.5 KB, 1048576 gives 1024 KB and 5242880 gives 5 MB.
   */
  public static String formatFileSize(final long size) {
    if (size <= 1024) {
      return SIZE_FORMAT.format(size) + " Bytes";
    } else {
      float kb = size / 1024f;
      if (kb > 1024) {
        float mb = kb / 1024f;
        if (mb > 1024) {
          return SIZE_FORMAT.format(mb / 1024f) + " GB";
        } else {
          return SIZE_FORMAT.format(mb) + " MB";
        }
      } else {
        return SIZE_FORMAT.format(kb) + " KB";
      }
    }
  }

  public static File getHomeDir(Context context) {
    return getOrCreateDir(context, "home");
  }

  public static File getHistoryDir() {
    return getOrCreateDir(App.instance, "history");
  }

  /**
   * Joins prefix, tab id and host with no separator, so id 7 with no host gives tab_screenshot_7;
   * the history folder may be created as a side effect.
   */
  public static File getTabScreenshotFile(final long id, final String url) {
    final File historyDir = FileUtils.getHistoryDir();
    final String fileHost = UrlUtils.getHost2(url);
    final String filePrefix = fileHost == null ? "" : fileHost;
    final String fileName = Helpers.newBuilder("tab_screenshot_")
        .append(String.valueOf(id)).append(filePrefix).toString();
    return new File(historyDir, fileName);
  }



  public static File getWebViewFile(long tabId) {
    return new File(App.instance.getFilesDir(), getWebViewKey(tabId));
  }

  public static String getWebViewKey(long id) {
    return Helpers.newBuilder("browser.webview.").append(String.valueOf(id)).toString();
  }

  /**
   * Source text goes to adblockSrc/<name>.txt, apart from the .bin files that getAdblockDir places
   * under adblock.
   */
  public static File getAdblockSourceFile(String name) {
    final File externalDir = FileUtils.getOrCreateDir(App.instance, "adblockSrc");
    return new File(externalDir, String.format("%s.txt", name));
  }

  /**
   * Returns the file adblock/<name>.bin; only the adblock folder is created, not the file.
   */
  public static File getAdblockDir(Context context, String name) {
    final File externalDir = FileUtils.getOrCreateDir(context, "adblock");
    return new File(externalDir, String.format("%s.bin", name));
  }

  public static String buildPrintFileName() {
    return Helpers.newBuilder("Print_web_page_").append(TimeUtils.formatCompactTimestamp()).toString();
  }

  /**
   * Gives data_<timestamp>.<extension>, with bin when the extension is null or empty.
   */
  public static String buildDataFileName(String extension) {
    final Object timeStamp = TimeUtils.formatFileTimestamp();
    return String.format("%1$s_%2$s.%3$s", "data", timeStamp, TextUtils.isEmpty(extension) ? "bin" : extension);
  }

  /**
   * Spaces in the app name become underscores, so an app named A B gives
   * A_B_bookmarks_<timestamp>.html.
   */
  public static String buildBookmarksFileName() {
    final Object fileBaseName = Helpers.appendTwoTexts(new StringBuilder().append(App.instance
        .getString(R.string.app_name).replace(" ", "_")), "_", "bookmarks");
    final Object timeStamp = TimeUtils.formatCompactTimestamp();
    return String.format("%1$s_%2$s.%3$s", fileBaseName, timeStamp, "html");
  }

  /**
   * Uses the name without the gnrtd_ marker and neither checks nor creates the file.
   */
  public static File getFaviconPath(String url, PanelSize favIconSize) {
    return new File(getHistoryDir(), FileUtils.buildFaviconFileName(url, favIconSize, false));
  }

  /**
   * Draws and saves a letter icon on first use, 64 by 64 for SMALL and 270 by 204 otherwise; later
   * calls reuse the saved PNG, so new sizes only affect icons not yet on disk. The bitmap is
   * recycled since only the file is returned.
   */
  public static File getFaviconFile(String url, PanelSize favIconSize) {
    File historyDir = FileUtils.getHistoryDir();
    File cacheImageFile = new File(historyDir, FileUtils.buildFaviconFileName(
        url, favIconSize, true));
    if (!cacheImageFile.exists()) {
      int width = favIconSize == PanelSize.SMALL ? 64 : 270;
      int height = favIconSize == PanelSize.SMALL ? 64 : 204;
      Bitmap letterIcon = BrowserUtils.createLetterIcon(width, height, url);
      BrowserUtils.saveBitmapAsPng(letterIcon, cacheImageFile);
      letterIcon.recycle();
    }
    return cacheImageFile;
  }

  /**
   * Reads the whole stream into an okio Buffer because decryptToString takes one complete byte
   * array, keyed with values from AppUtils. The stream is closed in every case and an IOException
   * gives an empty string.
   */
  public static String readSecureStream(final InputStream stream) {
    try {
      Buffer source = new Buffer();

      Source encodedSource = Okio.source(stream);

      source.writeAll(encodedSource);

      return AesCrypto.decryptToString(source.readByteArray(),
          AppUtils.xorKeyPairB(), AppUtils.xorKeyPairA());

    } catch (IOException e) {
      Logger2.exceptionWithVerbosity(e, "Error convert file to bytes[]", "SECURE", Logger2.LogVerbosity.DEFAULT);
    } finally {
      try {
        stream.close();
      } catch (IOException ioe) {
        ioe.printStackTrace();
      }
    }
    return "";
  }

  /**
   * Keeps lines the filter accepts, using AlwaysTrueFunc.INSTANCE when it is null; with
   * addNextLine, kept lines a and b give a\nb, otherwise ab. An empty stream gives an empty string
   * and a read failure gives null; bytes are decoded with the platform default charset.
   */
  public static String readLines(InputStream stream, Func1<String, Boolean> filter, boolean addNextLine) {
    String res = null;
    BufferedReader reader = null;
    StringBuilder builder;
    if (filter == null) {
      filter = AlwaysTrueFunc.INSTANCE;
    }
    try {
      reader = new BufferedReader(new InputStreamReader(stream));
      builder = new StringBuilder();
      String currentLine;
      while ((currentLine = reader.readLine()) != null) {
        if (filter.call(currentLine)) {
          if (builder.length() > 0 && addNextLine) {
            builder.append("\n");
          }
          builder.append(currentLine);
        }
      }
      res = builder.toString();
    } catch (IOException e) {
      Logger2.exceptionWithVerbosity(e, "Error convert stream to string", "NETWORK", Logger2.LogVerbosity.DEFAULT);
    } finally {
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e) {
          Logger2.exceptionWithVerbosity(e, "Error close reader after read data", "NETWORK", Logger2.LogVerbosity.DEFAULT);
        }
      }
    }
    return res;
  }

  /**
   * Decrypts the asset when onlySecure is set, otherwise joins its lines with no separator; an
   * asset that cannot be opened gives an empty string, while a read failure on the plain path can
   * give null from readLines.
   */
  public static String readAssetText(final String assetName, final boolean onlySecure) {
    try {
      return onlySecure ? FileUtils.readSecureStream(App.instance.getAssets().open(assetName))
          : FileUtils.readLines(App.instance.getAssets().open(assetName), null, false);
    } catch (IOException e) {
      Logger2.exceptionWithVerbosity(e, "Error parse file from assets", "CONFIGS", Logger2.LogVerbosity.DEFAULT);
    }
    return "";
  }

  /**
   * Deletes regular files only; a missing path or a directory gives false.
   */
  public static boolean deleteFile(final File target) {
    return target.exists() && target.isFile() && target.delete();
  }

  /**
   * Copies the whole source with FileChannel.transferTo and returns targetLocation whether or not
   * the copy succeeded, logging each failure as an UnsupportedOperationException.
   */
  public static File copyFile(File sourceFile, final File targetLocation) {
    try {
      FileChannel src = null;
      FileChannel dst = null;
      FileInputStream fis = null;
      FileOutputStream fos = null;
      try {
        fis = new FileInputStream(sourceFile);
        fos = new FileOutputStream(targetLocation);
        src = fis.getChannel();
        dst = fos.getChannel();
        src.transferTo(0, src.size(), dst);
      } catch (Exception e) {
        Throwable error = new UnsupportedOperationException("Error copy file");
        Logger2.exceptionWithVerbosity(error, error.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
      } finally {
        if (src != null) src.close();
        if (dst != null) dst.close();
        if (fis != null) fis.close();
        if (fos != null) fos.close();
      }
    } catch (NullPointerException | IOException e) {
      Throwable error = new UnsupportedOperationException("Error copy file");
      Logger2.exceptionWithVerbosity(error, error.getMessage(), null, Logger2.LogVerbosity.DEFAULT);
    }
    return targetLocation;
  }

  /**
   * Deletes only the direct children the filter accepts, such as ModifiedAfterFilter or
   * RecentFaviconFilter; File.delete removes a child folder only if it is empty, a non-folder path
   * is ignored and failed deletions are only logged.
   */
  public static void deleteChildren(File directory, FileFilter fileFilter) {
    if (directory.exists() && directory.isDirectory()) {
      File[] files = directory.listFiles(fileFilter);
      if (files != null) {
        for (File file : files) {
          if (!file.delete()) {
            Logger2.warn(Helpers.newBuilder("file with fileName ").append(file.getName())
                .append(" wasn't deleted").toString());
          }
        }

      }
    }
  }

  /**
   * Creates appFolder with one mkdir or throws IOException, removes any existing file of that
   * name, then writes all of image.bytes.
   */
  public static File writeFile(RawImage image, String fileName, File appFolder) throws IOException {
    if (!appFolder.exists()) {
      if (!appFolder.mkdir()) {
        throw new IOException("Can't createMenuItemListObservable folder " + appFolder.getAbsolutePath());
      }
    }
    FileOutputStream fos = null;
    BufferedOutputStream out = null;
    File file;
    try {
      file = new File(appFolder, fileName);
      deleteFile(file);
      //noinspection ResultOfMethodCallIgnored
      file.createNewFile();
      fos = new FileOutputStream(file);
      out = new BufferedOutputStream(fos);
      out.write(image.bytes);
      out.flush();
    } finally {
      // Closing the buffered stream also closes fos, so fos is closed directly only when the
      // wrapper was never made.
      if (out == null) {
        if (fos != null) {
          fos.close();
        }
      } else {
        out.close();
      }
    }
    return file;
  }

  /**
   * detectFileType never returns NONE; short or unmatched data gives UNKNOWN.
   */
  public enum FileType {
    NONE, UNKNOWN, EXE, RAR, Z, LZH, GZIP, Z7, BZIP, ISO_IMAGE, ZIP, BMP, GIF, JPEG,
    PNG, PSD, CRX, UTF8BOM, PDF, MP3, FLV, MP4, AVI
  }

  // Detects the file type by the magic number at the start of the data
  public static FileType detectFileType(final byte[] data) {
    // Checks run in order and the first match wins, so two-byte tests such as BMP or ZIP can claim
    // data before later tests; null data throws.
    if (data.length < 4) {
      return FileType.UNKNOWN;
    }
    if (data[0] == (byte) 0x89 && data[1] == (byte) 0x50
        && data[2] == (byte) 0x4e && data[3] == (byte) 0x47) return FileType.PNG;

    if (data[0] == (byte) 0x47 && data[1] == (byte) 0x49
        && data[2] == (byte) 0x46 && data[3] == (byte) 0x38) return FileType.GIF;

    if (data[0] == (byte) 0x42 && data[1] == (byte) 0x4D)
      return FileType.BMP;

    if (data[0] == (byte) 0xFF && data[1] == (byte) 0xD8
        && data[2] == (byte) 0xFF && data[3] == (byte) 0xE0)
      return FileType.JPEG;

    if (data[0] == (byte) 0x38 && data[1] == (byte) 0x42
        && data[2] == (byte) 0x50 && data[3] == (byte) 0x53)
      return FileType.PSD;

    if (data[0] == (byte) 0xEF && data[1] == (byte) 0xBB
        && data[2] == (byte) 0xBF)
      return FileType.UTF8BOM;

    if (data[0] == (byte) 0x25 && data[1] == (byte) 0x50
        && data[2] == (byte) 0x44 && data[3] == (byte) 0x46)
      return FileType.PDF;

    // Rar!
    if (data[0] == (byte) 0x52 && data[1] == (byte) 0x61
        && data[2] == (byte) 0x72 && data[3] == (byte) 0x21)
      return FileType.RAR;

    // Z
    if (data[0] == (byte) 0x1F && data[1] == (byte) 0x9D)
      return FileType.Z;

    // LZH
    if (data[0] == (byte) 0x1F && data[1] == (byte) 0xA0)
      return FileType.LZH;

    // GZIP
    if (data[0] == (byte) 0x1F && data[1] == (byte) 0x8B)
      return FileType.GZIP;

    // 7z
    if (data[0] == (byte) 0x37 && data[1] == (byte) 0x7A)
      return FileType.Z7;

    // BZ
    if (data[0] == (byte) 0x42 && data[1] == (byte) 0x5A)
      return FileType.BZIP;

    if (data.length > 4 && data[0] == (byte) 0x43 && data[1] == (byte) 0x44
        && data[2] == (byte) 0x30 && data[3] == (byte) 0x30
        && data[4] == (byte) 0x31)
      return FileType.ISO_IMAGE;

    // ZIP
    if (data[0] == (byte) 0x50 && data[1] == (byte) 0x4B)
      return FileType.ZIP;

    if (data[0] == (byte) 0x4D && data[1] == (byte) 0x5A)
      return FileType.EXE;

    if (data[0] == (byte) 0x49 && data[1] == (byte) 0x44
        && data[2] == (byte) 0x33)
      return FileType.MP3;

    if (data[0] == (byte) 0x46 && data[1] == (byte) 0x4C
        && data[2] == (byte) 0x56) return FileType.FLV;

    // Check a MP4
    if (data.length > 9 && data[0] == (byte) 0x00 && data[4] == (byte) 0x66
        && data[5] == (byte) 0x74 && data[6] == (byte) 0x79 &&
        data[7] == (byte) 0x70 && data[8] == (byte) 0x6D && data[9] == (byte) 0x70)
      return FileType.MP4;

    if (data[0] == (byte) 0x52 && data[1] == (byte) 0x49 && data[2] == (byte) 0x46 && data[3] == (byte) 0x46)
      return FileType.AVI;

    return FileType.UNKNOWN;

  }
}
