package com.web.browser;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.work.impl.WorkManagerImpl;

import app.reporter.ReportStore;

import com.web.browser.ui.activity.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app as the launcher does (README, "Start the app"): the launcher intent, or a VIEW
 * intent when -Durl is given, resolved through the manifest (see launch). Prints the texts of the
 * visible views and the current tab's URL and writes a screenshot of the window to
 * target/start.png. Its name is not a test name, so a plain `mvn test` does not run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity activity = launch(System.getProperty("url", "")).get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen of " + activity.getClass().getName() + ":");
        printTexts(root);
        HomeActivity home = (HomeActivity) activity;
        WebView tab = home.tabManager.currentWebView;
        System.out.println("Open tabs: " + home.tabManager.getAllTabs().size());
        System.out.println("Current tab URL: " + (tab == null ? "(none, home page)" : tab.getUrl()));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }

    /**
     * The host's part of a start: the manifest's content providers (Robolectric does not install
     * them; WorkManager and ProcessLifecycleOwner start from theirs), then the activity that the
     * launcher intent (empty url) or a VIEW intent of the url resolves to, taken through create,
     * start and resume in touch mode, and the main looper run for two seconds while background work
     * finishes.
     */
    public static ActivityController<? extends Activity> launch(String url) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageManager pm = context.getPackageManager();
        // Each start is a new process: no WorkManager left from an earlier start in this JVM.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // Nor the process lifecycle of an earlier start, with the observers of that start's App.
        LifecycleOwner process = ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(process, "mRegistry", new LifecycleRegistry(process));
        ReflectionHelpers.setField(process, "mStartedCounter", 0);
        ReflectionHelpers.setField(process, "mResumedCounter", 0);
        ReflectionHelpers.setField(process, "mPauseSent", true);
        ReflectionHelpers.setField(process, "mStopSent", true);
        // This start's App observes it from its onCreate, which ran before the providers (test setup).
        process.getLifecycle().addObserver(((App) RuntimeEnvironment.getApplication()).lifecycleObserver);
        // Nor a LocalBroadcastManager that delivers to an earlier start's application.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Nor the event flood counts of earlier starts (the report settings are kept for the JVM).
        ReportStore.getInstance(context).minuteFlood.reset();
        ReportStore.getInstance(context).hourFlood.reset();
        for (ProviderInfo provider : pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // A user's tap on the launcher icon leaves the device in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        Intent intent = TextUtils.isEmpty(url)
                ? pm.getLaunchIntentForPackage(context.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        String name = intent.resolveActivity(pm).getClassName();
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /**
     * The user leaves the app: each screen (in this order; null, one the test did not open) is
     * closed, and the app goes to the background.
     */
    public static void leave(ActivityController<?>... screens) {
        for (ActivityController<?> screen : screens) {
            if (screen != null) screen.pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The device has an app for the scheme: its activity packageName.Main (the store for market:, a browser for http:). */
    public static void installApp(String packageName, String scheme) {
        installApp(new ComponentName(packageName, packageName + ".Main"), 0, scheme);
    }

    /** The device has an activity that takes links of the schemes; of several, the system gives them to the highest priority. */
    public static void installApp(ComponentName activity, int priority, String... schemes) {
        ShadowPackageManager pm = shadowOf(App.instance.getPackageManager());
        pm.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        for (String scheme : schemes) filter.addDataScheme(scheme);
        filter.setPriority(priority);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = TextUtils.isEmpty(text.getText()) ? "(hint) " + text.getHint() : text.getText();
            if (!TextUtils.isEmpty(text.getText()) || !TextUtils.isEmpty(text.getHint())) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
