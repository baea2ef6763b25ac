// Stand-in for the ad-block engine of the native library libadblock.so, which the project lacks;
// called by the JNI shim stubs/native/adblock.c.
package adblock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * Stand-in for the ad-block engine of the native library libadblock.so, which the project does not
 * hold. The JNI shim stubs/native/adblock.c implements the native methods of
 * com.web.browser.managers.AdblockBridge by calling the static methods here.
 *
 * A client is one filter list, kept under the list id. Its data file (what the app stores as
 * adblock/&lt;id&gt;.bin) is the list's network rules as text, one rule a line, under the line
 * {@link #DATA_HEADER}; a plain Adblock Plus list loads the same way. Matching covers the network
 * filter syntax of the lists: "||domain^" anchors, "|" start/end anchors, "*" and "^", plain
 * substrings, /regex/ rules, "@@" exceptions and the options third-party, domain=, match-case,
 * important and document (exceptions only). The caller passes no request type, so type options
 * (script, image, ...) do not narrow a rule; rules whose options concern something other than
 * blocking a request (popup, element hiding, csp, redirect, ...) and cosmetic rules are dropped.
 */
public final class AdblockEngine {

    /** First line of a data file written by {@link #writeDataFile}. */
    public static final String DATA_HEADER = "! adblock engine data v1";

    /** Second-level labels under country domains that count as part of the suffix (co.uk, com.au). */
    private static final Set<String> SECOND_LEVEL = new HashSet<>(Arrays.asList("co", "com", "net", "org", "gov", "edu", "ac", "or", "ne", "go"));

    private static final Map<String, FilterSet> clients = new ConcurrentHashMap<>();

    private AdblockEngine() {
    }

    /** Starts the engine with no clients. */
    public static void init() {
        clients.clear();
    }

    /** Loads the data file at path as the client id, replacing one of that id. Returns the rule count. */
    public static int createClient(String id, String path) throws IOException {
        try (InputStream in = new FileInputStream(new File(path))) {
            return createClientFromStream(id, in);
        }
    }

    /** Loads the data read from in (an asset) as the client id. Returns the rule count. */
    public static int createClientFromStream(String id, InputStream in) throws IOException {
        FilterSet set = new FilterSet();
        for (String line : readLines(in)) {
            Rule rule = Rule.parse(line);
            if (rule != null) {
                set.add(rule);
            }
        }
        clients.put(id, set);
        return set.size;
    }

    /** Drops the client id. Returns false when there was none. */
    public static boolean deleteClient(String id) {
        return clients.remove(id) != null;
    }

    /**
     * Converts the filter list at srcPath into a data file at destPath: the header line, then each
     * rule the engine uses. Returns the rule count.
     */
    public static int writeDataFile(String srcPath, String destPath) throws IOException {
        List<String> lines;
        try (InputStream in = new FileInputStream(new File(srcPath))) {
            lines = readLines(in);
        }
        int count = 0;
        try (Writer out = new OutputStreamWriter(new FileOutputStream(new File(destPath)), StandardCharsets.UTF_8)) {
            out.write(DATA_HEADER);
            out.write('\n');
            for (String line : lines) {
                if (Rule.parse(line) != null) {
                    out.write(line.trim());
                    out.write('\n');
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Whether the client id blocks url on a page of pageHost. An unknown client matches nothing.
     */
    public static boolean match(String id, String url, String pageHost) {
        FilterSet set = clients.get(id);
        if (set == null || url == null) {
            return false;
        }
        return set.matches(url, pageHost == null ? "" : pageHost.toLowerCase(Locale.ROOT));
    }

    private static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }
        return lines;
    }

    /** Host of an absolute URL in lower case, or "" when it has none. */
    static String hostOf(String url) {
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return "";
        }
        int start = scheme + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        String authority = url.substring(start, end);
        int at = authority.lastIndexOf('@');
        if (at >= 0) {
            authority = authority.substring(at + 1);
        }
        if (authority.startsWith("[")) {
            int close = authority.indexOf(']');
            return (close > 0 ? authority.substring(0, close + 1) : authority).toLowerCase(Locale.ROOT);
        }
        int colon = authority.indexOf(':');
        if (colon >= 0) {
            authority = authority.substring(0, colon);
        }
        return authority.toLowerCase(Locale.ROOT);
    }

    /** host is domain or one of its subdomains. */
    static boolean isSubdomainOf(String host, String domain) {
        return host.equals(domain) || (host.endsWith(domain) && host.charAt(host.length() - domain.length() - 1) == '.');
    }

    /**
     * The site a host belongs to, without a public suffix list: the last two labels, or three when
     * the last two look like a country second-level suffix (co.uk, com.au).
     */
    static String baseDomain(String host) {
        String[] labels = host.split("\\.");
        int n = labels.length;
        if (n <= 2 || host.startsWith("[") || host.matches("[0-9.]+")) {
            return host;
        }
        int keep = labels[n - 1].length() == 2 && SECOND_LEVEL.contains(labels[n - 2]) ? 3 : 2;
        StringBuilder sb = new StringBuilder();
        for (int i = n - keep; i < n; i++) {
            if (sb.length() > 0) {
                sb.append('.');
            }
            sb.append(labels[i]);
        }
        return sb.toString();
    }

    /** The rules of one client: host-anchored rules indexed by host, the rest in a list. */
    static final class FilterSet {
        final Map<String, List<Rule>> byHost = new HashMap<>();
        final List<Rule> generic = new ArrayList<>();
        int size;

        void add(Rule rule) {
            if (rule.anchorHost != null) {
                byHost.computeIfAbsent(rule.anchorHost, k -> new ArrayList<>()).add(rule);
            } else {
                generic.add(rule);
            }
            size++;
        }

        boolean matches(String url, String pageHost) {
            Match m = new Match(url, pageHost);
            m.check(generic);
            for (String h = m.host; !h.isEmpty() && !m.pageExcepted; ) {
                List<Rule> rules = byHost.get(h);
                if (rules != null) {
                    m.check(rules);
                }
                int dot = h.indexOf('.');
                h = dot < 0 ? "" : h.substring(dot + 1);
            }
            return !m.pageExcepted && m.blocked && (m.important || !m.excepted);
        }
    }

    /** The state of matching one request against the rules of a client. */
    static final class Match {
        final String url;
        final String lowerUrl;
        final String host;
        final String pageHost;
        final String pageUrl;
        final boolean thirdParty;
        boolean blocked;
        boolean important;
        boolean excepted;
        boolean pageExcepted;

        Match(String url, String pageHost) {
            this.url = url;
            this.lowerUrl = url.toLowerCase(Locale.ROOT);
            this.host = hostOf(url);
            this.pageHost = pageHost;
            this.pageUrl = "https://" + pageHost + "/";
            this.thirdParty = !pageHost.isEmpty() && !host.isEmpty() && !baseDomain(host).equals(baseDomain(pageHost));
        }

        void check(List<Rule> rules) {
            for (Rule rule : rules) {
                if (pageExcepted) {
                    return;
                }
                if (rule.exception && rule.document) {
                    // A page-level exception: nothing is blocked on a page it matches.
                    if (rule.appliesTo(pageHost, false, true) && rule.matchesUrl(pageUrl, pageUrl)) {
                        pageExcepted = true;
                    }
                    continue;
                }
                if (!rule.appliesTo(pageHost, thirdParty, false) || !rule.matchesUrl(url, lowerUrl)) {
                    continue;
                }
                if (rule.exception) {
                    excepted = true;
                } else {
                    blocked = true;
                    important |= rule.important;
                }
            }
        }
    }

    /** One network rule of a filter list. */
    static final class Rule {
        private static final Pattern HOST_ONLY = Pattern.compile("\\|\\|[a-z0-9.-]+\\^");

        boolean exception;
        boolean important;
        boolean document;
        boolean matchCase;
        /** null: either party; TRUE: only third-party requests; FALSE: only first-party ones. */
        Boolean thirdParty;
        final List<String> includeDomains = new ArrayList<>();
        final List<String> excludeDomains = new ArrayList<>();
        /** Set for a rule "||host^" (with any options): it matches exactly the requests to host and its subdomains. */
        String anchorHost;
        Pattern regex;
        /** The longest plain run of the pattern, in lower case; a URL without it cannot match. */
        String literal = "";

        /** The rule of a list line, or null for a comment, a cosmetic rule or a rule the engine does not use. */
        static Rule parse(String line) {
            String text = line.trim();
            if (text.isEmpty() || text.startsWith("!") || text.startsWith("[")
                    || text.contains("##") || text.contains("#@#") || text.contains("#?#") || text.contains("#$#")) {
                return null;
            }
            Rule rule = new Rule();
            if (text.startsWith("@@")) {
                rule.exception = true;
                text = text.substring(2);
            }
            String pattern = text;
            String options = null;
            boolean isRegex = text.startsWith("/") && text.length() > 1;
            int dollar;
            if (isRegex) {
                int close = text.lastIndexOf('/');
                dollar = close > 0 && close + 1 < text.length() && text.charAt(close + 1) == '$' ? close + 1 : -1;
                isRegex = close > 0 && (dollar > 0 || close == text.length() - 1);
            } else {
                dollar = text.lastIndexOf('$');
            }
            if (dollar >= 0) {
                pattern = text.substring(0, dollar);
                options = text.substring(dollar + 1);
            }
            if (options != null && !rule.parseOptions(options)) {
                return null;
            }
            if (rule.document && !rule.exception) {
                return null;
            }
            int flags = rule.matchCase ? 0 : Pattern.CASE_INSENSITIVE;
            try {
                if (isRegex) {
                    rule.regex = Pattern.compile(pattern.substring(1, pattern.length() - 1), flags);
                } else {
                    if (pattern.isEmpty() || pattern.equals("*")) {
                        // A rule of options alone must name the pages it applies to.
                        if (rule.includeDomains.isEmpty()) {
                            return null;
                        }
                    }
                    if (HOST_ONLY.matcher(pattern).matches() && !rule.document) {
                        rule.anchorHost = pattern.substring(2, pattern.length() - 1);
                    }
                    rule.regex = Pattern.compile(toRegex(pattern), flags);
                    for (String run : pattern.split("[|*^]")) {
                        if (run.length() > rule.literal.length()) {
                            rule.literal = run.toLowerCase(Locale.ROOT);
                        }
                    }
                }
            } catch (PatternSyntaxException e) {
                return null;
            }
            return rule;
        }

        /** Reads the options; false when one of them means the rule is not about blocking requests. */
        private boolean parseOptions(String options) {
            for (String option : options.split(",")) {
                String name = option.trim().toLowerCase(Locale.ROOT);
                boolean negated = name.startsWith("~");
                String bare = negated ? name.substring(1) : name;
                if (bare.equals("third-party") || bare.equals("3p")) {
                    thirdParty = !negated;
                } else if (bare.equals("first-party") || bare.equals("1p")) {
                    thirdParty = negated;
                } else if (name.startsWith("domain=")) {
                    for (String domain : option.trim().substring("domain=".length()).split("\\|")) {
                        String d = domain.trim().toLowerCase(Locale.ROOT);
                        if (d.startsWith("~")) {
                            excludeDomains.add(d.substring(1));
                        } else if (!d.isEmpty()) {
                            includeDomains.add(d);
                        }
                    }
                } else if (name.equals("match-case")) {
                    matchCase = true;
                } else if (name.equals("important")) {
                    important = true;
                } else if (name.equals("document") || name.equals("doc")) {
                    document = true;
                } else if (!isRequestType(bare)) {
                    // popup, elemhide, generichide, genericblock, csp=, redirect=, removeparam=, ...
                    return false;
                }
            }
            return true;
        }

        /** The request types of the list syntax; the caller gives no type, so they do not narrow a rule. */
        private static boolean isRequestType(String name) {
            switch (name) {
                case "script":
                case "image":
                case "stylesheet":
                case "css":
                case "object":
                case "object-subrequest":
                case "xmlhttprequest":
                case "xhr":
                case "subdocument":
                case "frame":
                case "ping":
                case "beacon":
                case "media":
                case "font":
                case "websocket":
                case "webrtc":
                case "other":
                    return true;
                default:
                    return false;
            }
        }

        /** Filter syntax to a regular expression. */
        static String toRegex(String pattern) {
            StringBuilder sb = new StringBuilder();
            int start = 0;
            int end = pattern.length();
            if (pattern.startsWith("||")) {
                sb.append("^[a-z][a-z0-9+.-]*://(?:[^/?#]*@)?(?:[^/?#]*\\.)?");
                start = 2;
            } else if (pattern.startsWith("|")) {
                sb.append('^');
                start = 1;
            }
            boolean endAnchor = end > start && pattern.charAt(end - 1) == '|';
            if (endAnchor) {
                end--;
            }
            for (int i = start; i < end; i++) {
                char c = pattern.charAt(i);
                if (c == '*') {
                    sb.append(".*");
                } else if (c == '^') {
                    sb.append("(?:[^A-Za-z0-9_.%-]|$)");
                } else if (Character.isLetterOrDigit(c)) {
                    sb.append(c);
                } else {
                    sb.append('\\').append(c);
                }
            }
            if (endAnchor) {
                sb.append('$');
            }
            return sb.toString();
        }

        boolean appliesTo(String pageHost, boolean isThirdParty, boolean anyParty) {
            if (!anyParty && thirdParty != null && thirdParty != isThirdParty) {
                return false;
            }
            for (String domain : excludeDomains) {
                if (isSubdomainOf(pageHost, domain)) {
                    return false;
                }
            }
            if (includeDomains.isEmpty()) {
                return true;
            }
            for (String domain : includeDomains) {
                if (isSubdomainOf(pageHost, domain)) {
                    return true;
                }
            }
            return false;
        }

        boolean matchesUrl(String url, String lowerUrl) {
            if (anchorHost != null) {
                // Only reached through the host index, which already holds the match.
                return true;
            }
            return lowerUrl.contains(literal) && regex.matcher(matchCase ? url : lowerUrl).find();
        }
    }
}
