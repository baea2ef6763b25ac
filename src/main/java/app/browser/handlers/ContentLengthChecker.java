/*
 * Compares a local file's byte length with the first Content-Length header value to decide whether
 * the file differs from a remote resource.
 */
package app.browser.handlers;

import java.io.File;
import java.util.List;
import java.util.Map;

import rx.functions.Func1;

// True when the header is missing or the local file size differs from "Content-Length".
public final class ContentLengthChecker implements Func1<Map<String, List<String>>, Boolean> {
    public final File file;

    public ContentLengthChecker(final File file) {
        this.file = file;
    }

    @Override
    public Boolean call(final Map<String, List<String>> streamResponse) {
        // A null or empty header map, or a map with no Content-Length entry, falls through to
        // true.
        if (streamResponse != null && streamResponse.size() > 0) {
            final List<String> streams = streamResponse.get("Content-Length");
            // Example: a 1024-byte file with the header "1024" gives false, and with "2048" gives
            // true.
            if (streams != null && !streams.isEmpty())
                return !String.valueOf(this.file.length()).equalsIgnoreCase(streams.get(0));
        }
        return Boolean.TRUE;
    }
}
