/*
 * Immutable pairing of a WebView resource request with the error reported for it.
 */
package app.net;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;

public class ResourceErrorInfo {
    public final WebResourceRequest request;
    public final WebResourceError error;

    public ResourceErrorInfo(WebResourceRequest request, WebResourceError error) {
        this.request = request;
        this.error = error;
    }
}
