/*
 * Hosts ReportFragment inside SingleFragmentActivity. injectDependencies fills the base class's
 * fields from the app component and obtains the fragment from a ToolsProvider wrapped in
 * DoubleCheck. createFragment then gives the fragment the launching intent's extras as its
 * arguments.
 */
package com.web.browser.ui.activity;

import androidx.fragment.app.Fragment;

import app.di.AppComponent;
import app.di.AppComponentImpl;
import app.data.EngineProvider;
import app.data.ToolsProvider;
import app.data.UtilsModule;
import app.ui.activity.SingleFragmentActivity;
import app.settings.ReportFragment;

import com.web.browser.App;

import dagger.internal.DoubleCheck;
import javax.inject.Inject;
import javax.inject.Provider;

public class ReportActivity extends SingleFragmentActivity {

    @Inject
    public ReportFragment contentFragment;

    @Override
    public void injectDependencies() {
        AppComponent appComponent = App.instance.component;
        UtilsModule utilsModule = new UtilsModule();
        AppComponentImpl component = (AppComponentImpl) appComponent;
        Provider provider = new ToolsProvider(utilsModule);
        // Wrap the provider so the fragment is created only once
        Provider fragmentProvider = DoubleCheck.provider(provider);

        dialogFactory = EngineProvider.provideDialogFactory(component.appModule);
        preferences = component.preferencesProvider.get();
        eventTracker = component.eventTrackerProvider.get();
        updateManager = component.updateManagerProvider.get();
        remoteConfig = component.remoteConfigProvider.get();
        settingsStore = component.settingsStoreProvider.get();
        logger = component.loggerProvider.get();
        contentFragment = (ReportFragment) fragmentProvider.get();
    }

    @Override
    public Fragment createFragment() {
        // contentFragment is null until injectDependencies has run, so that call must come first.
        contentFragment.setArguments(getIntent().getExtras());
        return contentFragment;
    }
}
