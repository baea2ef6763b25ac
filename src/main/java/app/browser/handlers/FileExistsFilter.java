/*
 * Predicate that accepts a file only when it is non-null and currently exists on disk.
 */
package app.browser.handlers;

import java.io.File;

import rx.functions.Func1;

public final class FileExistsFilter implements Func1 {
  public static final FileExistsFilter INSTANCE = new FileExistsFilter();

  @Override
  public final Object call(Object object) {
    File file = (File) object;

    return file != null && file.exists();
  }
}
