/*
 * Accepts files modified strictly after timestamp in milliseconds; one modified exactly at it is
 * rejected.
 */
package app.util;

import java.io.File;
import java.io.FileFilter;

public final class ModifiedAfterFilter implements FileFilter {
  public final long timestamp;

  @Override
  public final boolean accept(File child) {
    return child.lastModified() > timestamp;
  }

  public ModifiedAfterFilter(long timestamp) {
    this.timestamp = timestamp;
  }
}
