/*
 * Appends a CRC32 checksum of a url as a "&c=" parameter, written as eight uppercase hex digits.
 */
package app.browser.handlers;

import java.util.Locale;
import java.util.zip.CRC32;

import rx.functions.Func1;

public final class UrlCrcAppender implements Func1 {
    public static final UrlCrcAppender INSTANCE = new UrlCrcAppender();

    @Override
    public Object call(Object o) {
        String url = (String) o;
        // getBytes uses the platform default charset, so non-ASCII urls are hashed by those
        // encoded bytes.
        byte[] data = url.getBytes();
        CRC32 crc = new CRC32();
        crc.update(data);
        // The value is zero-padded, so a checksum of 0x1A2B is written as 00001A2B.
        String currentChecksum = String.format(Locale.US, "%08X", new Object[]{Long.valueOf(crc.getValue())});
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append("&c=");
        sb.append(currentChecksum);
        return sb.toString();
    }
}
