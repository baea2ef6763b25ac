package app.util;

import android.net.Uri;
import android.util.Base64;

import app.lanvilin.RawImage;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads data: URLs.
 */
public final class Base64Utils {

    private Base64Utils() {
    }

    /**
     * Decodes a data URL such as "data:image/png;base64,iVBOR..." into its bytes, with the file
     * extension of its media type as the name ("png"; "jpeg" gives "jpg", "svg+xml" gives "svg";
     * empty when the URL names no type). Data without ";base64" is taken as URL-encoded text.
     *
     * @throws IOException when the text is not a data URL or its Base64 part is invalid
     */
    public static RawImage decodeDataUrl(String dataUrl) throws IOException {
        int comma = dataUrl.indexOf(',');
        if (!dataUrl.regionMatches(true, 0, "data:", 0, 5) || comma < 0) {
            throw new IOException("Not a data url: " + UrlUtils.truncate(dataUrl));
        }
        String header = dataUrl.substring(5, comma);
        String payload = dataUrl.substring(comma + 1);
        boolean base64 = header.toLowerCase(Locale.US).endsWith(";base64");
        RawImage image = new RawImage();
        try {
            image.bytes = base64 ? Base64.decode(payload, Base64.DEFAULT)
                    : Uri.decode(payload).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new IOException("Invalid Base64 data in data url", e);
        }
        int semicolon = header.indexOf(';');
        String mediaType = (semicolon >= 0 ? header.substring(0, semicolon) : header).toLowerCase(Locale.US);
        int slash = mediaType.indexOf('/');
        String extension = slash >= 0 ? mediaType.substring(slash + 1) : "";
        int plus = extension.indexOf('+');
        if (plus >= 0) {
            extension = extension.substring(0, plus);
        }
        image.name = "jpeg".equals(extension) ? "jpg" : extension;
        return image;
    }
}
