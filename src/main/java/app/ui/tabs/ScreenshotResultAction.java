package app.ui.tabs;

import app.util.ErrorUtils;

import java.io.File;

public final class ScreenshotResultAction implements m.r.b {

    public static final ScreenshotResultAction INSTANCE = new ScreenshotResultAction();

    @Override
    public final void call(Object o) {
        File file = (File) o;
        // A null file raises through ErrorUtils. A non-null file is accepted without further
        // action.
        if (file == null) {
            ErrorUtils.raise(new Exception("Error to get the screenshot"));
            throw null;
        }
    }
}
