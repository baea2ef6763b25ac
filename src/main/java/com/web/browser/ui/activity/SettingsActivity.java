package com.web.browser.ui.activity;

import androidx.fragment.app.Fragment;

import app.settings.AdBlockSettingsFragment;
import app.ui.activity.SingleFragmentActivity;

/**
 * Settings screen started from the menus (request code 226): a single-fragment host showing the
 * settings fragment, whose preference results (e.g. "clean_suggestion_list") go back to the
 * caller.
 */
public final class SettingsActivity extends SingleFragmentActivity {
	@Override
	public Fragment createFragment() {
		return new AdBlockSettingsFragment();
	}
}
