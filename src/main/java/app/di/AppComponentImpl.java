/*
 * Wires the application's object graph. The Builder collects module instances, and build() gives
 * default instances to every module except the required AppModule. The constructor then runs
 * initialize, which creates each binding's factory with the providers it depends on and wraps
 * every factory in Dagger's DoubleCheck. As a result, each binding is built lazily on its first
 * get() and the same instance is returned after that. initializeAliases copies those provider
 * references into extra public fields, injectMembers pulls four instances into App, and
 * createTaskRunner builds an unscoped controller from two of the singletons.
 */
package app.di;

import android.app.Application;

import app.browser.handlers.AppPrefs;
import app.browser.handlers.BlackListStore;
import app.browser.handlers.Dismissable;
import app.browser.handlers.EventTracker;
import app.browser.handlers.ExternalSchemeHandler;
import app.browser.handlers.FavSiteStore;
import app.browser.handlers.ImageLoader;
import app.browser.handlers.InAppUpdateManager;
import app.browser.handlers.PermissionManager;
import app.browser.handlers.SearchProviders;
import app.browser.handlers.SearchSuggestController;
import app.browser.handlers.TabEventBinder;
import app.browser.handlers.TabManager;
import app.browser.handlers.TabsApi;
import app.data.AdblockBridgeProvider;
import app.data.ApiModule;
import app.data.ApiRepositoryProvider;
import app.data.ApiServiceProvider;
import app.data.AnalyticsProvider;
import app.data.AppLifecycleObserverProvider;
import app.data.AppModule;
import app.data.AppProvider;
import app.data.CacheManagerProvider;
import app.data.ConfigManagerProvider;
import app.data.ContentRepositoryProvider;
import app.data.CoreModule;
import app.data.DataStoreProvider;
import app.data.EngineProvider;
import app.data.EventStreamProvider;
import app.data.FilterRepositoryProvider;
import app.data.GsonProvider;
import app.data.JsonStoreProvider;
import app.data.ListAdapterProvider;
import app.data.ManagerProvider;
import app.data.NotifierProvider;
import app.data.OkHttpClientProvider;
import app.data.OkHttpModule;
import app.data.ReceiverProvider;
import app.data.ReportProvider;
import app.data.ReporterProvider;
import app.data.RetrofitProvider;
import app.data.SessionProvider;
import app.data.StorageModule;
import app.data.TrackerProvider;
import app.data.TrackingManagerProvider;
import app.data.InAppUpdateManagerProvider;
import app.data.WebViewHelperProvider;
import app.log.LogBuffer;
import app.net.ConnectivityReceiver;
import app.net.RemoteConfigApi;
import app.reporter.EventSink;
import app.stats.StatsReporter;
import app.storage.db.AppDataStore;

import com.google.gson.Gson;
import com.web.browser.App;
import com.web.browser.managers.AdblockBridge;
import com.web.browser.network.ApiRestInterface;
import com.web.browser.ui.utils.AppLifecycleObserver;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AppComponentImpl implements AppComponent {

    public Provider<Application> application;

    public Provider<Gson> gson;

    public Provider<ApiRestInterface> apiService;

    public Provider<OkHttpClient> okHttpCallFactory;

    public Provider<Retrofit> retrofit;

    public Provider<RemoteConfigApi> configProvider;

    public Provider<AppPrefs> repository;

    public Provider<AppDataStore> sharedPrefs;

    public Provider<StatsReporter> sessionManager;

    public Provider<LogBuffer> interceptor;

    public Provider<ImageLoader> cacheManager;

    public Provider<EventSink> okHttpClientFactory;

    public Provider<app.analytics2.EventTracker> cookieJar;

    public Provider<EventTracker> dataSource;

    /**
     * Not wrapped in DoubleCheck and not a javax Provider field. Initialize passes this single
     * object straight to the update-manager, config-manager and filter-repository factories.
     */
    public EngineProvider dataModule;

    public Provider<InAppUpdateManager> tabManager;

    public Provider<ConnectivityReceiver> networkConfig;

    public Provider<TabsApi> database;

    public Provider<TabManager> historyRepository;

    public Provider<SearchProviders> bookmarkRepository;

    public Provider<AdblockBridge> adblockBridge;

    public Provider<BlackListStore> downloadManager;

    public Provider<Dismissable> webViewManager;

    public Provider<ExternalSchemeHandler> searchEngine;

    public Provider<PermissionManager> tabHistory;

    public Provider<FavSiteStore> userAgentProvider;

    public Provider<TabEventBinder> filterList;

    /**
     * Holds the same CoreModule instance as appModule; both are assigned from builder.appModule in
     * initialize.
     */
    public CoreModule providerModule;

    /** The builder's appModule, handed to EngineProvider.provideDialogFactory by the screens. */
    public CoreModule appModule;

    /**
     * Copied from the Builder after defaults are applied, so it is never null once construction
     * finishes.
     */
    public StorageModule storageModule;

    /**
     * Has no alias field; its only reader here is injectMembers, which hands the instance to App.
     */
    public Provider<AppLifecycleObserver> lifecycleObserver;

    // The same providers under the names that the activities, fragments and views read
    // (each alias is the very provider above, so a binding still yields one instance).

    public Provider<AppPrefs> appPrefsProvider;

    public Provider<AppPrefs> preferencesProvider;

    public Provider<Gson> gsonProvider;

    public Provider<RemoteConfigApi> remoteConfigApiProvider;

    public Provider<AppDataStore> appDataStoreProvider;

    public Provider<AppDataStore> dataStoreProvider;

    public Provider<AppDataStore> adBlocker;

    public Provider<StatsReporter> statsReporterProvider;

    public Provider<StatsReporter> sessionManagerProvider;

    public Provider<StatsReporter> settingsStoreProvider;

    public Provider<LogBuffer> logBufferProvider;

    public Provider<LogBuffer> loggerProvider;

    public Provider<ImageLoader> imageLoaderProvider;

    public Provider<EventSink> eventSinkProvider;

    public Provider<EventTracker> eventTrackerProvider;

    public Provider<InAppUpdateManager> updateManagerProvider;

    public Provider<InAppUpdateManager> inAppUpdateManagerProvider;

    public Provider<InAppUpdateManager> inAppUpdateManager;

    public Provider<TabsApi> tabsApiProvider;

    public Provider<TabsApi> runtimeConfigProvider;

    public Provider<TabsApi> remoteConfigProvider;

    public Provider<TabManager> tabManagerProvider;

    public Provider<SearchProviders> searchProvidersProvider;

    public Provider<BlackListStore> blackListStoreProvider;

    public Provider<Dismissable> dismissableProvider;

    public Provider<ExternalSchemeHandler> externalSchemeHandlerProvider;

    public Provider<ExternalSchemeHandler> schemeHandlerProvider;

    public Provider<ExternalSchemeHandler> externalSchemeHandler;

    public Provider<PermissionManager> permissionManagerProvider;

    public Provider<PermissionManager> permissionManager;

    public Provider<FavSiteStore> favSiteStoreProvider;

    public Provider<TabEventBinder> tabEventBinderProvider;

    public Provider<TabEventBinder> tabEventBinder;

    /**
     * Private, so instances come only from Builder.build(), which has already checked and
     * defaulted the modules this constructor reads.
     */
    private AppComponentImpl(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Not scoped: each call returns a new SearchSuggestController. Both arguments come from
     * DoubleCheck providers, so every controller shares the same RemoteConfigApi and
     * SearchProviders instances.
     */
    public final SearchSuggestController createTaskRunner() {
        return new SearchSuggestController(configProvider.get(), bookmarkRepository.get());
    }

    /** HomeActivity's name for createTaskRunner(). */
    public final SearchSuggestController searchSuggestController() {
        return createTaskRunner();
    }

    /**
     * Order matters throughout this method. Each factory receives provider fields, not instances,
     * so every field it is given must already be assigned above it. Passing a field that is
     * assigned later would hand the factory null.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        // Assigned first because the repository, data-store, event-stream, update-manager and
        // web-view-helper factories all take this provider.
        this.application = DoubleCheck.provider(new AppProvider(builder.applicationModule));
        this.gson = DoubleCheck.provider(new GsonProvider(builder.networkModule));
        // Needs application and gson, which are both assigned on the lines just above.
        this.repository = DoubleCheck.provider(new JsonStoreProvider(builder.appModule, application, gson));
        this.sharedPrefs =
                DoubleCheck.provider(new DataStoreProvider(builder.storageModule, application, repository));
        this.networkConfig =
                DoubleCheck.provider(new NotifierProvider(builder.appModule));
        // Depends on sharedPrefs and repository. Many later factories take this provider,
        // including the analytics chain, retrofit and the last provider in this method.
        this.database =
                DoubleCheck.provider(new TrackingManagerProvider(builder.appModule, sharedPrefs, repository));
        // Begins a chain in which each step takes the previous one: the event stream (needs
        // database), then the tracker (needs the event stream), then analytics (needs the
        // tracker).
        this.okHttpClientFactory =
                DoubleCheck.provider(new EventStreamProvider(builder.appModule, application, database));
        this.cookieJar =
                DoubleCheck.provider(new TrackerProvider(builder.appModule, database, okHttpClientFactory));
        this.dataSource =
                DoubleCheck.provider(new AnalyticsProvider(builder.appModule, database, cookieJar));
        // Created directly rather than through DoubleCheck. The one instance is shared by every
        // factory that receives it.
        this.dataModule = new EngineProvider(builder.storageModule);
        // Takes six dependencies, so it sits after all of them, including dataModule and
        // dataSource.
        this.tabManager =
                DoubleCheck.provider(
                        new InAppUpdateManagerProvider(
                                builder.appModule,
                                application,
                                database,
                                repository,
                                dataModule,
                                dataSource));
        // Must follow tabManager, its last dependency. Being DoubleCheck-wrapped, nothing is built
        // until injectMembers or another caller invokes get().
        this.lifecycleObserver =
                DoubleCheck.provider(
                        new AppLifecycleObserverProvider(
                                builder.appModule, networkConfig, repository, dataSource, database, tabManager));
        // Network chain: the HTTP client feeds retrofit, which also takes gson and database.
        // Retrofit feeds apiService, and apiService feeds configProvider. Each link takes the one
        // before it.
        this.okHttpCallFactory =
                DoubleCheck.provider(new OkHttpClientProvider(builder.sharedModule));
        this.retrofit =
                DoubleCheck.provider(
                        new RetrofitProvider(builder.networkModule, okHttpCallFactory, gson, database));
        this.apiService = DoubleCheck.provider(new ApiServiceProvider(builder.networkModule, retrofit));
        this.configProvider =
                DoubleCheck.provider(new ApiRepositoryProvider(builder.networkModule, apiService));
        // Stored so screens can read the defaulted module; initialize itself only reads
        // builder.storageModule.
        this.storageModule = builder.storageModule;
        this.sessionManager = DoubleCheck.provider(new ReceiverProvider(builder.appModule));
        this.interceptor =
                DoubleCheck.provider(
                        new ReportProvider(builder.appModule, database, repository, dataSource));
        this.cacheManager =
                DoubleCheck.provider(new WebViewHelperProvider(builder.appModule, application));
        this.filterList =
                DoubleCheck.provider(new ReporterProvider(builder.appModule, sharedPrefs));
        // Uses cacheManager and filterList, which are assigned on the two statements just above
        // it.
        this.historyRepository =
                DoubleCheck.provider(
                        new SessionProvider(
                                builder.appModule, sharedPrefs, database, repository, cacheManager, filterList));
        this.bookmarkRepository =
                DoubleCheck.provider(new CacheManagerProvider(builder.appModule, repository, database));
        // Both fields are set to the one builder.appModule instance, so either name reaches the
        // same module.
        this.providerModule = builder.appModule;
        this.appModule = builder.appModule;
        this.downloadManager =
                DoubleCheck.provider(
                        new ContentRepositoryProvider(
                                builder.storageModule, repository, sharedPrefs, dataSource));
        this.webViewManager =
                DoubleCheck.provider(new ListAdapterProvider(builder.storageModule, downloadManager));
        this.searchEngine =
                DoubleCheck.provider(
                        new ConfigManagerProvider(builder.appModule, database, dataModule));
        this.adblockBridge =
                DoubleCheck.provider(new AdblockBridgeProvider(builder.storageModule));
        this.tabHistory =
                DoubleCheck.provider(
                        new FilterRepositoryProvider(builder.storageModule, sharedPrefs, dataModule));
        // Placed last because it depends on historyRepository and configProvider as well as
        // several earlier providers.
        this.userAgentProvider =
                DoubleCheck.provider(
                        new ManagerProvider(
                                builder.appModule,
                                sharedPrefs,
                                database,
                                historyRepository,
                                repository,
                                gson,
                                configProvider,
                                dataSource));
        // Runs after every provider is assigned. Called any earlier, it would copy null references
        // into the alias fields.
        initializeAliases();
    }

    /**
     * Copies references without wrapping them again, so an alias and its source return the same
     * object. For example, dataStoreProvider.get(), adBlocker.get() and sharedPrefs.get() all
     * yield one AppDataStore.
     */
    private void initializeAliases() {
        this.appPrefsProvider = repository;
        this.preferencesProvider = repository;
        this.gsonProvider = gson;
        this.remoteConfigApiProvider = configProvider;
        this.appDataStoreProvider = sharedPrefs;
        this.dataStoreProvider = sharedPrefs;
        this.adBlocker = sharedPrefs;
        this.statsReporterProvider = sessionManager;
        this.sessionManagerProvider = sessionManager;
        this.settingsStoreProvider = sessionManager;
        this.logBufferProvider = interceptor;
        this.loggerProvider = interceptor;
        this.imageLoaderProvider = cacheManager;
        this.eventSinkProvider = okHttpClientFactory;
        this.eventTrackerProvider = dataSource;
        this.updateManagerProvider = tabManager;
        this.inAppUpdateManagerProvider = tabManager;
        this.inAppUpdateManager = tabManager;
        this.tabsApiProvider = database;
        this.runtimeConfigProvider = database;
        this.remoteConfigProvider = database;
        this.tabManagerProvider = historyRepository;
        this.searchProvidersProvider = bookmarkRepository;
        this.blackListStoreProvider = downloadManager;
        this.dismissableProvider = webViewManager;
        this.externalSchemeHandlerProvider = searchEngine;
        this.schemeHandlerProvider = searchEngine;
        this.externalSchemeHandler = searchEngine;
        this.permissionManagerProvider = tabHistory;
        this.permissionManager = tabHistory;
        this.favSiteStoreProvider = userAgentProvider;
        this.tabEventBinderProvider = filterList;
        this.tabEventBinder = filterList;
    }

    /**
     * Sets App's fields from the singletons. The first get() on a binding builds its whole
     * dependency chain. For example, lifecycleObserver.get() constructs networkConfig, repository,
     * dataSource, database and tabManager if they were not built already.
     */
    public void injectMembers(App app) {
        app.preferenceManager = repository.get();
        app.downloadManager = sharedPrefs.get();
        app.lifecycleObserver = lifecycleObserver.get();
        app.sessionManager = database.get();
    }

    /**
     * Collects modules before the component is created; the component reads them once, during
     * construction.
     */
    public static final class Builder {
        /**
         * The only required module; build() throws if it is still null.
         */
        public AppModule applicationModule;

        /**
         * Has no setter in this class. If it is still null when build() runs, it is replaced with
         * a new CoreModule.
         */
        public CoreModule appModule;

        public ApiModule networkModule;

        public StorageModule storageModule;

        public OkHttpModule sharedModule;

        private Builder() {
        }

        public Builder setApplicationModule(AppModule applicationModule) {
            this.applicationModule = applicationModule;
            return this;
        }

        public Builder setStorageModule(StorageModule storageModule) {
            this.storageModule = storageModule;
            return this;
        }

        /**
         * Applies defaults and checks the required module. A null applicationModule throws an
         * IllegalStateException whose message starts with AppModule's canonical name. Because
         * appModule is defaulted before that check, a failed build still leaves it assigned on the
         * builder.
         */
        public AppComponent build() {

            if (appModule == null) {
                this.appModule = new CoreModule();
            }
            if (applicationModule == null) {
                throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
            }

            // The network, storage and HTTP-client modules get fresh instances unless they were
            // already set on the builder.
            if (networkModule == null) {
                this.networkModule = new ApiModule();
            }
            if (storageModule == null) {
                this.storageModule = new StorageModule();
            }
            if (sharedModule == null) {
                this.sharedModule = new OkHttpModule();
            }
            // Passes the builder itself; the constructor reads its module fields during
            // initialize.
            return new app.di.AppComponentImpl(this);
        }
    }
}
