/*
 * One shared Rx action that checks the screenshot result. A null file is turned into an error
 * through CoroutineUtils.propagate; a non-null file passes without effect.
 */
package app.ui.tabs;


import java.io.File;

import rx.functions.Action1;
import app.util.CoroutineUtils;

public final class ScreenshotResultAction implements Action1 {

    public static final ScreenshotResultAction INSTANCE = new ScreenshotResultAction();

    @Override
    public final void call(Object o) {
        File file = (File) o;
        if (file == null) {
            CoroutineUtils.propagate(new Exception("Error to get the screenshot"));
            throw null;
        }
    }
}
