/*
 * Activity whose createFragment returns a new BookmarksFragment, the single fragment this
 * SingleFragmentActivity supplies.
 */
package com.web.browser.ui.activity;

import androidx.fragment.app.Fragment;

import app.ui.activity.SingleFragmentActivity;
import app.settings.BookmarksFragment;

public final class BookmarksActivity extends SingleFragmentActivity {
	
	@Override
	public Fragment createFragment() {
		return new BookmarksFragment();
	}
	
}
