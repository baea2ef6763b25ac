package app.util;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log.Logger2;
import app.support.Helpers;
import app.text.StringHelpers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.BufferedSource;
import okio.Okio;
import okio.Source;

public final class UrlUtils {

    /**
     * Used with matches(), so it must cover the whole string. It accepts an optional http, https
     * or rtsp scheme with optional user info of up to 64 chars and a password of up to 25 before
     * '@'. Then come a DOMAIN_NAME host and an optional port of 1 to 5 digits, and anything at all
     * may follow.
     */
    public static final Pattern URL_PATTERN;

    static {
        URL_PATTERN = Pattern.compile(
            Helpers.newBuilder("(")
                .append("((?:(?i:http|https|rtsp):")
                .append("\\/\\/")
                .append("(?:(?:")
                .append("[a-zA-Z0-9")
                .append("\\$")
                .append("\\-\\_\\.\\+\\!\\*\\'\\(\\)")
                .append("\\,\\;\\?\\&\\=")
                .append("]|(?:\\%[a-fA-F0-9]{2})")
                .append("){1,64}(?:\\:(?:[a-zA-Z0-9")
                .append("\\$")
                .append("\\-\\_\\.\\+\\!\\*\\'\\(\\)")
                .append("\\,\\;\\?\\&\\=")
                .append("]|(?:\\%[a-fA-F0-9]{2})){1,25})?")
                .append("\\@)?)?(?:")
                .append(Patterns.DOMAIN_NAME)
                .append(")(?:")
                .append("\\:\\d{1,5}")
                .append(")?)(")
                .append(".*")
                .append(")?(?:\\b|$|^)")
                .append(")")
                .toString());
    }

    @NonNull
    public static String fileToDataUri(@NonNull String uri) {
        // Empty input yields an empty string. A file: URI is reduced to its path, any other scheme
        // returns the input unchanged, and a scheme-less string is taken as a path.
        if (TextUtils.isEmpty(uri)) {
            return "";
        }
        final String localFilePath;
        final String scheme = getScheme(uri);
        if (!TextUtils.isEmpty(scheme)) {
            if (scheme.equals("file")) {
                localFilePath = Uri.parse(uri).getPath();
            } else {
                localFilePath = "";
            }
        } else {
            localFilePath = uri;
        }
        if (TextUtils.isEmpty(localFilePath)) {
            return uri;
        }
        final File file = new File(localFilePath);

        // A missing path or a directory gives an empty string, not the input.
        if (!(file.exists() && file.isFile())) {
            return "";
        }
        byte[] bytes = null;
        BufferedSource source = null;
        try {
            Source fileSource = Okio.source(file);
            source = Okio.buffer(fileSource);
            // The whole file is read into memory at once. Any read failure is logged and yields an
            // empty string, and the finally block closes the source on both paths.
            bytes = source.readByteArray();
        } catch (Exception e) {
            Logger2.exceptionWithVerbosity(e, "Error convert file to bytes[]", "NETWORK", Logger2.LogVerbosity.DEFAULT);
            return "";
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    Logger2.warnWithVerbosity(e, "Close bufferedSource error", "NETWORK", Logger2.LogVerbosity.DEFAULT);
                }
            }
        }

        final String encodedImage = Base64.encodeToString(bytes, Base64.NO_WRAP);
        final StringBuilder builder = new StringBuilder();

        builder.append("data:");
        // The MIME type comes from the file's content via FileUtils.detectFileType, not from its
        // name. Unknown types fall back to application/octet-stream.
        switch (FileUtils.detectFileType(bytes)) {
            case JPEG:
                builder.append("image/jpeg");
            break;
            case GIF:
                builder.append("image/gif");
            break;
            case PNG:
                builder.append("image/png");
            break;
            case BMP:
                builder.append("image/bmp");
            break;
            default:
                builder.append("application/octet-stream");
            break;
        }

        builder.append(";");
        // The result reads data:<type>;base64, <data>, with a space after the comma and the
        // encoded bytes on one line.
        builder.append("base64, ");
        builder.append(encodedImage);
        return builder.toString();
    }

    @NonNull
    public static String decodeUrl(@Nullable String s) {
        String url = "";
        if (!TextUtils.isEmpty(s)) {
            try {
                url = URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Logger2.exceptionWithVerbosity(e, Helpers.concatStrings("Error decodeUTF8 string:", s), "", Logger2.LogVerbosity.DEFAULT);
            }

        }
        return url;
    }

    @NonNull
    public static String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                return URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Logger2.exceptionWithVerbosity(e, Helpers.concatStrings("Error encode string:", url), "", Logger2.LogVerbosity.DEFAULT);
            }
        }
        return "";
    }

    /**
     * Expects a non-null url. A string over 100 chars keeps its first 100 plus a count of the
     * rest, so a 130-char URL becomes its first 100 chars plus <30_chars_reduced>.
     */
    public static String truncate(String url) {
        if (url.length() > 100) {
            return url.substring(0, 100) + "<" + (url.length() - 100) + "_chars_reduced>";
        }
        return url;
    }

    @NonNull
    public static String getHostOrEmpty(String url) {
        String host = getHost2(url);
        return host == null ? "" : host;
    }

    @Nullable
    public static String getHost2(String urlText) {
        if (TextUtils.isEmpty(urlText)) {
            return null;
        }
        try {
            urlText = normalizeUrl(urlText);
            final URL url = new URL(urlText);
            String host = url.getHost();
            if (host.startsWith("www.")) {
                host = host.substring("www.".length());
            }
            if (host.startsWith("m.")) {
                host = host.substring("m.".length());
            }
            return host;
        } catch (MalformedURLException e) {
            return null;
        }
    }

    @NonNull
    public static String removeExtension(@NonNull String filename) {
        String name = filename;
        // Cuts at the last dot: a.tar.gz gives a.tar and .bashrc gives an empty string.
        if (!TextUtils.isEmpty(name) && name.contains(".")) {
                name = name.substring(0, filename.lastIndexOf("."));
        }
        return name;
    }

    @Nullable
    public static String getScheme(String s) {
        if (TextUtils.isEmpty(s)) {
            return null;
        }
        s = s.trim();
        String schemeFragment = "";
        for (int index = 0; index < s.length(); index++) {
            final char c = s.charAt(index);
            if (c == ':') {
                final boolean schemeFragmentIsEmpty = schemeFragment.isEmpty();
                boolean endOfStringReached = s.length() - index <= 1;
                if (schemeFragmentIsEmpty || endOfStringReached) {
                    return null;
                } else {
                    return schemeFragment.toLowerCase(Locale.US);
                }

            }

            final boolean schemeFragmentIsEmpty = schemeFragment.isEmpty();
            final boolean isAllowedCharAfterFirst = (c >= '0' && c <= '9') || (c == '+' || c == '-' || c == '.');
            if (!schemeFragmentIsEmpty && isAllowedCharAfterFirst) {
                schemeFragment += c;
                continue;
            }

            final boolean isAlphaUpper = c >= 'A' && c <= 'Z';
            final boolean isAlphaLower = c >= 'a' && c <= 'z';
            if (!isAlphaUpper && !isAlphaLower) {
                return null;
            }
            schemeFragment += c;
        }
        return null;
    }

    @Nullable
    public static String getQueryParameter2(String str, String str2) {
        // Scheme-less input returns null. isHttpUrl also passes any URL whose scheme is neither
        // http nor https.
        if (isHttpUrl(str)) {
            return Uri.parse(str).getQueryParameter(str2);
        }
        return null;
    }

    public static boolean isSameHost(@Nullable String str1, @Nullable String str2) {
        // A null on either side gives false. Two strings that both yield no host still compare
        // equal, because TextUtils.equals treats two nulls as equal.
        return str1 != null && str2 != null && TextUtils.equals(getHost2(str1), getHost2(str2));
    }

    public static boolean isDataImage(String url) {
        return !TextUtils.isEmpty(url) && url.contains("data:image/");
    }

    public static boolean isSameUrl(@Nullable String urlA, @Nullable String urlB, EnumSet<UrlMatchOption> options) {
        if (urlA == null || urlB == null) {
            return false;
        }
        // Returns early when both are the same reference or equal ignoring case, before any option
        // is applied.
        if (urlA == urlB) {
            return true;
        }
        if (urlA.equalsIgnoreCase(urlB)) {
            return true;
        }
        if (options.contains(UrlMatchOption.IGNORE_URL_SHEME)) {
            String scheme1 = getScheme(urlA);
            if (!TextUtils.isEmpty(scheme1)) {
                urlA = urlA.substring(scheme1.length());
            }
            String scheme2 = getScheme(urlB);
            if (!TextUtils.isEmpty(scheme2)) {
                urlB = urlB.substring(scheme2.length());
            }
        }
        if (options.contains(UrlMatchOption.IGNORE_TRAILING_SLASH)) {
            urlA = StringHelpers.removeTrailingSlash(urlA);
            urlB = StringHelpers.removeTrailingSlash(urlB);
        }
        if (options.contains(UrlMatchOption.IGNORE_WWW)) {
            urlA = urlA.replace("www.", "");
            urlB = urlB.replace("www.", "");
        }
        if (options.contains(UrlMatchOption.IGNORE_ANCHOR) && (urlA.contains("#") || urlB.contains("#"))) {
            // Each URL is cut at its first '#'. A '#' at position 0 is left in place.
            int anchorIndex1 = urlA.indexOf("#");
            if (anchorIndex1 > 0) {
                urlA = urlA.substring(0, anchorIndex1);
            }
            int anchorIndex2 = urlB.indexOf("#");
            if (anchorIndex2 > 0) {
                urlB = urlB.substring(0, anchorIndex2);
            }
        }
        return urlA.equalsIgnoreCase(urlB);
    }

    public static boolean isValidUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            // Braces are dropped before matching, so example.com/{id} is checked as
            // example.com/id.
            final Matcher matcher = URL_PATTERN.matcher(
                url
                    .replace("{", "")
                    .replace("}", "")
            );
            return matcher.matches();
        }
        return false;
    }

    public static boolean isHttpUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String scheme = getScheme(url);
        final boolean hasScheme = !TextUtils.isEmpty(scheme);
        if (!hasScheme || !(scheme.equals("http") || scheme.equals("https"))) {
            return hasScheme;
        }
        return URL_PATTERN.matcher(url).matches();
    }

    public static boolean isHttpScheme(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final String scheme = getScheme(url);
        return !TextUtils.isEmpty(scheme) && (scheme.equals("http") || scheme.equals("https"));
    }

    public static String normalizeUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Null comes back as null, and blank input comes back as an empty string after trimming.
        url = url.trim();
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        final String scheme = getScheme(url);
        final boolean hasScheme = !TextUtils.isEmpty(scheme);
        if (!hasScheme) {
            final boolean isSpaceInString = url.indexOf(' ') != -1;
            final boolean isNonTrivialUrl = url.indexOf('.') != -1;
            final boolean isEmailLike = url.indexOf('@') != -1;
            if (!isSpaceInString && isNonTrivialUrl && !isEmailLike
                && URL_PATTERN.matcher(Helpers.concatStrings("http://", url)).matches()) {
                return Helpers.concatStrings("http://", url);
            } else {
                return url;
            }
        }

        boolean matchesPattern = true;
        // An http or https URL that fails URL_PATTERN is returned trimmed but otherwise as is.
        // Other schemes skip the pattern.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            matchesPattern = URL_PATTERN.matcher(url).matches();
        }
        if (!hasScheme || !matchesPattern) {
            return url;
        }

        final int whereIsSchemeEnd = url.indexOf(':');
        if (whereIsSchemeEnd == -1) {
            return url;
        }
        return url.substring(0, whereIsSchemeEnd).toLowerCase(Locale.US) + url.substring(whereIsSchemeEnd);
    }

    // The same operations under the names their callers use.

    @NonNull
    public static String encode(String text) {
        return encodeUrl(text);
    }

    /** The host without "www." or "m.", null when the URL has none. */
    @Nullable
    public static String getDomain(String url) {
        return getHost2(url);
    }

    /** The same page: isSameUrl with every UrlMatchOption (scheme, trailing slash, anchor, www). */
    public static boolean urlsMatch(String urlA, String urlB) {
        return isSameUrl(urlA, urlB, UrlMatchOption.ALL_OPTS);
    }

    /** The URL's host as written (with "www."), null when it has none. */
    @Nullable
    public static String getHost(String url) {
        // Unlike getDomain, the URL is not normalized first, so a scheme-less string such as
        // example.com has no host here and gives null.
        return TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
    }
}
