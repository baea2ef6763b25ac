/*
 * Rx mapper that tries to create an empty file at the given path. It yields true only when a new
 * file was made; an existing file or an IOException yields false.
 */
package app.util;

import java.io.File;
import java.io.IOException;

import rx.functions.Func1;

public final class CreateFileFunc implements Func1<File, Boolean> {

    public static final CreateFileFunc INSTANCE = new CreateFileFunc();

    @Override
    public final Boolean call(File file) {
        boolean output = false;
        try {
            output = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return output;
    }

}
