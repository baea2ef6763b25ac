package com.web.browser.utils;

import android.net.Uri;

import androidx.core.content.FileProvider;

import com.web.browser.App;

import java.io.File;

/**
 * The app's FileProvider: content URIs for downloaded files, used to open, share and delete them.
 * Declared in the manifest under the authority {@code <applicationId>.fileprovider}, with a paths
 * xml covering the download folders.
 */
public class CustomFileProvider extends FileProvider {

    public static String getAuthority() {
        return App.instance.getPackageName() + ".fileprovider";
    }

    /**
     * The content URI of the file {@code name} in the folder {@code dir}. A finished download keeps
     * the content URI of its public copy (DownloadService.copyToDownloads) as its dir: that URI.
     */
    public static Uri getUri(String dir, String name) {
        if (dir.startsWith("content://")) {
            return Uri.parse(dir);
        }
        return getUriForFile(App.instance, getAuthority(), new File(dir, name));
    }

    public static Uri getContentUri(String dir, String name) {
        return getUri(dir, name);
    }
}
