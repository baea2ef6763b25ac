/*
 * WebView for the home page. HomePageLoadFunc builds the HTML on an io thread, and the result is
 * loaded on the main thread with loadDataWithBaseURL. Events go to the page through
 * AppUtils.notifyHost. Link navigations are handed to jsBridge instead of loading here. Rx
 * subscriptions live in one CompositeSubscription that is disposed on detach, and a load cut off
 * by a detach is restarted on the next attach.
 */
package com.web.browser.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.di.AppComponentImpl;
import app.browser.handlers.AppPrefs;
import app.log.Logger2;
import app.ui.activity.WebViewHomeCallbacks;
import app.ui.tabs.HomePageLoadFunc;
import app.ui.tabs.HomePageTimeoutSubscriber;
import app.util.CoroutineUtils;
import app.util.LoggingSubscriber;

import com.web.browser.App;

import app.util2.AppUtils;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HomePageWebView extends WebView {

	public static final int INITIAL_STATE = 0;

	/**
	 * Replaced on detach because an unsubscribed CompositeSubscription unsubscribes anything added
	 * to it later.
	 */
	public CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * While null, links are dropped and focus events are not sent.
	 */
	public WebViewHomeCallbacks jsBridge;
	@Inject public AppPrefs homePageRepository;
	/**
	 * False from each page start until that page finishes; gates the focus events.
	 */
	public boolean pageLoaded;
	private Subscription homePageLoad;
	/**
	 * Set on detach if the load was still running, then consumed on the next attach.
	 */
	private boolean homePageLoadInterrupted;

	public HomePageWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configureSettings();
	}

	public HomePageWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configureSettings();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void configureSettings() {
		AppComponentImpl component = (AppComponentImpl) App.instance.component;
		// Assigned by hand from the app component in the constructor path.
		homePageRepository = component.repository.get();
		setScrollbarFadingEnabled(true);
		setNetworkAvailable(true);
		setDrawingCacheBackgroundColor(Color.WHITE);
		setFocusableInTouchMode(true);
		setFocusable(true);
		setDrawingCacheEnabled(false);
		setWillNotCacheDrawing(true);
		// These drawing-cache switches are applied only up to API 22.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			setAnimationCacheEnabled(false);
			setAlwaysDrawnWithCacheEnabled(false);
		}
		// Transparent background.
		setBackgroundColor(0x00000000);
		WebSettings settings = getSettings();
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Enable pinch to zoom without the zoom buttons
		settings.setBuiltInZoomControls(true);
		// Hide the zoom controls
		settings.setDisplayZoomControls(false);
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setGeolocationEnabled(true);
		settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// A geolocation database path is set only below API 24.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			settings.setGeolocationDatabasePath(App.instance.getFilesDir().getPath());
		}
		settings.setAllowFileAccess(false);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			settings.setAllowFileAccessFromFileURLs(false);
			settings.setAllowUniversalAccessFromFileURLs(false);
		}
		// 8 MiB, that is 8 388 608 bytes. The cache mode then prefers cached content over the
		// network.
		settings.setAppCacheMaxSize(8 * 1024 * 1024);
		settings.setAppCachePath(App.instance.getCacheDir().getAbsolutePath());
		settings.setAppCacheEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		CoroutineUtils.configureWebSettings(getContext(), settings, homePageRepository);

		setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// History is cleared after each load, so back never leads to an earlier home page.
				clearHistory();
				pageLoaded = true;
				Logger2.debugWithVerbosity("HomePage loading finished, starting integrity check", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
				AppUtils.notifyHost(HomePageWebView.this, "onIntegrityCheck", "");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pageLoaded = false;
				// Each page start arms a 10-second timeout. Because it sits in subscriptions,
				// detaching cancels it.
				subscriptions.add(Observable.just("")
						.delay(10L, TimeUnit.SECONDS)
						.subscribe(new HomePageTimeoutSubscriber(HomePageWebView.this)));
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means this WebView never navigates itself; without jsBridge the
				// link is simply dropped.
				if (jsBridge != null) {
					jsBridge.openOrSwitchTab(url, "");
				}
				return true;
			}

		});
	}

	public final void loadHomePage() {
		// The base URL is "" and the history URL is null; onNext expects a String from
		// HomePageLoadFunc.
		homePageLoad = Observable.just("")
				.subscribeOn(Schedulers.io())
				.flatMap(HomePageLoadFunc.INSTANCE)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LoggingSubscriber() {

					@Override
					public void onError(Throwable e) {
						Logger2.exceptionWithVerbosity(e, "Error loading homePage", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
					}

					@Override
					public void onNext(Object o) {
						String html = (String) o;
						Logger2.debugWithVerbosity("Start loading homePage", "HOME_PAGE", Logger2.LogVerbosity.DEFAULT);
						loadDataWithBaseURL("", html, "text/html", "UTF-8", null);
					}
				});
		subscriptions.add(homePageLoad);
	}

	public void refreshLanviLin() {
		AppUtils.notifyHost(this, "onUpdateLanviLin", "");
	}

	@Override public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A load still subscribed at detach is marked so that onAttachedToWindow starts it again.
		if (homePageLoad != null && !homePageLoad.isUnsubscribed()) {
			homePageLoadInterrupted = true;
		}
		if(!subscriptions.isUnsubscribed()) {
			subscriptions.unsubscribe();
			subscriptions.clear();
			subscriptions = new CompositeSubscription();
		}
	}

	@Override public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (homePageLoadInterrupted) {
			homePageLoadInterrupted = false;
			loadHomePage();
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The parent is told not to intercept from down until up or cancel, so it cannot take over
		// the gesture midway.
		final ViewGroup parent = (ViewGroup)getParent();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				parent.requestDisallowInterceptTouchEvent(true);
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				parent.requestDisallowInterceptTouchEvent(false);
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Sends "true" only when this view is VISIBLE and every ancestor is shown.
		AppUtils.notifyHost(this, "onVisibilityChange", String.valueOf(visibility == VISIBLE && isShown()));
	}

	@Override public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if(jsBridge != null) {
			// Focus changes are sent only with a bridge set and after the page has finished
			// loading.
			if(pageLoaded) {
				if(!hasWindowFocus) {
					AppUtils.notifyHost(this, "onFocusLost", "");
				} else {
					AppUtils.notifyHost(this, "onFocusGained", "");
				}
			}
		}
	}

	@Override
	public void reload() {
		// A reload builds the HTML again instead of reloading the WebView's own content.
		loadHomePage();
	}

}
