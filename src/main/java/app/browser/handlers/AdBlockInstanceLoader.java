/*
 * Takes a list of filter lists and, for each active one, asks the update manager's ad blocker
 * bridge to create a client instance from a compiled ".bin" file. A copy in internal storage is
 * preferred over one bundled in the "adblock" asset folder. The returned list holds every inactive
 * filter list and each active one for which an instance was created. Active lists that have
 * neither file are dropped. Asset names are listed once per call, before the loop.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import android.content.res.AssetManager;

import app.data.FilterList;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.support.Helpers;
import app.util.FileUtils;

import com.web.browser.App;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Func1;

public final class AdBlockInstanceLoader implements Func1 {
  public final UpdateManager manager;

  public AdBlockInstanceLoader(UpdateManager adBlockManager) {
    this.manager = adBlockManager;
  }

  @Override
  public final Object call(Object obj) {
    UpdateManager manager = this.manager;
    List list = (List) obj;
    ArrayList result = new ArrayList<>();
    AssetManager assets = App.instance.getAssets();
    ArrayList assetFiles = new ArrayList<>();
    try {
      // If listing fails, assetFiles stays empty and only internal-storage files can be used.
      assetFiles.addAll(Arrays.asList(assets.list("adblock")));
    } catch (IOException e1) {
      Logger2.exceptionWithVerbosity(e1, e1.getMessage(), "adblock folder in Assets is empty", LogVerbosity.DEFAULT);
    }
    for (FilterList filterList : (List<FilterList>) list) {
      if (filterList.isActive()) {
        File file = FileUtils.getAdblockDir(App.instance, filterList.getId());
        String id = filterList.getId();
        // Only this path's name is used, e.g. id "abc" gives "abc.bin", which is matched against
        // the names returned by assets.list.
        File assetFile = new File("adblock", String.format("%s.bin", id));
        if (file.exists()) {
          Logger2.debugWithVerbosity(Helpers.newBuilder("Create instance use internal storage file:").append(filterList.getId()).toString(),
              "AD_BLOCK", LogVerbosity.DETAILS);
          manager.adBlockerBridge.createClientInstance(filterList.getId(), file.getAbsolutePath());
          result.add(filterList);
          continue;
        }
        if (assetFiles.contains(assetFile.getName())) {
          Logger2.debugWithVerbosity(Helpers.newBuilder("Create instance use bin file from default folder in app:").append(filterList.getId())
              .toString(), "AD_BLOCK", LogVerbosity.DETAILS);
          manager.adBlockerBridge.createClientFromAssetInstance(assets, filterList.getId(),
              Helpers.newBuilder("adblock/").append(assetFile.getName()).toString());
          result.add(filterList);
          continue;
        }
        // A missing file is only warned about when the list has no URL; either way the list is
        // left out of the result.
        if (filterList.getUrl() == null) {
          Logger2.warnWithDetails(Helpers.newBuilder("Ignore create instance there is not bin file neither in assets nor in internal storage file:")
              .append(filterList.getId()).toString(), "AD_BLOCK");
        }
        continue;
      }
      Logger2.debugWithVerbosity(Helpers.newBuilder("Add not active instance id:").append(filterList.getId()).toString(), "AD_BLOCK",
          LogVerbosity.DETAILS);
      result.add(filterList);
    }
    return result;
  }
}
