/*
 * Turns a File into a log label made of its name followed by its length in bytes. For example, a
 * 2048-byte rules.dat gives "rules.dat(2048)".
 */
package app.browser.handlers;

import com.web.browser.managers.AdblockBridge;

import java.io.File;

import rx.functions.Func1;

public final class FileLabelFunc implements Func1 {
    public static final FileLabelFunc instance = new FileLabelFunc();

    @Override
    public final Object call(Object o) {
        File file = (File) o;
        int i = AdblockBridge.version;
        return file.getName() + "(" + file.length() + ")";
    }

}
