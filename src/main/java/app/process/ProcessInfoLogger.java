/*
 * When the class loads, builds a string of this process's UID and PID followed by a fixed tag, for
 * example "UID: [10123]  PID: [4567] SplitInstallInfoProvider"; the constructor stores neither
 * argument.
 */
package app.process;

import android.content.Context;
import android.os.Process;

public final class ProcessInfoLogger {
    static {
        int uid = Process.myUid();
        int pid = Process.myPid();

        String uidPiddebugString = "UID: [" + uid + "]  PID: [" + pid + "] ";
        String tag = "SplitInstallInfoProvider";
        String unusedUidPiddebugPrefixForTesting =
                tag.length() == 0 ? new String(uidPiddebugString) : uidPiddebugString.concat(tag);
    }

    public ProcessInfoLogger(Context context, String processName) {
    }
}
