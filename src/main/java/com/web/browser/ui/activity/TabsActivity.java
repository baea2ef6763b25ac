/*
 * Hosts a new TabsFragment and passes it the launching intent's extras, which may be null, as its
 * arguments.
 */
package com.web.browser.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ui.activity.SingleFragmentActivity;
import app.settings.TabsFragment;

public class TabsActivity extends SingleFragmentActivity {

    @Override
    public Fragment createFragment() {
        Bundle bundle = getIntent().getExtras();

        Fragment fragment = new TabsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
