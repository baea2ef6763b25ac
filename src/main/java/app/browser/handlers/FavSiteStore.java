package app.browser.handlers;

import com.web.browser.network.models.FavSiteConfigItem;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.models.FavSiteJSItem;
import com.web.browser.ui.widgets.HomePageWebView;

import app.lanvilin.RemoteConfigReader;
import app.model.ExtensionInfo;
import app.model.SiteRecord;

import java.util.List;

import rx.Observable;

/**
 * Contract for favourite-site storage. Methods typed Observable hand their result back through that
 * type. The rest return it directly. The boolean results of the remove, set and update methods
 * report whether that single call succeeded.
 */
public interface FavSiteStore {
    void attachHomeView(HomePageWebView homePageWebView);
    Observable<List<FavSiteDataItem>> buildSiteItems(List<FavSiteConfigItem> list);
    long countSites(boolean booleanVal1, boolean booleanVal2);
    Observable<Boolean> deleteItems(List<SiteRecord> list);
    List<FavSiteDataItem> getAllSites();
    Observable<List<FavSiteJSItem>> loadJsSites(String str, int i, String str2);
    boolean isEnabled();
    FavSiteDataItem getSite(long j);
    void setCacheEnabled(boolean booleanVal);
    ExtensionInfo getSettings();
    boolean isSiteExists(String str);
    Observable<Boolean> clearPermissions();
    boolean removeSite(String str);
    boolean setFavorite(long j, boolean booleanVal, boolean bool);
    boolean setPosition(long j, int i, boolean bool);
    boolean updateSite(String str, boolean booleanVal1, boolean bool);
    boolean updateSiteInfo(long j, String str, String str2, boolean booleanVal);
    void swapItems(RemoteConfigReader remoteConfigReader, RemoteConfigReader remoteConfigReader2);
    long insertSite(String str, String str2, boolean booleanVal1, boolean booleanVal2);
    void clearAll();
}
