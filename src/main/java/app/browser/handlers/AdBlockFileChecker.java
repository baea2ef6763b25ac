package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import app.data.FilterList;
import app.data.ListUpdateTask;
import app.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import rx.functions.Func1;

/**
 * This is a validation file function
 * It try to check of correct Adblock filters list file format
 *
 * First try read first 5 lines of file instance
 * and check header text of Adb plus file
 * if this is correct - returns a SUCCESS task, otherwise a FAILED one
 */
public final class AdBlockFileChecker implements Func1<File, ListUpdateTask> {
  public final UpdateManager adBlockHelper;
  public final FilterList instance;

  public AdBlockFileChecker(UpdateManager adBlockHelper, FilterList instance) {
    this.adBlockHelper = adBlockHelper;
    this.instance = instance;
  }

  @Override
  public ListUpdateTask call(File file) {
    boolean success = false;
    if (file == null || !file.exists()) {
      Logger2.warnWithDetails("File does not exist AdBlock instance:" + instance.getId(), "AD_BLOCK");
      return new ListUpdateTask(instance, ListUpdateTask.UpdateStatus.FAILED);
    }

    BufferedReader br = null;
    try {
      br = new BufferedReader(new FileReader(file));
      String line;
      int i = 0;
      while ((line = br.readLine()) != null && i < 5) {
        i++;
        if (line.startsWith("[Adblock Plus")) {
          success = true;
          break;
        }
      }
    } catch (IOException e) {
      // a read error means an invalid file
    } finally {
      try {
        if (br != null) br.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    if (success) {
      return new ListUpdateTask(instance, file, ListUpdateTask.UpdateStatus.SUCCESS);
    } else {
      Logger2.warnWithDetails("Invalid format of update file for instance:" + instance.getId(), "AD_BLOCK");
      return new ListUpdateTask(instance, file, ListUpdateTask.UpdateStatus.FAILED);
    }
  }

}
