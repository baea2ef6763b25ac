/*
 * Activity whose createFragment returns a new ClearPrivateDataFragment, the single fragment this
 * SingleFragmentActivity supplies.
 */
package com.web.browser.ui.activity;

import androidx.fragment.app.Fragment;

import app.ui.activity.SingleFragmentActivity;
import app.settings.ClearPrivateDataFragment;

public final class ClearPrivateDataActivity extends SingleFragmentActivity {
	@Override
	public Fragment createFragment() {
		return new ClearPrivateDataFragment();
	}
}
