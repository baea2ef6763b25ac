package app.browser.handlers;

import app.data.FilterList;
import app.data.ListUpdateTask;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Contract for the favorite-site black list: url lookups, edits by favURL, stored counts and
 * timestamps, an enabled flag, and a filter fetch that returns ListUpdateTask items.
 */
public interface BlackListStore {
    void refresh();
    void reset();
    void clearAll();
    Map<String, Long> getCounts();
    boolean hasUpdates();
    boolean isListed(String url);
    void updateEntry(String favURL);
    void removeEntry(String favURL);
    void deleteEntry(String favURL);
    void addEntry(String favURL);
    boolean isFavorite(String url);
    boolean isBlocked(String url);
    Observable<ListUpdateTask> fetchFilters(final List<FilterList> filters, final boolean b);
    boolean isWhitelisted(String url);
    long getTimestamp(String key);
    String getPreference(String key, String defaultValue);
    void setEnabled(boolean check);
    boolean isEnabled();
    boolean isLoaded();
    List<FilterList> getSites();

    // The same contract under the names its implementation (UpdateManager) uses; the short names
    // above are what most callers use, and the implementation maps each onto one of these.
    void updateInstance(String instanceId);
    void activateInstance(String instanceId);
    void toggleDomain(String domain);
    Map<String, Long> getUpdateTimes();
    boolean isUpdatingAll();
    void deleteInstance(String instanceId);
    void updateAllInstances();
}
