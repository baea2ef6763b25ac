/*
 * Adds per-page ad blocking to a tab WebView. Every intercepted resource request goes through
 * blockRequest, which asks shouldBlockUrl and answers a match with an empty text/plain response.
 * Blocking is considered only when the page itself is listed in the BlackListStore, and the
 * per-tab flags ignoreAdBlock, ignoredUrl and suppressBlock switch it off. Matches are counted per
 * list key in blockCounts and time in overheadNanos; both reset at each page start and are
 * summarised in logPageFinished. When the page URL itself was blocked, onLoadStarted reports it
 * and offers to allow it, and reloadPage offers to turn blocking off after quick repeated reloads.
 */
package com.web.browser.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.browser.handlers.BlackListStore;
import app.browser.handlers.DialogFactory;
import app.log.Logger2;
import app.ui.activity.BaseActivity;
import app.ui.dialog.AdBlockOffSheet;
import app.ui.tabs.AllowLinkClickListener;
import app.ui.tabs.AllowNewTabClickListener;
import app.util.AnalyticsCategory;
import app.util.AnalyticsEvent;
import app.util.UrlUtils;

import com.web.browser.App;
import com.web.browser.ui.activity.HomeActivity;

import common.config.FeatureConfig;
import app.util2.AppUtils;

import iron.web.jalepano.browser.R;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAdBlockWebView extends CustomWebView {

	/**
	 * Queried through isListed and getPreference; injectDependencies assigns it.
	 */
	@Inject public BlackListStore adBlocker;
	@Inject public DialogFactory adBlockHelper;

	/**
	 * Listed state of the URL at the last page start. It stays null until the first page start,
	 * and checkAdStateChanged does nothing while it is null.
	 */
	public Boolean urlIsAd;
	/**
	 * While set, shouldBlockUrl returns false for every URL. At a load start it is kept only for
	 * restored loads, so a normal load turns it off.
	 */
	public volatile boolean ignoreAdBlock;
	/**
	 * Set by blockRequest when the blocked request is the page URL itself, and read and cleared in
	 * onLoadStarted; logPageFinished uses it to pick its message.
	 */
	public boolean mainPageBlocked = false;

	/**
	 * reloadPage's counter for the current window; refreshWindowStart is that window's start in
	 * epoch ms, and 0 means no window is open.
	 */
	public short refreshCount;
	public long refreshWindowStart;
	/**
	 * Match count per list key returned by getPreference. The map also serves as the lock for
	 * every update of overheadNanos and for the reset at page start.
	 */
	public Map<String, Integer> blockCounts = new ConcurrentHashMap<>();
	/**
	 * Total nanoseconds spent in blockRequest since the last page start, for blocked and passed
	 * requests alike.
	 */
	public volatile long overheadNanos;
	/** Set when a load of the main page was blocked. */
	public boolean pageBlocked;
	/** While set, nothing is blocked on the current load; cleared at every load start. */
	public boolean suppressBlock;
	/** A URL that is never blocked in this tab. */
	public String ignoredUrl;

	public CustomAdBlockWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomAdBlockWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Runs at every page start (onPageStarted), before the base handling.
	 */
	public void onLoadStarted(String url, boolean isRestored) {
		if (mainPageBlocked) {
			Logger2.debugWithVerbosity("Blocked the main page url: " + UrlUtils.truncate(url), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
			pageBlocked = true;
			// Trigger eventTracker of the blocked event
			JSONObject actionObject = new JSONObject();
			// Falls back to "other" when no pendingAction was recorded for this load.
			String action = TextUtils.isEmpty(pendingAction) ? "other" : pendingAction;
			try {
				actionObject.put("action", action);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			eventTracker.trackAction(AnalyticsCategory.CONTENT, AnalyticsEvent.PAGE_ADBLOCKED.setExData(actionObject));
			// Only the tab on screen goes back and shows the snackbar; a background tab only
			// records pageBlocked and the event.
			if (tabManager.currentWebView == this) {
				// Going back happens only when getParentId() is -1 and the tab has history.
				if (getParentId() == -1 && canGoBack()) {
					goBack();
				}
				((BaseActivity) tabListener).showSnackbarWithAction(getContext().getString(R.string.adblock_prevent_load_page),
						getContext().getString(R.string.allow),
						new AllowLinkClickListener(this, url));
			}
		}
		urlIsAd = adBlocker.isListed(url);
		// A normal load turns ignoreAdBlock off; a restored load keeps it as it was.
		if (ignoreAdBlock) {
			ignoreAdBlock = isRestored;
		}
		// Both per-load flags are reset so the new page starts with blocking active.
		suppressBlock = false;
		mainPageBlocked = false;
	}

	@Override public void onUrlChanged(String url) {
		super.onUrlChanged(url);
	}

	@Override
	public void onPageStarted(String url, Bitmap favicon, boolean isRestored) {
		onLoadStarted(url, isRestored);
		// The reset takes the same lock that blockRequest and shouldBlockUrl take when adding, so
		// the counts and time cover only the new page.
		synchronized (blockCounts) {
			blockCounts.clear();
			overheadNanos = 0;
		}
		super.onPageStarted(url, favicon, isRestored);
		urlIsAd = adBlocker.isListed(url);
	}

	@Override
	public void reloadPage() {
		reload();
		// The counter runs only for the tab on screen, with the warning feature enabled, a tab
		// listener present and the current page listed.
		if (tabManager.currentWebView == this && FeatureConfig.INSTANCE.isAdBlockWarningEnabled() && getTabListener() != null && isAdUrl(getUrl())) {
			long now = System.currentTimeMillis();
			if (refreshWindowStart == 0) {
				refreshWindowStart = now;
			}
			boolean showDialog = false;
			// Example: the first reload opens the window with count 1 and the second gives count
			// 2. A third reload within 20 000 ms of the window start clears the counter and shows
			// the sheet. A reload after the window has expired starts a new window with count 1.
			if (now < refreshWindowStart + 20000L) {
				if (refreshCount < 2) {
					refreshCount++;
					Logger2.debug("Inc refresh page counter: " + refreshCount);
				} else {
					refreshWindowStart = 0;
					refreshCount = 0;
					showDialog = true;
				}
			} else {
				refreshWindowStart = now;
				refreshCount = 1;
			}

			if (showDialog) {
				eventTracker.trackAction(AnalyticsCategory.ADBLOCK, AnalyticsEvent.ADBLOCK_WARNING);
				BaseActivity parentTab = (BaseActivity) getTabListener();
				parentTab.showSingleDialog(new AdBlockOffSheet((HomeActivity) getTabListener()));
			}
		}
	}

	@Override
	public WebResourceResponse interceptRequest(WebView view, String stringUrl) {
		// Counts every request, blocked or not; logPageFinished divides by it.
		resourceCount++;
		final WebResourceResponse webResourceResponse = blockRequest(stringUrl);
		return webResourceResponse;
	}

	public void checkAdStateChanged() {
		// Reloads when the current URL's listed state differs from the state taken at page start,
		// for example after the list changed.
		if (urlIsAd != null && urlIsAd != adBlocker.isListed(getUrl())) {
			reload();
		}
	}

	/**
	 * Returns an empty response for a URL that should be blocked, or null otherwise, and adds its
	 * own run time to overheadNanos.
	 */
	public WebResourceResponse blockRequest(String stringUrl) {
		long t1 = System.nanoTime();

		WebResourceResponse webResourceResponse = null;
		// The page URL (currentUrl) and the URL last asked for (lastRequestedUrl) are dereferenced
		// here and in shouldBlockUrl; both start as "" and are never null.
		boolean isMainUrl = currentUrl.equalsIgnoreCase(stringUrl) || lastRequestedUrl.equalsIgnoreCase(stringUrl);
		// An empty URL is never blocked.
		if (!TextUtils.isEmpty(stringUrl) && shouldBlockUrl(stringUrl)) {
			if (isMainUrl) {
				mainPageBlocked = true;
			}
			webResourceResponse = new WebResourceResponse(
					"text/plain",
					"UTF-8",
					new ByteArrayInputStream("".getBytes()));
		}

		// Time is taken for passed requests too, so the average covers every request.
		long deltaTime = System.nanoTime() - t1;

		synchronized (blockCounts) {
			overheadNanos += deltaTime;
		}
		return webResourceResponse;
	}

	public boolean isAdUrl(String url) {
		return adBlocker.isListed(url);
	}

	/**
	 * Cheap per-tab overrides run first. Blocking applies only when the page itself (currentUrl, else
	 * lastRequestedUrl) is listed. A match also increments blockCounts, so every caller, including
	 * isBlockedUrl and onCreateNewTab, adds to the statistics.
	 */
	public final boolean shouldBlockUrl(String url) {
		String mainUrlLocal;
		// The page the rules judge against is currentUrl if set, else lastRequestedUrl, else "".
		if(!currentUrl.isEmpty()) {
			mainUrlLocal = currentUrl;
		} else if(!lastRequestedUrl.isEmpty()) {
			mainUrlLocal = lastRequestedUrl;
		} else {
			mainUrlLocal = "";
		}
		if (ignoreAdBlock) {
			return false;
		}
		if (ignoredUrl != null && ignoredUrl.equalsIgnoreCase(url)) {
			return false;
		}
		if (suppressBlock) {
			return false;
		}
		// On a page that is not listed nothing is blocked, even resources that are listed.
		if (!isAdUrl(mainUrlLocal)) {
			return false;
		}
		// In incognito mode with searchProviders enabled, nothing is blocked.
		if (incognito && searchProviders.isEnabled()) {
			return false;
		}
		boolean isMainUrl = currentUrl.equalsIgnoreCase(url) || lastRequestedUrl.equalsIgnoreCase(url);
		// The page URL itself is blocked only when the block-entire-pages preference is on; its
		// default comes from a boolean resource.
		if (isMainUrl && !appPrefs.getBoolean(getContext().getString(R.string.key_block_entire_pages), getContext().getResources().getBoolean(R.bool.block_entire_pages_default_value))) {
			return false;
		}

		// A non-null result counts as a match and is the key in blockCounts. For example, two
		// matches under the same key leave its count at 2.
		String blockedList = adBlocker.getPreference(url, mainUrlLocal);
		if(null != blockedList) {
			synchronized (blockCounts) {
				Integer count = blockCounts.get(blockedList);
				if(null == count) {
					count = 1;
				} else {
					count++;
				}
				blockCounts.put(blockedList, count);
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCreateNewTab(final CustomWebView newWebView) {
		// The new tab's URL is judged by this tab's rules and page.
		if (shouldBlockUrl(newWebView.getTabDataItem().urlState.url)) {
			newWebView.onPause();
			// The new tab is paused and the base handling is posted to run after 10 000 ms. The
			// same Runnable goes to the snackbar's allow listener, and the snackbar shows for 5000
			// ms.
			final Runnable processing = () -> CustomAdBlockWebView.super.onCreateNewTab(newWebView);
			postDelayed(processing, 10000);

			Logger2.debugWithVerbosity("New Tab was blocked with AdBlocker url:" + newWebView.getTabDataItem().urlState.url, "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
			((BaseActivity) tabListener).showSnackbarFull(getContext().getString(R.string.adblock_prevent_new_tab_opening),
					getContext().getString(R.string.allow),
					new AllowNewTabClickListener(this, processing, newWebView),
					5000, null);
		} else {
			super.onCreateNewTab(newWebView);
		}
	}

	@Override
	public void injectDependencies() {
		AppComponentImpl component = (AppComponentImpl) App.instance.component;
		// The base fields come from CustomWebView; this view adds the ad-block list and dialogs.
		super.injectDependencies();
		// Assigned by hand from the app component after the base fields.
		adBlocker = component.blackListStoreProvider.get();
		adBlockHelper = EngineProvider.provideDialogFactory(component.appModule);
	}

	public void setIgnoreAdBlock(boolean ignoreAdBlock) {
		this.ignoreAdBlock = ignoreAdBlock;
	}

	@Override
	public boolean shouldBlock(String url) {
		// blockRequests overrides the rules. Otherwise a match here also counts toward blockCounts.
		return blockRequests || shouldBlockUrl(url);
	}

	@Override
	public void logPageFinished(boolean isRestored, long t_diff) {
		Logger2.debugWithVerbosity(AppUtils.formatTabId(itemRes.id)
				+ (mainPageBlocked ? "Page was adblocked" : "Page loading finished")
				+ (isRestored ? " [virtual]" : "")
				+ ": " + buildLoadInfo(t_diff),
				"WEBVIEW", Logger2.LogVerbosity.DEFAULT);
		// The summary is logged only for listed pages.
		if(isAdUrl(currentUrl)) {
			StringBuilder builder = new StringBuilder();
			builder.append(AppUtils.formatTabId(itemRes.id));
			builder.append("ADBlock summary for page: ");
			StringBuilder builderListItems = new StringBuilder();
			if(blockCounts.size() > 0) {
				DecimalFormat DFormat;
				// Setting the field to 1 also changes the value other code reads afterwards.
				if (resourceCount == 0) {
					resourceCount = 1; // Protect from div by zero
				}
				for (Map.Entry<String, Integer> entry : blockCounts.entrySet()) {
					if (builderListItems.length() > 0) {
						builderListItems.append(",");
					}
					builderListItems.append(" ").append(entry.getKey()).append(" ").append(entry.getValue());
				}
				builderListItems.append("; totalRequests:").append(resourceCount)
						.append(", totalOverheadTime:").append((DFormat = new DecimalFormat("##.############")).format((double)overheadNanos/1_000_000_000)).append("s")
						.append(", averageOverheadTime:").append((DFormat = new DecimalFormat("##.############")).format((double)((float)(overheadNanos/resourceCount))/1_000_000_000)).append("s");
			} else {
				// Printed when nothing was blocked on the page.
				builderListItems.append(" 0;");
			}
			builder.append("blocked:").append(builderListItems.toString());
			Logger2.debugWithVerbosity(builder.toString(), "AD_BLOCK", Logger2.LogVerbosity.DEFAULT);
		}
	}
}
