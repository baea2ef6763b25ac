/*
 * Decides how a URL whose scheme the browser does not load itself is opened through an Android
 * intent. The constructor fills a fixed table of internal schemes. It then hands the remote config
 * reader to ItemConsumer on an I/O thread, so externalSchemes may still be empty when the first
 * URLs are classified. getSchemeType sorts a URL into a SchemeType. openExternalUrl uses that type
 * to launch a resolvable intent, offer a Play Store dialog, or fall back to a toast.
 */
package app.browser.handlers;

import static app.log.Logger2.LogVerbosity.DEFAULT;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import iron.web.jalepano.browser.R;

import app.browser.util.BrowserUtils;
import app.common.CommonUtils;
import app.lanvilin.RemoteConfigReader;
import app.log.Logger2;
import app.support.Helpers;
import app.ui.activity.BaseActivity;
import app.ui.dialog.UrlActionSheet;
import app.util.CommaSeparatedFilter;
import app.util.UrlUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExternalSchemeHandler {

	/**
	 * Schemes loaded inside the browser; lookups lowercase the scheme first, and the Boolean
	 * values are never read here.
	 */
	public Map<String, Boolean> internalSchemes;
	/**
	 * Maps each scheme keyword from remote config to its rule, so several keywords can share one
	 * filter object; lookups lowercase the scheme before matching.
	 */
	public Map<String, CommaSeparatedFilter> externalSchemes = new HashMap<>();
	public DialogFactory settings;

	public ExternalSchemeHandler(RemoteConfigReader remoteConfigReader, DialogFactory appSettings) {
		settings = appSettings;
		internalSchemes = new HashMap<>();
		internalSchemes.put("http", true);
		internalSchemes.put("https", true);
		internalSchemes.put("file", true);
		internalSchemes.put("inline", true);
		internalSchemes.put("data", true);
		internalSchemes.put("about", true);
		internalSchemes.put("javascript", true);
		internalSchemes.put("view-source", true);

		// Config is read on an I/O thread; attachDefaultSubscriber subscribes the chain, whose
		// results are then observed on the main thread.
		Observable<RemoteConfigReader> obs = Observable.just(remoteConfigReader);
		Helpers.attachDefaultSubscriber(
				obs.subscribeOn(Schedulers.io()).doOnNext(new ItemConsumer(this, remoteConfigReader)).observeOn(AndroidSchedulers.mainThread())
		);
	}

	/**
	 * Reads entries protocols/0 through protocols/size-1. An entry with both a protocol and a
	 * playstoreUrl becomes one CommaSeparatedFilter, registered under each of its keywords.
	 * Entries missing either value are skipped. A keyword repeated in a later entry overwrites the
	 * earlier mapping.
	 */
	public void loadExternalSchemes(RemoteConfigReader reader) {
		int size = reader.getArrayLength("protocols");
		String playStoreUrl;
		String schemes;
		String query;
		boolean isSilent;
		for (int i = 0; i < size; i ++){
			// Formatting the int index with %s gives paths such as protocols/0/protocol.
			schemes = reader.getString(String.format("protocols/%s/protocol", i));
			query = reader.getString(String.format("protocols/%s/name", i));
			playStoreUrl = reader.getString(String.format("protocols/%s/playstoreUrl", i));
			isSilent = reader.getBoolean(String.format("protocols/%s/silent", i));

			if (!TextUtils.isEmpty(playStoreUrl) && !TextUtils.isEmpty(schemes)) {
				CommaSeparatedFilter filter = new CommaSeparatedFilter(schemes, query, playStoreUrl, isSilent);
				for (String scheme : filter.keywords) {
					externalSchemes.put(scheme, filter);
				}
			}
		}
	}

	public SchemeType getSchemeType(String url) {
		String scheme = UrlUtils.getScheme(url);
		if (TextUtils.isEmpty(scheme)) return SchemeType.NONE;

		if (internalSchemes.containsKey(scheme.toLowerCase(Locale.US)))
			return SchemeType.INTERNAL;

		if (scheme.equals("intent"))
			return SchemeType.INTENT;

		if (externalSchemes.containsKey(scheme.toLowerCase(Locale.US)))
			return SchemeType.EXTERNAL;

		return SchemeType.UNKNOWN;
	}

	/**
	 * NONE and INTERNAL URLs are not meant to reach this method; they are logged as an exception
	 * and ignored.
	 */
	public void openExternalUrl(BaseActivity activity, String url) {
		SchemeType schemeType = getSchemeType(url);
		if (schemeType == SchemeType.NONE || schemeType == SchemeType.INTERNAL) {
			IllegalStateException exception = new IllegalStateException(
				Helpers.concatStrings(
					"Trying to open a url as external scheme: ",
					url)
			);
			Logger2.exceptionWithVerbosity(exception, exception.getMessage(), "EXT_SCHEME", DEFAULT);
			return;
		}

		// If the URL cannot be turned into an intent, the method returns without logging anything
		// here.
		Intent intent = BrowserUtils.parseIntentUri(url);
		if (intent == null)
			return;
		//Try opening
		boolean isResolvable = CommonUtils.isResolvable(intent);

		CommaSeparatedFilter externalScheme = null;
		boolean isSilent = false;
		// For remote config schemes, the matching rule's enabled flag becomes the silent flag
		// passed to openIntent; every other type opens with it false.
		if (schemeType == SchemeType.EXTERNAL) {
			String scheme = null;
			if (!TextUtils.isEmpty(url)) {
				scheme = Uri.parse(url).getScheme();
			}
			if (!TextUtils.isEmpty(scheme)) {
				externalScheme = externalSchemes.get(scheme.toLowerCase(Locale.US));
			}
			isSilent = (externalScheme != null) ? externalScheme.enabled : false;
		}

		if(isResolvable) {
			Logger2.infoWithVerbosity(Helpers.concatStrings("External Url intent is resolvable, proceed to open: ", url), "EXT_SCHEME", DEFAULT);

			// we are resolvable so try to open (either with OR without confirmation)
			switch (schemeType) {
				case EXTERNAL:
				case INTENT:
					intent.putExtra("external_app", true);
					break;
				case UNKNOWN:
					intent.putExtra("unknown_external_app", true);
					break;
			}
			CommonUtils.openIntent(activity, intent, isSilent);
		} else {

			Logger2.infoWithVerbosity(Helpers.concatStrings("External Url intent is unresolvable, trying to find an app that can open it: ", url), "EXT_SCHEME", DEFAULT);
			// we are not resolvable so we can try doing a Google Play search
			String schemeStr = null;
			Intent playStoreIntent = null;
			switch (schemeType) {
				case UNKNOWN:
					schemeStr = UrlUtils.getScheme(url);
					// Search market to find an app that can open this intent
					playStoreIntent = new Intent(
						Intent.ACTION_VIEW, Uri.parse("market://search?q=" + schemeStr)
					);

					playStoreIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					Logger2.infoWithVerbosity("External Url scheme is unknown, we can search the store for scheme name: " + schemeStr, "EXT_SCHEME", DEFAULT);
					break;
				// A known scheme uses the rule's label, logged as its Play Store URL, parsed as an
				// intent URI; a rule without a label builds nothing.
				case EXTERNAL:
					if (externalScheme != null && !TextUtils.isEmpty(externalScheme.label)) {
						playStoreIntent = BrowserUtils.parseIntentUri(externalScheme.label);
						Logger2.infoWithVerbosity(Helpers.newBuilder("External Url is a known scheme, playstoreUrl: ").append(externalScheme.label).toString(), "EXT_SCHEME", DEFAULT);
					}
					break;
				// An intent: URI opens the market page of the package it names; one without a
				// package builds nothing.
				case INTENT:
					String pname = intent.getPackage();
					if (!TextUtils.isEmpty(pname)) {
						playStoreIntent = BrowserUtils.createMarketIntent(pname);
						Logger2.infoWithVerbosity("External Url scheme is 'intent:', packageName:" + pname, "EXT_SCHEME", DEFAULT);
					} else {
						Logger2.infoWithVerbosity("External Url scheme is 'intent:', but without a packageName: " + url, "EXT_SCHEME", DEFAULT);
					}
					break;
			}

			// if play store intent fails, let the user know
			if(playStoreIntent != null && CommonUtils.isResolvable(playStoreIntent)) {
				UpdateDialogListener listener = new UpdateDialogListener(this, activity, playStoreIntent, url);
				activity.showSingleDialog(new UrlActionSheet(activity, activity.getString(R.string.app_missing),
						activity.getString(R.string.to_continue_you_need_an_application),
						activity.getString(R.string.search_google_play_for_an_app), activity.getString(R.string.copy_url),
						url, listener));
			} else {
				Logger2.infoWithVerbosity("External Url is unresolvable and no info about potential app in playStore: " + url, "EXT_SCHEME", DEFAULT);
				BrowserUtils.showToast(R.string.this_action_can_not_be_performed);
			}
		}
	}

	/**
	 * Result of getSchemeType. NONE means no scheme could be read from the URL.
	 */
	public enum SchemeType {
		NONE,
		INTERNAL,
		EXTERNAL,
		INTENT,
		UNKNOWN
	}

}
