/*
 * Checks that the extension map used to name downloads returns "pdf" for "application/pdf" and
 * "mp3" for "audio/mpeg".
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A download is named by the extension of its MIME type (DownloadRequestHandler). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MimeTypesTest {

    @Test
    public void downloadExtensionComesFromItsMimeType() {
        assertEquals("pdf", MimeTypes.extensionByMimeType.get("application/pdf"));
        assertEquals("mp3", MimeTypes.extensionByMimeType.get("audio/mpeg"));
    }
}
