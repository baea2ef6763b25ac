/*
 * Loads the native "adblock" library and exposes its entry points: setting up client instances
 * from a file path or from app assets, writing client data files, installing and removing a signal
 * handler, and checking URLs for a match. The two static methods take raw bytes and log them.
 * logErrorFromJNI reports only the first error in a process, adding session times, the gaid and
 * the file list of the "adblock" directory taken from App.instance. If native code calls these
 * methods, JNI finds them by name and signature, so those must not change.
 */
package com.web.browser.managers;

import android.content.res.AssetManager;

import app.browser.handlers.FileLabelFunc;
import app.common.CommonUtils;
import app.log.Logger2;
import app.util.ConfigException;
import app.util.FileUtils;
import app.util.TimeUtils;

import com.web.browser.App;

import java.io.File;
import java.util.Arrays;

public class AdblockBridge {

    /**
     * Once true, later errors are dropped for the rest of the process.
     */
    private static boolean isSentDomainError = false;
    static {
        // Runs the first time the class is used; a missing library throws UnsatisfiedLinkError at
        // that point.
        System.loadLibrary("adblock");
    }

    public static final int version = 0;

    public native void init();

    public native void createClientInstance(String gaid, String configPath);

    public native void createClientFromAssetInstance(AssetManager assetManager, String gaid, String assetsConfigPath);

    public native boolean deleteClientInstance(String gaid);

    public native void createClientDataFile(String data, String name);

    public native void initCustomSignalHandler();

    public native void destroyCustomSignalHandler();

    private native boolean isMatchDetected(String url, String contentType, String baseUrl);

    /**
     * Public wrapper that passes its arguments straight to the private native check.
     */
    public boolean isMatch(String url, String contentType, String baseUrl){
        return isMatchDetected(url, contentType, baseUrl);
    }

    public static void logErrorFromJNI(byte[] txt) {
        if (!isSentDomainError) {
            // listFiles() returns null if the directory cannot be listed; the message then says
            // "file not found".
            File[] listFiles = FileUtils.getOrCreateDir(App.instance, "adblock").listFiles();

            // The native bytes are decoded with the platform default charset, which is UTF-8 on
            // Android.
            Throwable domainError = new ConfigException(
                    new StringBuilder()
                            .append(new String(txt))
                            .append(", gaid:")
                            .append(App.instance.sessionManager.getGaid())
                            .append(", currentTime:")
                            .append(TimeUtils.formatIso8601(TimeUtils.currentGmtMillis()))
                            .append(", getAppStartTime:")
                            .append(TimeUtils.formatIso8601(App.instance.sessionManager.getAppStartTime()))
                            .append(", sessionCreateTime:")
                            .append(App.instance.sessionManager.getCurrentSession() != null ? TimeUtils.formatIso8601(App.instance.sessionManager.getCurrentSession().createdAt) : "null")
                            .append(", updateRemoteConfTime:")
                            .append(TimeUtils.formatIso8601(App.instance.preferenceManager.getLong("key_last_update_time", 0L)))
                            .append(", appToBgTime:")
                            .append(TimeUtils.formatIso8601(App.instance.preferenceManager.getLong("key_app_close_time", 0L)))
                            .append(", files[")
                            .append(listFiles != null ?
                                    CommonUtils.joinMapped(",", Arrays.asList(listFiles), FileLabelFunc.instance) : "file not found")
                            .append("]")
                            .toString()
            );
            Logger2.exceptionWithVerbosity(domainError, domainError.getMessage(), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
            // The flag is set after logging, so the first error is always the one reported.
            isSentDomainError = true;
        }
    }

    public static void logFromJNI(byte[] txt) {
        Logger2.debugWithVerbosity(new String(txt), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
    }


}
