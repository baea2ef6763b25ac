/*
 * Exposes native browser services to the home page's JavaScript through @JavascriptInterface
 * methods: favorite-site storage, preferences, remote config, string resources, logging,
 * analytics, haptics and navigation. The constructor fills the fields that every bridge method
 * reads. Focusing, opening sites or URLs, menus and toasts are wrapped in runnables and posted to
 * webView, so the page gets a return value at once and the work runs later on the view's thread.
 * getLanviLin answers asynchronously by loading sites with Rx and calling back into the page
 * through host._fireCallback. Subclasses must supply finishIntegrityCheck.
 */
package com.web.browser.ui.activity;

import android.content.res.Resources;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.browser.handlers.EventTracker;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.browser.handlers.AppPrefs;
import app.di.AppComponentImpl;
import app.log.Logger2;
import app.ui.activity.DelayedToastRunnable;
import app.ui.activity.FavSiteAddTask;
import app.ui.activity.FavSiteStatusUpdater;
import app.ui.activity.LanviLinLogger;
import app.web.core.ui.activity.FavSitesMapFunc;
import app.ui.activity.HomeBridgeTask;
import app.ui.activity.JsUrlOpenRunnable;
import app.ui.activity.WebViewHomeCallbacks;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.LoggingSubscriber;
import app.util2.AppUtils;

import com.google.gson.Gson;
import com.web.browser.App;
import com.web.browser.ui.models.FavSiteDataItem;
import com.web.browser.ui.widgets.HomePageWebView;

import javax.inject.Inject;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;

public abstract class WebViewHomeBridge {
	@Inject
	public EventTracker            analytics;
	public HomePageWebView         webView;
	@Inject
	public AppPrefs                preferences;
	@Inject
	public TabsApi                 remoteConfig;
	@Inject
	public FavSiteStore            lanviLin;
	@Inject
	public Gson                    gson;
	public WebViewHomeCallbacks    homeView;
	
	public WebViewHomeBridge(HomePageWebView webView, WebViewHomeCallbacks homeView)
	{
		this.webView = webView;
		this.homeView = homeView;
		// The @Inject fields are assigned here from the providers of App.instance.component, so
		// they are set once the constructor returns; the cast fails with ClassCastException if the
		// component is not an AppComponentImpl.
		AppComponentImpl component = (AppComponentImpl) App.instance.component;
		gson = component.gsonProvider.get();
		TabEventBinder tabEventBinder = component.tabEventBinderProvider.get();
		analytics = component.eventTrackerProvider.get();
		preferences = component.appPrefsProvider.get();
		remoteConfig = component.tabsApiProvider.get();
		lanviLin = component.favSiteStoreProvider.get();
		TabManager tabManager = component.tabManagerProvider.get();
	}
	
	//Add a single bookmark
	@JavascriptInterface
	public long addFavSite(String url, String title)
	{
		return lanviLin.insertSite(url, title, false, false);
	}
	
	@JavascriptInterface
	public boolean focusOnSearch()
	{
		// JavaScript-interface calls arrive on a WebView background thread, so the focus work is
		// posted to the view; true only means it was queued.
		webView.post(new HomeBridgeTask(this));
		return true;
	}
	
	@JavascriptInterface
	public boolean getLanviLin(final String callbackId, final String
			provider, final String zone, final int count)
	{
		// The site list is loaded, logged, turned into one string by FavSitesMapFunc, then moved
		// to the main thread before it touches the WebView; errors are logged and no callback is
		// fired.
		lanviLin.loadJsSites(provider, count, zone)
				.doOnNext(LanviLinLogger.INSTANCE)
				.map(new FavSitesMapFunc(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LoggingSubscriber<String>()
				{
					@Override
					public void onError(Throwable e) {
						Logger2.exceptionWithVerbosity(e, e.getMessage(), "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
					}
					
					@Override
					public void onNext(String s)
					{
						// Both values go through gson.toJson so they become quoted, escaped JSON
						// string literals, giving the script host._fireCallback("id",
						// ["payload"]).
						AppUtils.runJavascript(webView, "host._fireCallback(" +
								gson.toJson(callbackId) + ", [" + gson.toJson(s) + "]);");
					}
				});
		return true;// The results will be provided later in success function
	}
	
	//Integer method to get the list size. 
	@JavascriptInterface
	public int getRemoteConfigSizeOfArray(String key)
	{
		return remoteConfig.getConfig().getArraySize(key);
	}
	
	//String method to read remote config
	@JavascriptInterface
	public String getRemoteConfigValue(String key, String defaultValue)
	{
		return remoteConfig.getConfig().getStringOrDefault(key, defaultValue, true);
	}
	
	@JavascriptInterface
	public String getTextFromResource(String resourceName)
	{
		Resources res      = App.instance.getResources();
		// getIdentifier returns 0 for an unknown name, which makes the method return an empty
		// string instead of throwing.
		int       resource = res.getIdentifier(resourceName, "string", App
				.instance.getPackageName());
		if (resource > 0) {
			return res.getString(resource);
		}
		return "";
	}
	
	@JavascriptInterface
	public int getVersion()
	{
		return 404000;
	}
	
	@JavascriptInterface
	public boolean isHomeScreenVisible()
	{
		return homeView.isBusy();
	}
	
	//Boolean method to check if key exists in preferences
	@JavascriptInterface
	public boolean isPreferencesContains(String key)
	{
		return preferences.contains(key);
	}
	
	// Levels: 0 = details, 1 = default, 2 = warning, 3 = error
	@JavascriptInterface
	public boolean log(String data, int level)
	{
		// Levels outside 0 to 3 match no case and are silently dropped, yet the method still
		// returns true.
		switch (level) {
			case 0:
				Logger2.debugWithVerbosity(data, "JAVASCRIPT", Logger2.LogVerbosity.DETAILS);
				break;
			case 1:
				Logger2.debugWithVerbosity(data, "JAVASCRIPT", Logger2.LogVerbosity.DEFAULT);
				break;
			case 2:
				Logger2.warnWithDetails(data, "JAVASCRIPT");
				break;
			case 3:
				// The text is wrapped in ScriptException so error-level messages go through the
				// exception logger like native failures.
				Exception ex = new ScriptException(data);
				Logger2.exceptionWithVerbosity(ex, ex.getMessage(), "JAVASCRIPT", Logger2.LogVerbosity.DEFAULT);
		}
		return true;
	}
	@JavascriptInterface
	public boolean modifyFavSite(long id, String title, String url)
	{
		return lanviLin.updateSiteInfo(id, title, url, false);
	}
	
	@JavascriptInterface
	public boolean moveFavSite(long rowId, int position)
	{
		// Only row ids below 1000000 are repositioned; any larger id is refused with a warning and
		// false.
		if(rowId < 1000000L)
		{
			return lanviLin.setPosition(rowId, position, false);
		}
		else
		{
			Logger2.warnWithDetails("Change position of bookmark from homepage is not supported", "HOME_PAGE");
			return false;
		}
	}
	
	
	@JavascriptInterface
	public boolean openFavSite(long rowId)
	{
		FavSiteDataItem   data  = lanviLin.getSite(rowId);
		// An unknown row id returns false before any analytics event is recorded.
		if(data == null) return false;
		AnalyticsEvent    event = AppUtils.createHomeOpenEvent(data, lanviLin);
		// The open is tracked first and the same event object is handed to the posted runnable.
		analytics.trackAction(AnalyticsCategory.HOMEPAGE, event);
		
		webView.post(new FavSiteStatusUpdater(this, data, event));
		return true;
	}
	
	@JavascriptInterface
	public boolean openUrl(String url)
	{
		webView.post(new JsUrlOpenRunnable(this, url));
		return true;
	}
	
	@JavascriptInterface
	public boolean performHapticFeedback(int feedback)
	{
		// Negative constants are clamped to 0; for example -3 is sent to performHapticFeedback as
		// 0.
		if(feedback < 0) feedback = 0;
		return webView.performHapticFeedback(feedback);
	}
	
	//Boolean method to check preferences
	@JavascriptInterface
	public boolean readPreferencesAsBool(String key, boolean defaultValue)
	{
		return preferences.getBoolean(key, defaultValue);
	}
	
	//Integer method to read preferences
	@JavascriptInterface
	public int readPreferencesAsInt(String key, int defaultValue)
	{
		return preferences.getInt(key, defaultValue);
	}

	//String method to read preferences
	@JavascriptInterface
	public String readPreferencesAsString(String key, String defaultValue)
	{
		return preferences.getString(key, defaultValue);
	}
	
	@JavascriptInterface
	public boolean removeFavSite(long id)
	{
		// As in moveFavSite, ids of 1000000 or more are refused; smaller ids are unfavorited
		// through setFavorite.
		if(id < 1000000L)
		{
			return lanviLin.setFavorite(id, false, false);
		}
		else
		{
			Logger2.warnWithDetails("Remove bookmark from homepage is not supported", "HOME_PAGE");
			return false;
		}
	}
	
	//Boolean method to remove the preference
	@JavascriptInterface
	public boolean removePreferences(String key)
	{
		// A missing key returns false; otherwise the result confirms the key is gone after remove.
		if(!preferences.contains(key)) return  false;
		preferences.remove(key);
		return !preferences.contains(key);
	}
	
	//Boolean method to track analytics events
	@JavascriptInterface
	public boolean reportAnalyticsEvent(String event, String detail, int
			leveMax, String exData)
	{
		// Non-empty exData must parse as a JSON object; on a parse error the error is logged and
		// no event is tracked at all, yet true is still returned.
		if(!TextUtils.isEmpty(exData))
		{
			try {
				JSONObject exObj = new JSONObject(exData);
				analytics.trackEventWithData(event, detail, leveMax, exObj);
			}
			catch (Exception ex)
			{
				Logger2.exceptionWithVerbosity(ex,
						"JSON exData parse error:", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
			}
		}
		else analytics.trackEvent(event, detail, leveMax);
		return true;
	}
	
	public abstract boolean finishIntegrityCheck();
	
	//Boolean method to initialize the menu on popup menu
	@JavascriptInterface
	public boolean showFavSiteMenu(long rowId)
	{
		// Returns true in every case, even when the id is refused or getSite finds nothing and no
		// menu is posted.
		if(rowId < 1000000L) {
			FavSiteDataItem   data  = lanviLin.getSite(rowId);
			if(data != null) webView.post(new FavSiteAddTask(this,data));
		}
		else Logger2.infoWithVerbosity("Trying to show menu for bookmark", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
		return true;
	}
	
	@JavascriptInterface
	public boolean showToast(String str)
	{
		// Toasts must be shown from the UI thread, so the runnable is posted rather than run on
		// the bridge thread.
		webView.post(new DelayedToastRunnable(str));
		return true;
	}
	
	//Boolean method to write the preferences
	@JavascriptInterface
	public boolean writePreferencesAsBool(String key, boolean data)
	{
		preferences.putBoolean(key, data);
		return true;
	}
	//Integer method to write the preferences
	@JavascriptInterface
	public boolean writePreferencesAsInt(String key, int data)
	{
		preferences.putInt(key, data);
		return true;
	}

	//String method to write the preferences
	@JavascriptInterface
	public boolean writePreferencesAsString(String key, String data)
	{
		preferences.putString(key, data);
		return true;
	}
	
	/**
	 * Carries a message sent by the page's script so log level 3 can report it as an exception.
	 */
	public class ScriptException extends Exception
	{
		public ScriptException(String msg) {
			super(msg);
		}
	}
}
