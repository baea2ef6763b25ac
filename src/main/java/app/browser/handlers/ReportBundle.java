/*
 * Plain holder for a named report: a url, a map of string parameters and a list of items, all
 * public and mutable.
 */
package app.browser.handlers;

import java.util.List;
import java.util.Map;

public class ReportBundle {
    /**
     * The platform line separator, read once when the class loads.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");
    public String name;
    public Map<String, String> params;
    public List<String> items;
    public String url;

    public ReportBundle(String name, String url, Map<String, String> params, List<String> items){
        this.name   = name;
        this.params = params;
        this.items  = items;
        this.url    = url;
    }
}
