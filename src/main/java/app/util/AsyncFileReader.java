/*
 * Rx mapping that reads the file at the given path into one string through FileUtils.readLines.
 * Any IOException is logged and an empty string is returned instead.
 */
package app.util;

import app.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rx.functions.Func1;

public final class AsyncFileReader implements Func1<String, String> {
	public final static AsyncFileReader INSTANCE = new AsyncFileReader();
	public String call (final String filePath){
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(new File(filePath));
				return FileUtils.readLines(fis, null, false);
			} catch (IOException e) {
				Logger2.exceptionWithVerbosity(e, "Error async parse filePath: " + filePath, "CONFIGS", Logger2.LogVerbosity.DEFAULT);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
        // Reached only after a logged IOException; the finally block has already closed the
        // stream.
        return "";
	}
}
