/*
 * Rx mapper that opens the file at a path, reads it through FileUtils.readSecureStream and returns
 * the text. A missing file is logged and yields an empty string. The stream is closed in finally
 * whenever it was opened, and a failure to close is only printed.
 */
package app.util;

import app.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import rx.functions.Func1;

public final class ReadFileToString implements Func1<String, String> {

    public static final ReadFileToString INSTANCE = new ReadFileToString();

    @Override
    public final String call(String path) {
        InputStream in = null;
        String output = "";
        try {
            in = new FileInputStream(new File(path));
            output = FileUtils.readSecureStream(in);
        } catch (FileNotFoundException e) {
            Logger2.exceptionWithVerbosity(e, "Error convert stream to string", "SECURE", Logger2.LogVerbosity.DEFAULT);
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

}
