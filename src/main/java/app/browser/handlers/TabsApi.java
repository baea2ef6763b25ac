package app.browser.handlers;

import androidx.lifecycle.MutableLiveData;

import app.lanvilin.RemoteConfigReader;
import app.model.TabGroup;

import com.web.browser.ui.models.TabDataItem;

import java.util.List;

import rx.Observable;

/**
 * The app-wide session store: the tab list of the current session, the remote config and the
 * named parameters used in config URLs. TabSessionManager is the implementation.
 */
public interface TabsApi {
    List<TabDataItem> getTabs();

    void setTabPosition(int position);

    void setTimestamp(long timestamp);

    int getTabPosition();

    long getInstallTime();

    void setRemoteConfigJson(String json);

    Observable<TabGroup> getSessionObservable();

    boolean isLoading();

    void setLoading(boolean loading);

    long getTimestamp();

    RemoteConfigReader getRemoteConfig();

    TabGroup getSession();

    boolean hasTabs();

    int getTotalPagesCount();

    String resolveParam(String name);

    int getTabCount();

    void loadSession();

    MutableLiveData<TabGroup> getSessionLiveData();

    void incrementTotalPages();

    String getAffiliateTag();

    String getGaId();

    int getTotalSessionsCount();

    boolean hasSavedSession();

    Observable<TabGroup> restoreSession();

    void onAppCreated();

    int getDefaultBrowserDialogCount();

    void setDefaultBrowserDialogCount(int count);

    /** True once an in-app update is downloaded and waits to be installed. */
    boolean isUpdateReady();

    void setUpdateReady(boolean ready);

    // The same members under the names their callers use.

    default TabGroup getTabGroup() {
        return getSession();
    }

    default TabGroup getCurrentSession() {
        return getSession();
    }

    default TabGroup getActiveGroup() {
        return getSession();
    }

    default TabGroup getSelected() {
        return getSession();
    }

    default TabGroup getSnapshot() {
        return getSession();
    }

    default TabGroup getData() {
        return getSession();
    }

    default TabGroup getSessionPages() {
        return getSession();
    }

    default RemoteConfigReader getConfig() {
        return getRemoteConfig();
    }

    default RemoteConfigReader getSettings() {
        return getRemoteConfig();
    }

    default RemoteConfigReader configApi() {
        return getRemoteConfig();
    }

    default String getAflt() {
        return getAffiliateTag();
    }

    default String getGaid() {
        return getGaId();
    }

    default int getSessionsTotal() {
        return getTotalSessionsCount();
    }

    default int getPagesTotal() {
        return getTotalPagesCount();
    }

    default int getPageCount() {
        return getTotalPagesCount();
    }

    /** The time this manager was made, at app start. */
    default long getAppStartTime() {
        return getInstallTime();
    }

    /** Creation time of the current session, 0 before one is loaded. */
    default long getSessionStartTime() {
        TabGroup session = getSession();
        return session != null ? session.createdAt : 0L;
    }

    /** The tabs of the saved last session. */
    default List<TabDataItem> getExtraTabs() {
        return getTabs();
    }

    /** Time of the last default-browser prompt (BrowserUtilsKt.promptDefaultBrowser). */
    default void saveTimestamp(long timestamp) {
        setTimestamp(timestamp);
    }

    default long getLastActiveTime() {
        return getTimestamp();
    }

    default void saveCount(int count) {
        setDefaultBrowserDialogCount(count);
    }

    default void selectTab(int position) {
        setTabPosition(position);
    }
}
