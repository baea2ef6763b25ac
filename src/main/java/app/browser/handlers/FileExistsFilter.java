package app.browser.handlers;

import java.io.File;

/**
 * Passes only non-null files that exist on disk.
 */
public final class FileExistsFilter implements m.r.g_2 {
  public static final FileExistsFilter INSTANCE = new FileExistsFilter();

  @Override
  public final Object call(Object object) {
    File file = (File) object;

    return file != null && file.exists();
  }
}
