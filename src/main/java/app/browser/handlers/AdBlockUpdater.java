/*
 * Turns one filter list into an Observable of ListUpdateTask and refreshes the local source file
 * kept for the list's id. A list with a url is downloaded, then passed through the response
 * handler and the file checker. A list with inline content is written to the file line by line,
 * unless the file already holds the same text. A list with neither yields FAILED. The file is
 * deleted before every download or rewrite, so a refresh that fails there does not leave the
 * earlier copy in place.
 */
package app.browser.handlers;

import app.browser.core.handlers.UpdateManager;
import android.text.TextUtils;

import app.data.FilterList;
import app.data.ListUpdateTask;
import app.log.Logger2;
import app.log.Logger2.LogVerbosity;
import app.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import rx.Observable;
import rx.functions.Func1;

public final class AdBlockUpdater implements Func1 {
    public final UpdateManager manager;

    public AdBlockUpdater(UpdateManager updateManager) {
        this.manager = updateManager;
    }

    @Override // rx.functions.Func1
    public Object call(Object item) {
        Observable result;
        UpdateManager updateManager = this.manager;
        FilterList filterList = (FilterList) item;
        // The path depends only on the list id, so two lists that share an id also share one file.
        File adblockSourceFile = FileUtils.getAdblockSourceFile(filterList.getId());
        // A non-empty url takes precedence: any inline content is ignored on this branch.
        if (!TextUtils.isEmpty(filterList.getUrl())) {
            FileUtils.deleteFile(adblockSourceFile);
            StringBuilder urlMessage = new StringBuilder("Update AdBlock instances:");
            urlMessage.append(filterList.getId());
            urlMessage.append(" with url:");
            urlMessage.append(filterList.getUrl());
            String sb = urlMessage.toString();
            Logger2.debugWithVerbosity(sb, "AD_BLOCK", LogVerbosity.DEFAULT);

            // retry(4) resubscribes after up to four errors, which allows five attempts in all.
            // onErrorReturn then turns a final error into a value from AdBlockDownloadErrorAction,
            // so the stream does not end with an error.
            Observable download = updateManager.analytics.downloadFile(filterList.getUrl()).retry(4L);
            AdBlockDownloadErrorAction errorAction = new AdBlockDownloadErrorAction(filterList);
            result = download.onErrorReturn(errorAction)
                    .flatMap(new AdBlockUpdateResponseHandler(adblockSourceFile, filterList))
                    .map(new AdBlockFileChecker(updateManager, filterList));
        } else if (filterList.getContent() == null || filterList.getContent().isEmpty()) {
            StringBuilder illegalMessage = new StringBuilder("Illegal adBlocker instance without url and content id:");
            illegalMessage.append(filterList.getId());
            Logger2.warnWithDetails(illegalMessage.toString(), "AD_BLOCK");
            // No url and null or empty content leaves nothing to fetch or write. The file is left
            // untouched and FAILED is returned at once.
            result = Observable.just(new ListUpdateTask(filterList, ListUpdateTask.UpdateStatus.FAILED));
        } else {
            // Only an existing file whose text matches the content can skip the rewrite.
            if (adblockSourceFile.exists()) {
                try {
                    // If the file vanishes between the exists check and this open, the
                    // FileNotFoundException is swallowed below and the content is simply written
                    // again.
                    String existing = FileUtils.readLines(new FileInputStream(adblockSourceFile), null, true);
                    // Content is joined with newlines and compared exactly, so lists that
                    // differ only in letter case count as changed.
                    if (existing != null && !TextUtils.isEmpty(existing) && existing.equals(TextUtils.join("\n", filterList.getContent()))) {
                        StringBuilder unchangedMessage = new StringBuilder("AdBlock instance:");
                        unchangedMessage.append(filterList.getId());
                        unchangedMessage.append(" with content don't have changes");
                        Logger2.debugWithVerbosity(unchangedMessage.toString(), "AD_BLOCK", LogVerbosity.DETAILS);
                        // This early return skips the delete and write below, and
                        // NOT_TIME_TO_UPDATE carries no file.
                        return Observable.just(new ListUpdateTask(filterList, ListUpdateTask.UpdateStatus.NOT_TIME_TO_UPDATE));
                    }
                } catch (FileNotFoundException ignored) {
                }
            }
            // This is reached when the file is missing, empty or different, or could not be
            // opened.
            FileUtils.deleteFile(adblockSourceFile);
            StringBuilder contentMessage = new StringBuilder("Update AdBlock instances:");
            contentMessage.append(filterList.getId());
            contentMessage.append(" with content");
            String sb2 = contentMessage.toString();
            Logger2.debugWithVerbosity(sb2, "AD_BLOCK", LogVerbosity.DEFAULT);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(adblockSourceFile);
                try {
                    for (String line : filterList.getContent()) {
                        // Each line is encoded with the platform default charset and followed by
                        // "\n", so the written file ends with a newline.
                        fileOutputStream.write(line.getBytes());
                        fileOutputStream.write("\n".getBytes());
                    }
                } catch (Throwable error) {
                    // The stream is closed quietly before the write error is rethrown. The outer
                    // catch then logs it and reports FAILED.
                    try {
                        fileOutputStream.close();
                    } catch (Throwable ignored) {
                    }
                    throw error;
                }
                fileOutputStream.close();
                // Only this path hands the written file on with SUCCESS.
                result = Observable.just(new ListUpdateTask(filterList, adblockSourceFile, ListUpdateTask.UpdateStatus.SUCCESS));
            } catch (Exception e) {
                StringBuilder errorMessage = new StringBuilder("Error update AdBlock from content, instance:");
                errorMessage.append(filterList.getId());
                Logger2.warnWithVerbosity(e, errorMessage.toString(), "AD_BLOCK", LogVerbosity.DEFAULT);
                result = Observable.just(new ListUpdateTask(filterList, ListUpdateTask.UpdateStatus.FAILED));
            }
        }
        return result;
    }
}
